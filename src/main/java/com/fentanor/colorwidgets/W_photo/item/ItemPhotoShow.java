/*
 * Pairs an image path with a selection flag that can be changed; the SerializedName keys fix the
 * JSON names Gson uses.
 */
package com.fentanor.colorwidgets.W_photo.item;

import com.google.gson.annotations.SerializedName;

public class ItemPhotoShow {
    @SerializedName("path")
     private String  path;
    @SerializedName("choose")
    private boolean choose;

    public ItemPhotoShow(String path, boolean choose) {
        this.path = path;
        this.choose = choose;
    }

    public String getPath() {
        return path;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * The flag can be toggled in place, so the path stays fixed while the selection changes.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
