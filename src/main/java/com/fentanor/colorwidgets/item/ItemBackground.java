/*
 * Pairs a default color set with an image string; the constructor sets both, and there are no
 * setters.
 */
package com.fentanor.colorwidgets.item;

import com.google.gson.annotations.SerializedName;

public class ItemBackground {
    @SerializedName("itemColorDefault")
    private ItemColorDefault itemColorDefault;
    @SerializedName("image")
    private String image;

    public ItemBackground(ItemColorDefault itemColorDefault, String image){
        this.itemColorDefault =  itemColorDefault;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public ItemColorDefault getItemColorDefault() {
        return itemColorDefault;
    }
}
