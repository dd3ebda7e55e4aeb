/*
 * Lists the laps of the current activity in a ListView and reloads them from the ObjectBox store
 * only when the activity's lap count changes. onCreateView inflates the layout and marks the list
 * as ready. onUpdateView then queries the laps whose activityId equals the activity's start time,
 * ordered by lap number, and replaces the list adapter.
 */
package com.belrivan.bico.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.LapDataListAdapter;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.LapEntity_;

import io.objectbox.Box;

import java.util.List;

public class FragmentPageLapStats extends FragmentPage {

    View mView;
    ListView mLvLapData;
    /**
     * Keeps onUpdateView from touching the list before onCreateView has found the ListView.
     */
    Boolean mViewInit = false;
    int mLapNum = 0;
    Box<LapEntity> mLapBox;
    List<LapEntity> mLaps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmentlayout_lap_stats, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mLvLapData = (ListView) mView.findViewById(R.id.lvLapData);
        mViewInit = true;
    }

    @Override
    public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {
        // mLapNum starts at 0, so nothing is queried until the activity has a lap; a count going
        // from 1 to 2 reloads the list, while repeated updates at 2 do not.
        if (mViewInit && (activityData.getLaps() != mLapNum)){
            mLapNum = activityData.getLaps();

            mLapBox = ((JepsterManager)getActivity().getApplication()).getBoxStore().boxFor(LapEntity.class);
            mLaps = mLapBox.query().equal(LapEntity_.activityId, activityData.getStartTime()).order(LapEntity_.lapNumber).build().find();

            // An empty result keeps whatever adapter the list already has.
            if (mLaps != null && !mLaps.isEmpty()) {
                LapDataListAdapter adapter = new LapDataListAdapter(getActivity(), mLaps);
                mLvLapData.setAdapter(adapter);
            }
        }
    }
}
