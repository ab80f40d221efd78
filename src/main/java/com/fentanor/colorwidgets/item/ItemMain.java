/*
 * Holds three ints for one item (type, text id and image id), set only in the constructor.
 */
package com.fentanor.colorwidgets.item;

import com.google.gson.annotations.SerializedName;

public class ItemMain {
    @SerializedName("text")
    private int text;
    @SerializedName("image")
    private int image;
    @SerializedName("type")
    private int type;


    /**
     * Arguments come as type, text id, image id, which is not the field order.
     */
    public ItemMain(int type,int txtId,int imgId){
        this.text = txtId;
        this.image = imgId;
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public int getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
