/*
 * Immutable pair of an in-app product id and its price text, both fixed in the constructor.
 */
package com.hd.aa.billing;

public class ItemSku {

    private final String idInApp;
    private final String price;

    public ItemSku(String idInApp, String price) {
        this.idInApp = idInApp;
        this.price = price;
    }

    public String getIdInApp() {
        return idInApp;
    }

    public String getPrice() {
        return price;
    }

}
