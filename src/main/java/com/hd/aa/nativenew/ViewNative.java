/*
 * Shows one native ad inside a RelativeLayout, with a loading spinner placed over the ad's area.
 * setAd adds the spinner first, then chooses a layout from the ad's type. Type 1 inflates an AdMob
 * NativeAdView and leaves it invisible. Any other type inflates a custom layout, fills it from the
 * AdModel, and sends clicks to onAdClick, which opens the stored clickUrl.
 */
package com.hd.aa.nativenew;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hd.aa.AppResources;
import com.hd.aa.util.IconHelper;

public class ViewNative extends RelativeLayout {
    private String clickUrl;
    private LinearLayout loadingContainer;
    /**
     * Assigned only when the ad type is 1; left null otherwise.
     */
    private NativeAdView adView;

    public ViewNative(Context context) {
        super(context);
    }

    public void setAd( AdModel ad) {
        int width = getResources().getDisplayMetrics().widthPixels;
        loadingContainer = new LinearLayout(getContext());
        loadingContainer.setGravity(Gravity.CENTER);
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner is a square 7% of the screen width, so a 1080 px wide screen gives 1080 * 7
        // / 100 = 75 px per side.
        loadingContainer.addView(progressBar, width * 7 / 100,width * 7 / 100);
        // The loading spinner covers the same area as the ad view with id 123
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_TOP, 123);
        layoutParams.addRule(ALIGN_BOTTOM, 123);
        layoutParams.addRule(ALIGN_START, 123);
        layoutParams.addRule(ALIGN_END, 123);
        // The spinner is added before the ad view, so the ad view added later is drawn above it.
        addView(loadingContainer, layoutParams);
        // Type 1 uses the AdMob layout; every other value uses the custom layout.
        if (ad.type == 1) {
            adView = (NativeAdView) LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.native_ad_view, null);
            adView.setId(123);
            adView.setVisibility(INVISIBLE);
            addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            // Stored only in this branch, so clickUrl stays null for type 1 ads.
            clickUrl = ad.clickUrl;
            View nativeAdView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.custom_native_ad, null);
            nativeAdView.setId(123);
            addView(nativeAdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = nativeAdView.findViewById(AppResources.IdRes.ad_image);
            TextView textTitle = nativeAdView.findViewById(AppResources.IdRes.ad_title);
            TextView textDescription = nativeAdView.findViewById(AppResources.IdRes.ad_description);
            ImageView imageIcon = nativeAdView.findViewById(AppResources.IdRes.ad_icon);
            TextView textCall = nativeAdView.findViewById(AppResources.IdRes.ad_call_to_action);
            // Only the ad_click_area view responds to clicks; the other child views have no
            // listener set here.
            nativeAdView.findViewById(AppResources.IdRes.ad_click_area).setOnClickListener(this::onAdClick);
            // Glide loads both images asynchronously, so they may appear after the text is set.
            Glide.with(getContext()).load(ad.imageUrl).into(imageView);
            Glide.with(getContext()).load(ad.iconUrl).into(imageIcon);
            textTitle.setText(ad.title);
            textDescription.setText(ad.description);
            textCall.setText(ad.buttonText);
        }
    }

    private void onAdClick(View view) {
        // A null or empty URL makes a click do nothing.
        if (clickUrl != null && !clickUrl.isEmpty()) {
            IconHelper.openLink(getContext(), clickUrl);
        }
    }
}
