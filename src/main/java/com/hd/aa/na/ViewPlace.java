/*
 * A loading placeholder built in code, with a small "Ad" label at the top left and a progress
 * spinner centred in the layout. Both the spinner size and the spacing scale with the screen width
 * in pixels, so the placeholder looks alike across densities.
 */
package com.hd.aa.na;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.aa.R;

public class ViewPlace extends RelativeLayout {

    public ViewPlace(Context context) {
        super(context);
        buildLayout();
    }

    private void buildLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen the spinner is 108 px square, and padding is 2 * 1080 / 100 =
        // 21 px in integer maths.
        int size = width / 10;
        int padding = 2 * width / 100;

        TextView adLabel = new TextView(getContext());
        adLabel.setId(1);
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        adLabel.setTextColor(Color.WHITE);
        adLabel.setText("Ad");
        // Horizontal padding widens the label background, and there is no vertical padding.
        adLabel.setPadding(padding, 0, padding, 0);
        adLabel.setBackgroundResource(R.drawable.ad_label_background);

        RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The bottom margin is half the others, so 21 / 2 = 10 px on a 1080 px screen.
        adLabelParams.setMargins(padding, padding, padding, padding / 2);
        addView(adLabel, adLabelParams);

        ProgressBar progressBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(size, size);
        // The spinner is centred in the layout on its own, with no rule tying it to the label.
        progressBarParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, progressBarParams);
    }

}
