/*
 * A native-ad banner slot. Unless AdGate reports ads disabled, it shows a placeholder of the
 * bannerHeight dimension and asks the BannerNativeLoader singleton for an ad. The callback either
 * inflates the template_banner view, styles it, binds the ad and replaces the placeholder, or
 * clears the slot when no ad came back. setTextColor keeps its values in fields, so text settings
 * made before the ad arrives are still applied once the template exists.
 */
package com.hd.aa.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.hd.aa.R;
import com.hd.aa.c.AdGate;
import com.hd.aa.na.TemplateStyles;
import com.hd.aa.na.TemplateViewBanner;
import com.hd.aa.na.ViewPlace;

public class NvBanner extends FrameLayout {


    private TemplateViewBanner templateView;

    public NvBanner(Context context) {
        super(context);
        init();
    }

    public NvBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NvBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * When ads are disabled this returns before adding any child or making a request, so the view
     * stays empty but keeps its visibility.
     */
    private void init() {
        if (AdGate.isDisabled(getContext())) {
            return;
        }

        // getDimension returns pixels as a float, and the cast drops the fraction.
        int height = (int) getResources().getDimension(R.dimen.bannerHeight);

        ViewPlace loadingView = new ViewPlace(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, height));


        getAds();

    }

    private void getAds() {
        // The callback is handed null when no ad is available, and that case is handled below.
        BannerNativeLoader.getInstance().loadAd(getContext(), nativeAd -> {
            if (nativeAd != null) {
                TemplateStyles styles = new TemplateStyles.StyleBuilder()
                        .setBackground(new ColorDrawable(0xFF6666))
                        .build();
                // The template is inflated with no parent, so addView below gives it this
                // FrameLayout's default layout params.
                templateView = (TemplateViewBanner) LayoutInflater.from(getContext())
                        .inflate(R.layout.template_banner, null);

                templateView.setStyles(styles);

                templateView.setNativeAd(nativeAd);

                // This reuses the values last stored by setTextColor, so a call made before the ad
                // loaded still takes effect.
                templateView.setTextColor(headlineColor, bodyColor, ctaColor, headlineSize, bodySize, headlineTypeface, bodyTypeface);

                removeAllViews();
                addView(templateView);

            } else {
                // With no ad, the placeholder is removed and the slot is left empty.
                removeAllViews();
            }

        });
    }

    /**
     * These fields hold the last arguments of setTextColor and stay zero or null until it is
     * called.
     */
    private int headlineColor;
    private int bodyColor;
    private int ctaColor;
    private float headlineSize;
    private float bodySize;
    private Typeface headlineTypeface;
    private Typeface bodyTypeface;


    /**
     * Stores the values for a template built later and forwards them at once if one already
     * exists. Sizes are treated as sp, ctaColor colours the divider, and the store line uses the
     * body settings.
     */
    public void setTextColor(int headlineColor, int bodyColor, int ctaColor, float headlineSize, float bodySize, Typeface headlineTypeface, Typeface bodyTypeface) {
        this.headlineColor = headlineColor;
        this.bodyColor = bodyColor;
        this.ctaColor = ctaColor;
        this.headlineSize = headlineSize;
        this.bodySize = bodySize;
        this.headlineTypeface = headlineTypeface;
        this.bodyTypeface = bodyTypeface;

        if (templateView != null) {
            templateView.setTextColor(headlineColor, bodyColor, ctaColor, headlineSize, bodySize, headlineTypeface, bodyTypeface);
        }

    }
}
