/*
 * Base for live line charts that read the recorded samples of the current activity from an
 * ObjectBox store and append them to a single data set. onResume opens the preferences, the record
 * box and the font. A subclass then calls initChart, which sets mChartInit. After that, each
 * onUpdateView in live mode starts a SetChartDataTask that loads only the records not yet drawn
 * and passes them to the subclass's addDataToGraph. mListCounter, mSetChartDataTaskAvailable and
 * mXValue are shared between that task and the UI thread. A speed dial switches between real-time,
 * paused and fixed time windows through mLiveMode and mVisibilityRangeMode.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.utilities.UiUtilities;
import com.belrivan.bico.views.CustomMarkerView;
import com.belrivan.bico.views.HourAxisValueFormatter;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public abstract class FragmentChart extends FragmentPage implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * 300 and 1800 are five and thirty minutes in seconds. PAUSE and REAL_TIME are negative, so
	 * they can never clash with a window length.
	 */
	final protected static int LAST_5_MINUTES = 300;
	final protected static int LAST_30_MINUTES = 1800;
	final protected static int LAST_3_MI = 3;
	final protected static int LAST_5_KM = 5;
	final protected static int LAST_20_MI = 20;
	final protected static int LAST_30_KM = 30;
	final protected static int PAUSE = -2;
	final protected static int REAL_TIME = -1;
	
	protected Typeface mTypeFaceBd;
	
    /**
     * Set only at the end of initChart; until then onUpdateView starts no loading task.
     */
    protected boolean mChartInit = false;
    /**
     * False while a SetChartDataTask is running, which keeps onUpdateView from starting a second
     * load on top of it.
     */
    protected boolean mSetChartDataTaskAvailable = true;
    /**
     * Number of records of the current activity already added to the chart; it is the query offset
     * for the next load.
     */
    protected int mListCounter = 0;
    /**
     * Starts above the threshold of 1, so the first eligible update loads at once.
     */
    protected int mUpdateFrequencyCounter = 5;
    
    protected LineChart mChart;
    
	protected TextView mYAxisTitle, mXAxisTitle;
	
	protected Box<RecordEntity> mRecordBox;
	
	protected SetChartDataTask mSetChartDataTask;

	protected SharedPreferences mPreferences = null;
	
	protected SpeedDialView mSpeedDial;
	
	protected int mMeasurementSystem = 0;
	
	protected float mAxisMinimum = 0;
	/**
	 * X value of the last entry added; after each load the chart scrolls so that this point is in
	 * view.
	 */
	protected float mXValue;
	
	protected int mEventCounter = 0;
	protected int CHART_EVENT_DATA_POINTS = 5;

	protected boolean mLiveMode = true;
	/**
	 * Holds either a window length in seconds or PAUSE or REAL_TIME, as chosen in the speed dial.
	 */
	protected int mVisibilityRangeMode = 0;
	
	/**
	 * Loads the records of one activity from position mListCounter up to index in the background,
	 * then hands them to addDataToGraph on the UI thread. index is a target record count, not a
	 * record id.
	 */
	protected class SetChartDataTask extends AsyncTask<Void, Void, Boolean> {
		Box<RecordEntity> recordBox;
		long activityId;
		int index;
		List<RecordEntity> recordBatch;
		
		public SetChartDataTask(long activityId, int index, Box<RecordEntity> recordBox) {
			this.activityId = activityId;
			this.index = index;
			this.recordBox = recordBox;
		}
		
		@Override
		protected void onPreExecute() {
			mSetChartDataTaskAvailable = false;

			// If the target count is now below what is drawn, for example a timer that went back
			// from 125 to 10 seconds, the chart is emptied and loading restarts from the first
			// record.
			if (mListCounter > index) {
				mListCounter = 0;
	    		LineData data = mChart.getData();
	    		data.clearValues();
				mChart.invalidate();
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Records are matched on activityId, which onUpdateView fills with the activity's
			// start time.
			Query<RecordEntity> query = recordBox.query().equal(RecordEntity_.activityId, activityId).build();
			
			// Fetches only the missing slice. With 100 records drawn and index 125, find(100, 25)
			// returns records 100 to 124. With nothing new, recordBatch stays null.
			if (index - mListCounter > 0) {
				// The counter and addDataToGraph are applied on the UI thread in onPostExecute.
				recordBatch = query.find(mListCounter, index - mListCounter);
			}
			// The query is closed on every path, including when nothing was fetched.
			query.close();
				
			return true;
		}

	    /**
	     * Re-opens the gate after cancellation; without this, no later update could start a new
	     * load.
	     */
	    protected void onCancelled(Boolean aBoolean) {
	    	mSetChartDataTaskAvailable = true;
	    }
	    
		@Override
		protected void onPostExecute(Boolean result) {
			// The counter advances only when a batch was read. The visible range and scroll
			// position are refreshed even when nothing new arrived.
			if (recordBatch != null) {
				mListCounter = index;
				addDataToGraph(recordBatch);
			}
			setVisibleXRangeMaximum();
			mChart.moveViewToX(mXValue);

			mSetChartDataTaskAvailable = true;
		}
	}
	
	/**
	 * Subclass hooks: the maximum visible x range, the styled data set created on the first entry,
	 * view cleanup from onDestroyView, and adding a batch of records to the chart.
	 */
	protected abstract void setVisibleXRangeMaximum();
	protected abstract LineDataSet createAbstractSet();
	protected abstract void destroyView();
	protected abstract void addDataToGraph(List<RecordEntity> data);
	
	@Override
	public void onPause() {
		super.onPause();

		// The listener is unregistered and cleared here and set up again in onResume.
		// onSharedPreferenceChanged therefore only fires while the fragment is resumed and
		// mPreferences is set.
		mPreferences.unregisterOnSharedPreferenceChangeListener(this);
		mPreferences = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
		mPreferences.registerOnSharedPreferenceChangeListener(this);
		// Defaults to 0 when the preference was never written.
		mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);
		
		mRecordBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(RecordEntity.class);
		
		try {
			// A missing font is ignored. The legend and axes then keep the default typeface,
			// because initChart applies mTypeFaceBd only when it is not null.
			mTypeFaceBd = ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
		} catch (Resources.NotFoundException e) {
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		destroyView();
	}
	
	/**
	 * Adds four actions to the speed dial in the given view and maps each to a live flag and a
	 * range mode. mChart must be set before an action is chosen, because the listener resets its
	 * zoom.
	 */
	protected void initSpeedDial(View view) {

		TypedValue chartActive = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.color_button_true, chartActive, true);
		int buttonChartTrueColor = chartActive.data;
		
		mSpeedDial = view.findViewById(R.id.speedDial);

		mSpeedDial.addActionItem(getSpeedDialActionItem(R.id.speed_dial_live_mode, R.drawable.ic_play_arrow_black_24dp, buttonChartTrueColor, getSpeedDialLabel(getActivity().getResources().getString(R.string.chart_label_real_time))));
		mSpeedDial.addActionItem(getSpeedDialActionItem(R.id.speed_dial_pause_mode, R.drawable.ic_pause_black_24dp, buttonChartTrueColor, getSpeedDialLabel(getActivity().getResources().getString(R.string.chart_label_pause))));
		mSpeedDial.addActionItem(getSpeedDialActionItem(R.id.speed_dial_last_five_min, getSpeedDialIcon(getActivity().getResources().getString(R.string.chart_label_5_min)), buttonChartTrueColor, getSpeedDialLabel(getActivity().getResources().getString(R.string.chart_label_5_min))));
		mSpeedDial.addActionItem(getSpeedDialActionItem(R.id.speed_dial_last_thirty_min, getSpeedDialIcon(getActivity().getResources().getString(R.string.chart_label_30_min)), buttonChartTrueColor, getSpeedDialLabel(getActivity().getResources().getString(R.string.chart_label_30_min))));

		// Set SpeedDial affected by rotation
		final int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		// In landscape the dial uses another expansion mode. It is chosen from the display
		// rotation at setup only, not on later rotation.
		if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) {
			mSpeedDial.setExpansionMode(2);
		}
		
		// Set action selection listener
		mSpeedDial.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
			@Override
			public boolean onActionSelected(SpeedDialActionItem actionItem) {
				Resources resources = getResources();
				// Defaults to the play icon. An id not matched below leaves both modes unchanged
				// and shows that icon.
				Drawable newIcon = resources.getDrawable(R.drawable.ic_play_arrow_black_24dp);
				
				switch ( actionItem.getId() ) {
					case R.id.speed_dial_live_mode:
						mLiveMode = true;
						mVisibilityRangeMode = REAL_TIME;
						newIcon = resources.getDrawable(R.drawable.ic_play_arrow_black_24dp);
						break;
					case R.id.speed_dial_pause_mode:
						mLiveMode = false;
						mVisibilityRangeMode = PAUSE;
						newIcon = resources.getDrawable(R.drawable.ic_pause_black_24dp);
						break;
					case R.id.speed_dial_last_five_min:
						mLiveMode = true;
						mVisibilityRangeMode = LAST_5_MINUTES;
						newIcon = resources.getDrawable(getSpeedDialIcon(getActivity().getResources().getString(R.string.chart_label_5_min)));
						break;
					case R.id.speed_dial_last_thirty_min:
						mLiveMode = true;
						mVisibilityRangeMode = LAST_30_MINUTES;
						newIcon = resources.getDrawable(getSpeedDialIcon(getActivity().getResources().getString(R.string.chart_label_30_min)));
						break;
				}

				// Resets any zoom or scroll, so the newly chosen range starts from an unzoomed
				// chart.
				mChart.fitScreen();
				mChart.invalidate();
				
				// The main button takes the icon of the chosen mode, so the current mode stays
				// visible while the dial is closed.
				mSpeedDial.setMainFabClosedDrawable(newIcon);
				
				return false; // true to keep the Speed Dial open
			}
		});
	}

	protected SpeedDialActionItem getSpeedDialActionItem(int id, int iconDrawable, int chartActive, String label) {
		return new SpeedDialActionItem.Builder(id, iconDrawable)
				.setFabImageTintColor(chartActive)
				.setLabel(label)
				.create();
	}
	
	protected String getSpeedDialLabel(String label) {
		return label;
	}

	/**
	 * Chooses an icon by comparing the label, ignoring case, with the localized 5- and 30-minute
	 * labels; any other label gets the 30 icon.
	 */
	protected int getSpeedDialIcon(String label) {
		int iconDrawable;
		
		if (label.equalsIgnoreCase(getActivity().getResources().getString(R.string.chart_label_5_min)))
			iconDrawable = R.drawable.ic_number_5;
		else if (label.equalsIgnoreCase(getActivity().getResources().getString(R.string.chart_label_30_min)))
			iconDrawable = R.drawable.ic_number_30;
		else  
			iconDrawable = R.drawable.ic_number_30;
		
		return iconDrawable;
	}

	@Override
	protected void handleJepsterServiceMessage(Message msg) {}

	/**
	 * Configures mChart, which the subclass must assign first, with an empty LineData whose value
	 * text uses the given color. It enables touch and separate x and y scaling, hides the legend
	 * and shows only a left y axis. Setting mChartInit last lets onUpdateView begin loading.
	 */
	protected void initChart(int decreasingColor) {
        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // create marker to display box when values are selected
        CustomMarkerView mv = new CustomMarkerView (getActivity(), R.layout.custom_marker_view_layout);
        mChart.setMarker(mv);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // scale x and y axis separately
        mChart.setPinchZoom(false);

        // no grid background
        mChart.setDrawGridBackground(false);

        // data
        LineData data = new LineData();
        data.setValueTextColor(decreasingColor);

        // add empty data
        mChart.setData(data);

        // get the legend (only possible after setting data)
        Legend legend = mChart.getLegend();

        // modify the legend ...
        legend.setForm(Legend.LegendForm.LINE);
        if ( mTypeFaceBd != null )
                legend.setTypeface(mTypeFaceBd);
        legend.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
        legend.setEnabled(false);
        
        XAxis xAxis = mChart.getXAxis();
        if ( mTypeFaceBd != null )
                xAxis.setTypeface(mTypeFaceBd);
        xAxis.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        if ( mTypeFaceBd != null )
                leftAxis.setTypeface(mTypeFaceBd);
        leftAxis.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
        // Values below 0 are never shown on the y axis.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChartInit = true;
    }

	@Override
	public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {
		// Loads run only in live mode, after initChart, and when no other load is running. Paused
		// mode stops updates without clearing the chart.
		if (mLiveMode && mChartInit && mSetChartDataTaskAvailable) {
			// Throttles loading to every other eligible update. The counter goes 5 (load, reset to
			// 0), then 0 to 1 (skip), then 1 (load, reset to 0), and so on.
			if (mUpdateFrequencyCounter >= 1) {
	    		// Update graph in async task
	    		mSetChartDataTask = new SetChartDataTask(activityData.getStartTime(), (int) (activityData.getTotalTimerTime() / 1000), mRecordBox);
	    		// index is the timer time in whole seconds, so 125000 ms gives 125, and the
	    		// activity id passed is the start time.
	    		mSetChartDataTask.execute();
	    		
	    		mUpdateFrequencyCounter = 0;
			} else {
				mUpdateFrequencyCounter++;
			}
		}
	}
	
	protected void setTimeValueFormatter() {
		HourAxisValueFormatter xAxisFormatter = new HourAxisValueFormatter();

		XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
	}
    
    /**
     * Appends one point to the first data set, creating it through createAbstractSet on first use.
     * Nothing happens if the chart has no LineData, which initChart provides.
     */
    protected void addEntry(double xValue, double yValue) {	
    	LineData data = mChart.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createAbstractSet();
                data.addDataSet(set);
            }

            mXValue = (float) xValue;
            
            data.addEntry(new Entry(mXValue, (float) yValue), 0);

            // Both the data and the chart are told of the change, so the axis ranges are
            // recomputed before the next draw.
            data.notifyDataChanged();

            // let the chart know its data has changed
        	mChart.notifyDataSetChanged();
        }
    }
    
    protected LineDataSet createSet(String label, int color, int colorDrawable) {
    		// The fill reaches down to -500, well below the left-axis minimum of 0 set in
    		// initChart, so the filled area extends to the bottom of the plot.
    		final float axisMinimum = -500f;
    	
            // color and colorDrawable are resource ids, resolved through the application context;
            // value labels are turned off.
            LineDataSet set = new LineDataSet(null, label);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);                       
            set.setColor(ContextCompat.getColor(JepsterManager.getAppContext(), color));
            set.setCircleColor(ContextCompat.getColor(JepsterManager.getAppContext(), color));
            set.setLineWidth(2f);
            set.setCircleRadius(1f);
            set.setFillAlpha(65);
            set.setFillColor(Color.WHITE);
            set.setHighLightColor(ContextCompat.getColor(JepsterManager.getAppContext(), color));
            set.setValueTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, JepsterManager.getAppContext(), R.color.text_color_primary));
            set.setValueTextSize(9f);
            set.setDrawValues(false);
            set.setDrawFilled(true);
            
            // From API 18 the fill uses the drawable resource; older versions fall back to a flat
            // fill in the line color.
            if (Utils.getSDKInt() >= 18) {
				set.setFillDrawable(ContextCompat.getDrawable(JepsterManager.getAppContext(), colorDrawable));
			} else {
				set.setFillColor(ContextCompat.getColor(JepsterManager.getAppContext(), color));
			}
            
            // Fill down to a fixed position below the axis
            set = setFillFormatter(set, axisMinimum);
     
            return set;
        }
    
    /**
     * Returns the same set it received, so the result can be assigned or chained.
     */
    protected LineDataSet setFillFormatter(LineDataSet set, final float axisMinimum) {
    		set.setFillFormatter(new IFillFormatter() {
    			@Override
    			public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
    				return axisMinimum;
    			}
    		});
            
            return set;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    		// Only the measurement system is tracked. The new value is read back through
    		// mPreferences, which is always set while the listener is registered.
    		if (key != null && key.equals("measurementSystem")) {
    			mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);
    		}
    }
}
