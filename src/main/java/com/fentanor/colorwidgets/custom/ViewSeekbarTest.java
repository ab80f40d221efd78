/*
 * Horizontal slider control: a black square, a SeekBar taking the remaining width, then another
 * black square. Tapping the left square lowers progress by one and the right square raises it,
 * both kept within 0 to 100.
 */
package com.fentanor.colorwidgets.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ViewSeekbarTest extends LinearLayout {

    private SeekBar seekBar;

    public ViewSeekbarTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // No listener is ever kept, so there is never one to return
    static OnProgressResultListener getProgressListener(ViewSeekbarTest view) {
        return null;
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        View leftView = new View(getContext());
        leftView.setBackgroundColor(Color.BLACK);
        leftView.setOnClickListener(this::decrementProgress);
        // Both squares and the bar height are a tenth of screen width, e.g. 108 px on a 1080 px
        // screen.
        int buttonSize = width / 10;
        addView(leftView, buttonSize, buttonSize);

        seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        // Zero width with weight 1 gives the bar all the space left between the two squares.
        addView(seekBar, new LinearLayout.LayoutParams(
                0,
                buttonSize,
                1
        ));

        seekBar.setOnSeekBarChangeListener(seekListener);

        View rightView = new View(getContext());
        rightView.setBackgroundColor(Color.BLACK);
        rightView.setOnClickListener(this::incrementProgress);
        addView(rightView, buttonSize, buttonSize);
    }

    /**
     * Field initializers run before the constructor body, so this is set by the time initViews
     * attaches it.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            getProgressListener(ViewSeekbarTest.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            getProgressListener(ViewSeekbarTest.this);
        }

    };

    private void decrementProgress(View view) {
        // The check keeps progress from going below 0.
        if (seekBar.getProgress() > 0) {
            seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }

    private void incrementProgress(View view) {
        // The check keeps progress from going past the bar's max of 100.
        if (seekBar.getProgress() < seekBar.getMax()) {
            seekBar.setProgress(seekBar.getProgress() + 1);
        }
    }

    public void setProgressResult(OnProgressResultListener listener) {
    }

    public interface OnProgressResultListener {
    }
}
