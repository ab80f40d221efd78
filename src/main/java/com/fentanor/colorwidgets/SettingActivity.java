/*
 * Settings screen that binds saved preferences to its controls. onCreate reads them into switches
 * and labels, and each toggle or click writes the new value back through SharedPrefs. The update
 * switch both persists the notification preference and starts or stops MyService. On API 33 and up
 * it first needs POST_NOTIFICATIONS through the permission requester. onResume refreshes the
 * premium and offer rows and re-syncs the service with the current notification permission.
 */
package com.fentanor.colorwidgets;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.fentanor.colorwidgets.service.MyService;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.UiUtils;

import app.dialog.DurationDialog;
import permission.PermissionRequester;

import java.util.Map;

public class SettingActivity extends BaseActivity {

    /**
     * Set only by onNotificationPermanentlyDenied. onResume re-enables the service only when this
     * flag is set and hasPermission() also returns true.
     */
    private boolean notificationPermanentlyDenied = false;
    private TextView intervalText;
    private TextView tempUnitText;
    private TextView timeFormatText;
    /**
     * Assigned in initView. setServiceEnabled and every permission callback depend on it, so
     * initView must run before any of them fire.
     */
    private SwitchCompat serviceSwitch;
    private boolean showDateLocation;
    @SuppressLint("InlinedApi")
    private final PermissionRequester notificationPermission =
            new PermissionRequester(this, new String[]{Manifest.permission.POST_NOTIFICATIONS})
                    .onGranted(this::onNotificationGranted)
                    .onDenied(this::onNotificationDenied)
                    .onRationale((r, list) -> r.showRationale(
                            R.string.rational_title,
                            R.string.rational_message,
                            R.string.settings
                    ))
                    .onPermanentlyDenied(this::onNotificationPermanentlyDenied);

    /**
     * Saves under "key_show_date_loc", the same key onCreate reads back.
     */
    private void onDateLocationChanged(CompoundButton v, boolean checked) {

        showDateLocation = checked;
        SharedPrefs.putFlag(this, "key_show_date_loc", checked);
        applyEnabledAlpha(v, checked);
    }

    private void onServiceSwitchChanged(CompoundButton v, boolean checked) {

        // setChecked calls from setServiceEnabled also fire this listener. Only a real touch
        // passes, so programmatic updates do not re-request permission or loop.
        if (!serviceSwitch.isPressed()) {
            return;
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, the toggle
        // applies directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // When hasPermission() is false, the switch keeps the user's toggle until a callback calls
            // setServiceEnabled.
            if (notificationPermission.hasPermission()) {
                setServiceEnabled(checked);
            } else {
                notificationPermission.request();
            }

        } else {

            setServiceEnabled(checked);
        }
    }

    /**
     * Flips the stored unit and relabels. For example, metric true becomes false and the label
     * shows "F°".
     */
    private void onTempUnitClick(View v) {

        SharedPrefs.setTemperatureMetric(
                this,
                !SharedPrefs.isTemperatureMetric(this)
        );

        updateTempUnitLabel();
    }

    private void onTimeFormatClick(View v) {

        SharedPrefs.setTimeFormat24h(
                this,
                !SharedPrefs.isTimeFormat24h(this)
        );

        updateTimeFormatLabel();
    }

    private void onRateAppClick(View v) {
        PremiumUtils.showRateDialog(this);
    }

    private void onNotificationGranted(PermissionRequester req) {
        setServiceEnabled(true);
    }

    private void onNotificationDenied(PermissionRequester req, Map res) {
        setServiceEnabled(false);
        Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns the service off and records the permanent denial. If the user later grants the
     * permission in system settings, onResume turns it back on.
     */
    private void onNotificationPermanentlyDenied(PermissionRequester req, Map res, Boolean needsSettings) {

        setServiceEnabled(false);
        notificationPermanentlyDenied = true;

        if (needsSettings) {
            req.showSettingsDialog(
                    R.string.rational_title,
                    R.string.rational_message,
                    R.string.allow,
                    R.string.cancel
            );
        }
    }

    /**
     * Persists the chosen interval and shows it. For example, 30 gives "30 " followed by the
     * minute2 string.
     */
    private void onIntervalSelected(int minutes) {
        SharedPrefs.setTimeUpdateInterval(this, minutes);
        intervalText.setText(minutes + " " + getString(R.string.minute2));
    }

    private void openVideo() {
            PremiumUtils.logEvent(this,"http://www.youtube.com/watch?v=7MrbzwoLwww");
    }

    /**
     * Keeps switch state, stored preference, dimming and the running service in step. The
     * isPressed guard stops setChecked here from re-entering onServiceSwitchChanged.
     */
    private void setServiceEnabled(boolean enabled) {
        serviceSwitch.setChecked(enabled);
        SharedPrefs.setNotificationEnabled(this, enabled);
        applyEnabledAlpha(serviceSwitch, enabled);

        Intent intent = new Intent(this, MyService.class);
        if (enabled) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    private void updateTempUnitLabel() {

        if (SharedPrefs.isTemperatureMetric(this)) {
            tempUnitText.setText("C°");
        } else {
            tempUnitText.setText("F°");
        }
    }

    private void updateTimeFormatLabel() {

        if (SharedPrefs.isTimeFormat24h(this)) {
            timeFormatText.setText("24h");
        } else {
            timeFormatText.setText("12h");
        }
    }

    /**
     * Two independent checks. Premium status hides the upgrade rows and relabels the text as
     * rate_us. The feature flag separately shows or hides the special offer row and its line.
     */
    private void refreshVisibility() {
        if (PremiumUtils.isPremium()) {
            findViewById(R.id.go_premium_base).setVisibility(View.GONE);
            findViewById(R.id.go_one_time_offer).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.go_premium_text))
                    .setText(R.string.rate_us);
        } else {
            findViewById(R.id.go_premium_base).setVisibility(View.VISIBLE);
            findViewById(R.id.go_one_time_offer).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.go_premium_text))
                    .setText(R.string.go_premium);
        }
        if (PremiumUtils.isFeatureEnabled()) {
            findViewById(R.id.special_offer).setVisibility(View.VISIBLE);
            findViewById(R.id.go_premium_line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.special_offer).setVisibility(View.GONE);
            findViewById(R.id.go_premium_line).setVisibility(View.GONE);
        }
    }

    /**
     * Expects showDateLocation to be loaded already, since it seeds the date/location switch.
     * onCreate reads the flag just before calling this.
     */
    private void initView() {

        tempUnitText = findViewById(R.id.temp_unit_value);
        timeFormatText = findViewById(R.id.time_format_value);

        SwitchCompat dateLocSwitch = findViewById(R.id.switch_date_loc);
        dateLocSwitch.setChecked(showDateLocation);
        dateLocSwitch.setOnCheckedChangeListener(this::onDateLocationChanged);

        applyEnabledAlpha(dateLocSwitch, showDateLocation);

        serviceSwitch = findViewById(R.id.switch_update);

        boolean enabled = SharedPrefs.isNotificationEnabled(this);

        serviceSwitch.setChecked(enabled);
        serviceSwitch.setOnCheckedChangeListener(this::onServiceSwitchChanged);
        applyEnabledAlpha(serviceSwitch, enabled);

        findViewById(R.id.temp_unit_setting)
                .setOnClickListener(this::onTempUnitClick);

        findViewById(R.id.time_format_setting)
                .setOnClickListener(this::onTimeFormatClick);

        findViewById(R.id.location_setting)
                .setOnClickListener(this::onRateAppClick);
    }

    /**
     * Dims a control to half opacity when its option is off.
     */
    private void applyEnabledAlpha(View view, boolean enabled) {

        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * A public handler taking a View. Ids that match no branch are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.setting_update_time) {

            new DurationDialog(this, this::onIntervalSelected).show();

        } else if (id == R.id.more_apps) {

            PremiumUtils.showFragmentOffer(getSupportFragmentManager());

        } else if (id == R.id.go_premium_base) {

            PremiumUtils.showBannerAd(this, "Settings");

        } else if (id == R.id.special_offer) {

            PremiumUtils.showSpecialOffer(this);

        } else if (id == R.id.on_boarding) {

            PremiumUtils.showOnboarding(this);

        } else if (id == R.id.rate_us) {

            PremiumUtils.showReviewFlow(this);
        } else if (id == R.id.video_help) {

            openVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        UiUtils.applyWindowInsetPadding(findViewById(R.id.content_setting));


        // Must be read before initView, which sets the switch from this field.
        showDateLocation = SharedPrefs.getFlag(this, "key_show_date_loc");
        initView();
        // Looked up after initView because only onIntervalSelected and the lines below use it.
        intervalText = findViewById(R.id.setting_update_time_2);
        int interval = SharedPrefs.getTimeUpdateInterval(this);
        intervalText.setText(interval + " " + getString(R.string.minute2));

        updateTempUnitLabel();
        updateTimeFormatLabel();
    }

    @Override
    protected void onResume() {

        super.onResume();

        refreshVisibility();

        // Re-syncs on every resume on API 33+. When hasPermission() returns false, the service is stopped and
        // the preference cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // There are three outcomes. Permission granted with the flag set enables the service,
            // and permission missing disables it. Permission granted without the flag leaves the
            // service as it is. The flag is never cleared, so once it is set, every later resume
            // with the permission granted enables the service again.
            if (notificationPermission.hasPermission() && notificationPermanentlyDenied) {
                setServiceEnabled(true);
            } else if (!notificationPermission.hasPermission()) {
                setServiceEnabled(false);
            }
        }
    }
}
