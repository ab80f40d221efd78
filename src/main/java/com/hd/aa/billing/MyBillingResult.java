/*
 * Callbacks for purchase outcomes: done, cancelled, still processing, or not connected.
 */
package com.hd.aa.billing;

public interface MyBillingResult {
    void onPurchasesDone();

    void onPurchasesCancel();

    void onPurchasesProcessing();

    void onNotConnect();
}
