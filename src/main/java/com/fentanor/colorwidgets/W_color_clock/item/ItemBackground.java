/*
 * Holds one background choice, either a colour set or an image file path. AdapterBackground fills
 * exactly one of the two, and when binding it checks the image first.
 */
package com.fentanor.colorwidgets.W_color_clock.item;

import com.fentanor.colorwidgets.item.ItemColorDefault;

public class ItemBackground {
    private ItemColorDefault itemColorDefault;
    private String image;

    public ItemBackground(ItemColorDefault itemColorDefault, String image) {
        this.itemColorDefault = itemColorDefault;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public ItemColorDefault getItemColorDefault() {
        return itemColorDefault;
    }
}
