/*
 * Gson model for one icon group in icon.json: a name and its icons.
 */
package com.fentanor.colorwidgets.icon.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemData {
    @SerializedName("name")
    public String name;
    @SerializedName("icons")
    public ArrayList<ItemIcon> icons;
}
