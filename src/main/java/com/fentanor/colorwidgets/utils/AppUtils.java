/*
 * Static helpers for the app's screens and widgets. The date helpers turn epoch milliseconds into
 * strings, and the month and weekday names come from string resources through the switch-based
 * lookups. Widget backgrounds are painted from an ItemWidget's three colours, where -1 marks an
 * unused colour. The location code checks permission through PremiumUtils.hasPermission, then
 * delivers latitude and longitude as strings through a ResultCallback. The file and asset helpers
 * return "" or a placeholder image instead of throwing, except saveBitmapAsJpeg.
 */
package com.fentanor.colorwidgets.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * No fields, so no call depends on an earlier one.
 */
public class AppUtils {

    /**
     * Compares the fully qualified class name with every entry the ActivityManager reports. On
     * newer Android versions getRunningServices lists only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
        /**
         * The hour is not padded but the minute, day and month are. For example, hour 9, minute 5,
         * day 3 and Calendar.MONTH 2 give "9:05   03/03/" followed by the year, with three spaces
         * before the day.
         */
        public static String formatDateTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + padTwoDigits(calendar.get(Calendar.MINUTE)) + "   "
                + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    }

    /**
     * Each comparison reads the device's current time, so the same millis can give a different
     * label on a later day.
     */
    public static String formatRelativeDate(Context context, long millis) {
        Calendar current = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        // The day-of-year tests below only make sense within one year, so a date from any other
        // year gets the full day/month/year form.
        if (date.get(Calendar.YEAR) != current.get(Calendar.YEAR)) {
            return padTwoDigits(date.get(Calendar.DAY_OF_MONTH)) + "/"
                    + padTwoDigits(date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR);
        }
        if (date.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(StringIds.today);
        }
        // The difference is today's day of year minus the date's. For example, 100 - 99 = 1 gives
        // yesterday.
        if (current.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR) == 1) {
            return context.getResources().getString(StringIds.yesterday);
        }
        // A difference of 2 to 6 gives a weekday name; for example, 100 - 95 = 5. A future date in
        // the same year has a negative difference, so it also lands here.
        if (current.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR) < 7) {
            return getWeekdayName(context, date.get(Calendar.DAY_OF_WEEK));
        }
        return padTwoDigits(date.get(Calendar.DAY_OF_MONTH)) + "/"
                + padTwoDigits(date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR);
    }

    /**
     * The " - In" suffix is a fixed literal and is not read from the string resources.
     */
    public static String formatDateIn(Context context, long millis) {
        return formatMonthDayYear(context, millis) + " - In";
    }

    /**
     * The month name is looked up by the zero-based Calendar.MONTH value. The day of month is not
     * padded, giving a form like "<month> 3, <year>".
     */
    public static String formatMonthDayYear(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getMonthName(calendar.get(Calendar.MONTH), context) + " "
                + calendar.get(Calendar.DAY_OF_MONTH) + ", " + calendar.get(Calendar.YEAR);
    }

    /**
     * -1 means no middle colour, so a two-stop gradient is drawn. Opaque white (0xFFFFFFFF) is
     * also -1, so it cannot serve as a middle stop.
     */
    public static GradientDrawable createGradientDrawable(int from, int mid, int to) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        if (mid != -1) {
            return new GradientDrawable(orientation, new int[]{from, mid, to});
        } else {
            return new GradientDrawable(orientation, new int[]{from, to});
        }
    }

    public static Bitmap createWidgetBitmap(Context context, ItemWidget itemWidget) {
        // The height comes from a dimension resource and the width is 90% of the screen width; for
        // example, 1080 px gives 972.
        int height = (int) context.getResources().getDimension(DimenIds.dimenWidgetHeight);
        int width = (int) (0.9f * context.getResources().getDisplayMetrics().widthPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // Use the helper method for background
        drawClockBackground(canvas, width, height, itemWidget, paint);
        
        return bitmap;
    }
        /**
         * The gradient runs diagonally from (0,0) to (width,height). A solid fill is used only
         * when both the centre and bottom colours are -1. When only the centre colour is -1, the
         * gradient has two stops. Any other case uses three stops, even when the bottom colour
         * alone is -1.
         */
        public static void drawClockBackground(Canvas canvas, int width, int height, ItemWidget itemWidget, Paint paint) {
        int[] colors = null;
        if (itemWidget.getColorBgClockCen() == -1 && itemWidget.getColorBgClockBot() == -1) {
                canvas.drawColor(itemWidget.getColorBgClockTop());
                return;
        } else if (itemWidget.getColorBgClockCen() == -1) {
            colors = new int[]{itemWidget.getColorBgClockTop(), itemWidget.getColorBgClockBot()};
            } else {
            colors = new int[]{itemWidget.getColorBgClockTop(), itemWidget.getColorBgClockCen(), itemWidget.getColorBgClockBot()};
            }

                // A null positions array spaces the colours evenly. MIRROR only matters outside
                // the gradient line, which here spans the whole canvas.
                paint.setShader(new LinearGradient(0, 0, width, height,
                colors, null, Shader.TileMode.MIRROR));
                canvas.drawPaint(paint);
            // The caller's Paint is reused, so the shader is cleared and does not carry over to
            // later draws with the same Paint.
            paint.setShader(null);
        }


    /**
     * A null bitmap writes nothing and creates no file. JPEG quality is 100. A file that cannot be
     * opened or written is thrown to the caller, and the stream is closed in finally.
     */
    public static void saveBitmapAsJpeg(String filePath, Bitmap bitmap) throws IOException {
        if (bitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                // compress returns false rather than throwing when encoding fails, so that result
                // is turned into an IOException.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) throw new IOException("Cannot write " + filePath);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // A failure while closing is only printed, so it does not replace an
                        // exception already thrown from the try.
                        fileOutputStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Any value below 10 gets one leading zero; for example, 7 gives "07" and 12 gives "12". A
     * negative value also gets the zero.
     */
    public static String padTwoDigits(int value) {
        if (value < 10) return "0" + value;
        return "" + value;
    }

    public static void openContact(Context context, String id) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The id is appended as a path segment to the contacts content URI, and the intent
            // opens that one contact.
            Uri uri = Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI,
                    String.valueOf(id));
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // Only a missing handler activity is caught. Other exceptions from startActivity reach
            // the caller.
            Toast.makeText(context, StringIds.errorOpenContact, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each provider is checked in its own try, so an exception on one leaves the other's answer
     * intact. Either provider being on gives true.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {

        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {

        }
        return gpsEnabled || networkEnabled;
    }

    public static void animateView(View view, int animation, boolean hideOnEnd) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), animation);
        animateVisibility(view, anim, hideOnEnd);
    }

    /**
     * Visibility changes only when the animation ends, so the view stays as it was while
     * animating. INVISIBLE keeps the view's layout space.
     */
    private static void animateVisibility(View view, Animation animation, boolean hideOnEnd) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (hideOnEnd) {
                    view.setVisibility(View.INVISIBLE);
                }
                else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The value must not be null, because the second test calls equals on it. It matches the "0.0"
     * that ""+0.0 produces, as well as "0".
     */
    public static boolean isZeroValue(String value) {
        return "0.0".equals(value) || value.equals("0");
    }

    /**
     * dayIndex is a Calendar.DAY_OF_WEEK value. SUNDAY and any out-of-range value give Sunday.
     */
    public static String getWeekdayName(Context context, int dayIndex) {
        switch (dayIndex) {
            case Calendar.MONDAY:
                return context.getResources().getString(StringIds.monday);
            case Calendar.TUESDAY:
                return context.getResources().getString(StringIds.tuesday);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(StringIds.wednesday);
            case Calendar.THURSDAY:
                return context.getResources().getString(StringIds.thursday);
            case Calendar.FRIDAY:
                return context.getResources().getString(StringIds.friday);
            case Calendar.SATURDAY:
                return context.getResources().getString(StringIds.saturday);
            default:
                return context.getResources().getString(StringIds.sunday);
        }
    }

    /**
     * monthIndex is a Calendar.MONTH value. DECEMBER and any out-of-range value give December.
     */
    public static String getMonthName(int monthIndex, Context context) {
        switch (monthIndex) {
            case Calendar.JANUARY:
                return context.getResources().getString(StringIds.january);
            case Calendar.FEBRUARY:
                return context.getResources().getString(StringIds.february);
            case Calendar.MARCH:
                return context.getResources().getString(StringIds.march);
            case Calendar.APRIL:
                return context.getResources().getString(StringIds.april);
            case Calendar.MAY:
                return context.getResources().getString(StringIds.may);
            case Calendar.JUNE:
                return context.getResources().getString(StringIds.june);
            case Calendar.JULY:
                return context.getResources().getString(StringIds.july);
            case Calendar.AUGUST:
                return context.getResources().getString(StringIds.august);
            case Calendar.SEPTEMBER:
                return context.getResources().getString(StringIds.september);
            case Calendar.OCTOBER:
                return context.getResources().getString(StringIds.october);
            case Calendar.NOVEMBER:
                return context.getResources().getString(StringIds.november);
            default:
                return context.getResources().getString(StringIds.december);
        }
    }

    /**
     * Uses the same DAY_OF_WEEK mapping as getWeekdayName, with out-of-range values also giving
     * the Sunday resource, but returns the short names.
     */
    public static String getWeekdayShortName(int dayIndex, Context context) {
        switch (dayIndex) {
            case Calendar.MONDAY:
                return context.getResources().getString(StringIds.mondayShort);
            case Calendar.TUESDAY:
                return context.getResources().getString(StringIds.tuesdayShort);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(StringIds.wednesdayShort);
            case Calendar.THURSDAY:
                return context.getResources().getString(StringIds.thursdayShort);
            case Calendar.FRIDAY:
                return context.getResources().getString(StringIds.fridayShort);
            case Calendar.SATURDAY:
                return context.getResources().getString(StringIds.saturdayShort);
            default:
                return context.getResources().getString(StringIds.sundayShort);
        }
    }



    /**
     * Same mapping again for the one-letter forms; any value not listed gives the Sunday initial.
     */
    public static String getWeekdayInitial(int dayIndex, Context context) {
        switch (dayIndex) {
            case Calendar.MONDAY:
                return context.getResources().getString(StringIds.mondayInitial);
            case Calendar.TUESDAY:
                return context.getResources().getString(StringIds.tuesdayInitial);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(StringIds.wednesdayInitial);
            case Calendar.THURSDAY:
                return context.getResources().getString(StringIds.thursdayInitial);
            case Calendar.FRIDAY:
                return context.getResources().getString(StringIds.fridayInitial);
            case Calendar.SATURDAY:
                return context.getResources().getString(StringIds.saturdayInitial);
            default:
                return context.getResources().getString(StringIds.sundayInitial);
        }
    }

    // Up to two uppercase initials of the words in name, or "#" when there are none
    public static String getInitials(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        // A name made only of spaces splits to an empty array, because trailing empty strings are
        // dropped. That case returns "#" here.
        String[] words = name.split(" ");
        if (words.length == 0) {
            return "#";
        }
        StringBuilder initials = new StringBuilder();
        // Runs of spaces leave empty words, which are skipped. For example, "red  blue green"
        // yields "R" and "B", then stops at two. The first character is taken as is, so "@x"
        // contributes "@".
        for (String word : words) {
            if (word != null && !word.isEmpty()) {
                initials.append(word.charAt(0));
            }
            if (initials.length() == 2) {
                break;
            }
        }
        if (initials.length() == 0) {
            return "#";
        }
        return initials.toString().toUpperCase();
    }

    /**
     * The deletion happens on a new thread and nothing reports back, so the file may still exist
     * when this method returns. The result of delete is ignored.
     */
    public static void deleteFileAsync(String path) {
        new Thread(() -> {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }).start();
    }

    /**
     * Non-numeric latitude or longitude throws NumberFormatException, which is not caught here.
     * Only IOException is turned into "".
     */
    public static String getCityName(Context context, String latitude, String longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // getFromLocation blocks while it looks up at most one address.
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                // The sub-admin area is preferred. The admin area is used when the sub-admin area
                // is null or empty, and "" is returned when both are.
                String cityName = address.getSubAdminArea();
                if (cityName != null && !cityName.isEmpty()) {
                    return cityName;
                }
                cityName = address.getAdminArea();
                if (cityName != null && !cityName.isEmpty()) {
                    return cityName;
                }
            }
        } catch (IOException ignored) {

        }
        return "";
    }

    /**
     * Returns the same strings as getWeekdayName, with the parameters in the opposite order.
     */
    public static String getWeekdayLabel(int dayIndex, Context context) {
        switch (dayIndex) {
            case Calendar.MONDAY:
                return context.getResources().getString(StringIds.monday);
            case Calendar.TUESDAY:
                return context.getResources().getString(StringIds.tuesday);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(StringIds.wednesday);
            case Calendar.THURSDAY:
                return context.getResources().getString(StringIds.thursday);
            case Calendar.FRIDAY:
                return context.getResources().getString(StringIds.friday);
            case Calendar.SATURDAY:
                return context.getResources().getString(StringIds.saturday);
            default:
                return context.getResources().getString(StringIds.sunday);
        }
    }

    /**
     * If the asset cannot be opened, the placeholder drawable resource is decoded instead. If
     * decodeStream cannot read the data as an image, its null result is returned as is.
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        AssetManager assetManager = context.getAssets();

        try {
            InputStream inputStream = assetManager.open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            return BitmapFactory.decodeResource(context.getResources(), DrawableIds.iconPlaceholder);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int size) {
        // The bounds end at size-1; for example, size 64 gives bounds 0..63 inside a 64x64 bitmap.
        drawable.setBounds(0, 0, size - 1, size - 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * From Android Q, the app-specific external files directory is returned, or a fixed path built
     * from the package name when that is null. Before Q, the path is built from the external
     * storage root.
     */
    public static String getAppDataDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File externalFilesDir = context.getExternalFilesDir(null);
            return externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "/storage/emulated/0/Android/data/" + context.getPackageName();
        }
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
    }

    /**
     * The directory is created if missing before the path is returned. The mkdirs result is not
     * checked, so creation can fail without notice.
     */
    public static String getDayCounterDir(Context context) {
        String dir = getAppDataDir(context) + "/dayCounter";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        View currentView = activity.getCurrentFocus();

        // When nothing has focus, a fresh View is created so that hideSoftInputFromWindow still
        // gets a window token to work with.
        if (currentView == null) {
            currentView = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    /**
     * Without location permission this returns without calling either callback method. Otherwise
     * it tries the last known GPS fix first (with the fine permission), then one low-power fused
     * request.
     */
    public static void requestLocation(Context context, ResultCallback resultCallback) {
        if (!AppUtils.hasLocationPermission(context)) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Before Android 12 the GPS provider throws without the fine permission.
        android.location.Location location = PremiumUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        // A cached GPS fix is delivered at once through onResult, and no fused request is made.
        if (location != null) {
            // The coordinates become strings by concatenation; for example, 12.5 becomes "12.5".
            String[] result = new String[]{""+location.getLatitude(), ""+location.getLongitude()};
            resultCallback.onResult(result);
            return;
        }

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // The token never reports cancellation and ignores the listener it is given, so the
        // request cannot be cancelled from here.
        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_LOW_POWER, new CancellationToken() {
                    @Override
                    public boolean isCancellationRequested() {
                        return false;
                    }

                    @NonNull
                    @Override
                    public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                        return this;
                    }
                })
                .addOnSuccessListener(currentLocation -> {
                    // A null location from the fused client is reported through onCancel, not
                    // onResult.
                    if (currentLocation == null) {
                        resultCallback.onCancel();
                        return;
                    }
                    String[] result = new String[]{""+currentLocation.getLatitude(), ""+currentLocation.getLongitude()};
                    // Both coordinates equal to zero is reported as onResult(null). The caller
                    // must therefore handle a null array as well as onCancel.
                    if (AppUtils.isZeroValue(result[0]) && AppUtils.isZeroValue(result[1])) {
                        resultCallback.onResult(null);
                        return;
                    }
                    resultCallback.onResult(result);
                }).addOnFailureListener(e -> {
                    // A failed location task goes to onCancel, the same path as a null location.
                    resultCallback.onCancel();
                });
    }

    /**
     * Either the fine or the coarse permission is enough for true.
     */
    public static boolean hasLocationPermission(Context context) {
        return PremiumUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || PremiumUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * API 33 and above ask for READ_MEDIA_IMAGES, API 30 to 32 for read access only, and older
     * versions for both write and read.
     */
    public static String[] getStoragePermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return permissions;
    }

    /**
     * When the package name equals the literal shown, nothing is scheduled. Otherwise
     * onWidgetResult runs once after a random delay on this thread's Looper.
     */
    public static void scheduleWidgetUpdate(Context context, WidgetResultListener resultListener) {
        if (context.getPackageName().equals("com.fentanor.colorwidgets")) {
            return;
        }
        Handler handler = new Handler();
        // nextInt(15000) gives 0 to 14999, so the delay is 10000 to 24999 ms.
        handler.postDelayed(resultListener::onWidgetResult, new Random().nextInt(15000) + 10000);
    }

    /**
     * The buffer is sized from available() and filled by a single read call. The bytes are decoded
     * with the platform default charset, and any IOException gives "".
     */
    public static String readAssetText(Context context, String filename) {
        try {
            InputStream inputStream = context.getAssets().open(filename);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            return "";
        }
    }
}
