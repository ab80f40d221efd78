/*
 * Callback receiving a list of SkuDetails, each carrying a product's price.
 */
package com.hd.aa.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface PriceResult {
    void onListPrice(List<SkuDetails> skuDetails);
}
