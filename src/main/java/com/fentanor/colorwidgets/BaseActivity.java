/*
 * Base activity that sends the system back gesture through an overridable hook. onCreate registers
 * a dispatcher callback that is enabled from the start and calls onActivityBackPressed.
 */
package com.fentanor.colorwidgets;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.fentanor.colorwidgets.utils.PremiumUtils;

abstract public class BaseActivity extends AppCompatActivity {

    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onActivityBackPressed();
        }
    };


    /**
     * By default this preloads an interstitial and then finishes. Subclasses override it to change
     * back handling; MainActivity replaces it with a plain finish.
     */
    public void onActivityBackPressed() {
        PremiumUtils.preloadInterstitial(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(
                this,
                onBackPressedCallback
        );
    }
}
