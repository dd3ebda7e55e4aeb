/*
 * Supplies four chart pages (elevation, speed, heart rate and power) to a ViewPager. It creates a
 * new fragment for each requested position and names the tabs from app string resources. The
 * position constants decide which page sits where, and getCount returns their number. Positions
 * outside 0–3 yield a null fragment and a null title. The Context argument is not kept.
 */
package com.belrivan.bico.pages;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;

public class MyChartPagerAdapter extends FragmentStatePagerAdapter {
    private static final int NUM_PAGES = 4;
    public static final String PAGE = "page";
    public static final int CHART_ELEVATION_PAGE = 0;
    public static final int CHART_SPEED_PAGE = 1;
    public static final int CHART_HEART_RATE_PAGE = 2;
    public static final int CHART_POWER_PAGE = 3;

    public MyChartPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
    }

    public Fragment getItem(int position) {
        switch(position) {
            case CHART_ELEVATION_PAGE:
                return new FragmentPageChartElevationData();
            case CHART_SPEED_PAGE:
                return new FragmentPageChartSpeedData();
            case CHART_HEART_RATE_PAGE:
                return new FragmentPageChartHeartRateData();
            case CHART_POWER_PAGE:
                return new FragmentPageChartPowerData();
            default:
                return null;
        }
    }

    public CharSequence getPageTitle(int position) {
        switch(position) {
            case CHART_ELEVATION_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_elevation_chart);
            case CHART_SPEED_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_speed_chart);
            case CHART_HEART_RATE_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_heart_rate_chart);
            case CHART_POWER_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_power_chart);
            default:
                return null;
        }
    }


    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged drop and recreate all page
        // fragments.
        return POSITION_NONE;  // This causes the fragment to refresh
    }
}
