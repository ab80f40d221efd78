/*
 * Holds one time zone joined with its country, read and written by Gson under the same key names.
 * The search in AdapterTimezone matches four of its fields, and UtilsClock passes name to
 * TimeZone.getTimeZone as a zone ID.
 */
package com.fentanor.colorwidgets.W_clock.item;

import com.google.gson.annotations.SerializedName;

public class ItemTimeShow {
    @SerializedName("alpha3")
    public String alpha3;
    @SerializedName("nameCountry")
    public String nameCountry;
    @SerializedName("name")
    public String name;
    @SerializedName("offset")
    public String offset;
    @SerializedName("shortname")
    public String shortname;

    public ItemTimeShow(String alpha3, String nameCountry, String name, String offset, String shortname) {
        this.alpha3 = alpha3;
        this.nameCountry = nameCountry;
        this.name = name;
        this.offset = offset;
        this.shortname = shortname;
    }
}
