/*
 * Supplies the four pages of a workout ViewPager. Each position from 0 to 3 maps to a new page
 * fragment and to a localized tab title, read through the Context given at construction. Because
 * getItemPosition reports every page as gone, calling notifyDataSetChanged makes the pager drop
 * and rebuild all of its fragments. onDestroy clears the held Context, so getPageTitle must not be
 * called after it.
 */
package com.belrivan.bico.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.belrivan.bico.R;

public class MyWorkoutPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page positions shared by getItem and getPageTitle. They must stay 0 to NUM_PAGES-1, in this
     * order.
     */
    public final static int WORKOUT_OVERVIEW_PAGE = 0;
    public final static int WORKOUT_PAGE = 1;
    public final static int WORKOUT_MAP_PAGE = 2;
    public final static int WORKOUT_DATA_PAGE = 3;

    /**
     * Must equal the number of cases handled in getItem and getPageTitle.
     */
    private static final int NUM_PAGES = 4;

    /**
     * Used only for resource lookups in getPageTitle.
     */
    private Context mContext;

    /**
     * Argument key under which WorkoutPagesFragment reads the page it shows on resume.
     */
    public static final String PAGE = "page";

    public MyWorkoutPagerAdapter(FragmentManager fm, int behaviour, Context context) {
        super(fm, behaviour);

        mContext = context;
    }

    /**
     * After this, getPageTitle would throw NullPointerException because mContext is gone.
     */
    public void onDestroy() {
        mContext = null;
    }

    // Return the fragment for the given page
    @Override
    public Fragment getItem(int position) {

        // Stays null for any position outside 0 to 3.
        Fragment fragment = null;

        switch (position) {

            case WORKOUT_OVERVIEW_PAGE:
                fragment = new FragmentPageWorkoutSteps();
                break;

            case WORKOUT_PAGE:
                fragment = new FragmentPageWorkoutAndSteps();
                break;

            case WORKOUT_MAP_PAGE:
                fragment = new FragmentPageWorkoutAndMap();
                break;

            case WORKOUT_DATA_PAGE:
                fragment = new FragmentPageWorkoutAndData();
                break;
        }

        return fragment;
    }

    // Return the title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for any position outside 0 to 3.
        String title = null;

        switch (position) {

            case WORKOUT_OVERVIEW_PAGE:
                title = mContext.getResources().getString(R.string.pagertabstrip_workout_overview);
                break;

            case WORKOUT_PAGE:
                title = mContext.getResources().getString(R.string.pagertabstrip_workout_statistics);
                break;

            case WORKOUT_MAP_PAGE:
                title = mContext.getResources().getString(R.string.pagertabstrip_workout_map);
                break;

            case WORKOUT_DATA_PAGE:
                title = mContext.getResources().getString(R.string.pagertabstrip_workout_data_statistics);
                break;

        }

        return title;
    }

    // Total number of pages
    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    /**
     * WorkoutPagesFragment.onResume relies on this to refresh every page before it selects one.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces the pages to be recreated on notifyDataSetChanged
        return PagerAdapter.POSITION_NONE;
    }
}
