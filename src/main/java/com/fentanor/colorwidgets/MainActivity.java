/*
 * Home screen that lists thirteen widget types as tappable tiles and starts the setup screen for
 * the chosen one. A tap stores the type on the shared ItemWidget and checks the size or the needed
 * runtime permission. launchSetup then serializes the widget to JSON in an intent extra and starts
 * the setup activity. When opened for an existing widget id, the screen starts setup for a result.
 * On success it refreshes that widget through BaseProvider and returns its id to the caller.
 * onCreate also starts MyService when notifications are enabled. onResume shows a paywall once
 * after WidgetAddActivity flags an added widget.
 */
package com.fentanor.colorwidgets;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentanor.colorwidgets.W_analog_clock.AnalogClockActivity;
import com.fentanor.colorwidgets.W_calendar.CalendarSetupActivity;
import com.fentanor.colorwidgets.W_clock.ClockSetupActivity;
import com.fentanor.colorwidgets.W_color_clock.ColorClockActivity;
import com.fentanor.colorwidgets.W_contact.ContactSetupActivity;
import com.fentanor.colorwidgets.W_count_down.CountDownActivity;
import com.fentanor.colorwidgets.W_daycounter.DaysCounterActivity;
import com.fentanor.colorwidgets.W_digital_clock.DallaTraSetupActivity;
import com.fentanor.colorwidgets.W_note.NoteSetupActivity;
import com.fentanor.colorwidgets.W_photo.PhotoSetupActivity;
import com.fentanor.colorwidgets.W_pin.PinSetupActivity;
import com.fentanor.colorwidgets.W_quote.QuoteSetupActivity;
import com.fentanor.colorwidgets.W_weather.WeatherSetupActivity;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.item.ItemMain;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.service.MyService;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import permission.PermissionRequester;
import ui.ItemRowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * The widget being configured. readWidgetId fills it in onCreate before any tile can be
     * tapped. onRowClick writes its type, and launchSetup serializes it, so it must be non-null by
     * the first click.
     */
    public ItemWidget widget;
    /**
     * The last intent built by launchSetup, held so launchPending can start it.
     */
    private Intent pendingIntent;

    /**
     * Calendar permission flow. A grant opens calendar setup, and a plain denial shows a toast. On
     * permanent denial the settings dialog appears only when needsSettings is true; otherwise
     * nothing is shown.
     */
    private final PermissionRequester calendarPermission =
            new PermissionRequester(this, new String[]{Manifest.permission.READ_CALENDAR})
                    .onGranted(this::startCalendarSetup)
                    .onDenied(this::showCalendarDenied)
                    .onRationale((r, list) -> r.showRationale(
                            R.string.rational_title,
                            R.string.rational_message,
                            R.string.settings
                    ))
                    .onPermanentlyDenied((r, res, needsSettings) -> {
                        if (needsSettings) {
                            r.showSettingsDialog(
                                    R.string.rational_title,
                                    R.string.rational_message,
                                    R.string.allow,
                                    R.string.cancel
                            );
                        }
                    });

    /**
     * Requests coarse and fine location together, and a grant opens weather setup. onRowClick
     * calls this only when AppUtils.hasLocationPermission is false.
     */
    private final PermissionRequester locationPermission =
            new PermissionRequester(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION})
                    .onGranted(this::startWeatherSetup)
                    .onDenied(this::showLocationDenied)
                    .onRationale((r, list) -> r.showRationale(
                            R.string.rational_title,
                            R.string.rational_message,
                            R.string.settings))
                    .onPermanentlyDenied((r, res, needsSettings) -> {
                        if (needsSettings) {
                            r.showSettingsDialog(
                                    R.string.rational_title,
                                    R.string.rational_message,
                                    R.string.allow,
                                    R.string.cancel
                            );
                        }
                    });

    /**
     * Contacts permission flow, triggered by the tile with literal type 13. A grant opens contact
     * setup.
     */
    private final PermissionRequester contactPermission =
            new PermissionRequester(this, new String[]{Manifest.permission.READ_CONTACTS})
                    .onGranted(this::startContactSetup)
                    .onDenied(this::showContactsDenied)
                    .onRationale((r, list) -> r.showRationale(
                            R.string.rational_title,
                            R.string.rational_message,
                            R.string.settings
                    ))
                    .onPermanentlyDenied((r, res, needsSettings) -> {
                        if (needsSettings) {
                            r.showSettingsDialog(
                                    R.string.rational_title,
                                    R.string.rational_message,
                                    R.string.allow,
                                    R.string.cancel
                            );
                        }
                    });

    /**
     * The order here is load-bearing. initView picks items by index 0 to 12, so adding, removing
     * or reordering entries moves tiles between rows, and fewer than thirteen items makes get(12)
     * throw. The contact tile uses the literal type 13, which onRowClick matches in its case 13.
     */
    private ArrayList<ItemMain> buildItems() {

        ArrayList<ItemMain> items = new ArrayList<>();
        items.add(new ItemMain(ConstMy.TYPE_WEATHER, R.string.weather, DrawableIds.iconWeather));
        items.add(new ItemMain(13, R.string.favorite_contact, DrawableIds.iconContact));
        items.add(new ItemMain(ConstMy.TYPE_COLOR_CLOCK, R.string.color_clock, DrawableIds.iconColorClock));
        items.add(new ItemMain(ConstMy.TYPE_PHOTO, R.string.photo_frame, DrawableIds.iconPhoto));
        items.add(new ItemMain(ConstMy.TYPE_CALENDAR, R.string.calendar, DrawableIds.iconCalendar));
        items.add(new ItemMain(ConstMy.TYPE_PIN, R.string.pin_contact, DrawableIds.iconPin));
        items.add(new ItemMain(ConstMy.TYPE_NOTE, R.string.note, DrawableIds.iconNote));
        items.add(new ItemMain(ConstMy.TYPE_QUOTE, R.string.quote, DrawableIds.iconQuote));
        items.add(new ItemMain(ConstMy.TYPE_CLOCK, R.string.clock, DrawableIds.iconClock));
        items.add(new ItemMain(ConstMy.TYPE_DIGIT_CLOCK, R.string.digital_clock, DrawableIds.iconDigitalClock));
        items.add(new ItemMain(ConstMy.TYPE_COUNT_DOWN, R.string.count_down, DrawableIds.iconCountDown));
        items.add(new ItemMain(ConstMy.TYPE_DAYS_COUNTER, R.string.days_counter, DrawableIds.iconDaysCounter));
        items.add(new ItemMain(ConstMy.TYPE_ANALOG_CLOCK, R.string.analog_clock, DrawableIds.iconAnalogClock));
        return items;
    }

    /**
     * A permission grant callback, so calendar setup starts only after READ_CALENDAR is granted.
     */
    private void startCalendarSetup(PermissionRequester req) {
        launchSetup(new Intent(this, CalendarSetupActivity.class));
    }

    /**
     * Each denial callback shows the same generic permission toast and leaves the widget
     * unchanged.
     */
    private void showCalendarDenied(PermissionRequester req, Map res) {
        Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_SHORT).show();
    }

    private void startWeatherSetup(PermissionRequester r) {
        launchSetup(new Intent(this, WeatherSetupActivity.class));
    }

    private void showLocationDenied(PermissionRequester r, Map res) {
        Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_SHORT).show();
    }

    private void startContactSetup(PermissionRequester req) {
        launchSetup(new Intent(this, ContactSetupActivity.class));
    }

    private void showContactsDenied(PermissionRequester req, Map res) {
        Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the widget id from the launching intent. With no extras, id stays 0, which equals
     * INVALID_APPWIDGET_ID. With extras that lack the key, the default also gives INVALID. Both
     * cases start a fresh widget.
     */
    private void readWidgetId() {

        int id = 0;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            id = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        if (id == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // A plain launch replaces any preset widget with a new empty one.
            widget = new ItemWidget();
        } else {
            // Configure1/2/3Activity set the widget (with its size) before super.onCreate.
            if (widget == null) widget = new ItemWidget();
            widget.setIdWidget(id);
            // Reporting RESULT_CANCELED first means that if the user leaves without finishing, the
            // widget host receives a canceled result for this id.
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * A result is only needed when configuring an existing widget id. The request code is not
     * checked in onActivityResult.
     */
    private void launchPending() {

        if (widget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            startActivity(pendingIntent);
        } else {
            // The result returns to onActivityResult, which finishes this screen on success.
            startActivityForResult(pendingIntent, ConstMy.REQUEST_WIDGET);
        }
    }

    private void resetState() {
    }

    /**
     * Serializes the widget as it is at call time. onRowClick must set the type before calling
     * this, or setup receives the previous type.
     */
    private void launchSetup(Intent intent) {

        // The key "data_item_widget" matches the one onActivityResult reads back from the setup
        // screen.
        intent.putExtra("data_item_widget", new Gson().toJson(widget));
        pendingIntent = intent;

        // An interstitial is preloaded before every setup launch.
        PremiumUtils.preloadInterstitial(this);

        this.launchPending();
    }

    /**
     * The first row goes into col_main and the others into content_main. Rows hold three items
     * except the last, which holds one.
     */
    private void initView() {

        LinearLayout colMain = findViewById(R.id.col_main);
        ItemRowView row = new ItemRowView(this);
        // Array sizes 1, 3, 3, 3 and 3 add up to the thirteen items from buildItems.
        ItemMain[] lastRowItems = new ItemMain[1];
        ItemMain[] fourthRowItems = new ItemMain[3];
        ItemMain[] thirdRowItems = new ItemMain[3];
        ItemMain[] secondRowItems = new ItemMain[3];
        ItemMain[] firstRowItems = new ItemMain[3];
        ArrayList<ItemMain> itemList = buildItems();
        // Every row reports taps through onRowClick with the tapped item's type.
        row.setRowClickResult(this::onRowClick);
        firstRowItems[0] = itemList.get(0);
        firstRowItems[1] = itemList.get(1);
        firstRowItems[2] = itemList.get(2);
        row.setData(firstRowItems);
        colMain.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout contentMain = findViewById(R.id.content_main);

        row = new ItemRowView(this);
        row.setRowClickResult(this::onRowClick);
        secondRowItems[0] = itemList.get(3);
        secondRowItems[1] = itemList.get(4);
        secondRowItems[2] = itemList.get(5);
        row.setData(secondRowItems);
        contentMain.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        row = new ItemRowView(this);
        row.setRowClickResult(this::onRowClick);
        thirdRowItems[0] = itemList.get(6);
        thirdRowItems[1] = itemList.get(7);
        thirdRowItems[2] = itemList.get(8);
        row.setData(thirdRowItems);
        contentMain.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        row = new ItemRowView(this);
        row.setRowClickResult(this::onRowClick);
        fourthRowItems[0] = itemList.get(9);
        fourthRowItems[1] = itemList.get(10);
        fourthRowItems[2] = itemList.get(11);
        row.setData(fourthRowItems);
        contentMain.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        row = new ItemRowView(this);
        row.setRowClickResult(this::onRowClick);
        lastRowItems[0] = itemList.get(12);
        row.setData(lastRowItems);
        contentMain.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The type is stored before the switch, so a refused size or a pending permission still leaves
     * widget.type set to the tapped tile.
     */
    public void onRowClick(int type) {

        widget.setType(type);

        switch (type) {

            case ConstMy.TYPE_CLOCK: {

                // The clock is refused only for SIZE_LARGE, so any other size passes. Pin and
                // digital clock below are the opposite and accept only SIZE_SMALL. All three
                // refusals show the same not_small_size toast.
                if (widget.getSize() == ConstMy.SIZE_LARGE) {
                    Toast.makeText(this, getString(R.string.not_small_size), Toast.LENGTH_SHORT).show();
                } else {
                    launchSetup(new Intent(this, ClockSetupActivity.class));
                }
                break;
            }

            case ConstMy.TYPE_PIN: {

                if (widget.getSize() == ConstMy.SIZE_SMALL) {
                    launchSetup(new Intent(this, PinSetupActivity.class));
                } else {
                    Toast.makeText(this, getString(R.string.not_small_size), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Calendar always goes through the requester, with no pre-check. Setup therefore opens
            // from onGranted, not directly from here.
            case ConstMy.TYPE_CALENDAR:

                calendarPermission.request();
                break;

            case ConstMy.TYPE_PHOTO:

                launchSetup(new Intent(this, PhotoSetupActivity.class));
                break;

            case ConstMy.TYPE_NOTE:

                launchSetup(new Intent(this, NoteSetupActivity.class));
                break;

            case ConstMy.TYPE_QUOTE:

                launchSetup(new Intent(this, QuoteSetupActivity.class));
                break;

            case ConstMy.TYPE_DIGIT_CLOCK: {

                if (widget.getSize() == ConstMy.SIZE_SMALL) {
                    launchSetup(new Intent(this, DallaTraSetupActivity.class));
                } else {
                    Toast.makeText(this, getString(R.string.not_small_size), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Weather skips the requester when permission is already held and launches straight
            // away.
            case ConstMy.TYPE_WEATHER: {

                if (AppUtils.hasLocationPermission(this)) {
                    launchSetup(new Intent(this, WeatherSetupActivity.class));
                } else {
                    locationPermission.request();
                }
                break;
            }

            case ConstMy.TYPE_COLOR_CLOCK:

                launchSetup(new Intent(this, ColorClockActivity.class));
                break;

            case ConstMy.TYPE_COUNT_DOWN:

                launchSetup(new Intent(this, CountDownActivity.class));
                break;

            case ConstMy.TYPE_DAYS_COUNTER:

                launchSetup(new Intent(this, DaysCounterActivity.class));
                break;

            case ConstMy.TYPE_ANALOG_CLOCK:

                launchSetup(new Intent(this, AnalogClockActivity.class));
                break;

            // The literal 13 must match the contact item added in buildItems.
            case 13:

                contactPermission.request();
                break;

            // Unknown types do nothing beyond having been stored on widget.
            default:
                break;
        }
    }

    /**
     * Finishes without the interstitial preload that BaseActivity's default performs.
     */
    @Override
    public void onActivityBackPressed() {
        finish();
    }

    /**
     * Any RESULT_OK with data finishes this screen and shows the created toast, even when the
     * returned JSON is missing.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {

            Toast.makeText(this, getString(R.string.widget_created), Toast.LENGTH_SHORT).show();

            // Setup returns the finished widget under the same JSON key launchSetup used.
            String json = data.getStringExtra("data_item_widget");

            if (json != null && !json.isEmpty()) {

                // TypeToken captures ItemWidget as the Gson target type.
                Type type = new TypeToken<ItemWidget>() {
                }.getType();

                ItemWidget widgetResult = new Gson().fromJson(json, type);

                // Gson returns null for a JSON literal null. In that case no update is sent and no
                // RESULT_OK is set, so the earlier RESULT_CANCELED stands.
                if (widgetResult != null) {

                    // Pushes the new widget contents to the home screen before reporting success.
                    BaseProvider.updateWidgetAsync(
                            this,
                            AppWidgetManager.getInstance(this),
                            widgetResult
                    );

                    Intent intent = new Intent();
                    // Returning the widget id with RESULT_OK tells the widget host that
                    // configuration finished.
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetResult.getIdWidget());
                    setResult(RESULT_OK, intent);
                }
            }

            finish();
        }
    }

    /**
     * The order matters. The system bar style is applied before super.onCreate. readWidgetId runs
     * before any click can reach onRowClick. initView runs after setContentView because it looks
     * up col_main and content_main.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);

        readWidgetId();
        setContentView(R.layout.activity_main);
        UiUtils.applyWindowInsetPadding(findViewById(R.id.content_setting));

        // Restarts the notification service on each creation while the preference is on.
        if (SharedPrefs.isNotificationEnabled(this)) {
            startService(new Intent(this, MyService.class));
        }

        initView();
    }

    /**
     * A public method with a single View parameter, the signature a layout android:onClick handler
     * needs.
     */
    public void onOneTimeOfferClick(View v) {
        PremiumUtils.showSupportMessage(this, "main_screen_btn");
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The static flag is cleared before the paywall, so it shows once per added widget even if
        // onResume fires again.
        if (WidgetAddActivity.isWidgetAdded) {
            WidgetAddActivity.isWidgetAdded = false;
            PremiumUtils.showPaywall(this, 300);
        }

        resetState();
    }

    /**
     * Like setup launches, opening settings preloads an interstitial first.
     */
    public void onSetting(View v) {

        PremiumUtils.preloadInterstitial(this);
        startActivity(new Intent(this, SettingActivity.class));
    }
}
