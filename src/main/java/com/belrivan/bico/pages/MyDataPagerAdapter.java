/*
 * Supplies four data pages to a ViewPager. The first three are FragmentPageDataFields instances
 * configured by a page number in their arguments, and the last is a lap-stats fragment. Tab titles
 * come from app string resources, and positions outside 0–3 yield null.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;

public class MyDataPagerAdapter extends FragmentStatePagerAdapter {
    private static final int NUM_PAGES = 4;
    public static final String PAGE = "page";
    public static final int DATA_STATISTICS_PAGE = 0;
    public static final int DATA_SUMMARY_PAGE = 1;
    public static final int DATA_LAP_PAGE = 2;
    public static final int DATA_LAP_SUMMARY_PAGE = 3;

    public MyDataPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
    }

    /**
     * Builds a data-field page and stores the given number under PAGE in its arguments. It is
     * static, so it needs no adapter instance.
     */
    public static FragmentPage getFragmentPage(int page) {
        FragmentPage fragmentPage = new FragmentPageDataFields();
        Bundle args = new Bundle();
        args.putInt(MyDataPagerAdapter.PAGE, page);
        fragmentPage.setArguments(args);
        return fragmentPage;
    }

    /**
     * Does nothing; it can be called without any effect.
     */
    public void onDestroy() {
    }

    public Fragment getItem(int position) {
        switch(position) {
            case DATA_STATISTICS_PAGE:
                // The number passed is one above the position: position 0 gets 1, position 1 gets
                // 2 and position 2 gets 3, so data-field pages receive 1–3 rather than 0–2.
                return getFragmentPage(DATA_SUMMARY_PAGE);
            case DATA_SUMMARY_PAGE:
                return getFragmentPage(DATA_LAP_PAGE);
            case DATA_LAP_PAGE:
                return getFragmentPage(DATA_LAP_SUMMARY_PAGE);
            case DATA_LAP_SUMMARY_PAGE:
                return new FragmentPageLapStats();
            default:
                return null;
        }
    }

    public CharSequence getPageTitle(int position) {
        switch(position) {
            case DATA_STATISTICS_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_statistics);
            case DATA_SUMMARY_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_summary);
            case DATA_LAP_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_lap_statistics);
            case DATA_LAP_SUMMARY_PAGE:
                return JepsterManager.getAppContext().getResources().getString(R.string.pagertabstrip_lap_summaries);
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
