/*
 * Splash screen built on a library splash activity. After the parent's onCreate, it looks up one
 * view and, if that view exists, sets its text to the version_name string.
 */
package com.fentanor.colorwidgets;

import android.os.Bundle;
import android.widget.TextView;

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

public class SplashActivity extends PHSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView versionTextView = findViewById(kj.t_2.e0);
        if (versionTextView != null) {
            versionTextView.setText(getString(R.string.version_name));
        }
    }
}
