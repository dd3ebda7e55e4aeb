/*
 * Hosts a swipeable set of data-field pages and passes live activity and lap data to the visible
 * one. onCreateView builds a ViewPager whose adapter uses the child fragment manager. onResume
 * refreshes the adapter and selects the page from the arguments, and onPause stores the current
 * index under dataPage in the shared preferences. onDestroy also tells the adapter to release its
 * resources.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class DataPagesFragment extends FragmentPage {
	public int mPage;
	
	View mView;
	
	private ViewPager mViewPager;
	private MyDataPagerAdapter mPagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set main view
		mView = inflater.inflate(R.layout.fragmentlayout_dynamic_data, container, false);
		
		// Initialise fields
		mPage = getArguments().getInt("page");
		
		// Get ViewPager from the layout
        mViewPager = (ViewPager) mView.findViewById(R.id.pager);
        // One page on each side of the visible one stays alive, so swiping shows an already built
        // page.
        mViewPager.setOffscreenPageLimit(1);
        
        // Create PagerAdapter for the ViewPager
        mPagerAdapter = new MyDataPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        
        PagerTabStrip pagerTabStrip = mView.findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setDrawFullUnderline(true);

        // Show the selected tab indicator in the accent color
		TypedValue accent = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.color_accent, accent, true);
		pagerTabStrip.setTabIndicatorColor(accent.data);

		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The page count is refreshed before setCurrentItem. The page is always the one from the
		// arguments, not the index saved in onPause.
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(mPage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Skipped when onCreateView never created the pager. commit writes synchronously.
		if (mViewPager != null) {
			SharedPreferences sharedPref = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putInt("dataPage", mViewPager.getCurrentItem());
	        editor.commit();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Guarded because the fragment can be destroyed before onCreateView has created the
		// adapter.
		if (mPagerAdapter != null) {
			mPagerAdapter.onDestroy();
		}
	}

	@Override
	public void onUpdateView(final ActivityDataObject activityData, final LapDataObject lapData) {
		// No update is scheduled before the adapter exists. The current pager position is read
		// when the runnable runs on the UI thread, not at the moment of the call.
		if (mPagerAdapter != null) {
			getActivity().runOnUiThread(new Runnable() {
	            public void run() {
	    			FragmentPage fragmentPage = (FragmentPage) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
	    			if (fragmentPage != null) {
	    				fragmentPage.onUpdateView(activityData, lapData);
	    			}
	            }
	        });
		}
	}
}
