/*
 * Hosts the workout pager inside a fragment page. onCreateView builds the adapter on the child
 * fragment manager, attaches it, and colors the tab strip from the theme accent attribute. The
 * page to select comes from the fragment arguments under MyWorkoutPagerAdapter.PAGE and is applied
 * on each resume, after the adapter rebuilds its pages. On pause, the visible page is written to
 * shared preferences as "workoutPage". Incoming activity and lap data are forwarded on the UI
 * thread, and only to the page currently shown.
 */
package com.belrivan.bico.pages;

import android.content.Context;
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
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class WorkoutPagesFragment extends FragmentPage {

    /**
     * Page selected on every resume. It is set only from the arguments, so paging away and back
     * restores this page, not the last one viewed.
     */
    public int mPage;
    private ViewPager mViewPager;
    private MyWorkoutPagerAdapter mPagerAdapter;
    View mView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragmentlayout_dynamic_data, container, false);

        // Get current pager page from arguments
        mPage = getArguments().getInt(MyWorkoutPagerAdapter.PAGE);

        mViewPager = mView.findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive, in addition to the current page.
        mViewPager.setOffscreenPageLimit(1);

        // Page fragments are nested under this fragment through the child manager. Only the
        // visible page reaches the resumed state.
        mPagerAdapter = new MyWorkoutPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getActivity());
        mViewPager.setAdapter(mPagerAdapter);

        final PagerTabStrip pagerTabStrip = (PagerTabStrip)mView.findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setDrawFullUnderline(true);

        // Get default app accent color from the theme
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed, so typedValue.data holds the final color
        // value.
        getActivity().getTheme().resolveAttribute(R.attr.color_accent, typedValue, true);

        pagerTabStrip.setTabIndicatorColor(typedValue.data);
        return mView;
    }

     @Override
     public void onResume() {

         super.onResume();

         // Rebuilds every page, since the adapter returns POSITION_NONE for each, before moving to
         // the stored page.
         mPagerAdapter.notifyDataSetChanged();
         mViewPager.setCurrentItem(mPage);
     }

    @Override
    public void onPause() {
        super.onPause();

        // Save current page as workout page for next resume
        if (mViewPager != null) {

            // mViewPager is set only in onCreateView, so nothing is saved if the view was never
            // created. commit writes synchronously on the calling thread.
            SharedPreferences sharedPref = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("workoutPage", mViewPager.getCurrentItem());
            editor.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is null if onCreateView never ran. Otherwise its Context reference is
        // released.
        if (mPagerAdapter != null)
            mPagerAdapter.onDestroy();
    }

    @Override
    public void onUpdateView(final ActivityDataObject activityData, final LapDataObject lapData) {

        // Data arriving before onCreateView has built the adapter is dropped.
        if (mPagerAdapter == null)
            return;

        // Update the current page on the UI thread
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Returns the fragment already held for the visible position, creating it if
                // needed, so off-screen pages get no data.
                FragmentPage fragmentPage = (FragmentPage) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());

                if (fragmentPage != null)
                    fragmentPage.onUpdateView(activityData, lapData);
            }
        });
    }
}
