/*
 * Shows one page of up to sixteen live data fields and lets the user reconfigure each field in
 * place. onCreateView reads the bike from shared preferences and the field count from the page's
 * ObjectBox settings row, inflates a layout sized to that count, and initViews binds each
 * position's value view, title, icon, sizes, long-press menu and optional bell tap handler from
 * its stored BikeDataFieldEntity. onUpdateView then writes values from each ActivityDataObject and
 * LapDataObject, but only once initViews has finished. The dialogs read settings straight from the
 * boxes, but every change is sent as a MSG_WRITE_OBJECT_BOX message to the service, and the
 * visible views are updated at the same time. A change of field count instead restarts
 * MainActivity, because the layout is picked only when the view is created; the service is bound
 * in onResume and unbound in onPause.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.BikeDataFieldEntity;
import com.belrivan.bico.objects.BikeDataFieldEntity_;
import com.belrivan.bico.objects.BikePageSettingsEntity;
import com.belrivan.bico.objects.BikePageSettingsEntity_;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.BikePageSettingsUtilities;
import com.belrivan.bico.utilities.DataFieldUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.UpdateViewUtilities;
import com.belrivan.bico.utilities.ViewUtilities;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.Locale;

/**
 * Extends FragmentPage, from which it uses mIsBound, doBindService, doUnbindService and
 * sendMessageToService; it overrides onUpdateView to receive data and handleJepsterServiceMessage,
 * which it leaves empty. The view-building members are protected and therefore open to subclasses.
 */
public class FragmentPageDataFields extends FragmentPage {

	/**
	 * Page number taken from the "page" argument set by newInstance. It selects the full or shared
	 * layout family, the rows read from both boxes, whether pages 51 and 42 get the card
	 * transparency treatment in portrait, and the fragment reopened after a layout change.
	 */
	protected int mPage;
	/**
	 * Bike number from the "bike" preference, defaulting to 1. It is read in onCreateView and read
	 * again in onResume; showChangeLayoutDialog reads the preference itself rather than using this
	 * field.
	 */
	protected int mBike;
	/**
	 * How many data fields the page shows. onCreateView turns a stored 0 into 1, and the value
	 * then drives the layout choice, how many positions initViews binds, how many onUpdateView
	 * refreshes, and how far the apply-to-all loops run.
	 */
	protected int mNumberOfDataFields;

	/**
	 * Scratch value for the data field picker: seeded with the current value when the picker
	 * opens, overwritten on each list selection, and applied only when OK is pressed.
	 */
	protected int mNewDataFieldValue;

	/**
	 * Whichever secondary dialog (picker, slider or layout list) was opened last; each new one
	 * replaces the reference, and onPause dismisses the one held here.
	 */
	protected AlertDialog mDialog;
	/**
	 * The per-field settings menu opened by a long press. The picker and slider dialogs dismiss it
	 * on OK so the user lands back on the page.
	 */
	protected AlertDialog mDialogBikeDataFieldSettings;

	/**
	 * Container views for positions 1 to 16. They stay null until initViews attaches a long-press
	 * handler or setOnClickListner attaches a tap handler, which is why setDataField checks for
	 * null before clearing a tap handler.
	 */
	ConstraintLayout mDataField1, mDataField2, mDataField3, mDataField4, mDataField5, mDataField6, mDataField7, mDataField8;
	ConstraintLayout mDataField9, mDataField10, mDataField11, mDataField12, mDataField13, mDataField14, mDataField15, mDataField16;

	/**
	 * Title views, filled by setDataFieldViews with the field's name and resized by
	 * setTextSizeView.
	 */
	TextView mTxtv1Title, mTxtv2Title, mTxtv3Title, mTxtv4Title, mTxtv5Title, mTxtv6Title, mTxtv7Title, mTxtv8Title;
	TextView mTxtv9Title, mTxtv10Title, mTxtv11Title, mTxtv12Title, mTxtv13Title, mTxtv14Title, mTxtv15Title, mTxtv16Title;

	/**
	 * Stored data field value for each position. It is used as an index into the title array, as
	 * the icon level, and as the selector passed to UpdateViewUtilities.getData. Positions beyond
	 * mNumberOfDataFields keep their default 0 and are never read by onUpdateView.
	 */
	int mDataFieldNumber1;
	int mDataFieldNumber2;
	int mDataFieldNumber3;
	int mDataFieldNumber4;
	int mDataFieldNumber5;
	int mDataFieldNumber6;
	int mDataFieldNumber7;
	int mDataFieldNumber8;
	int mDataFieldNumber9;
	int mDataFieldNumber10;
	int mDataFieldNumber11;
	int mDataFieldNumber12;
	int mDataFieldNumber13;
	int mDataFieldNumber14;
	int mDataFieldNumber15;
	int mDataFieldNumber16;

	/**
	 * Value views written on every onUpdateView call. Only positions up to mNumberOfDataFields are
	 * looked up, so the higher ones remain null.
	 */
	TextView mTxtv1;
	TextView mTxtv2;
	TextView mTxtv3;
	TextView mTxtv4;
	TextView mTxtv5;
	TextView mTxtv6;
	TextView mTxtv7;
	TextView mTxtv8;
	TextView mTxtv9;
	TextView mTxtv10;
	TextView mTxtv11;
	TextView mTxtv12;
	TextView mTxtv13;
	TextView mTxtv14;
	TextView mTxtv15;
	TextView mTxtv16;

	/**
	 * Root of the inflated page layout. Every findViewById in this class goes through it, so
	 * onCreateView must set it before initViews or any dialog handler runs.
	 */
	protected View mView;
	/**
	 * Set at the end of initViews and checked by onUpdateView, so data that arrives before the
	 * views are bound is dropped instead of reaching null TextViews.
	 */
	protected boolean mViewInit = false;
	/**
	 * initViews sets this to true before it checks it, so in this class the long-press settings
	 * handlers are always attached.
	 */
	protected boolean mEditableDataFields = true;
	/**
	 * Set when the stored field count was 0. onResume then writes a count of 1 and a matching
	 * layout type through the service, so the stored row agrees with the one-field layout that was
	 * inflated.
	 */
	private boolean storeDataFieldSettings = false;

	/**
	 * Values for the type argument of showDataFieldTextSizeDialog: 0 edits the value text size and
	 * 1 edits the title text size.
	 */
	private static final int DATA_FIELD_VALUE = 0;
	private static final int DATA_FIELD_TITLE = 1;

	/**
	 * Private preference file holding at least "bike" and "measurementSystem". It is assigned in
	 * onCreateView and read by onResume, showChangeLayoutDialog and getDataFieldArray.
	 */
	protected SharedPreferences mPreferences = null;
	/**
	 * Player for the bell sound. It is non-null only from a ringBell call until the next ringBell
	 * or onPause, and both of those release it.
	 */
	protected MediaPlayer mMediaPlayer = null;

    /**
     * Boxes fetched lazily from the application's BoxStore by getBikeDataFieldBox and
     * getBikePageSettingsBox. This class reads them directly, while its writes go through service
     * messages.
     */
    Box<BikeDataFieldEntity> mBikeDataFieldBox;
    Box<BikePageSettingsEntity> mBikePageSettingsBox;

    /**
     * Factory that stores the page number under "page" in the arguments bundle. onCreateView reads
     * it back from the arguments, so this is how the fragment is expected to be created.
     */
    public static FragmentPageDataFields newInstance(int position) {

		FragmentPageDataFields fragmentFirst = new FragmentPageDataFields();
        Bundle args = new Bundle();
        args.putInt("page", position);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * Reads the bike and the page settings row, settles the field count, then inflates the
	 * matching layout and binds it. The count must be known before getLayoutView because it picks
	 * one of sixteen layouts. The layout must exist before initViews, which looks up views by id
	 * inside mView.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        mPage = getArguments().getInt("page");

        mBike = mPreferences.getInt("bike", 1);
        // getBikePageSettingsEntity queries by bike and page and returns the first match through
        // findFirst; the count stored in that row decides the layout.
        mNumberOfDataFields = getBikePageSettingsEntity(mBike, mPage, getBikePageSettingsBox()).getNumberOfDataFields();

        // A stored count of 0 has no layout, so the page falls back to one field and flags
        // onResume to persist that choice.
        if (mNumberOfDataFields == 0) {

            mNumberOfDataFields = 1;

            storeDataFieldSettings = true;
        }

		mView = getLayoutView(inflater, container);
		
		initViews();

        return mView;
	}

	/**
	 * Binds to the service when not already bound, reads the bike again and, if onCreateView had
	 * to default the count, writes the corrected page settings. That write comes after the
	 * doBindService call, since storeBikePageSettingsInBox works by sending a message to the
	 * service.
	 */
	@Override
	public void onResume() {
	    super.onResume();

        if (!mIsBound) { // Do not bind if already bound
            doBindService(false);
        }

        mBike = mPreferences.getInt("bike", 1);

        if (storeDataFieldSettings) {

            BikePageSettingsEntity bikePageSettingsEntity = getBikePageSettingsEntity(mBike, mPage, getBikePageSettingsBox());

            bikePageSettingsEntity.setNumberOfDataFields(1);
            // The count 1 is passed together with the type that the one-argument
            // BikePageSettingsUtilities.getLayoutType derives from the page number; the
            // two-argument form combines them.
            bikePageSettingsEntity.setLayoutType(BikePageSettingsUtilities.getLayoutType(1, BikePageSettingsUtilities.getLayoutType(mPage)));

            storeBikePageSettingsInBox(bikePageSettingsEntity);
        }
    }

	/**
	 * Tears down everything tied to the visible page. Both dialog references are dismissed, the
	 * bell player is released and set to null so a later ringBell starts fresh, and the service
	 * binding is dropped; onResume binds again.
	 */
	@Override
	public void onPause() {

		super.onPause();

		if (mDialog != null) {

			mDialog.dismiss();
		}

		if (mDialogBikeDataFieldSettings != null) {

			mDialogBikeDataFieldSettings.dismiss();
		}

		if (mMediaPlayer != null) {

			mMediaPlayer.release();
			mMediaPlayer = null;
		}

        doUnbindService();
	}

	/**
	 * Chooses the layout resource from the page number and the field count. Pages 1, 2, 3, 14 and
	 * 64 use the _full family and every other page uses the _shared family; within a family, count
	 * n selects fragmentlayout_n_data_fields_*. For example, page 14 with 5 fields inflates
	 * fragmentlayout_5_data_fields_full. A count outside 1 to 16 matches no case and leaves the
	 * result null. attachToRoot is false, so the fragment framework attaches the view.
	 */
	protected View getLayoutView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		
		View layoutView = null;

		if (mPage == 1 || mPage == 2 || mPage == 3 || mPage == 14 || mPage == 64) {

            switch (mNumberOfDataFields) {
                case 1:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_1_data_fields_full, container, false);
                    break;

                case 2:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_2_data_fields_full, container, false);
                    break;

                case 3:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_3_data_fields_full, container, false);
                    break;

                case 4:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_4_data_fields_full, container, false);
                    break;

                case 5:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_5_data_fields_full, container, false);
                    break;

                case 6:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_6_data_fields_full, container, false);
                    break;

                case 7:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_7_data_fields_full, container, false);
                    break;

                case 8:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_8_data_fields_full, container, false);
                    break;

                case 9:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_9_data_fields_full, container, false);
                    break;

                case 10:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_10_data_fields_full, container, false);
                    break;

                case 11:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_11_data_fields_full, container, false);
                    break;

                case 12:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_12_data_fields_full, container, false);
                    break;

                case 13:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_13_data_fields_full, container, false);
                    break;

                case 14:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_14_data_fields_full, container, false);
                    break;

                case 15:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_15_data_fields_full, container, false);
                    break;

                case 16:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_16_data_fields_full, container, false);
                    break;
            }
        }
		else {

            // The same sixteen-way choice for every page not listed above, using the _shared
            // layouts. Each of these layouts must contain the ids that initViews looks up for
            // positions 1 to n.
            switch (mNumberOfDataFields) {
                case 1:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_1_data_fields_shared, container, false);
                    break;

                case 2:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_2_data_fields_shared, container, false);
                    break;

                case 3:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_3_data_fields_shared, container, false);
                    break;

                case 4:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_4_data_fields_shared, container, false);
                    break;

                case 5:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_5_data_fields_shared, container, false);
                    break;

                case 6:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_6_data_fields_shared, container, false);
                    break;

                case 7:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_7_data_fields_shared, container, false);
                    break;

                case 8:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_8_data_fields_shared, container, false);
                    break;

                case 9:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_9_data_fields_shared, container, false);
                    break;

                case 10:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_10_data_fields_shared, container, false);
                    break;

                case 11:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_11_data_fields_shared, container, false);
                    break;

                case 12:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_12_data_fields_shared, container, false);
                    break;

                case 13:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_13_data_fields_shared, container, false);
                    break;

                case 14:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_14_data_fields_shared, container, false);
                    break;

                case 15:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_15_data_fields_shared, container, false);
                    break;

                case 16:
                    layoutView = inflater.inflate(R.layout.fragmentlayout_16_data_fields_shared, container, false);
                    break;
            }
        }

		return layoutView;
	}

	/**
	 * Binds positions 1 to mNumberOfDataFields in order, and each guarded block is skipped once
	 * its position exceeds the count; a 3-field page touches only txtv1..txtv3, iv1..iv3 and
	 * clDataField1..3. For each position it loads the stored BikeDataFieldEntity, caches its
	 * value, and sets the title, icon and sizes. It also attaches the long-press menu, adds the
	 * bell handler for value 84 and, in portrait on pages 51 and 42, applies the card
	 * transparency. Finally it sets mViewInit.
	 */
	protected void initViews() {

		mEditableDataFields = true;

		// Orientation is read once here because the card treatment below, like the transparency
		// button in showDataFieldSettingsDialog, applies only in portrait.
		int orientation = getResources().getConfiguration().orientation;

        if (1 <= mNumberOfDataFields) {

            // Row for this bike, page and position 1. The block uses it without a check, so a row
            // must exist for every position up to the count.
            BikeDataFieldEntity bikeDataField1 = getBikeDataField(mBike, mPage, 1);

            // Kept in a field because the long-press handler, the tap handler and onUpdateView
            // read it later; setDataField replaces it when the user picks another value.
            mDataFieldNumber1 = bikeDataField1.getDataFieldValue();
            mTxtv1 = mView.findViewById(R.id.txtv1);

            ImageView iv = mView.findViewById(R.id.iv1);

            mTxtv1Title = mView.findViewById(R.id.txtv1Title);
            // Sets the title text and icon level from the value through setDataFieldViews.
            setDataFieldViews(mTxtv1Title, iv, mDataFieldNumber1);

            // The value size and title size come from the same row; setTextSizeView derives the
            // icon width from the value size.
            setTextSizeView(mTxtv1, mTxtv1Title, iv, bikeDataField1.getTextSize(), bikeDataField1.getTitleTextSize());

            if (mEditableDataFields) {

                // The container is looked up and stored only here and in setOnClickListner, and
                // setDataField's later clean-up depends on that stored reference.
                mDataField1 = mView.findViewById(R.id.clDataField1);
                mDataField1.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        // The listener reads mDataFieldNumber1 when pressed, not when attached, so
                        // the menu always starts from the latest value set by setDataField.
                        showDataFieldSettingsDialog(mPage, 1, mDataFieldNumber1);

                        // Returning true consumes the long press, so no ordinary click is
                        // delivered after it.
                        return true;
                    }
                });
            }

            // Data field 84 rings the bell when tapped
            if (mDataFieldNumber1 == 84) {

                // Attaches the bell handler at start-up; setDataField adds or removes it later as
                // the value changes.
                setOnClickListner(1);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    // Only position 1 clears the clFrame background, once for the whole page; the
                    // later positions just hide their own rlDatafield view and fade their own
                    // card.
                    mView.findViewById(R.id.clFrame).setBackground(null);
                    mView.findViewById(R.id.rlDatafield1).setVisibility(View.GONE);

                    // Transparency is stored as a whole percentage and applied as alpha: 100 gives
                    // 1.0 (opaque), 35 gives 0.35 and 0 gives fully transparent. The float cast
                    // happens before the division, so 35 does not become the integer 0.
                    float cardViewTransparency = (float)bikeDataField1.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield1);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 2 follows the same steps as position 1 with ids numbered 2 and runs for any
        // count of 2 or more; unlike position 1, it leaves clFrame alone.
        if (2 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField2 = getBikeDataField(mBike, mPage, 2);

            mDataFieldNumber2 = bikeDataField2.getDataFieldValue();
            mTxtv2 = mView.findViewById(R.id.txtv2);

            ImageView iv = mView.findViewById(R.id.iv2);

            mTxtv2Title = mView.findViewById(R.id.txtv2Title);
            setDataFieldViews(mTxtv2Title, iv, mDataFieldNumber2);

            setTextSizeView(mTxtv2, mTxtv2Title, iv, bikeDataField2.getTextSize(), bikeDataField2.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField2 = mView.findViewById(R.id.clDataField2);
                mDataField2.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        showDataFieldSettingsDialog(mPage, 2, mDataFieldNumber2);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber2 == 84) {

                setOnClickListner(2);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield2).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField2.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield2);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Each n-field layout must define txtvN, txtvNTitle, ivN and clDataFieldN for every
        // position up to n. A null result here would fail in setDataFieldViews or setTextSizeView.
        if (3 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField3 = getBikeDataField(mBike, mPage, 3);

            mDataFieldNumber3 = bikeDataField3.getDataFieldValue();
            mTxtv3 = mView.findViewById(R.id.txtv3);

            ImageView iv = mView.findViewById(R.id.iv3);

            mTxtv3Title = mView.findViewById(R.id.txtv3Title);
            setDataFieldViews(mTxtv3Title, iv, mDataFieldNumber3);

            setTextSizeView(mTxtv3, mTxtv3Title, iv, bikeDataField3.getTextSize(), bikeDataField3.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField3 = mView.findViewById(R.id.clDataField3);
                mDataField3.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        showDataFieldSettingsDialog(mPage, 3, mDataFieldNumber3);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber3 == 84) {

                setOnClickListner(3);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield3).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField3.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield3);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 4. The long-press handler passes the literal 4, the dataField value that every
        // dialog uses to read and store this position's row.
        if (4 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField4 = getBikeDataField(mBike, mPage, 4);

            mDataFieldNumber4 = bikeDataField4.getDataFieldValue();
            mTxtv4 = mView.findViewById(R.id.txtv4);

            ImageView iv = mView.findViewById(R.id.iv4);

            mTxtv4Title = mView.findViewById(R.id.txtv4Title);
            setDataFieldViews(mTxtv4Title, iv, mDataFieldNumber4);

            setTextSizeView(mTxtv4, mTxtv4Title, iv, bikeDataField4.getTextSize(), bikeDataField4.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField4 = mView.findViewById(R.id.clDataField4);
                mDataField4.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        showDataFieldSettingsDialog(mPage, 4, mDataFieldNumber4);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber4 == 84) {

                setOnClickListner(4);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield4).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField4.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield4);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 5. The local iv is new in each block and used only while binding;
        // setDataFieldTextSize later looks iv5 up again by id.
        if (5 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField5 = getBikeDataField(mBike, mPage, 5);

            mDataFieldNumber5 = bikeDataField5.getDataFieldValue();
            mTxtv5 = mView.findViewById(R.id.txtv5);

            ImageView iv = mView.findViewById(R.id.iv5);

            mTxtv5Title = mView.findViewById(R.id.txtv5Title);
            setDataFieldViews(mTxtv5Title, iv, mDataFieldNumber5);

            setTextSizeView(mTxtv5, mTxtv5Title, iv, bikeDataField5.getTextSize(), bikeDataField5.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField5 = mView.findViewById(R.id.clDataField5);
                mDataField5.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 5, mDataFieldNumber5);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber5 == 84) {

                setOnClickListner(5);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield5).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField5.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield5);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 6. One BikeDataFieldEntity supplies the value, both sizes and the transparency,
        // so the block reads the box only once.
        if (6 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField6 = getBikeDataField(mBike, mPage, 6);

            mDataFieldNumber6 = bikeDataField6.getDataFieldValue();
            mTxtv6 = mView.findViewById(R.id.txtv6);

            ImageView iv = mView.findViewById(R.id.iv6);

            mTxtv6Title = mView.findViewById(R.id.txtv6Title);
            setDataFieldViews(mTxtv6Title, iv, mDataFieldNumber6);

            setTextSizeView(mTxtv6, mTxtv6Title, iv, bikeDataField6.getTextSize(), bikeDataField6.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField6 = mView.findViewById(R.id.clDataField6);
                mDataField6.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 6, mDataFieldNumber6);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber6 == 84) {

                setOnClickListner(6);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield6).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField6.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield6);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 7. A stored value of 84 here gets both the long-press menu and the bell tap
        // handler on the same container.
        if (7 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField7 = getBikeDataField(mBike, mPage, 7);

            mDataFieldNumber7 = bikeDataField7.getDataFieldValue();
            mTxtv7 = mView.findViewById(R.id.txtv7);

            ImageView iv = mView.findViewById(R.id.iv7);

            mTxtv7Title = mView.findViewById(R.id.txtv7Title);
            setDataFieldViews(mTxtv7Title, iv, mDataFieldNumber7);

            setTextSizeView(mTxtv7, mTxtv7Title, iv, bikeDataField7.getTextSize(), bikeDataField7.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField7 = mView.findViewById(R.id.clDataField7);
                mDataField7.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        showDataFieldSettingsDialog(mPage, 7, mDataFieldNumber7);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber7 == 84) {

                setOnClickListner(7);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield7).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField7.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield7);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 8. The portrait branch needs rlDatafield8 and cvDatafield8 in the layout only
        // when the page is 51 or 42.
        if (8 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField8 = getBikeDataField(mBike, mPage, 8);

            mDataFieldNumber8 = bikeDataField8.getDataFieldValue();
            mTxtv8 = mView.findViewById(R.id.txtv8);

            ImageView iv = mView.findViewById(R.id.iv8);

            mTxtv8Title = mView.findViewById(R.id.txtv8Title);
            setDataFieldViews(mTxtv8Title, iv, mDataFieldNumber8);

            setTextSizeView(mTxtv8, mTxtv8Title, iv, bikeDataField8.getTextSize(), bikeDataField8.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField8 = mView.findViewById(R.id.clDataField8);
                mDataField8.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 8, mDataFieldNumber8);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber8 == 84) {

                setOnClickListner(8);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield8).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField8.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield8);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 9, the first with a two-digit id suffix; the steps are unchanged.
        if (9 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField9 = getBikeDataField(mBike, mPage, 9);

            mDataFieldNumber9 = bikeDataField9.getDataFieldValue();
            mTxtv9 = mView.findViewById(R.id.txtv9);

            ImageView iv = mView.findViewById(R.id.iv9);

            mTxtv9Title = mView.findViewById(R.id.txtv9Title);
            setDataFieldViews(mTxtv9Title, iv, mDataFieldNumber9);

            setTextSizeView(mTxtv9, mTxtv9Title, iv, bikeDataField9.getTextSize(), bikeDataField9.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField9 = mView.findViewById(R.id.clDataField9);
                mDataField9.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 9, mDataFieldNumber9);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber9 == 84) {

                setOnClickListner(9);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield9).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField9.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield9);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 10. On a landscape screen the portrait branch is skipped, so the cards keep the
        // alpha from the layout.
        if (10 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField10 = getBikeDataField(mBike, mPage, 10);

            mDataFieldNumber10 = bikeDataField10.getDataFieldValue();
            mTxtv10 = mView.findViewById(R.id.txtv10);

            ImageView iv = mView.findViewById(R.id.iv10);

            mTxtv10Title = mView.findViewById(R.id.txtv10Title);
            setDataFieldViews(mTxtv10Title, iv, mDataFieldNumber10);

            setTextSizeView(mTxtv10, mTxtv10Title, iv, bikeDataField10.getTextSize(), bikeDataField10.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField10 = mView.findViewById(R.id.clDataField10);
                mDataField10.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 10, mDataFieldNumber10);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber10 == 84) {

                setOnClickListner(10);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield10).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField10.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield10);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 11. mDataFieldNumber11 keeps its default 0 on pages with fewer than 11 fields.
        if (11 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField11 = getBikeDataField(mBike, mPage, 11);

            mDataFieldNumber11 = bikeDataField11.getDataFieldValue();
            mTxtv11 = mView.findViewById(R.id.txtv11);

            ImageView iv = mView.findViewById(R.id.iv11);

            mTxtv11Title = mView.findViewById(R.id.txtv11Title);
            setDataFieldViews(mTxtv11Title, iv, mDataFieldNumber11);

            setTextSizeView(mTxtv11, mTxtv11Title, iv, bikeDataField11.getTextSize(), bikeDataField11.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField11 = mView.findViewById(R.id.clDataField11);
                mDataField11.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 11, mDataFieldNumber11);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber11 == 84) {

                setOnClickListner(11);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield11).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField11.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield11);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 12. The percentage-to-alpha step, for example 25 to 0.25f, is the same one
        // setTransparencyView uses.
        if (12 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField12 = getBikeDataField(mBike, mPage, 12);

            mDataFieldNumber12 = bikeDataField12.getDataFieldValue();
            mTxtv12 = mView.findViewById(R.id.txtv12);

            ImageView iv = mView.findViewById(R.id.iv12);

            mTxtv12Title = mView.findViewById(R.id.txtv12Title);
            setDataFieldViews(mTxtv12Title, iv, mDataFieldNumber12);

            setTextSizeView(mTxtv12, mTxtv12Title, iv, bikeDataField12.getTextSize(), bikeDataField12.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField12 = mView.findViewById(R.id.clDataField12);
                mDataField12.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 12, mDataFieldNumber12);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber12 == 84) {

                setOnClickListner(12);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield12).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField12.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield12);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 13. A long press opens showDataFieldSettingsDialog with position 13 and the
        // value cached at press time.
        if (13 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField13 = getBikeDataField(mBike, mPage, 13);

            mDataFieldNumber13 = bikeDataField13.getDataFieldValue();
            mTxtv13 = mView.findViewById(R.id.txtv13);

            ImageView iv = mView.findViewById(R.id.iv13);

            mTxtv13Title = mView.findViewById(R.id.txtv13Title);
            setDataFieldViews(mTxtv13Title, iv, mDataFieldNumber13);

            setTextSizeView(mTxtv13, mTxtv13Title, iv, bikeDataField13.getTextSize(), bikeDataField13.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField13 = mView.findViewById(R.id.clDataField13);
                mDataField13.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 13, mDataFieldNumber13);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber13 == 84) {

                setOnClickListner(13);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield13).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField13.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield13);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 14 is bound only on pages set to 14 or more fields.
        if (14 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField14 = getBikeDataField(mBike, mPage, 14);

            mDataFieldNumber14 = bikeDataField14.getDataFieldValue();
            mTxtv14 = mView.findViewById(R.id.txtv14);

            ImageView iv = mView.findViewById(R.id.iv14);

            mTxtv14Title = mView.findViewById(R.id.txtv14Title);
            setDataFieldViews(mTxtv14Title, iv, mDataFieldNumber14);

            setTextSizeView(mTxtv14, mTxtv14Title, iv, bikeDataField14.getTextSize(), bikeDataField14.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField14 = mView.findViewById(R.id.clDataField14);
                mDataField14.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 14, mDataFieldNumber14);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber14 == 84) {

                setOnClickListner(14);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield14).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField14.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield14);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 15. The stored sizes go straight to setTextSizeView, so the icon width becomes
        // 1.3 times the stored value size.
        if (15 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField15 = getBikeDataField(mBike, mPage, 15);

            mDataFieldNumber15 = bikeDataField15.getDataFieldValue();
            mTxtv15 = mView.findViewById(R.id.txtv15);

            ImageView iv = mView.findViewById(R.id.iv15);

            mTxtv15Title = mView.findViewById(R.id.txtv15Title);
            setDataFieldViews(mTxtv15Title, iv, mDataFieldNumber15);

            setTextSizeView(mTxtv15, mTxtv15Title, iv, bikeDataField15.getTextSize(), bikeDataField15.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField15 = mView.findViewById(R.id.clDataField15);
                mDataField15.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 15, mDataFieldNumber15);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber15 == 84) {

                setOnClickListner(15);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield15).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField15.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield15);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Position 16, the last one any layout provides; getLayoutView has no layout for larger
        // counts.
        if (16 <= mNumberOfDataFields) {

            BikeDataFieldEntity bikeDataField16 = getBikeDataField(mBike, mPage, 16);

            mDataFieldNumber16 = bikeDataField16.getDataFieldValue();
            mTxtv16 = mView.findViewById(R.id.txtv16);

            ImageView iv = mView.findViewById(R.id.iv16);

            mTxtv16Title = mView.findViewById(R.id.txtv16Title);
            setDataFieldViews(mTxtv16Title, iv, mDataFieldNumber16);

            setTextSizeView(mTxtv16, mTxtv16Title, iv, bikeDataField16.getTextSize(), bikeDataField16.getTitleTextSize());

            if (mEditableDataFields) {

                mDataField16 = mView.findViewById(R.id.clDataField16);
                mDataField16.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDataFieldSettingsDialog(mPage, 16, mDataFieldNumber16);

                        return true;
                    }
                });
            }

            if (mDataFieldNumber16 == 84) {

                setOnClickListner(16);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (mPage == 51 || mPage == 42) {

                    mView.findViewById(R.id.rlDatafield16).setVisibility(View.GONE);

                    float cardViewTransparency = (float)bikeDataField16.getTransparency() / 100;
                    MaterialCardView materialCardView = mView.findViewById(R.id.cvDatafield16);

                    materialCardView.setAlpha(cardViewTransparency);
                }
            }
        }

        // Set only after every position up to the count is bound, which lets onUpdateView start
        // writing values.
        mViewInit = true;
	}

    /**
     * Looks up one field's stored settings by bike, page and position. The three equal conditions
     * are chained on one builder, so all of them must match, and findFirst returns the first match
     * or null when there is none. A new query is built on every call, and the dialogs call this
     * several times each time they open.
     */
    public BikeDataFieldEntity getBikeDataField(int bike, int page, int dataField) {

        QueryBuilder<BikeDataFieldEntity> builder = getBikeDataFieldBox().query();

        builder.equal(BikeDataFieldEntity_.bike, bike).equal(BikeDataFieldEntity_.page, page).equal(BikeDataFieldEntity_.dataField, dataField);

        return builder.build().findFirst();
    }

	/**
	 * Applies a newly picked data field value. It sends the store message, updates the cached
	 * number, redraws that position's title and icon, then adds or removes the bell tap handler.
	 * The value views are not written here; the next onUpdateView shows data for the new value
	 * because it reads the cached number.
	 */
	public void setDataField(final int page, final int dataField, final int dataFieldValue) {

	    // The write is queued to the service first; the views below change straight away without
	    // waiting for it.
	    storeDataFieldValueInBox(mBike, page, dataField, dataFieldValue);

		// The title and icon views are looked up again by id rather than taken from the cached
		// title fields. A position outside 1 to 16 matches no case, so only the store message and
		// the listener step run.
		switch (dataField) {

			case 1:
				mDataFieldNumber1 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv1Title), (ImageView)mView.findViewById(R.id.iv1), mDataFieldNumber1);
				break;

			case 2:
				mDataFieldNumber2 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv2Title), (ImageView)mView.findViewById(R.id.iv2), mDataFieldNumber2);
				break;

			case 3:
				mDataFieldNumber3 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv3Title), (ImageView)mView.findViewById(R.id.iv3), mDataFieldNumber3);
				break;

			case 4:
				mDataFieldNumber4 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv4Title), (ImageView)mView.findViewById(R.id.iv4), mDataFieldNumber4);
				break;

			case 5:
				mDataFieldNumber5 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv5Title), (ImageView)mView.findViewById(R.id.iv5), mDataFieldNumber5);
				break;

			case 6:
				mDataFieldNumber6 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv6Title), (ImageView)mView.findViewById(R.id.iv6), mDataFieldNumber6);
				break;

			case 7:
				mDataFieldNumber7 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv7Title), (ImageView)mView.findViewById(R.id.iv7), mDataFieldNumber7);
				break;

			case 8:
				mDataFieldNumber8 = dataFieldValue;
				setDataFieldViews((TextView)mView.findViewById(R.id.txtv8Title), (ImageView)mView.findViewById(R.id.iv8), mDataFieldNumber8);
				break;

            case 9:
                mDataFieldNumber9 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv9Title), (ImageView)mView.findViewById(R.id.iv9), mDataFieldNumber9);
                break;

            case 10:
                mDataFieldNumber10 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv10Title), (ImageView)mView.findViewById(R.id.iv10), mDataFieldNumber10);
                break;

            case 11:
                mDataFieldNumber11 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv11Title), (ImageView)mView.findViewById(R.id.iv11), mDataFieldNumber11);
                break;

            case 12:
                mDataFieldNumber12 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv12Title), (ImageView)mView.findViewById(R.id.iv12), mDataFieldNumber12);
                break;

            case 13:
                mDataFieldNumber13 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv13Title), (ImageView)mView.findViewById(R.id.iv13), mDataFieldNumber13);
                break;

            case 14:
                mDataFieldNumber14 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv14Title), (ImageView)mView.findViewById(R.id.iv14), mDataFieldNumber14);
                break;

            case 15:
                mDataFieldNumber15 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv15Title), (ImageView)mView.findViewById(R.id.iv15), mDataFieldNumber15);
                break;

            case 16:
                mDataFieldNumber16 = dataFieldValue;
                setDataFieldViews((TextView)mView.findViewById(R.id.txtv16Title), (ImageView)mView.findViewById(R.id.iv16), mDataFieldNumber16);
                break;
		}

		// Picking value 84 adds a tap handler that rings the bell. Any other value removes it.
		if (dataFieldValue == 84) {

		    // setOnClickListner looks the container up again, so this works even if initViews
		    // never stored it.
		    setOnClickListner(dataField);
        }
		else {

		    // The sixteen container fields are gathered into an array so that the 1-based position
		    // maps to index position - 1; for example, position 5 maps to dataFields[4].
		    ConstraintLayout[] dataFields = {mDataField1, mDataField2, mDataField3, mDataField4, mDataField5, mDataField6, mDataField7, mDataField8,
		            mDataField9, mDataField10, mDataField11, mDataField12, mDataField13, mDataField14, mDataField15, mDataField16};

		    // A container is null when no handler was ever attached to it, so there is nothing to
		    // clear. The range check keeps an out-of-range position from indexing past the array.
		    if (dataField >= 1 && dataField <= 16 && dataFields[dataField - 1] != null) {

		        dataFields[dataField - 1].setOnClickListener(null);
		    }
		}
	}

    /**
     * Attaches a tap handler that calls ringBell to one position's container, looking the
     * container up again and storing it in the matching mDataFieldN field. A second call replaces
     * the listener, since a view keeps only one click listener. Positions outside 1 to 16 do
     * nothing.
     */
    public void setOnClickListner(int dataField) {

	    switch(dataField)
        {
            case 1:
                // Storing the container here gives setDataField a reference to clear later, even
                // where initViews did not store one.
                mDataField1 = mView.findViewById(R.id.clDataField1);
                mDataField1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 2:
                mDataField2 = mView.findViewById(R.id.clDataField2);
                mDataField2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 3:
                mDataField3 = mView.findViewById(R.id.clDataField3);
                mDataField3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 4:
                mDataField4 = mView.findViewById(R.id.clDataField4);
                mDataField4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 5:
                mDataField5 = mView.findViewById(R.id.clDataField5);
                mDataField5.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 6:
                mDataField6 = mView.findViewById(R.id.clDataField6);
                mDataField6.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 7:
                mDataField7 = mView.findViewById(R.id.clDataField7);
                mDataField7.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 8:
                mDataField8 = mView.findViewById(R.id.clDataField8);
                mDataField8.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 9:
                mDataField9 = mView.findViewById(R.id.clDataField9);
                mDataField9.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 10:
                mDataField10 = mView.findViewById(R.id.clDataField10);
                mDataField10.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 11:
                mDataField11 = mView.findViewById(R.id.clDataField11);
                mDataField11.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 12:
                mDataField12 = mView.findViewById(R.id.clDataField12);
                mDataField12.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 13:
                mDataField13 = mView.findViewById(R.id.clDataField13);
                mDataField13.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 14:
                mDataField14 = mView.findViewById(R.id.clDataField14);
                mDataField14.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 15:
                mDataField15 = mView.findViewById(R.id.clDataField15);
                mDataField15.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;

            case 16:
                mDataField16 = mView.findViewById(R.id.clDataField16);
                mDataField16.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ringBell();
                    }
                });
                break;
        }
    }

	/**
	 * Stores both sizes for one position through the service and resizes that position's value
	 * text, title text and icon at once. Both sizes are always sent together, so a caller that
	 * changes one must pass the current value of the other, as the slider dialog does.
	 */
	public void setDataFieldTextSize(final int page, final int dataField, final int textSize, final int titleTextSize) {

        storeDataFieldTextSizeInBox(mBike, page, dataField, textSize, titleTextSize);

		switch (dataField) {

			case 1:
                // Uses the cached mTxtv1 and mTxtv1Title, which initViews sets for every position
                // up to the count.
                setTextSizeView(mTxtv1, mTxtv1Title, (ImageView)mView.findViewById(R.id.iv1), textSize, titleTextSize);
				break;

			case 2:
                setTextSizeView(mTxtv2, mTxtv2Title, (ImageView)mView.findViewById(R.id.iv2), textSize, titleTextSize);
				break;

			case 3:
                setTextSizeView(mTxtv3, mTxtv3Title, (ImageView)mView.findViewById(R.id.iv3), textSize, titleTextSize);
				break;

			case 4:
                setTextSizeView(mTxtv4, mTxtv4Title, (ImageView)mView.findViewById(R.id.iv4), textSize, titleTextSize);
				break;

			case 5:
                setTextSizeView(mTxtv5, mTxtv5Title, (ImageView)mView.findViewById(R.id.iv5), textSize, titleTextSize);
				break;

			case 6:
                setTextSizeView(mTxtv6, mTxtv6Title, (ImageView)mView.findViewById(R.id.iv6), textSize, titleTextSize);
				break;

			case 7:
                setTextSizeView(mTxtv7, mTxtv7Title, (ImageView)mView.findViewById(R.id.iv7), textSize, titleTextSize);
				break;

			case 8:
                setTextSizeView(mTxtv8, mTxtv8Title, (ImageView)mView.findViewById(R.id.iv8), textSize, titleTextSize);
				break;

            case 9:
                setTextSizeView(mTxtv9, mTxtv9Title, (ImageView)mView.findViewById(R.id.iv9), textSize, titleTextSize);
                break;

            case 10:
                setTextSizeView(mTxtv10, mTxtv10Title, (ImageView)mView.findViewById(R.id.iv10), textSize, titleTextSize);
                break;

            case 11:
                setTextSizeView(mTxtv11, mTxtv11Title, (ImageView)mView.findViewById(R.id.iv11), textSize, titleTextSize);
                break;

            case 12:
                setTextSizeView(mTxtv12, mTxtv12Title, (ImageView)mView.findViewById(R.id.iv12), textSize, titleTextSize);
                break;

            case 13:
                setTextSizeView(mTxtv13, mTxtv13Title, (ImageView)mView.findViewById(R.id.iv13), textSize, titleTextSize);
                break;

            case 14:
                setTextSizeView(mTxtv14, mTxtv14Title, (ImageView)mView.findViewById(R.id.iv14), textSize, titleTextSize);
                break;

            case 15:
                setTextSizeView(mTxtv15, mTxtv15Title, (ImageView)mView.findViewById(R.id.iv15), textSize, titleTextSize);
                break;

            case 16:
                setTextSizeView(mTxtv16, mTxtv16Title, (ImageView)mView.findViewById(R.id.iv16), textSize, titleTextSize);
                break;
		}
	}

    /**
     * Stores a position's transparency through the service and applies it to that position's card.
     * Unlike initViews, it does not check orientation or page. It is reached only from the
     * transparency dialog, which the menu offers only in portrait on pages 51 and 42.
     */
    public void setDataFieldTransparency(final int page, final int dataField, final int transparency) {

        storeDataFieldTransparencyInBox(mBike, page, dataField, transparency);

        switch (dataField) {

            case 1:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield1), transparency);
                break;

            case 2:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield2), transparency);
                break;

            case 3:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield3), transparency);
                break;

            case 4:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield4), transparency);
                break;

            case 5:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield5), transparency);
                break;

            case 6:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield6), transparency);
                break;

            case 7:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield7), transparency);
                break;

            case 8:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield8), transparency);
                break;

            case 9:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield9), transparency);
                break;

            case 10:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield10), transparency);
                break;

            case 11:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield11), transparency);
                break;

            case 12:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield12), transparency);
                break;

            case 13:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield13), transparency);
                break;

            case 14:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield14), transparency);
                break;

            case 15:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield15), transparency);
                break;

            case 16:
                setTransparencyView((MaterialCardView)mView.findViewById(R.id.cvDatafield16), transparency);
                break;
        }
    }

	/**
	 * Shows a field's name and icon. The value indexes the title array from getDataFieldArray, so
	 * it must lie between 0 and the array length minus 1. The same value is also used as the
	 * icon's image level.
	 */
	public void setDataFieldViews(@NonNull TextView tv, @NonNull ImageView iv, int dataFieldValue) {
		
		tv.setText(getDataFieldArray()[dataFieldValue]);
		// setImageLevel hands the value to the image's drawable as its level.
		iv.setImageLevel(dataFieldValue);
	}

    /**
     * Applies the value and title sizes in scaled pixels, the unit TextView.setTextSize(float)
     * uses. It sets the icon width to 1.3 times the value size in pixels, truncated: 50 gives 65
     * and 33 gives 42 (from 42.9). Only the width changes; the icon height stays as the layout
     * defines it.
     */
    public void setTextSizeView(@NonNull TextView tvValue, @NonNull TextView tvTitle, @NonNull ImageView iv, int textSize, int titleTextSize) {

		tvValue.setTextSize(textSize);
        tvTitle.setTextSize(titleTextSize);

        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = (int) (textSize * 1.3);
        iv.setLayoutParams(params);
	}

    /**
     * Maps a percentage from 0 to 100 to alpha in the same way as initViews; for example, 60
     * becomes 0.6.
     */
    public void setTransparencyView(@NonNull MaterialCardView cardView, int transparency) {
        float cardViewTransparency = (float)transparency / 100;

        cardView.setAlpha(cardViewTransparency);
    }
	
	/**
	 * Builds and shows the per-field menu opened by a long press. Its buttons lead to the value
	 * picker, the two text size sliders, the transparency slider and the page layout dialog. Each
	 * is given the page, the position and the value captured at the long press. The menu is kept
	 * in mDialogBikeDataFieldSettings so the sub-dialogs can close it on OK and onPause can close
	 * it too.
	 */
	private void showDataFieldSettingsDialog(final int page, final int dataField, final int dataFieldValue) {
		
		MaterialAlertDialogBuilder settingsDialogBuilder = new MaterialAlertDialogBuilder(getActivity());

		// Inflated with a null parent because the dialog supplies its own container.
		View dialogLayout = getLayoutInflater().inflate(R.layout.data_field_settings_dialog, null);

		int orientation = getResources().getConfiguration().orientation;
		
		Button btnChangeDataField = dialogLayout.findViewById(R.id.btChangeDataField);
		Button btChangeDataFieldTextSize = dialogLayout.findViewById(R.id.btChangeDataFieldTextSize);
        Button btChangeDataFieldTitleTextSize = dialogLayout.findViewById(R.id.btChangeDataFieldTitleTextSize);
        Button btChangeDataFieldTransparency = dialogLayout.findViewById(R.id.btChangeDataFieldTransparency);
		Button btnChangePageLayout = dialogLayout.findViewById(R.id.btChangePageLayout);
		
		btnChangeDataField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                showDataFieldDialog(page, dataField, dataFieldValue);
			}
		});

		btChangeDataFieldTextSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // Both size buttons open the same slider dialog; the type constant tells it which
                // of the two sizes to edit.
                showDataFieldTextSizeDialog(page, dataField, dataFieldValue, DATA_FIELD_VALUE);
			}
		});

		btChangeDataFieldTitleTextSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                showDataFieldTextSizeDialog(page, dataField, dataFieldValue, DATA_FIELD_TITLE);
			}
		});

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // The transparency button works only where initViews hides the plain background and
            // shows the cards, which is portrait on pages 51 and 42; everywhere else it is removed
            // from the menu.
            if (mPage == 51 || mPage == 42) {

                btChangeDataFieldTransparency.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showDataFieldTransparencyDialog(page, dataField, dataFieldValue);
                    }
                });
            }
            else {
                // Only applicable in portrait mode on two pages

                btChangeDataFieldTransparency.setVisibility(View.GONE);
            }
		}
		else {
		    // Not in portrait mode

            btChangeDataFieldTransparency.setVisibility(View.GONE);
        }
		
		btnChangePageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                // A layout change applies to the whole page, so only the page is passed.
                showChangeLayoutDialog(page);
			}
		});
		
		settingsDialogBuilder.setView(dialogLayout);
		mDialogBikeDataFieldSettings = settingsDialogBuilder.create();
		mDialogBikeDataFieldSettings.show();
	}

	/**
	 * Opens a single-choice list of data field names. List order and stored values can differ, so
	 * the current value is converted to a list index to pre-check its row, and each checked index
	 * is converted back to a value. Both conversions use the default locale's language. OK applies
	 * the value through setDataField and closes the settings menu; Cancel closes only this list,
	 * and neither an outside tap nor back dismisses it.
	 */
	public void showDataFieldDialog(final int page, final int dataField, int newDataFieldValue) {

        // Seeded with the current value, so pressing OK without picking anything stores the same
        // value again.
        mNewDataFieldValue = newDataFieldValue;

        // Read once and kept final, so the pre-check and the click handler convert with the same
        // language.
        final String language = Locale.getDefault().getLanguage();
        
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        builder.setTitle(R.string.dialog_data_field_picker_title)
                .setCancelable(false)
                .setSingleChoiceItems(getActivity().getResources().getStringArray(R.array.list_data_field_entries),
                		DataFieldUtilities.convertViewToListNr(language, newDataFieldValue), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int checkedItem) {

                        // Save the selected item
                        mNewDataFieldValue = DataFieldUtilities.convertListNrToViewNr(language, checkedItem);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        setDataField(page, dataField, mNewDataFieldValue);

                        // Closing the settings menu as well returns the user straight to the page.
                        mDialogBikeDataFieldSettings.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        mDialog = builder.create();

        mDialog.show();
    }

	/**
	 * Opens a slider from 1 to 150 for one of a field's two text sizes: type 0 (DATA_FIELD_VALUE)
	 * edits the value size and any other type edits the title size. Whatever the type, the local
	 * textSize holds the size being edited and titleTextSize holds the other one, so OK can put
	 * them back in the right argument order. With type 1 and stored sizes 40 and 18, textSize is
	 * 18 and titleTextSize is 40. Moving the slider to 22 then calls setDataFieldTextSize(page,
	 * dataField, 40, 22).
	 */
	public void showDataFieldTextSizeDialog(final int page, final int dataField, int newDataFieldValue, int type) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        LayoutInflater inflater = getLayoutInflater();

        Typeface ubuntuTypeFace = null;

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogLayout = inflater.inflate(R.layout.slider_dialog, null);

        final int textSize;
        final int titleTextSize;

        TextView title = dialogLayout.findViewById(R.id.tvSliderDialogTitle);

        // type is compared with 0 directly, and 0 is DATA_FIELD_VALUE.
        if (type == 0) {

            textSize = getBikeDataField(mBike, page, dataField).getTextSize();
            titleTextSize = getBikeDataField(mBike, page, dataField).getTitleTextSize();

            title.setText(getResources().getString(R.string.bike_data_field_text_size_dialog_title));
        }
        else {

            textSize = getBikeDataField(mBike, page, dataField).getTitleTextSize();
            titleTextSize = getBikeDataField(mBike, page, dataField).getTextSize();

            title.setText(getResources().getString(R.string.bike_data_field_title_text_size_dialog_title));
        }

		TextView sliderDialogValue = dialogLayout.findViewById(R.id.tvSliderValue);
		// The preview text gets a fixed height of 175 dp converted to pixels, so its height stays
		// the same while the slider changes its text size.
		sliderDialogValue.setHeight((int)ViewUtilities.convertDpToPx(JepsterManager.getAppContext(), 175));
		sliderDialogValue.setTextSize(textSize);
        sliderDialogValue.setText(textSize + "");

        Switch settingsSwApplyToAll = dialogLayout.findViewById(R.id.swApplyToAll);

        try {
            // getFont throws Resources.NotFoundException when the font cannot be loaded, and the
            // switch then keeps its default typeface.
            ubuntuTypeFace = ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
        }
        catch (Resources.NotFoundException e) {
            // Do nothing
        }

        if (ubuntuTypeFace != null) {

            settingsSwApplyToAll.setTypeface(ubuntuTypeFace);
        }

        Slider mSlider = dialogLayout.findViewById(R.id.slDialog);
        // The range is set before the value, so the stored size is placed within 1 to 150.
        mSlider.setValueFrom(1);
        mSlider.setValueTo(150);
        mSlider.setValue(textSize);
        // The preview shows the number and is drawn at that size, so the user sees the result
        // before OK. The slider value is a float and is truncated for the text.
        mSlider.addOnChangeListener((slider, value, fromUser) -> {
            sliderDialogValue.setText((int)value + "");
            sliderDialogValue.setTextSize(value);
        });

        // With setCancelable(false), only the two buttons close this dialog.
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        // With apply-to-all, every field on the page gets the slider size. Each
                        // field keeps its own other size.
                        if (settingsSwApplyToAll.isChecked()) {

                            // Loops over positions 1 to mNumberOfDataFields. Each position's other
                            // size is read from its own stored row before the call, so only the
                            // edited size is made the same. For example, with title sizes 16 and
                            // 20 and the value slider at 48, both positions get value size 48 and
                            // keep 16 and 20.
                            for(int i = 1; i <= mNumberOfDataFields; i++) {

                                if (type == 0) {

                                    setDataFieldTextSize(page, i, (int)mSlider.getValue(), getBikeDataField(mBike, page, i).getTitleTextSize());
                                }
                                else {

                                    setDataFieldTextSize(page, i, getBikeDataField(mBike, page, i).getTextSize(), (int)mSlider.getValue());
                                }
                            }
                        }
                        else {

                            if (type == 0) {

                                // Single-field case: the other size is the one read when the
                                // dialog opened.
                                setDataFieldTextSize(page, dataField, (int)mSlider.getValue(), titleTextSize);
                            }
                            else {

                                setDataFieldTextSize(page, dataField, titleTextSize, (int)mSlider.getValue());
                            }
                        }

                        // Closes the settings menu after either branch.
                        mDialogBikeDataFieldSettings.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setView(dialogLayout);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Opens a slider from 0 to 100 for a field's card transparency, preset from the stored value
     * and reusing slider_dialog. OK applies the slider value to this position or, with
     * apply-to-all, to each position up to the count; Cancel leaves everything unchanged. The
     * preview shows only the number, unlike the text size dialog, which also scales it.
     */
    public void showDataFieldTransparencyDialog(final int page, final int dataField, int newDataFieldValue) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        LayoutInflater inflater = getLayoutInflater();

        Typeface ubuntuTypeFace = null;

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogLayout = inflater.inflate(R.layout.slider_dialog, null);

        // The slider starts from the stored percentage, read directly from the box.
        final int transparency = getBikeDataField(mBike, page, dataField).getTransparency();

        TextView title = dialogLayout.findViewById(R.id.tvSliderDialogTitle);

        title.setText(getResources().getString(R.string.bike_data_field_transparency_dialog_title));

        TextView sliderDialogValue = dialogLayout.findViewById(R.id.tvSliderValue);
        sliderDialogValue.setHeight((int)ViewUtilities.convertDpToPx(JepsterManager.getAppContext(), 175));
        sliderDialogValue.setText(transparency + "");

        Switch settingsSwApplyToAll = dialogLayout.findViewById(R.id.swApplyToAll);

        try {
            ubuntuTypeFace = ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
        }
        catch (Resources.NotFoundException e) {
            // Do nothing
        }

        if (ubuntuTypeFace != null) {

            settingsSwApplyToAll.setTypeface(ubuntuTypeFace);
        }

        Slider mSlider = dialogLayout.findViewById(R.id.slDialog);
        // The range 0 to 100 matches the percentage that setTransparencyView divides by 100.
        mSlider.setValueFrom(0);
        mSlider.setValueTo(100);
        mSlider.setValue(transparency);
        // Only the text changes here; the card's alpha changes on OK through
        // setDataFieldTransparency.
        mSlider.addOnChangeListener((slider, value, fromUser) -> sliderDialogValue.setText((int)value + "") );

        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        if (settingsSwApplyToAll.isChecked()) {

                            // Each position gets the same percentage; for example, 70 makes every
                            // card's alpha 0.7.
                            for(int i = 1; i <= mNumberOfDataFields; i++) {

                                setDataFieldTransparency(page, i, (int)mSlider.getValue());
                            }
                        }
                        else {

                            setDataFieldTransparency(page, dataField, (int)mSlider.getValue());
                        }

                        // Closes the settings menu whichever branch ran.
                        mDialogBikeDataFieldSettings.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setView(dialogLayout);
        mDialog = builder.create();
        mDialog.show();
    }

	
	/**
	 * Lets the user pick the page's field count from a list whose row index is the count minus 1,
	 * so a stored 4 pre-checks row 3. Each selection updates the loaded settings entity in memory
	 * only. OK stores it through the service and restarts MainActivity, since getLayoutView runs
	 * only from onCreateView. Cancel discards the in-memory changes.
	 */
	protected void showChangeLayoutDialog(final int page) {
		
		// The bike is read from preferences here rather than taken from mBike.
		final int bike = mPreferences.getInt("bike", 1);
		final BikePageSettingsEntity bikePageSettings = getBikePageSettingsEntity(bike, page, getBikePageSettingsBox());
		
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		
		builder.setTitle(R.string.preference_bike_number_of_data_fields_summary)
        .setCancelable(false)
        .setSingleChoiceItems(getActivity().getResources().getStringArray(R.array.layout_number_of_data_fields), bikePageSettings.getNumberOfDataFields() - 1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int checkedItem) {

                // Row 0 means one field and row 15 means sixteen.
                bikePageSettings.setNumberOfDataFields(checkedItem + 1);
                // The layout type is rebuilt from the new count and the last decimal digit of the
                // current type; a current type of 53 passes 3.
                bikePageSettings.setLayoutType(BikePageSettingsUtilities.getLayoutType(checkedItem + 1, bikePageSettings.getLayoutType() % 10));
            }
        })
        .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int id) {
                
                // Sends the entity's bike, page, profile value, layout type and count through
                // storeBikePageSettingsInBox.
                storeBikePageSettingsInBox(bikePageSettings);

                // FLAG_ACTIVITY_NEW_TASK is added, and the "fragment" extra carries the id that
                // BikePageSettingsUtilities derives from mPage for MainActivity.
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("fragment", BikePageSettingsUtilities.getFragmentFromPageNr(mPage));
                startActivity(i);
            }
        })
        .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
		
		mDialog = builder.create();
		mDialog.show();
	}
	
	/**
	 * Called from the tap handlers that setOnClickListner attaches. The player is kept in
	 * mMediaPlayer so that onPause can release it.
	 */
	public void ringBell() {

		// A new player is created on every ring, and the previous one is released first.
		if (mMediaPlayer != null) {

			mMediaPlayer.release();
		}

		// Uses the application context from JepsterManager rather than the fragment's context.
		// MediaPlayer.create returns a prepared player, so start can follow directly.
		mMediaPlayer = MediaPlayer.create(JepsterManager.getAppContext(), R.raw.tourdefrancetoeter);
		mMediaPlayer.start();
	}

    /**
     * Service messages reach this page but are ignored; its data arrives through onUpdateView.
     */
    @Override
    protected void handleJepsterServiceMessage(Message msg) {

    }

    /**
     * Builds a MSG_WRITE_OBJECT_BOX message whose arg1 names the write operation and whose arg2
     * carries a message id from ObjectBox.getMessageId. The bike, page, position and new value
     * travel in the data bundle, which getData creates on first use. The message has no target
     * handler, and sendMessageToService passes it on. The key names must match what the receiving
     * side reads.
     */
    public void storeDataFieldValueInBox(int bike, int page, int dataField, int dataFieldValue) {

        Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.STORE_DATA_FIELD_VALUE_IN_BOX, ObjectBox.getMessageId());

        msg.getData().putInt("dataFieldBike", bike);
        msg.getData().putInt("dataFieldPage", page);
        msg.getData().putInt("dataField", dataField);
        msg.getData().putInt("dataFieldValue", dataFieldValue);

        sendMessageToService(msg);
    }

    /**
     * Same message shape with STORE_DATA_FIELD_TEXT_SIZE_IN_BOX, carrying both sizes under
     * dataFieldTextSize and dataFieldTitleTextSize.
     */
    public void storeDataFieldTextSizeInBox(int bike, int page, int dataField, int textSize, int titleTextSize) {

        Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.STORE_DATA_FIELD_TEXT_SIZE_IN_BOX, ObjectBox.getMessageId());

        msg.getData().putInt("dataFieldBike", bike);
        msg.getData().putInt("dataFieldPage", page);
        msg.getData().putInt("dataField", dataField);
        msg.getData().putInt("dataFieldTextSize", textSize);
        msg.getData().putInt("dataFieldTitleTextSize", titleTextSize);

        sendMessageToService(msg);
    }

    /**
     * Same message shape again; the percentage travels as dataFieldTransparency.
     */
    public void storeDataFieldTransparencyInBox(int bike, int page, int dataField, int transparency) {

        Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.STORE_DATA_FIELD_TRANSPARENCY_IN_BOX, ObjectBox.getMessageId());

        msg.getData().putInt("dataFieldBike", bike);
        msg.getData().putInt("dataFieldPage", page);
        msg.getData().putInt("dataField", dataField);
        msg.getData().putInt("dataFieldTransparency", transparency);

        sendMessageToService(msg);
    }

    /**
     * Sends the page settings row. The bike and page reuse the dataFieldBike and dataFieldPage
     * keys of the field messages. cardViewProfile goes in as a float and the layout type and count
     * as ints, all taken from the entity as it is at call time.
     */
    protected void storeBikePageSettingsInBox(BikePageSettingsEntity bikePageSettingsEntity) {

        Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.STORE_BIKE_PAGE_SETTINGS_IN_BOX, ObjectBox.getMessageId());

        msg.getData().putInt("dataFieldBike", bikePageSettingsEntity.getBike());
        msg.getData().putInt("dataFieldPage", bikePageSettingsEntity.getPage());
        msg.getData().putFloat("cardViewProfile", bikePageSettingsEntity.getCardViewProfile());
        msg.getData().putInt("layoutType", bikePageSettingsEntity.getLayoutType());
        msg.getData().putInt("numberOfDataFields", bikePageSettingsEntity.getNumberOfDataFields());

        sendMessageToService(msg);
    }

    /**
     * Returns the data field title strings in metric or imperial units. A measurementSystem of 0,
     * which is also the default when the preference is missing, selects the metric array, and any
     * other value selects imperial. Both arrays are indexed by the stored data field value, so
     * they must have matching length and order.
     */
    public String[] getDataFieldArray() {

        int measurementSystem = mPreferences.getInt("measurementSystem", 0);

        if (measurementSystem == 0) {

            return JepsterManager.getAppContext().getResources().getStringArray(com.belrivan.bico.R.array.list_data_field_entries_titles_metric);
        }
        else {

            return JepsterManager.getAppContext().getResources().getStringArray(com.belrivan.bico.R.array.list_data_field_entries_titles_imperial);
        }
    }

    /**
     * Fetches the box from the application's BoxStore on first use and caches it. The fragment
     * must be attached, since the lookup goes through getActivity().getApplication(), which is
     * cast to JepsterManager.
     */
    public Box<BikeDataFieldEntity> getBikeDataFieldBox() {

        if (mBikeDataFieldBox == null) {

            mBikeDataFieldBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        }

        return mBikeDataFieldBox;
    }

    /**
     * Finds the settings row for a bike and page in the given box. Both conditions must match, and
     * findFirst returns the first such row or null. Callers pass getBikePageSettingsBox() as the
     * box.
     */
    protected BikePageSettingsEntity getBikePageSettingsEntity(int bike, int page, Box<BikePageSettingsEntity> bikePageSettingsBox) {

        QueryBuilder<BikePageSettingsEntity> builder = bikePageSettingsBox.query();

        builder.equal(BikePageSettingsEntity_.bike, bike).equal(BikePageSettingsEntity_.page, page);

        return builder.build().findFirst();
    }

    /**
     * Same lazy lookup as getBikeDataFieldBox, but for page settings.
     */
    public Box<BikePageSettingsEntity> getBikePageSettingsBox() {

        if (mBikePageSettingsBox == null) {

            mBikePageSettingsBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(BikePageSettingsEntity.class);
        }

        return mBikePageSettingsBox;
    }

	/**
	 * Writes the current text of each shown field from the activity and lap data, using the cached
	 * value numbers to choose what UpdateViewUtilities.getData returns. Nothing happens until
	 * initViews has finished. Case n writes positions 1 to n, matching the views initViews looked
	 * up, so no null value view is touched. mNumberOfDataFields is assigned only in onCreateView,
	 * so it matches the views that were bound.
	 */
	@Override
	public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {

	    if (mViewInit) {

            switch (mNumberOfDataFields) {

                case 1:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    break;

                case 2:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    break;

                case 3:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    break;

                case 4:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    break;

                case 5:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    break;

                case 6:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    break;

                case 7:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    break;

                case 8:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    break;

                case 9:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    break;

                case 10:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    break;

                case 11:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    mTxtv11.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber11));
                    break;

                case 12:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    mTxtv11.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber11));
                    mTxtv12.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber12));
                    break;

                case 13:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    mTxtv11.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber11));
                    mTxtv12.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber12));
                    mTxtv13.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber13));
                    break;

                case 14:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    mTxtv11.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber11));
                    mTxtv12.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber12));
                    mTxtv13.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber13));
                    mTxtv14.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber14));
                    break;

                case 15:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    mTxtv11.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber11));
                    mTxtv12.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber12));
                    mTxtv13.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber13));
                    mTxtv14.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber14));
                    mTxtv15.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber15));
                    break;

                // Sixteen is the largest count that has a layout; any other count writes nothing.
                case 16:
                    mTxtv1.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber1));
                    mTxtv2.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber2));
                    mTxtv3.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber3));
                    mTxtv4.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber4));
                    mTxtv5.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber5));
                    mTxtv6.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber6));
                    mTxtv7.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber7));
                    mTxtv8.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber8));
                    mTxtv9.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber9));
                    mTxtv10.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber10));
                    mTxtv11.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber11));
                    mTxtv12.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber12));
                    mTxtv13.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber13));
                    mTxtv14.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber14));
                    mTxtv15.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber15));
                    mTxtv16.setText(UpdateViewUtilities.getData(activityData, lapData, mDataFieldNumber16));
                    break;
            }
        }
	}
}
