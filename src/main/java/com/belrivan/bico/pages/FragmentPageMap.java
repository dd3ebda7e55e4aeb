/*
 * Shows a single full-screen page that hosts either a Google map or an osmdroid map as a child and
 * passes live activity updates to it. onCreateView picks the child from the mapType preference and
 * commits it. onResume looks the child up and keeps it for onUpdateView, and onDestroyView removes
 * it before the view is torn down.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.SupportMapFragment;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.FragmentLifeCycleListener;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

/**
 * Map Fragment showing entire map in one screen
 * Render GoogleMap or OSM depending on user settings
 */
public class FragmentPageMap extends FragmentPage implements FragmentLifeCycleListener {

    View mView;
    FragmentPage mMapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmentlayout_map_full_map, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        // mapType 1 selects the Google map; the default 2 and every other value select osmdroid.
        int type_map = prefs.getInt("mapType", 2);
        if (type_map == 1) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, new FragmentGoogleMap()).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, new FragmentOsmdroid()).commit();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup happens here rather than in onCreateView because the committed replace may
        // not have run yet.
        setMapFragment();
    }

    @Override
    public void onDestroyView() {
        // Any failure finding or removing the map child is ignored, so super.onDestroyView()
        // always runs.
        try {
            // Removes the map child along with this page's view.
            Fragment f = getChildFragmentManager()
                    .findFragmentById(R.id.fragment_map);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(f);
            ft.commit();
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    private void setMapFragment() {
        mMapFragment = (FragmentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_map);
    }

    @Override
    public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {
        // Updates that arrive before onResume has found the child are dropped.
        if (mMapFragment != null) {
            mMapFragment.onUpdateView(activityData, lapData);
        }
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }
}
