/*
 * Lets the user set up a digital watch-face widget by picking one of five color images and one of
 * four UI layouts, and by turning a step-counting foreground service on or off. Each choice is
 * written to itemWidget, and refreshPreview then draws it into the preview image along with the
 * saved step total. The service state is held twice, in stepServiceRunning and in the
 * "key_step_service" flag. The switch listener, the permission callbacks and startStepService keep
 * both in line with the switch position.
 */
package com.fentanor.colorwidgets.W_digital_clock;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.service.CountStepService;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.UiUtils;

import dallatra.WatchFaceRenderer;
import permission.PermissionRequester;
import watchadapter.WatchColorAdapter;
import watchadapter.WatchUiAdapter;

import java.util.ArrayList;
import java.util.List;

public class DallaTraSetupActivity extends WidgetAddActivity {

    /**
     * Layout ids of the UI styles. The adapter position picks one, and that index, not the id, is
     * what gets stored in itemWidget.
     */
    private List<Integer> watchUiIds;
    /**
     * Image names handed to the color adapter. A name's position in this list is the color index
     * stored in itemWidget.
     */
    private List<String> watchImageNames;
    /**
     * Mirrors the saved flag, so turning the switch on while the service already runs does not
     * start it a second time.
     */
    private boolean stepServiceRunning = false;
    private SwitchCompat stepSwitch;
    private ImageView previewImage;

    // Step counting needs activity recognition from Q on, and notification permission from Tiramisu on
    private final String[] permissions =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? new String[0]
                    : Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.ACTIVITY_RECOGNITION}
                    : new String[]{Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Granting starts the service and redraws the preview. A denial, plain or permanent, turns the
     * switch back off so it matches the service state.
     */
    private final PermissionRequester permissionRequester =
            new PermissionRequester(this, permissions)
                    .onGranted(requester -> {
                        startStepService();
                        refreshPreview();
                    })
                    .onDenied((requester, map) -> stepSwitch.setChecked(false))
                    .onRationale((requester, list) -> requester.showRationale(
                            StringIds.permissionTitle,
                            StringIds.permissionMessage,
                            StringIds.permissionAllow
                    ))
                    .onPermanentlyDenied((requester, map, showSettings) -> {
                        // If the switch was on, this fires onStepSwitchChanged(false), which
                        // clears the flag, stops the service and redraws.
                        stepSwitch.setChecked(false);
                        // showSettings comes from the requester. When it is false, the only
                        // visible effect of the denial is the switch turning off.
                        if (showSettings) {
                            requester.showSettingsDialog(
                                    StringIds.permissionTitle,
                                    StringIds.permissionMessage,
                                    StringIds.openSettings,
                                    StringIds.cancel
                            );
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDallaTraSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));

        // initData has to come before initView, because initView sets the switch from the flag
        // that initData reads.
        initData();
        initView();
        initRecyclerViews();
        refreshPreview();
    }

    private void initData() {
        // Restores whether the service was left running. The same key is written in
        // onStepSwitchChanged and startStepService.
        stepServiceRunning = SharedPrefs.getFlagValue(this, "key_step_service");
    }

    private void initView() {
        // Looked up before the switch is wired, because setChecked can fire the listener, which
        // ends in refreshPreview and draws into this view.
        previewImage = findViewById(ViewIds.previewImage);

        stepSwitch = findViewById(ViewIds.stepSwitch);
        stepSwitch.setOnCheckedChangeListener((button, z) -> onStepSwitchChanged(button, z));
        // The listener is attached before this call. With the flag true, this fires
        // onStepSwitchChanged(true), which skips the start because stepServiceRunning is already
        // true and only redraws.
        stepSwitch.setChecked(stepServiceRunning);

        // isUpdate comes from WidgetAddActivity. When it is set, the add label shows the update
        // hint instead.
        if (isUpdate) {
            ((TextView) findViewById(ViewIds.clockAddText))
                    .setText(getResources().getString(StringIds.updateHintString));
        }

        findViewById(ViewIds.backButton).setOnClickListener(this::onBackClick);
    }

    private void initRecyclerViews() {
        initWatchLists();

        RecyclerView colorRecycler = findViewById(ViewIds.watchColorList);
        LinearLayoutManager colorManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        WatchColorAdapter colorAdapter = new WatchColorAdapter(new WatchColorAdapter.ColorCallback() {
            @Override
            public int getCount() {
                return watchImageNames.size();
            }

            @Override
            public String getImageName(int index) {
                return watchImageNames.get(index);
            }

            @Override
            public void onSelected(int index) {
                // Stores the list index, not the image name, and redraws at once.
                itemWidget.setWatchColorId(index);
                refreshPreview();
            }
        });

        RecyclerView uiRecycler = findViewById(ViewIds.watchUiList);
        LinearLayoutManager uiManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        WatchUiAdapter uiAdapter = new WatchUiAdapter(new WatchUiAdapter.UiCallback() {
            @Override
            public int getLayoutId(int index) {
                return watchUiIds.get(index);
            }

            @Override
            public int getCount() {
                return watchUiIds.size();
            }

            @Override
            public void onSelected(int index) {
                // Stores the list index, not the layout id, then redraws.
                itemWidget.setWatchUiId(index);
                refreshPreview();
            }
        });

        // -1 means no color chosen yet. It falls back to index 0 so the color list has a selected
        // item, while the UI index is passed on as stored.
        if (itemWidget.getWatchColorId() == -1) {
            itemWidget.setWatchColorId(0);
        }

        colorAdapter.setSelectedPosition(itemWidget.getWatchColorId());
        uiAdapter.setSelectedPosition(itemWidget.getWatchUiId());

        colorRecycler.setLayoutManager(colorManager);
        uiRecycler.setLayoutManager(uiManager);
        colorRecycler.setAdapter(colorAdapter);
        uiRecycler.setAdapter(uiAdapter);
    }

    /**
     * Rebuilt on each call. The order of each list decides which index each adapter position
     * stands for in itemWidget.
     */
    private void initWatchLists() {
        watchImageNames = new ArrayList<>();
        watchImageNames.add("apple_watch_type_1.png");
        watchImageNames.add("apple_watch_type_2.png");
        watchImageNames.add("apple_watch_type_3.png");
        watchImageNames.add("apple_watch_type_4.png");
        watchImageNames.add("apple_watch_type_5.png");

        watchUiIds = new ArrayList<>();
        watchUiIds.add(LayoutIds.watchUiType1);
        watchUiIds.add(LayoutIds.watchUiType2);
        watchUiIds.add(LayoutIds.watchUiType3);
        watchUiIds.add(LayoutIds.watchUiType4);
    }

    private void onBackClick(View view) {
        onActivityBackPressed();
    }

    private void onStepSwitchChanged(CompoundButton button, boolean enabled) {
        // When turning on with the service stopped: from Q on, missing permissions are requested
        // first and the start is left to the onGranted callback. Below Q there is nothing to
        // request, so the service starts directly.
        if (enabled) {
            if (!stepServiceRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!permissionRequester.hasPermission()) {
                        permissionRequester.request();
                    } else {
                        startStepService();
                    }
                } else {
                    startStepService();
                }
            }
        } else {
            // Turning off clears the in-memory state and the saved flag before stopping the
            // service.
            stepServiceRunning = false;
            SharedPrefs.putFlagValue(this, "key_step_service", false);
            stopService(new Intent(getApplicationContext(), CountStepService.class));
        }
        // Redraws in both branches, including while a permission request is still pending.
        refreshPreview();
    }

    private void startStepService() {
        Sensor stepSensor =
                ((SensorManager) getSystemService(SENSOR_SERVICE))
                        .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        // Only with a step counter sensor is the foreground service started and the flag saved.
        // Otherwise the user gets a toast and the switch goes back off.
        if (stepSensor != null) {
            startForegroundService(new Intent(getApplicationContext(), CountStepService.class));
            stepServiceRunning = true;
            SharedPrefs.putFlagValue(this, "key_step_service", true);
        } else {
            stepServiceRunning = false;
            // The switch is on at this point, so this fires onStepSwitchChanged(false), which also
            // saves the flag as false and redraws.
            stepSwitch.setChecked(false);
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(StringIds.stepSensorMissing),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void refreshPreview() {
        // Draws the whole watch face from itemWidget and the stored step total into a new Bitmap
        // on every call. Every color, UI or service change ends here.
        Bitmap bitmap =
                WatchFaceRenderer.createWatchBitmap(
                        this,
                        itemWidget,
                        SharedPrefs.getStepTotal(this)
                );
        previewImage.setImageBitmap(bitmap);
    }
}
