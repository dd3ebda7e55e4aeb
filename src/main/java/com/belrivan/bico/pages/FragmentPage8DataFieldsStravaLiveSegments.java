/*
 * Creates a page that shows eight fixed data fields in its own layout. newInstance stores the page
 * number in the arguments. onCreateView inflates the layout, reads the preferences and the page
 * number, and marks the eight fields as not editable. It calls initViews only after that, so these
 * fields are already set when it runs.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivan.bico.R;

public class FragmentPage8DataFieldsStravaLiveSegments extends FragmentPageDataFields {
	public static FragmentPage8DataFieldsStravaLiveSegments newInstance(int page) {
		FragmentPage8DataFieldsStravaLiveSegments fragment = new FragmentPage8DataFieldsStravaLiveSegments();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragmentlayout_8_data_fields_strava_live_segments, container, false);
		
		mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
		
		mPage = getArguments().getInt("page");
		mNumberOfDataFields = 8;
		mEditableDataFields = false;
		
		initViews();
		
		return mView;
	}
}
