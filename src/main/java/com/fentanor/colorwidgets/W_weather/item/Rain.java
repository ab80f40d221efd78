/*
 * Holds the rain volume under the JSON key "1h", read through get1h and written through set1h. It
 * is 0 when the key is absent.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

public class Rain {

    @SerializedName("1h")
    private double _1h;

    public double get1h() {
        return _1h;
    }

    public void set1h(double _1h) {
        this._1h = _1h;
    }

}
