package com.zipoapps.premiumhelper.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kj.t_2;

/**
 * Stand-in for the premium helper's splash screen (not served): it shows a plain screen with the
 * version text view (id t_2.e0), then hands on to the app's MainActivity (no consent, ad or
 * paywall) and finishes.
 */
public class PHSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView version = new TextView(this);
        version.setId(t_2.e0);
        root.addView(version, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setContentView(root);
        startActivity(new Intent().setClassName(this, getPackageName() + ".MainActivity"));
        finish();
    }
}
