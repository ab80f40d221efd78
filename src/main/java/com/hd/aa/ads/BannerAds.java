/*
 * A banner slot that, unless AdGate reports ads disabled, shows a loading placeholder and starts
 * loading a standard-size AdView as soon as it is constructed. When the ad loads, the listener
 * swaps the placeholder for the banner. If the load fails, the whole slot is hidden. All three
 * constructors run the same setup, so any way of creating the view starts one request.
 */
package com.hd.aa.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.hd.aa.R;
import com.hd.aa.c.AdGate;
import com.hd.aa.na.ViewPlace;

public class BannerAds extends RelativeLayout {

    private AdView adView;

    public BannerAds(Context context) {
        super(context);
        initAds();
    }

    public BannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAds();
    }

    public BannerAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAds();
    }


    /**
     * When ads are disabled the view is set GONE and no AdView is created, so adView stays null
     * for this instance.
     */
    private void initAds() {
        if (AdGate.isDisabled(getContext())) {
            setVisibility(GONE);
            return;
        }

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The placeholder height is a ninth of the screen width in pixels, for example 1080 / 9 =
        // 120.
        int height = screenWidth / 9;

        ViewPlace loadingView = new ViewPlace(getContext());
        addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));


        adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);

        // The ad unit id comes from the string resource adUnitId.
        adView.setAdUnitId(getContext().getString(R.string.adUnitId));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loaded banner takes the placeholder's place.
                removeAllViews();
                addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Hiding the layout also hides the placeholder, so a failed slot takes no space.
                setVisibility(GONE);
            }

            // Clicks, opens and closes need no handling here.
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        // The request runs during construction and its result arrives only through the listener
        // above.
        adView.loadAd(request);
    }
}
