/*
 * Gson model for a color set: cS, cC, cE and an angle.
 */
package com.fentanor.colorwidgets.item;

import com.google.gson.annotations.SerializedName;

public class ItemColorDefault {
    @SerializedName("cS")
    public int cS;
    @SerializedName("cC")
    public int cC;
    @SerializedName("cE")
    public int cE;
    @SerializedName("angle")
    public int angle;

    public ItemColorDefault(int cS, int cC, int cE){
        this.cS = cS;
        this.cC = cC;
        this.cE = cE;
    }

    /**
     * Single-color form: cS gets the color and cC and cE are set to -1; angle stays 0.
     */
    public ItemColorDefault(int color){
        this.cS = color;
        this.cC = -1;
        this.cE = -1;
    }
}
