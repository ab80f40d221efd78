/*
 * Styles the system bars in onCreate for every subclass: dark status-bar icons from API 23, dark
 * navigation-bar icons from API 26, and the app's main color as the navigation bar background from
 * API 21.
 */
package com.fentanor.colorwidgets.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fentanor.colorwidgets.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the flags stay 0, so the default bar styling is kept.
        int uiVisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_main));
        }
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }
}
