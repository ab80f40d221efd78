/*
 * Shows a splash screen, optionally loads and shows an IronSource interstitial, and then finishes,
 * normally with RESULT_OK. When AdGate.shouldSkipAds is true, onCreate finishes at once. Otherwise
 * onCreate checks for a connection and, if there is one, starts the load and a 10 s timeout on a
 * Handler. The listener's ready callback swaps the timeout for showAdTask, and a closed ad, a
 * failed show or the timeout each end in finishWithResult. onPause sets paused and removes both
 * pending tasks, and onResume reposts whichever task the current ad state calls for.
 */
package com.fentanor.colorwidgets;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.fentanor.colorwidgets.utils.OtherUtils;
import com.hd.ads.core.AdGate;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class SplashActivity2 extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Created only after the skip check in onCreate. Null means the splash already finished there,
     * so onPause and onResume skip all task handling.
     */
    private Handler handler;
    private boolean paused, canShowAds;

    /**
     * Back presses are ignored, so the splash ends only through its timeout and ad paths.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
        paused = true;
        if (handler == null) return;
        handler.removeCallbacks(showAdTask);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        paused = false;
        if (handler == null) return;
        // This also runs right after onCreate. Without ads it finishes after 2 s. With ads it
        // posts the show task if an interstitial is already loaded, and otherwise the 10 s load
        // timeout again, which onPause removed.
        if (!canShowAds) {
            handler.postDelayed(timeoutTask, 2000);
        } else {
            if (!IronSource.isInterstitialReady()) {
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, 10000);
                return;
            }
            handler.postDelayed(showAdTask, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK keeps the listener globally; a finished splash must not stay reachable from it.
        IronSource.setInterstitialListener(null);
    }

    /**
     * Does nothing while paused, because onResume reposts it. The listener is set again before
     * showing so that the close and show-failed callbacks reach this activity; an ad that is no
     * longer ready ends the splash instead.
     */
    private final Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                progressBar.setVisibility(View.INVISIBLE);
                if (IronSource.isInterstitialReady()) {
                    IronSource.setInterstitialListener(interstitialListener);
                    IronSource.showInterstitial();
                } else {
                    finishWithResult();
                }
            }
        }
    };
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // If the timeout fires while paused, the activity finishes without setting a result.
            if (paused) {
                finish();
            } else {
                finishWithResult();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdGate.shouldSkipAds(this)) {
            finishWithResult();
            return;
        }
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY");
        setContentView(R.layout.splash_activity);
        progressBar = findViewById(R.id.pr);
        handler = new Handler();
        canShowAds = OtherUtils.checkInternetConnect(this);
        if (canShowAds) {
            // Called as soon as the connection check passes, before the ad has loaded or shown.
            AdGate.markAdShown(this);
            loadAd();
            handler.postDelayed(timeoutTask, 10000);
        }
    }

    /**
     * Loads only when no interstitial is ready; a ready one is shown by the task that onResume
     * posts.
     */
    private void loadAd() {
        if (!IronSource.isInterstitialReady()) {
            IronSource.setInterstitialListener(interstitialListener);
            IronSource.loadInterstitial();
        }
    }

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            // An ad that is ready before the timeout cancels it and is shown 1 s later.
            progressBar.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(showAdTask, 1000);
            Log.i("ADS", "IRC OK 2");
        }

        // A failed load takes no action here; the pending 10 s timeout ends the splash.
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            Log.i("ADS", "IRC Closed 1");
            finishWithResult();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            finishWithResult();
        }

        @Override
        public void onInterstitialAdClicked() {

        }
    };

    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
