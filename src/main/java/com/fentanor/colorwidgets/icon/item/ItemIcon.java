/*
 * Gson model for one icon: its name, an integer size and its list of path entries.
 */
package com.fentanor.colorwidgets.icon.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemIcon {
    @SerializedName("name")
    public String name;
    @SerializedName("size")
    public int size;
    @SerializedName("paths")
    public ArrayList<ItemPaths> paths;
}
