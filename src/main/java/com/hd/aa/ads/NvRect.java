/*
 * A native-ad rectangle slot that works like the banner slot. It uses the rectHeight dimension for
 * its placeholder, RectNativeLoader as its ad source and template_rect as its layout. It has no
 * text customisation: once an ad arrives, it only applies styles and binds the ad.
 */
package com.hd.aa.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.hd.aa.R;
import com.hd.aa.c.AdGate;
import com.hd.aa.na.TemplateStyles;
import com.hd.aa.na.TemplateView;
import com.hd.aa.na.ViewPlace;

public class NvRect extends FrameLayout {

    public NvRect(Context context) {
        super(context);
        init();
    }

    public NvRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NvRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * When ads are disabled this returns with no placeholder and no request, so the view stays
     * empty.
     */
    private void init() {
        if (AdGate.isDisabled(getContext())) {
            return;
        }


        // The float pixel dimension is truncated to an int height for the placeholder.
        int height = (int) getResources().getDimension(R.dimen.rectHeight);

        ViewPlace loadingView = new ViewPlace(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, height));


        getAds();

    }

    private void getAds() {
        // A null ad in the callback means none was loaded, so the placeholder is cleared.
        RectNativeLoader.getInstance().loadAd(getContext(), nativeAd -> {
            if (nativeAd != null) {
                TemplateStyles styles = new TemplateStyles.StyleBuilder()
                        .setBackground(new ColorDrawable(0xFF6666))
                        .build();
                TemplateView templateView = (TemplateView) LayoutInflater.from(getContext())
                        .inflate(R.layout.template_rect, null);

                templateView.setStyles(styles);

                templateView.setNativeAd(nativeAd);
                // The placeholder is removed only once the styled and bound template is ready to
                // take its place.
                removeAllViews();
                addView(templateView);

            } else {
                removeAllViews();
            }

        });
    }

}
