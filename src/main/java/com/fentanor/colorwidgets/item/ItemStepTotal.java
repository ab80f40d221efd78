/*
 * Pairs a step total with a day of the year, both readable and writable through getters and
 * setters.
 */
package com.fentanor.colorwidgets.item;

import com.google.gson.annotations.SerializedName;

public class ItemStepTotal {
    @SerializedName("totalStep")
    private long totalStep;
    @SerializedName("dayOfYear")
    private int dayOfYear;

    public ItemStepTotal(long totalStep, int dayOfYear) {
        this.totalStep = totalStep;
        this.dayOfYear = dayOfYear;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public void setDayOfYear(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }
}
