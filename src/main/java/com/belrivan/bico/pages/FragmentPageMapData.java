/*
 * Splits the screen between a map child and a data fields child and forwards each live activity
 * update to both. onCreateView commits the data fields page returned for 4 and a Google or
 * osmdroid map chosen by the mapType preference. onResume caches both children once those
 * transactions have run. onDestroyView removes the data fields child and then the map before
 * calling super.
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
 * Map Fragment showing entire map and datafields in half size screens
 * Render GoogleMap or OSM depending on user settings
 */
public class FragmentPageMapData extends FragmentPage implements FragmentLifeCycleListener {

    FragmentPage mMapFragment;
    FragmentPage mDataFieldsFragment;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmentlayout_map_data, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // Two separate transactions fill the two containers; each commit is only scheduled, so
        // neither child can be looked up yet.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(4)).commit();
        // mapType 1 gives the Google map; the default 2 and any other value give osmdroid.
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
        // Both lookups must follow the commits from onCreateView; a child that is not yet attached
        // stays null and onUpdateView skips it.
        super.onResume();
        setDataFieldsFragment();
        setMapFragment();
    }

    @Override
    public void onDestroyView() {
        // Both removals share one try, so a failure while removing the data fields child also
        // skips the map removal; any exception is ignored and super.onDestroyView() still runs.
        try {
            Fragment f = getChildFragmentManager()
                    .findFragmentById(R.id.fragment_data_fields);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(f);
            ft.commit();

            Fragment mapFragment = getChildFragmentManager()
                    .findFragmentById(R.id.fragment_map);
            FragmentTransaction mapTransaction = getChildFragmentManager().beginTransaction();
            mapTransaction.remove(mapFragment);
            mapTransaction.commit();
        } catch (Exception e) {
        }
        super.onDestroyView();
    }



    private void setDataFieldsFragment() {
        mDataFieldsFragment = (FragmentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_data_fields);
    }

    private void setMapFragment() {
        mMapFragment = (FragmentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_map);
    }

    @Override
    public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {
        // The data fields child is updated before the map, each only if it was found in onResume.
        if (mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(activityData, lapData);
        }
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
