/*
 * Edits a color clock widget through tabs. The clock style grid, text color and background choices
 * are handled here, and the other tabs by WidgetEditActivity. Style 7 needs current weather. If
 * WeatherLoader reports old data, location permission is requested, and a grant loads the weather.
 * The onWeather callback then applies style 7 once data is present. Each accepted change is
 * written into itemWidget and followed by updateImg.
 */
package com.fentanor.colorwidgets.W_color_clock;

import android.Manifest;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.base.WidgetEditActivity;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.utils.WeatherLoader;

import clockstyle.ClockStyleAdapter;
import permission.PermissionRequester;

public class SettingColorClockActivity extends WidgetEditActivity {
    /**
     * Built the first time the style tab is opened and reused after that.
     */
    private ClockStyleAdapter styleAdapter;
    /**
     * Created in onCreate. applyClockStyle and the permission callbacks use it, so they need
     * onCreate to have run.
     */
    private WeatherLoader weatherHelper;

    /**
     * The callbacks are built when the activity is constructed. A grant loads the weather and a
     * denial shows a toast. A rationale shows an explanation dialog. A permanent denial shows the
     * settings dialog only when hasOtherDenied is true.
     */
    private final PermissionRequester permissionRequester = new PermissionRequester(this,
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION})
            .onGranted(requester -> {
                // The loaded weather arrives in onWeather.
                weatherHelper.loadWeather();
            })
            .onDenied((requester, deniedPermissions) -> {
                Toast.makeText(this, getString(StringIds.permissionDeniedToast), Toast.LENGTH_SHORT).show();
            })
            .onRationale((requester, deniedPermissions) -> {
                requester.showRationale(
                        StringIds.permissionTitle,
                        StringIds.permissionMessage,
                        StringIds.permissionRationale);
            })
            .onPermanentlyDenied((requester, permanentlyDenied, hasOtherDenied) -> {
                if (hasOtherDenied) {
                    requester.showSettingsDialog(
                            StringIds.permissionTitle,
                            StringIds.permissionMessage,
                            StringIds.permissionSettingsButton,
                            StringIds.permissionSettingsMessage);
                }
            });

    /**
     * Apply the selected clock style. If style 7 is selected while the
     * weather data is old, request location permission first.
     */
    private void applyClockStyle(int styleIndex) {
        // With old weather the style stays unchanged until the weather loads. Any other style, or
        // style 7 with fresh weather, is applied at once.
        if (styleIndex == 7 && weatherHelper.isWeatherOld()) {
            requestLocationPermission();
            return;
        }
        itemWidget.setColorClockStyle(styleIndex);
        updateImg();
    }

    /**
     * Request location permissions; weather is loaded once they are granted.
     */
    private void requestLocationPermission() {
        permissionRequester.request();
    }

    /**
     * Callback when weather data loading completes.
     */
    private void onWeather(ItemWeather weather, ItemCity city) {
        // The callback arguments are ignored and the loader's stored weather is checked. If it is
        // null, style 7 is not applied.
        if (weatherHelper.getWeather() != null) {
            applyClockStyle(7);
        }
    }

    @Override
    public void onBackgroundResult(int requestCode, ItemBackground itemBackground) {
        if (itemBackground != null) {
            // key is the current tab's string id. The text color tab uses only the preset's start
            // color cS.
            if (key == StringIds.tabTitleTextColor) {
                itemWidget.setColorText(itemBackground.getItemColorDefault().cS);
                updateImg();
            } else {
                // A non-empty image path wins and the gradient colors are kept. Otherwise the
                // image is cleared and cS, cC and cE become the top, center and bottom colors.
                if (itemBackground.getImage() != null && !itemBackground.getImage().isEmpty()) {
                    itemWidget.setBgImage(itemBackground.getImage());
                } else {
                    itemWidget.setBgImage(null);
                    itemWidget.setColorBgClockTop(itemBackground.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(itemBackground.getItemColorDefault().cC);
                    itemWidget.setColorBgClockBot(itemBackground.getItemColorDefault().cE);
                }
                updateImg();
            }
        } else {
            // Null results are passed to the base class.
            super.onBackgroundResult(requestCode, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab titles are string resource ids. The same ids are compared as keys in
        // onTapItemClick and onBackgroundResult.
        initView(new int[]{
                StringIds.tabTitleGeneral,
                StringIds.clockStyleTabTitle,
                StringIds.tabTitleWeather,
                StringIds.tabTitleTime,
                StringIds.tabTitleTextColor
        });
        weatherHelper = new WeatherLoader(this, this::onWeather);
    }

    @Override
    public void onTapItemClick(int key) {
        super.onTapItemClick(key);
        if (key == StringIds.clockStyleTabTitle) {
            // Tapping the style tab again while its grid is showing changes nothing.
            if (rv.getAdapter() != styleAdapter) {
                if (styleAdapter == null) {
                    styleAdapter = new ClockStyleAdapter(itemWidget, this::applyClockStyle);
                }
                rv.setAdapter(styleAdapter);
                // Size 2 widgets get a two-column grid; every other size gets three columns.
                if (itemWidget.getSize() == 2)
                    rv.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
                else
                    rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            }
        }
    }
}
