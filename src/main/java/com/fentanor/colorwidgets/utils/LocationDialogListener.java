/*
 * Acts as the callback for the location-prompt dialog that WeatherLoader shows. It reaches the
 * loader's activity through the package-private WeatherLoader.activityOf accessor. Each button
 * ends that activity.
 */
package com.fentanor.colorwidgets.utils;

import android.content.Intent;
import android.provider.Settings;

import app.dialog.ConfirmDialog;

/**
 * Both buttons finish the loader's activity; confirm opens the system location settings first.
 */
class LocationDialogListener implements ConfirmDialog.ConfirmListener {
    /**
     * Held only so that each button handler can look up the activity.
     */
    final WeatherLoader weatherLoader;

    LocationDialogListener(WeatherLoader weatherLoader) {
        this.weatherLoader = weatherLoader;
    }

    @Override
    public void onCancel() {
        WeatherLoader.activityOf(weatherLoader).finish();
    }

    @Override
    public void onConfirm() {
        // Runs before the settings screen is started.
        PremiumUtils.restorePurchases();
        WeatherLoader.activityOf(weatherLoader).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        WeatherLoader.activityOf(weatherLoader).finish();
    }
}
