/*
 * Supplies the five map and route pages used by MapPagesFragment, from the combined
 * statistics-and-map page at position 0 through the live segment page at position 4. It keeps the
 * given Context to look up tab titles, and onDestroy releases it, so titles must be requested
 * before that call. Positions outside 0–4 yield a null fragment and a null title.
 */
package com.belrivan.bico.pages;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrivan.bico.R;

public class MyMapPagerAdapter extends FragmentStatePagerAdapter {
    private static final int NUM_PAGES = 5;
    public static final String PAGE = "page";
    public static final int MAP_DATA_PAGE = 0;
    public static final int MAP_PAGE = 1;
    public static final int ROUTE_ELEVATION_PAGE = 2;
    public static final int CLIMB_ELEVATION_PAGE = 3;
    public static final int STRAVA_LIVE_SEGMENT_PAGE = 4;
    private Context mContext;

    public MyMapPagerAdapter(FragmentManager fm, int behavior, Context mContext) {
        // The behavior flag is handed to FragmentStatePagerAdapter and controls which lifecycle
        // state offscreen pages reach.
        super(fm, behavior);
        this.mContext = mContext;
    }

    public void onDestroy() {
        this.mContext = null;
    }

    public Fragment getItem(int position) {
        // The cases are not in numeric order, but each position follows its constant: 0 is the
        // data-and-map page and 1 is the map.
        switch(position) {
            case MAP_PAGE:
                return new FragmentPageMap();
            case MAP_DATA_PAGE:
                return new FragmentPageMapData();
            case ROUTE_ELEVATION_PAGE:
                return new FragmentPageRouteElevation();
            case CLIMB_ELEVATION_PAGE:
                return new FragmentPageRouteClimb();
            case STRAVA_LIVE_SEGMENT_PAGE:
                return new FragmentPageRouteStravaLiveSegment();
            default:
                return null;
        }
    }

    public CharSequence getPageTitle(int position) {
        switch(position) {
            case MAP_PAGE:
                return mContext.getResources().getString(R.string.pagertabstrip_map);
            case MAP_DATA_PAGE:
                return mContext.getResources().getString(R.string.pagertabstrip_statistics_and_map);
            case ROUTE_ELEVATION_PAGE:
                return mContext.getResources().getString(R.string.pagertabstrip_routes_elevation);
            case CLIMB_ELEVATION_PAGE:
                return mContext.getResources().getString(R.string.pagertabstrip_routes_climb);
            case STRAVA_LIVE_SEGMENT_PAGE:
                return mContext.getResources().getString(R.string.pagertabstrip_strava_live_segment);
            default:
                return null;
        }
    }


    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged, called on each resume of the
        // host, recreate the page fragments.
        return POSITION_NONE;  // This causes the fragment to refresh
    }
}
