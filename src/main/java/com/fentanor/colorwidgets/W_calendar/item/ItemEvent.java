/*
 * A calendar event with title, description, start and end times, an integer all-day flag and a
 * colour, mapped to JSON through Gson's serialized names. The description key is the capitalised
 * "Description", unlike the other keys, so any JSON read into this class must use that spelling.
 */
package com.fentanor.colorwidgets.W_calendar.item;

import com.google.gson.annotations.SerializedName;

public class ItemEvent {
    @SerializedName("title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("startDate")
    private long startDate;
    @SerializedName("endDate")
    private long endDate;
    @SerializedName("allDay")
    private int allDay;
    @SerializedName("color")
    private int color;

    /**
     * There are no setters, so values are set only here or by Gson when deserialising.
     */
    public ItemEvent(String title, String description, long startDate, long endDate, int allDay, int color) {
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allDay = allDay;
        this.color = color;
    }

    public int getAllDay() {
        return allDay;
    }

    public int getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }
}
