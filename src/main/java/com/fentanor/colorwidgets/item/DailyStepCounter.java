/*
 * Realm model for one day's step count plus a long milestone value. Its three fields match the
 * table that the version 2 migration step creates, and Realm needs the empty constructor to build
 * instances.
 */
package com.fentanor.colorwidgets.item;

import io.realm.RealmObject;

public class DailyStepCounter extends RealmObject {

    String day;

    int dailyStepCount;

    long previousMilestone;

    public DailyStepCounter() {
    }

    public String getDay() {
        return day;
    }

    public int getDailyStepCount() {
        return dailyStepCount;
    }


    public void setDay(String day) {
        this.day = day;
    }

    public void setDailyStepCount(int dailyStepCount) {
        this.dailyStepCount = dailyStepCount;
    }

    public long getPreviousMilestone() {
        return previousMilestone;
    }

    public void setPreviousMilestone(long previousMilestone) {
        this.previousMilestone = previousMilestone;
    }
}
