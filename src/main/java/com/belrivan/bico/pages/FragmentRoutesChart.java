/*
 * Draws route elevation profiles on a line chart and moves a marker along them to show where the
 * rider is. onResume binds the service, reads the measurement system and opens the geo point box.
 * A subclass sets mChart and calls initChart. A SetRouteElevationDataTask then loads all geo
 * points and routes and passes them to the subclass's addDataToGraph, which builds the series
 * through addEntry, createSet and setAxis. onUpdateView keeps a one-entry "location" series at the
 * last waypoint and scrolls to it, and skips its work while a load is running. The file also
 * offers a dialog that changes the chart card's height and persists it through a service message.
 */
package com.belrivan.bico.pages;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.leinardi.android.speeddial.SpeedDialView;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.managers.NavigationManager;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.BikePageSettingsEntity;
import com.belrivan.bico.objects.BikePageSettingsEntity_;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.UiUtilities;
import com.belrivan.bico.views.HourAxisValueFormatter;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentRoutesChart extends FragmentPage implements SharedPreferences.OnSharedPreferenceChangeListener {

	protected static final int ALL = -1;

	protected static final int VIEW_1_KM = 1;
	protected static final int VIEW_1_MI = 1;
	protected static final int VIEW_3_MI = 3;

	protected static final int VIEW_5_KM = 5;
	protected static final int VIEW_10_MI = 10;
	protected static final int VIEW_20_KM = 20;

	protected LineChart mChart;
	protected TextView mXAxisTitle;
	protected TextView mYAxisTitle;

	protected List<RouteEntity> mRoutes;
	protected List<GeoPointEntity> mGeoPoints;
	protected Box<GeoPointEntity> mGeoPointBox;

	/**
	 * Every series created through addEntry is recorded here, and the list is emptied whenever the
	 * load task starts.
	 */
	protected List<LineDataSet> mRouteLineDataSets;

	protected Typeface mTypeFaceBd;

	protected boolean mChartInit = false;
	/**
	 * False while a SetRouteElevationDataTask runs, and onUpdateView skips all chart work during
	 * that time.
	 */
	protected boolean mSetChartDataTaskAvailable = true;
	/**
	 * Guard against nested onUpdateView calls; it is set back to true at the end of every call.
	 */
	protected boolean mUpdateViewAvailable = true;
	protected boolean mChartLoaded = false;
	protected SharedPreferences mPreferences = null;
	/**
	 * The value 1 selects miles and feet in this file, and any other value keeps kilometres and
	 * metres.
	 */
	protected int mMeasurementSystem = 0;
	protected int mVisibilityRangeMode = 0;
	/**
	 * Reset to 0 on pause; onUpdateView compares the new waypoint with it to spot repeated updates
	 * at the same position.
	 */
	protected int mPreviousWaypoint = 0;

	protected SetRouteElevationDataTask mSetRouteElevationDataTask;
	protected int mColorElevationMarker;
	/**
	 * Distance of the last waypoint from the start, in kilometres or miles depending on
	 * mMeasurementSystem.
	 */
	protected double mDistance = 0;
	protected RouteEntity mPreviousRoute = null;
	protected boolean mOnCourse = false;
	/**
	 * Counts onUpdateView calls that stay on the same waypoint while on course; at 5 it re-centres
	 * the view and starts again from 0.
	 */
	protected int mEqualWaypointCounter = 0;

	protected SpeedDialView mSpeedDial;
	/**
	 * X of the most recent entry added by addEntry; after a load, onPostExecute scrolls the chart
	 * to it.
	 */
	protected float mXValue;
	protected AlertDialog mDialog;
	protected String mLabelElevationLineChart;

	@Override
	public void onPause() {
		super.onPause();

		doUnbindService();
		mPreviousWaypoint = 0;
		mPreferences.unregisterOnSharedPreferenceChangeListener(this);
		// After a pause mPreferences is null, so showChangeLayoutDialog and the preference
		// listener depend on onResume having run first.
		mPreferences = null;
	}

	@Override
	protected void handleJepsterServiceMessage(Message msg) {

	}	
	
	@Override
	public void onResume() {
		super.onResume();

		if (!mIsBound) {
			doBindService(false);
		}

		// Mode 0 is Context.MODE_PRIVATE; the listener registered next is removed again in
		// onPause.
		mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", 0);
		mPreferences.registerOnSharedPreferenceChangeListener(this);
		mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);

		mGeoPointBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(GeoPointEntity.class);

		// If the font is missing, mTypeFaceBd stays null and initChart keeps the chart's default
		// typefaces.
		try {
			mTypeFaceBd = ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
		} catch (Resources.NotFoundException e) {
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyView();
	}	
	
	protected abstract void destroyView();

	/**
	 * Needs mChart assigned and should follow onResume so the font is loaded; it sets mChartInit,
	 * which onUpdateView requires.
	 */
	protected void initChart(int textColor) {

		mRouteLineDataSets = new ArrayList<>();

		mChart.getDescription().setEnabled(false);

		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setDrawGridBackground(false);
		mChart.setPinchZoom(false);
		// An empty LineData is set so getData() is non-null for addEntry, onUpdateView and the
		// task's clearValues().
		mChart.setData(new LineData());
		mChart.getData().setValueTextColor(textColor);

		Legend l = mChart.getLegend();

		l.setForm(Legend.LegendForm.LINE);
		if (mTypeFaceBd != null) {
			l.setTypeface(mTypeFaceBd);			
		}
		l.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
		l.setEnabled(false);

		XAxis xAxis = mChart.getXAxis();
		if (mTypeFaceBd != null) {
			xAxis.setTypeface(mTypeFaceBd);			
		}
		xAxis.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		// Both axes start at 0 here, and setAxis later moves the limits as data arrives.
		xAxis.setAxisMinimum(0f);

		YAxis leftAxis = mChart.getAxisLeft();
		if (mTypeFaceBd != null) {
			leftAxis.setTypeface(mTypeFaceBd);			
		}
		leftAxis.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
		leftAxis.setAxisMinimum(0f);
		leftAxis.setDrawZeroLine(false);
		leftAxis.setDrawGridLines(true);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		mChartInit = true;
	}

	@Override
	public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {

		// Nothing is drawn before initChart has run or while route data is loading.
		if (mUpdateViewAvailable && mChartInit && mSetChartDataTaskAvailable) {
			mUpdateViewAvailable = false;

			int waypoint = activityData.getLastWaypoint();
			if (mGeoPoints != null && waypoint != -1) {
				// The waypoint is used as an index into the full list of geo points returned by
				// the box.
				GeoPointEntity lastGeoPoint = mGeoPoints.get(waypoint);
				// Stored distance is divided by 1000, e.g. 12500 becomes 12.5 km, and with the
				// mile setting it is converted again.
				mDistance = lastGeoPoint.getDistanceSinceStart() / 1000.0;

				if (mMeasurementSystem == 1) {
					mDistance = MathUtilities.convertKmToMiles(mDistance);
				}

				if (activityData.getDistanceToCourse() < NavigationManager.ON_COURSE_LIMIT) {
					// Repeated calls on one waypoint only count up: counter values 0 to 4 are
					// incremented, and the sixth repeat (counter 5) re-applies the range, redraws,
					// re-scrolls and resets.
					if (waypoint == mPreviousWaypoint && mOnCourse) {
						if (mEqualWaypointCounter == 5) {
							setVisibleXRangeMaximum();
							mChart.getData().notifyDataChanged();
							mChart.notifyDataSetChanged();
							mChart.invalidate();
							mChart.moveViewToX(getXValueOnChart((float) mDistance));
							mEqualWaypointCounter = 0;
						} else {
							mEqualWaypointCounter++;
						}					
					} else {
						// Runs when the waypoint changed or the rider just came back on course,
						// and moves the marker to the new point.
						mOnCourse = true;
						double elevation = lastGeoPoint.getElevation();
						if (mMeasurementSystem == 1) {
							elevation = MathUtilities.convertMetersToFeet(elevation);
						}

						Entry entry = new Entry((float) mDistance, (float) elevation);

						LineData data = mChart.getData();

						if (data != null) {
							// The marker series is looked up by its label, ignoring case.
							LineDataSet set = (LineDataSet) data.getDataSetByLabel("location", true);

							// The subclass reports whether it rebuilt the route series for this
							// waypoint; if it did, a fresh "location" series is created with the
							// current marker colour.
							Boolean updated = updateLineDataSets(data, waypoint);

							if (set == null || updated) {

								setColorElevationMarker(waypoint);

								set = new LineDataSet(null, "location");
								set.setAxisDependency(YAxis.AxisDependency.LEFT);
								set.setColor(mColorElevationMarker);
								set.setCircleColor(mColorElevationMarker);
								set.setLineWidth(4f);
								set.setCircleRadius(10f);
								set.setFillAlpha(65);
								set.setFillColor(mColorElevationMarker);
								set.setValueTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
								set.setValueTextSize(9f);
								set.setDrawValues(false);
								set.setDrawFilled(true);

								data.addDataSet(set);
							}

							// Clearing before adding keeps exactly one entry, so only the current
							// position is marked.
							set.clear();
							set.addEntry(entry);
							data.notifyDataChanged();
							mChart.notifyDataSetChanged();

							setVisibleXRangeMaximum();
							mChart.moveViewToX(getXValueOnChart((float) mDistance));
						}
					}

				} else {
					// Off course, the marker is emptied but the route series stay visible.
					mOnCourse = false;
					LineData data = mChart.getData();
					if (data != null) {
						ILineDataSet set = data.getDataSetByLabel("location", true);
						if (set != null) {
							((LineDataSet) set).clear();						
						}
						data.notifyDataChanged();
						mChart.notifyDataSetChanged();
						setVisibleXRangeMaximum();
						mChart.invalidate();
					}
				}
			}

			// -1 means no waypoint, and in that case the previous value is kept.
			if (waypoint > -1) {
				mPreviousWaypoint = waypoint;	
			}
		}	

		mUpdateViewAvailable = true;
	}
	
	protected abstract Boolean updateLineDataSets(LineData data, int waypoint);
	protected abstract void setVisibleXRangeMaximum();
	protected abstract float getXValueOnChart(float v);
	protected abstract void setColorElevationMarker(int waypoint);
	protected abstract void addDataToGraph(List<GeoPointEntity> geoPoints, List<RouteEntity> routes);
	protected abstract void initSpeedDial(View rootView);

	protected abstract LineDataSet createAbstractSet(int colorResource, int drawable);	
	
	protected abstract void routeElevationDataTaskDone();	
	
	/**
	 * Installs HourAxisValueFormatter as the x axis label formatter.
	 */
	protected void setTimeValueFormatter() {
		HourAxisValueFormatter hourXAxisFormatter = new HourAxisValueFormatter();
		mChart.getXAxis().setValueFormatter(hourXAxisFormatter);
	}	

	/**
	 * 10000 and 0 act as starting values that the first altitude replaces; onPreExecute restores
	 * them before each load.
	 */
	float mMinAltitude = 10000;
	float mMaxAltitude = 0;
	float mMinX = 0;
	float mMaxX = 0;
	
	/**
	 * Limits only widen. With altitudes 200 then 350, the y axis becomes 175 to 300 and then 175
	 * to 450, because of 25 padding below and 100 above. X limits follow the data exactly.
	 */
	protected void setAxis(XAxis xAxis, float xValue, YAxis yAxis, float altitude) {

		if (altitude < mMinAltitude) {
			mMinAltitude = altitude;
			yAxis.setAxisMinimum(mMinAltitude - 25);
		}
		if (altitude > mMaxAltitude) {
			mMaxAltitude = altitude;
			yAxis.setAxisMaximum(mMaxAltitude + 100);
		}

		if (xValue < mMinX) {
			mMinX = xValue;
			xAxis.setAxisMinimum(mMinX);
		}
		if (xValue > mMaxX) {
			mMaxX = xValue;
			xAxis.setAxisMaximum(mMaxX);			
		}
	}	

	/**
	 * A series is found by its label and created through createAbstractSet on first use, so
	 * colorResource and drawable only matter for the first entry of a label.
	 */
	protected void addEntry(double xValue, double yValue, String setLabel, int colorResource, int drawable) {

		LineData data = mChart.getData();

		if (data != null) {
			LineDataSet set = (LineDataSet) data.getDataSetByLabel(setLabel, true);

			if (set == null) {
				set = createAbstractSet(colorResource, drawable);
				mRouteLineDataSets.add(set);
				data.addDataSet(set);
			}

			mXValue = (float) xValue;
			set.addEntry(new Entry(mXValue, (float) yValue));
		}
	}

	/**
	 * Builds a filled series whose fill reaches down to a fixed y of -500 through
	 * setFillFormatter, so the shaded area extends below the visible minimum.
	 */
	protected LineDataSet createSet(String label, int colorResource, int colorResourceFilled) {

		LineDataSet set = new LineDataSet(null, label);
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setColor(ContextCompat.getColor(JepsterManager.getAppContext(), colorResource));
		set.setCircleColor(ContextCompat.getColor(JepsterManager.getAppContext(), colorResource));
		set.setLineWidth(2f);
		set.setCircleRadius(1f);
		set.setFillAlpha(65);
		set.setFillColor(Color.WHITE);
		set.setHighLightColor(ContextCompat.getColor(JepsterManager.getAppContext(), colorResource));
		set.setValueTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, JepsterManager.getAppContext(), R.color.text_color_primary));
		set.setValueTextSize(9f);
		set.setDrawValues(false);
		set.setDrawFilled(true);
		float filledHeight = -500f;

		// On SDK 18 and above the fill comes from the drawable resource; otherwise a solid fill in
		// the line colour replaces the white fill set above.
		if (Utils.getSDKInt() >= 18) {
			Drawable drawable = ContextCompat.getDrawable(JepsterManager.getAppContext(), colorResourceFilled);
			set.setFillDrawable(drawable);
		} else {
			set.setFillColor(ContextCompat.getColor(JepsterManager.getAppContext(), colorResource));
		}

		setFillFormatter(set, filledHeight);

		return set;
	}		
	
	/**
	 * The formatter returns the same fill position whatever dataset or provider it is given.
	 */
	protected LineDataSet setFillFormatter(LineDataSet set, final float fillHeight) {
		set.setFillFormatter(new IFillFormatter() {
			@Override
			public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
				return fillHeight;
			}
		});
		return set;
	}

	/**
	 * Returns the first route whose inclusive row range contains lastRow, or null if none does;
	 * with overlapping ranges, list order decides.
	 */
	protected RouteEntity findRoute(List<RouteEntity> routes, int lastRow) {
		
		for (RouteEntity routeEntity : routes) {
			if (routeEntity.getStartRow() <= lastRow && lastRow <= routeEntity.getEndRow()) {
				return routeEntity;
			}
		}
		
		return null;
	}	
	
	/**
	 * Compares by reference, not equals(); mPreviousRoute is not updated here.
	 */
	protected Boolean isRouteChanged(RouteEntity routeEntity) {

		Boolean result = false;
		
		if (mPreviousRoute != routeEntity) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Reloads the whole chart: onPreExecute clears it on the UI thread, doInBackground reads the
	 * boxes and calls addDataToGraph off the UI thread, and onPostExecute redraws and scrolls.
	 */
	protected class SetRouteElevationDataTask extends AsyncTask<Void, Void, Boolean> {

		Box<GeoPointEntity> geoPointBox;

		public SetRouteElevationDataTask(Box<GeoPointEntity> geoPointBox) {
			this.geoPointBox = geoPointBox;
		}

		@Override
		protected void onPreExecute() {

			// Blocks onUpdateView until onPostExecute or onCancelled sets the flag back.
			mSetChartDataTaskAvailable = false;
			
			mMinAltitude = 10000;
			mMaxAltitude = 0;
		    LineData data = mChart.getData();

	        // Removes every series, the "location" marker included; onUpdateView adds the marker
	        // again on a later waypoint change.
	        data.clearValues();
			if (mRouteLineDataSets != null) {
				mRouteLineDataSets.clear();
			}
			mChart.invalidate();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result = false;

			if (geoPointBox != null) {		
				
				mGeoPoints = geoPointBox.getAll();
				mRoutes = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(RouteEntity.class).getAll();

				// With no routes, the geo points are read but nothing is plotted, and the result
				// false leaves mChartLoaded false.
				if (mRoutes != null && mRoutes.size() > 0) {
					addDataToGraph(mGeoPoints, mRoutes);	
					result = true;
				}
			}

			return result;
		}

		@Override
		protected void onCancelled(Boolean result) {

			// Re-opens onUpdateView after a cancel, because onPostExecute is not called in that
			// case.
			mSetChartDataTaskAvailable = true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				mChart.notifyDataSetChanged();
				setVisibleXRangeMaximum();
				mChart.moveViewToX(mXValue);

				mChartLoaded = true;
				routeElevationDataTaskDone();
				
			} else {
				mChartLoaded = false;
			}

			mSetChartDataTaskAvailable = true;
		}
	}	

	/******************************************************************************************************
	// View height settings
	*******************************************************************************************************/	
	
	protected void showChangeLayoutDialog(int page, final ConstraintLayout constraintLayout, final int view) {

		Box<BikePageSettingsEntity> bikePageSettingsEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class);

		// Falls back to bike 1 when no bike is stored. The settings row for this bike and page is
		// used without a null check, so it must already exist.
		int activeBike = mPreferences.getInt("bike", 1);
		final BikePageSettingsEntity bikePageSettingsEntity = getBikePageSettingsEntity(activeBike, page, bikePageSettingsEntityBox);

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.slider_dialog, null);

		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvSliderDialogTitle);
		dialogTitle.setText(getResources().getString(R.string.view_height_percent_dialog_title));

		final TextView valueText = (TextView) dialogView.findViewById(R.id.tvSliderValue);
		// The stored value is a fraction shown as a percent, e.g. 0.4 displays "40%".
		valueText.setText(((int) (bikePageSettingsEntity.getCardViewProfile() * 100) + "%"));

		final Slider slider = (Slider) dialogView.findViewById(R.id.slDialog);
		// Slider runs 1 to 100 in steps of 1, so the stored fraction is expected to lie between
		// 0.01 and 1.
		slider.setValueFrom(1);
		slider.setValueTo(100);
		slider.setStepSize(1);
		slider.setValue(bikePageSettingsEntity.getCardViewProfile() * 100);
		slider.addOnChangeListener(new Slider.OnChangeListener() {
			@Override
			public void onValueChange(Slider slider, float value, boolean fromUser) {

				valueText.setText(((int) (value) + "%"));
			}
		});

		Switch swApplyToAll = (Switch) dialogView.findViewById(R.id.swApplyToAll);
		// The apply-to-all switch in the shared layout is hidden, so a change only affects this
		// page.
		swApplyToAll.setVisibility(View.GONE);

		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The slider percent becomes a fraction again, e.g. 40 becomes 0.4. It is
						// applied to the layout at once, copied to the entity, and sent for
						// storage.
						setConstrainPercentHeight(constraintLayout, view, slider.getValue() / 100);
						bikePageSettingsEntity.setCardViewProfile(slider.getValue() / 100);
						storeBikePageSettingsInBox(bikePageSettingsEntity);
					}
				})
				.setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.setView(dialogView);

		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Copies the layout's current constraints, changes only the height percent of the given view,
	 * and applies them back.
	 */
	protected void setConstrainPercentHeight(ConstraintLayout constraintLayout, int view, float height) {
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(constraintLayout);
		constraintSet.constrainPercentHeight(view, height);
		constraintSet.applyTo(constraintLayout);
	}

	/**
	 * Matches on both bike and page and returns the first hit, or null when there is none.
	 */
	protected BikePageSettingsEntity getBikePageSettingsEntity(int bike, int page, Box<BikePageSettingsEntity> bikePageSettingsEntityBox) {

		QueryBuilder<BikePageSettingsEntity> builder = bikePageSettingsEntityBox.query();
		builder.equal(BikePageSettingsEntity_.bike, bike).equal(BikePageSettingsEntity_.page, page);

		return builder.build().findFirst();
	}

	protected void storeBikePageSettingsInBox(BikePageSettingsEntity bikePageSettingsEntity) {

		// The write goes to the service as a message rather than straight to the box; arg1 selects
		// the store operation and arg2 carries a message id.
		Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.STORE_BIKE_PAGE_SETTINGS_IN_BOX, ObjectBox.getMessageId());
		msg.getData().putInt("dataFieldBike", bikePageSettingsEntity.getBike());
		msg.getData().putInt("dataFieldPage", bikePageSettingsEntity.getPage());
		msg.getData().putFloat("cardViewProfile", bikePageSettingsEntity.getCardViewProfile());
		msg.getData().putInt("layoutType", bikePageSettingsEntity.getLayoutType());
		msg.getData().putInt("numberOfDataFields", bikePageSettingsEntity.getNumberOfDataFields());
		sendMessageToService(msg);
	}

	/*****************************************************************************************************
	// Preference listener
	*******************************************************************************************************/	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Android can pass a null key when preferences are cleared, so it is checked first; the
		// value is read from mPreferences, not from the parameter.
		if (key != null) {
			if (key.equals("measurementSystem")) {
				mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);
			}
		}
	}	
}
