/*
 * Offers a fixed list of update intervals in minutes and highlights the one saved in MyShare. The
 * chosen interval is passed to TimeResult.
 */
package com.fentanor.colorwidgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.utils.MyShare;

public class DialogTimer extends BaseDialogIOS {
    private TimeResult timeResult;
    /**
     * Each value is both the label's number and the option id, so action can match ids to minutes
     * directly.
     */
    private int[] time = new int[]{1, 5, 10, 30, 60};

    public DialogTimer(Context context, @NonNull TimeResult timeResult) {
        super(context);
        this.timeResult = timeResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int timeUpdate = MyShare.getTimeUpdate(getContext());
        for (int aTime : time) {
            int color = getContext().getResources().getColor(R.color.option_text);
            // If the saved value is not in the list, no row is highlighted. With a saved value of
            // 10, only the "10" row is red.
            if (aTime == timeUpdate) {
                color = Color.parseColor("#ffff4444");
            }
            addText(aTime, aTime + " " + getContext().getString(R.string.minute2), color);
            // Puts dividers only between rows. This relies on 60 being the last entry.
            if (aTime != 60) addDivider();
        }

    }

    @Override
    void action(int id) {
        for (int aTime : time) {
            // The id is the minute count itself. An id of 30 calls onTimer(30), and unknown ids
            // call nothing.
            if (id == aTime) {
                timeResult.onTimer(aTime);
            }
        }
    }

    public interface TimeResult {
        void onTimer(int time);
    }
}
