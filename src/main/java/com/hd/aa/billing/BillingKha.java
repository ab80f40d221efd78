/*
 * Runs a purchase of one in-app product with the Play Billing library and mirrors its ownership
 * into ShareSave's paid flag, which the ad classes check. The constructor builds the client and
 * reads owned purchases, and onStart connects. A successful setup looks up the product in
 * R.string.id_pay and launches the purchase flow at once. Purchase updates set the flag,
 * acknowledge new purchases and show StatusDialog with the response code. The dialog's result
 * calls onStart again, and onDestroy ends the connection.
 */
package com.hd.aa.billing;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.hd.aa.R;
import com.hd.aa.dialog.StatusDialog;
import com.hd.aa.utils.ShareSave;

import java.util.ArrayList;
import java.util.List;

public class BillingKha implements PurchasesUpdatedListener, BillingClientStateListener, StatusDialog.StatusResult {

    private BillingClient billingClient;
    /**
     * Acknowledgement results are received here but not acted on.
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private final Activity activity;

    public BillingKha(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        acknowledgePurchaseResponseListener = billingResult -> {

        };
        onResume();
    }

    /**
     * Sets the flag from owned purchases. Example: a purchase in PENDING state writes false even
     * with an OK response; only OK or ITEM_ALREADY_OWNED together with PURCHASED writes true. An
     * empty list leaves the flag unchanged.
     */
    public void onResume() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
            if (list.size() > 0) {
                for (Purchase purchase : list) {
                    updatePay(purchase.getSkus(), (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                }
            }
        });
    }

    /**
     * Only the product equal to id_pay changes the flag; other ids, and a null or empty list,
     * change nothing.
     */
    private void updatePay(ArrayList<String> skus, boolean isPay) {
        if (skus != null && skus.size() > 0) {
            for (String sKu : skus) {
                if (sKu.equals(activity.getString(R.string.id_pay))) {
                    ShareSave.putPay(activity, isPay);
                }
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases not yet acknowledged are acknowledged; pending ones are
        // skipped.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    public void onStart() {
        billingClient.startConnection(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // ITEM_ALREADY_OWNED sets the flag without reading the list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            ShareSave.putPay(activity, true);
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        updatePay(purchase.getSkus(), true);
                    }
                    handlePurchase(purchase);
                }
            }
        }
        // A dialog appears for every update, cancels included; BadTokenException, thrown when the
        // activity's window is no longer valid, is swallowed.
        try {
            new StatusDialog(activity, billingResult.getResponseCode(), this).show();
        } catch (WindowManager.BadTokenException e) {
            // Ignore this exception
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A ready connection goes straight to the purchase; any setup error shows the dialog with
        // -1.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
        } else {
            try {
                new StatusDialog(activity, -1, this).show();
            } catch (WindowManager.BadTokenException e) {
                // Ignore this exception
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects unless onDestroy has already nulled the client.
        if (billingClient != null) {
            billingClient.startConnection(this);
        }
    }

    /**
     * Asks only for id_pay; the first matching detail launches the purchase, and an error, a null
     * list or no match falls through to the dialog with -1.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(activity.getString(R.string.id_pay));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetail : skuDetailsList) {
                    if (skuDetail.getSku().equals(activity.getString(R.string.id_pay))) {
                        makePurchase(skuDetail);
                        return;
                    }
                }
            }
            try {
                new StatusDialog(activity, -1, this).show();
            } catch (WindowManager.BadTokenException e) {
                // Ignore this exception
            }
        });
    }

    private void makePurchase(SkuDetails skuDetail) {
        // Covers a details callback that arrives after onDestroy.
        if (billingClient == null) {
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetail)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void onResult(int code) {
        // The code is ignored: any dialog result reconnects, and a successful setup launches the
        // purchase flow again.
        onStart();
    }

    public void onDestroy() {
        try {
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulled even when endConnection throws, so later callbacks skip the client.
        billingClient = null;
    }

}
