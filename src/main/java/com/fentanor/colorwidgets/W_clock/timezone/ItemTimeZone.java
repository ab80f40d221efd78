/*
 * Gson model of one time zone under a country, holding name, offset and short name strings; the
 * empty constructor leaves all three null until they are filled.
 */
package com.fentanor.colorwidgets.W_clock.timezone;

import com.google.gson.annotations.SerializedName;

public class ItemTimeZone {
    @SerializedName("name")
    public String name;
    @SerializedName("offset")
    public String offset;
    @SerializedName("shortname")
    public String shortname;

    public ItemTimeZone(String name, String offset, String shortname) {
        this.name = name;
        this.offset = offset;
        this.shortname = shortname;
    }

    public ItemTimeZone() {

    }
}
