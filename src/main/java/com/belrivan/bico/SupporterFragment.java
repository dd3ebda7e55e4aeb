/*
 * Shows a supporter screen and sells supporter products through the billing library. Each resume
 * builds a new BillingClient and connects. A successful setup queries product details for two
 * in-app and three subscription product IDs and reloads existing purchases. Details from both
 * queries collect in mSkuDetails, which launchBillingFlow searches when a dialog button is tapped.
 * Purchases from the reload and from the purchase listener pass through processPurchaseList, which
 * acknowledges new ones and records acknowledged ones in mActiveSubscriptions; that list sets the
 * text and the button action on the main thread. Failed or lost connections are retried after a
 * delay that doubles each time.
 */
package com.belrivan.bico;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SupporterFragment extends AbstractFragment implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Replaced with a new client on every onResume; a pending retry calls startConnection on
     * whichever client the field holds when the retry runs.
     */
    private BillingClient mBillingClient;
    // the max time to reconnect at..
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L; //15 minuten (15mx*60sx*1000ms)
    /**
     * Current retry delay, doubled after each scheduled retry and reset on a successful setup;
     * after ten failures in a row doubling would give 1024 s, so the 900 s cap applies.
     */
    private long mReconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    private boolean mBillingSetupComplete = false;
    /**
     * While true, supportBico shows no dialog and launchBillingFlow only shows an error message;
     * it is set after a launch returns OK and cleared on a failed launch or a non-OK purchase
     * update.
     */
    private boolean mBillingFlowInProcess = false;
    /**
     * Static and bound to the main looper, so one handler serves all instances; it runs the
     * delayed reconnects and moves view updates onto the main thread whatever thread a billing
     * callback uses.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The supporter dialog only launches the three subscription IDs; the two in-app IDs are
     * queried for details and purchases but have no button.
     */
    public static final String SKU_IN_APP_FIVE = "com.belrivan.bico.supporter.in_app.five";
    public static final String SKU_IN_APP_TEN = "com.belrivan.bico.supporter.in_app.ten";
    public static final String SKU_SUBSCRIPTION_ONE = "com.belrivan.bico.supporter";
    public static final String SKU_SUBSCRIPTION_FIVE = "com.belrivan.bico.supporter.five";
    public static final String SKU_SUBSCRIPTION_TEN = "com.belrivan.bico.supporter.ten";

    private String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ";

    private boolean mIsSupporter = false;
    private Button mSupporterButton;
    private List<String> mInappSKUs;
    private List<String> mSubscriptionSKUs;
    /**
     * Stays null until the first OK response with a non-empty list, which becomes this list; later
     * responses are appended to it. Every resume sets billing up again and appends once more, so
     * entries can repeat; the lookup takes the first match.
     */
    List<SkuDetails> mSkuDetails;
    View mView;
    private TextView mTextView;
    private ImageView mImageView;
    protected AlertDialog mSupportDialog;
    /**
     * Holds the first product ID of each acknowledged, purchased item from either product type.
     * Entries are only added, and only entry 0 picks the supporter text and the manage link.
     */
    private List<String> mActiveSubscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_supporter, container, false);
        mImageView = (ImageView) mView.findViewById(R.id.imageView);
        mTextView = (TextView) mView.findViewById(R.id.textView);
        mSupporterButton = (Button) mView.findViewById(R.id.supporterButton);

        mSupporterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportBico();
            }
        });

        // Picasso scales the header drawable to 640x424, center-cropped, and sets it into the
        // image view.
        Picasso.get()
                .load(R.drawable.supporters_alpe)
                .resize(640, 424)
                .centerCrop()
                .into(mImageView);

        // The product lists must exist before billing setup, since querySkuDetailsAsync and
        // processPurchaseList read them; onCreateView runs before onResume, which starts the
        // connection.
        initSKUs();
        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
        initBilling();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initSKUs(){
        mInappSKUs = new ArrayList<>();
        mInappSKUs.add(SKU_IN_APP_FIVE);
        mInappSKUs.add(SKU_IN_APP_TEN);

        mSubscriptionSKUs = new ArrayList<>();
        mSubscriptionSKUs.add(SKU_SUBSCRIPTION_ONE);
        mSubscriptionSKUs.add(SKU_SUBSCRIPTION_FIVE);
        mSubscriptionSKUs.add(SKU_SUBSCRIPTION_TEN);

        mActiveSubscriptions = new ArrayList<>();
    }

    private void initBilling(){
        // Uses the application context from JepsterManager. Because this fragment is the purchases
        // listener, the results of a launched purchase arrive in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(JepsterManager.getAppContext()).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int billingResponseCode = billingResult.getResponseCode();
        String billingResponseCodeDebugMessage = billingResult.getDebugMessage();
        // Every response code other than OK, transient or not, leads to another connection attempt
        // after the backoff delay.
        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.OK:
                // reset the reconnect to 1 second
                mReconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                mBillingSetupComplete = true;
                // The details queries and the purchase queries run at the same time, and their
                // callbacks can come back in any order.
                querySkuDetailsAsync();
                refreshPurchasesAsync();
                break;
            default:
                retryBillingServiceConnectionWithExponentialBackoff();
                break;
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        mBillingSetupComplete = false;
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Schedules startConnection after the current delay, then doubles the delay for the next
     * failure, so failures wait 1 s, 2 s, 4 s and so on.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        mHandler.postDelayed(
                () -> mBillingClient.startConnection(this),
                mReconnectMilliseconds);
        mReconnectMilliseconds = Math.min(mReconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    private void querySkuDetailsAsync() {
        // A SkuDetailsParams takes a single product type, so in-app products and subscriptions
        // need separate queries; both report to onSkuDetailsResponse.
        if (mInappSKUs != null && !mInappSKUs.isEmpty()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.INAPP)
                    .setSkusList(mInappSKUs);

            mBillingClient.querySkuDetailsAsync(params.build(), this);
        }
        if (mSubscriptionSKUs != null && !mSubscriptionSKUs.isEmpty()){
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.SUBS)
                    .setSkusList(mSubscriptionSKUs);
            mBillingClient.querySkuDetailsAsync(params.build(), this);
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Responses other than OK are dropped, leaving mSkuDetails unchanged; a product whose
        // details never arrived cannot be launched.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    if (mSkuDetails == null) {
                        mSkuDetails = skuDetailsList;
                    } else {
                        mSkuDetails.addAll(skuDetailsList);
                    }
                }
                break;
        }
    }

    /**
     * Runs one query per product type. Each callback reprocesses its own list and recomputes the
     * supporter state from the shared mActiveSubscriptions, so whichever callback comes last sets
     * the final view.
     */
    public void refreshPurchasesAsync() {
        //Loading INAPP
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                processPurchaseList(list, mInappSKUs);
            }
        });

        //Loading SUBS
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                processPurchaseList(list, mSubscriptionSKUs);
            }
        });
    }

    /**
     * Shows a dialog with one button per subscription ID. Each button calls launchBillingFlow,
     * which closes the dialog through mSupportDialog.
     */
    public void supportBico(){

        if (!mBillingFlowInProcess) {

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.supporter_subscription_dialog, null);
            Button supporterOneMonthButton = (Button) dialogView.findViewById(R.id.btSupporterOne);
            Button supporterFiveMonthsButton = (Button) dialogView.findViewById(R.id.btSupporterFive);
            Button supporterTenMonthsButton = (Button) dialogView.findViewById(R.id.btSupporterTen);

            supporterOneMonthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchBillingFlow(SKU_SUBSCRIPTION_ONE);
                }
            });

            supporterFiveMonthsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchBillingFlow(SKU_SUBSCRIPTION_FIVE);
                }
            });

            supporterTenMonthsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchBillingFlow(SKU_SUBSCRIPTION_TEN);
                }
            });

            builder.setView(dialogView);
            // launchBillingFlow dismisses the dialog through this field, so that method can only
            // be called after the dialog has been created here.
            mSupportDialog = builder.create();
            mSupportDialog.show();
        }

    }

    public void launchBillingFlow(String sku){

        // The dialog closes first, so it disappears whichever branch follows, including the error
        // branches.
        mSupportDialog.dismiss();

        if (!mBillingFlowInProcess) {

            // An empty or null list means no details query has yet come back OK with results; the
            // user sees the error message instead.
            if (mSkuDetails != null && !mSkuDetails.isEmpty()) {

                SkuDetails itemSkuDetails = null;

                // Linear search by product ID; if details were appended more than once, the first
                // copy is used.
                for (SkuDetails s : mSkuDetails) {
                    if (s.getSku().equals(sku)) {
                        itemSkuDetails = s;
                        break;
                    }
                }

                // unknown sku: nothing to launch
                if (itemSkuDetails == null) {
                    return;
                }

                // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(itemSkuDetails)
                        .build();
                // OK means only that the purchase screen opened; the outcome arrives later in
                // onPurchasesUpdated.
                int responseCode = mBillingClient.launchBillingFlow(getActivity(), flowParams).getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    // Handle the error.
                    mBillingFlowInProcess = false;
                    // DISPLAY MESSAGES
                    onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
                } else {
                    mBillingFlowInProcess = true;
                }
            } else {
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
        else{
            // Reached while an earlier flow is still marked as in progress.
            onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase, or an OK result with no list, clears the in-progress
        // flag so the dialog can open again.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchaseList(purchases, null);
        } else {
            mBillingFlowInProcess = false;
        }
    }

    /**
     * Only purchases in the PURCHASED state count, so pending ones are skipped. A new purchase is
     * first acknowledged and not recorded; the acknowledgement callback reloads purchases, and on
     * that pass the purchase is acknowledged and its first product ID is added.
     */
    private void processPurchaseList(List<Purchase> purchases, List<String> skusToUpdate) {
        Set<String> purchasedSkus = new HashSet<>();
        if (null != purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }else{
                        mActiveSubscriptions.add(purchase.getSkus().get(0));
                    }
                }
            }
        }
        // Any entry makes the user a supporter, including an acknowledged in-app purchase, because
        // both purchase types feed the same list.
        if (mActiveSubscriptions.size()>0){
            mIsSupporter = true;
            setSupporterTextAndButton(true);
        }else {
            mIsSupporter = false;
            setSupporterTextAndButton(false);
        }
    }

    /**
     * The callback shows the supporter_support_reply message whatever the response code, then
     * reloads purchases, which is how the newly acknowledged purchase reaches
     * mActiveSubscriptions.
     */
    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.supporter_support_reply), Snackbar.LENGTH_SHORT);
                refreshPurchasesAsync();
            }
        });
    }

    /**
     * Opens the store's subscription-management page for the first active product ID and this
     * package through ACTION_VIEW; an empty list or no activity to handle the link shows the error
     * message.
     */
    protected void checkSubscriptions(){
        if (mActiveSubscriptions.size() > 0){
            String subscription = mActiveSubscriptions.get(0).toString(); // IMPORTANT!!! -- IF YOU HAVE A LIST, ONLY TAKE THE FIRST PLEASE
            String packageName = "com.belrivan.bico";
            String url = "https://play.google.com/store/account/subscriptions?sku=" + subscription + "&package=" + packageName;
            try{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }catch (ActivityNotFoundException e){
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }else{
            onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Posts the change to the main handler because it is called from billing callbacks. The
     * supporter branch also switches the button to checkSubscriptions; the other branch sets it
     * back to supportBico.
     */
    public void setSupporterTextAndButton(boolean isSupporter){
        if (isSupporter){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String textviewTextString = JepsterManager.getAppContext().getResources().getString(R.string.supporter_text_true);
                    // The suffix depends on entry 0: for SKU_SUBSCRIPTION_FIVE the text becomes
                    // supporter_text_true, a space, then supporter_text_true_five; an in-app ID
                    // matches none of the three and keeps the base text.
                    if (mActiveSubscriptions.get(0).equals(SupporterFragment.SKU_SUBSCRIPTION_ONE)) {
                        textviewTextString += " " + JepsterManager.getAppContext().getResources().getString(R.string.supporter_text_true_one);
                    }
                    if (mActiveSubscriptions.get(0).equals(SupporterFragment.SKU_SUBSCRIPTION_FIVE)){
                        textviewTextString += " " + JepsterManager.getAppContext().getResources().getString(R.string.supporter_text_true_five);
                    }
                    if (mActiveSubscriptions.get(0).equals(SupporterFragment.SKU_SUBSCRIPTION_TEN)){
                        textviewTextString += " " + JepsterManager.getAppContext().getResources().getString(R.string.supporter_text_true_ten);
                    }
                    mTextView.setText(textviewTextString);
                    mSupporterButton.setText(JepsterManager.getAppContext().getResources().getString(R.string.supporter_button_subscription));
                    mSupporterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkSubscriptions();
                        }
                    });
                }
            });
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTextView.setText(JepsterManager.getAppContext().getResources().getString(R.string.supporter_text_false));
                    mSupporterButton.setText(JepsterManager.getAppContext().getResources().getString(R.string.supporter_button));
                    mSupporterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            supportBico();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onShowMessage(String message, int length) {
        // The snackbar is anchored to placeSnackBar in this fragment's layout, so mView must
        // already have been inflated.
        View snackbarContainer = mView.findViewById(R.id.placeSnackBar);
        showMessage(snackbarContainer, message, length);
    }

    //MUST BE IMPLEMENTED METHODS
    @Override
    public void onUpToDownSwipeDetected() {
    }

    @Override
    public void onDownToUpSwipeDetected() {
//No function in this fragment
    }

    @Override
    public void onBackPressed() {
//No function in this fragment
    }

}
