/*
 * Shows an about screen whose three buttons each open a Material alert dialog, with a string
 * resource rendered from HTML as the message and another resource as the title. Messages sent
 * through onShowMessage go to the inherited snackbar helper, anchored on the layout's
 * placeSnackBar view. Back and swipe events do nothing on this screen.
 */
package com.belrivan.bico;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AboutFragment extends AbstractFragment {
    /**
     * Kept after onCreateView so that onShowMessage can find the snackbar anchor; it stays null
     * until the view has been inflated.
     */
    View mView;
    private Button mButtonSafetyWarning;
    private Button mButtonFit;
    private Button mButtonApache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        mView = inflater.inflate(R.layout.fragmentlayout_about, container, false);
        mButtonSafetyWarning = (Button) mView.findViewById(R.id.btSafetyWarning);
        mButtonSafetyWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Html.fromHtml turns the resource's markup into styled text; each dialog sets
                // only a title and a message, with no buttons, and is shown at once.
                new MaterialAlertDialogBuilder(getActivity())
                        .setMessage(Html.fromHtml(getString(R.string.safety_warning_text)))
                        .setTitle(getString(R.string.safety_warning))
                        .show();
            }
        });

        mButtonFit = (Button) mView.findViewById(R.id.btFitLicense);
        mButtonFit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialAlertDialogBuilder(getActivity())
                        .setMessage(Html.fromHtml(getString(R.string.license_fit)))
                        .setTitle(getString(R.string.license_fit_title))
                        .show();
            }
        });

        mButtonApache = (Button) mView.findViewById(R.id.btApache);
        mButtonApache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialAlertDialogBuilder(getActivity())
                        .setMessage(Html.fromHtml(getString(R.string.license_apache)))
                        .setTitle(getString(R.string.license_apache_title))
                        .show();
            }
        });

        return mView;
    }

    /**
     * Back and vertical swipes have no effect here; the abstract base class requires these
     * overrides.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDownToUpSwipeDetected() {

    }

    @Override
    public void onUpToDownSwipeDetected() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onShowMessage(String message, int length) {
        // Goes through the inherited queued showMessage, so a snackbar appears only if the
        // fragment is resumed when this is called.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, length);
    }

}
