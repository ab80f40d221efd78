/*
 * Gson model of one country: two code strings, a name and the list of its time zones, each JSON
 * key equal to its field name.
 */
package com.fentanor.colorwidgets.W_clock.timezone;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemCountry {
    @SerializedName("alpha2")
    public String alpha2;
    @SerializedName("alpha3")
    public String alpha3;
    @SerializedName("name")
    public String name;
    @SerializedName("timezones")
    public ArrayList<ItemTimeZone> timezones;


}
