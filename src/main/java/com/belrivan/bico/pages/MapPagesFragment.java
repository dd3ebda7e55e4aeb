/*
 * Hosts a ViewPager of map and route pages from MyMapPagerAdapter and forwards live ride data to
 * whichever page is showing. onCreateView reads the starting page from the "page" argument and
 * builds the pager and its tab strip. onResume attaches a listener that pauses the page being left
 * and resumes the newly selected one through FragmentLifeCycleListener, then jumps to the starting
 * page. onPause saves the current page under "mapPage" and clears the listeners, so each resume
 * adds exactly one listener.
 */
package com.belrivan.bico.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.FragmentLifeCycleListener;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class MapPagesFragment extends FragmentPage {
    View mView;
    private MyMapPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    public int mPage;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_dynamic_data, container, false);
        // The arguments must contain MyMapPagerAdapter.PAGE; the value becomes the page selected
        // on every resume.
        mPage = getArguments().getInt(MyMapPagerAdapter.PAGE);


        mViewPager = (ViewPager) mView.findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(1);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state; neighbouring pages stay started.
        mPagerAdapter = new MyMapPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getActivity());
        mViewPager.setAdapter(mPagerAdapter);

        PagerTabStrip strip = (PagerTabStrip) mView.findViewById(R.id.pager_tab_strip);
        strip.setDrawFullUnderline(true);
        TypedValue typedValue = new TypedValue();
        // The tab indicator takes its colour from the theme's color_accent attribute.
        getActivity().getTheme().resolveAttribute(R.attr.color_accent, typedValue, true);
        strip.setTabIndicatorColor(typedValue.data);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This holds the position that was showing before each switch, so the page being left
            // can be paused.
            int currentPosition = mViewPager.getCurrentItem();
            @Override
            public void onPageSelected(final int newPosition) {
                ((FragmentLifeCycleListener) mPagerAdapter.instantiateItem(mViewPager, currentPosition)).onPauseFragment();
                ((FragmentLifeCycleListener) mPagerAdapter.instantiateItem(mViewPager, newPosition)).onResumeFragment();
                currentPosition = newPosition;
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
            }


        });
        // The adapter returns POSITION_NONE, so this call makes the pager rebuild its page
        // fragments.
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewPager != null) {
            SharedPreferences mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", 0);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("mapPage", mViewPager.getCurrentItem());
            // commit() writes synchronously, so the page is stored before the fragment goes
            // further in pausing.
            editor.commit();
        }
        // The listener is removed here because onResume adds a new one each time.
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPagerAdapter != null) {
            mPagerAdapter.onDestroy();
        }
    }

    @Override
    public void onUpdateView(final ActivityDataObject activityData, final LapDataObject lapData) {
        if (getActivity() != null) {
            // Data may arrive off the UI thread, so it is posted to the UI thread and handed only
            // to the page currently showing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentPage frag = (FragmentPage) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    if (frag != null) {
                        frag.onUpdateView(activityData, lapData);
                    }
                }
            });
        }
    }
}
