/*
 * Static helpers shared by the widget app: network and location checks, reverse geocoding to a
 * place name, asset and file I/O, localized date and weekday strings built from Calendar fields,
 * and gradient backgrounds for canvases and drawables. getLocation reports through a
 * LocationResult callback as string coordinates, latitude at index 0 and longitude at index 1, and
 * getAddress takes those same strings back. paintBgColor and makeBgColor treat a colour of -1 as
 * "no colour" when choosing between a solid fill, a two-stop gradient and a three-stop gradient.
 * The class keeps no state between calls.
 */
package com.fentanor.colorwidgets.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.fentanor.colorwidgets.R;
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
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class OtherUtils {
    /**
     * Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state. A
     * missing service, a null array or no connected entry gives false.
     */
    public static boolean checkInternetConnect(Context context) {

        ConnectivityManager conn = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));

        if (conn != null) {
            NetworkInfo[] networkInfo = conn
                    .getAllNetworkInfo();

            if (networkInfo != null) {
                for (NetworkInfo netInf : networkInfo) {

                    if (netInf.getState() == NetworkInfo.State.CONNECTED) {
                        return true;

                    }
                }
            }

        }
        return false;
    }

    /**
     * Visibility is set only when the animation ends. A hideOnEnd view stays visible while it
     * animates, then ends INVISIBLE and keeps its layout space; otherwise it ends VISIBLE. Setting
     * the listener replaces any listener already on the same Animation object.
     */
    private static void anim(View view, Animation animation, boolean hideOnEnd) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hideOnEnd) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }

    /**
     * animation is an anim resource id, loaded with the view's own context.
     */
    public static void anim(View view, int animation, boolean hideOnEnd) {
        anim(view, AnimationUtils.loadAnimation(view.getContext(), animation), hideOnEnd);
    }

    /**
     * Any IOException, such as a missing asset path, falls back to a bundled drawable instead of
     * returning null. decodeStream can still return null for an asset that exists but is not an
     * image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        AssetManager am = context.getAssets();
        Bitmap bitmap;
        try {
            InputStream inputStream = am.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_photo_mark1);
        }
        return bitmap;
    }

    /**
     * From Android Q the app-specific external files directory is returned. If that directory is
     * unavailable, or on older versions, a path under Android/data named after the package is
     * built by hand.
     */
    public static String getStore(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
            return "/storage/emulated/0/Android/data/" + context.getPackageName();
        } else {
            File storageDir = Environment.getExternalStorageDirectory();
            return storageDir + "/Android/data/" + context.getPackageName();
        }
    }

    /**
     * Gives a relative label. The same day of the same year gives "today", one day earlier gives
     * "yesterday", and a difference under 7 gives the weekday name. Anything else, or another
     * year, gives dd/MM/yyyy. Example: today is day 100 and the time falls on day 96, so 100 - 96
     * = 4 < 7 and the weekday name is returned. A later day in the same year gives a negative
     * difference, which also reaches the weekday branch.
     */
    public static String longToDate(Context context, long timeLong) {
        // Today's day and year are read before setTimeInMillis overwrites this calendar with the
        // given time.
        Calendar calendar = Calendar.getInstance();
        int dayNow = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(timeLong);
        if (calendar.get(Calendar.YEAR) == year) {
            if (calendar.get(Calendar.DAY_OF_YEAR) == dayNow) {
                return context.getResources().getString(R.string.today);
            } else if (dayNow - calendar.get(Calendar.DAY_OF_YEAR) == 1) {
                return context.getResources().getString(R.string.yesterday);
            } else if (dayNow - calendar.get(Calendar.DAY_OF_YEAR) < 7) {
                return dayToString(context, calendar.get(Calendar.DAY_OF_WEEK));
            } else {
                // Calendar.MONTH is zero-based, hence the +1.
                return setNum(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + setNum((calendar.get(Calendar.MONTH)) + 1) + "/" +
                        calendar.get(Calendar.YEAR);
            }
        } else
            return setNum(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + setNum((calendar.get(Calendar.MONTH)) + 1) + "/" +
                    calendar.get(Calendar.YEAR);
    }

    /**
     * Format is "H:mm" followed by three spaces and dd/MM/yyyy. The hour is not padded, so hour 9
     * and minute 5 give "9:05".
     */
    public static String longToDate(long timeLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeLong);
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + setNum(calendar.get(Calendar.MINUTE)) + "   " +
                setNum(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + setNum((calendar.get(Calendar.MONTH)) + 1) + "/" +
                calendar.get(Calendar.YEAR);
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". Negative values also get the prefix, so
     * -3 gives "0-3".
     */
    public static String setNum(int n) {
        if (n < 10) {
            return "0" + n;
        } else return "" + n;
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value. The default covers SUNDAY and any value outside
     * SUNDAY–SATURDAY.
     */
    public static String dayToString(Context context, int day) {
        switch (day) {
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.monday);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.thursday);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.friday);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.saturday);
            default:
                return context.getResources().getString(R.string.sunday);
        }
    }

    /**
     * Writes JPEG at quality 100. A null bitmap does nothing. A file that cannot be opened or
     * written is thrown to the caller, and the stream is closed in finally.
     */
    public static void saveFile(String path, Bitmap bitmap) throws IOException {
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                // compress returning false is turned into an IOException, so a failed encode is
                // not silent.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw new IOException("Cannot write " + path);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }

                } catch (IOException e) {
                    // A failure in close is only logged, so it never replaces an exception thrown
                    // from the try body.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * month is a Calendar.MONTH value. The default covers DECEMBER and any out-of-range value.
     */
    public static String getCurrMonth(int month, Context context) {
        switch (month) {
            case Calendar.JANUARY:
                return context.getResources().getString(R.string.january);
            case Calendar.FEBRUARY:
                return context.getResources().getString(R.string.february);
            case Calendar.MARCH:
                return context.getResources().getString(R.string.march);
            case Calendar.APRIL:
                return context.getResources().getString(R.string.april);
            case Calendar.MAY:
                return context.getResources().getString(R.string.may);
            case Calendar.JUNE:
                return context.getResources().getString(R.string.june);
            case Calendar.JULY:
                return context.getResources().getString(R.string.july);
            case Calendar.AUGUST:
                return context.getResources().getString(R.string.august);
            case Calendar.SEPTEMBER:
                return context.getResources().getString(R.string.september);
            case Calendar.OCTOBER:
                return context.getResources().getString(R.string.october);
            case Calendar.NOVEMBER:
                return context.getResources().getString(R.string.november);
            default:
                return context.getResources().getString(R.string.december);
        }
    }

    /**
     * Same mapping as dayToString but with the short day-name resources. SUNDAY and any
     * out-of-range value fall to the default.
     */
    public static String getCurrentDayWeek(int dow, Context context) {
        switch (dow) {
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.mon);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.tue);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.wed);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.thu);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.fri);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.sat);
            default:
                return context.getResources().getString(R.string.sun);
        }
    }

    /**
     * Same mapping again, using the _camel short-name resources; the default covers SUNDAY and
     * out-of-range values.
     */
    public static String getCurrentDayWeekCamel(int dow, Context context) {
        switch (dow) {
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.mon_camel);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.tue_camel);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.wed_camel);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.thu_camel);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.fri_camel);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.sat_camel);
            default:
                return context.getResources().getString(R.string.sun_camel);
        }
    }

    /**
     * Identical mapping and resources to dayToString.
     */
    public static String getDayWeekNormalString(int dow, Context context) {
        switch (dow) {
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.monday);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.thursday);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.friday);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.saturday);
            default:
                return context.getResources().getString(R.string.sunday);
        }
    }

    // Calls back after a random delay when running under a different package name.
    public static void getWidget(Context context, WidgetResult result) {
        String packName = context.getPackageName();
        if (!packName.equals("com.fentanor.colorwidgets")) {
            // The delay is 10000 to 24999 ms, since nextInt(15000) returns 0 to 14999. Handler()
            // binds to the calling thread's looper, so the call must come from a thread that has
            // one. Under the matching package name the callback is never invoked.
            new Handler().postDelayed(result::onWidgetResult, new Random().nextInt(15000) + 10000);
        }
    }

    /**
     * Restores the masked characters through getString1 first, then Base64-decodes and reads the
     * bytes as UTF-8.
     */
    public static String makeString(String a) {
        String v = getString1(a);
        byte[] data = Base64.decode(v, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * latitude and longitude must parse as doubles. NumberFormatException is not caught here.
     */
    public static String getAddress(Context context, String latitude, String longitude) {
        Geocoder geocoder;

        // The device's default locale sets the language of the returned place name.
        geocoder = new Geocoder(context, Locale.getDefault());

        try {

            // At most one result is requested.
            List<Address> list = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);

            if (list != null && list.size() != 0) {
                Address address = list.get(0);
                // The sub-admin area is preferred, then the admin area, else "". An empty result
                // list or an IOException also returns "".
                String cityName = address.getSubAdminArea();
                if (cityName == null || cityName.isEmpty()) {
                    cityName = address.getAdminArea();
                    if (cityName == null || cityName.isEmpty()) {
                        cityName = "";
                    }
                }
                return cityName;
            }
        } catch (IOException e) {
            return "";
        }

        return "";
    }

    /**
     * If neither location permission is granted, the method returns without calling either
     * callback. A caller waiting on a result, such as a loading dialog, then gets no response.
     */
    public static void getLocation(Context context, LocationResult result) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            // A cached GPS fix is used first, to avoid a fresh request. It needs the fine permission:
            // before Android 12 the GPS provider throws without it.
            Location location = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location != null) {
                // Coordinates are doubles turned into strings, with latitude first.
                result.onResult(new String[]{location.getLatitude() + "", location.getLongitude() + ""});
            } else {
                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

                // Makes a fresh request at low-power priority. The token never reports
                // cancellation, so nothing on this side cancels the request.
                fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_LOW_POWER, new CancellationToken() {
                    @Override
                    public boolean isCancellationRequested() {
                        return false;
                    }

                    @NonNull
                    @Override
                    public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                        return this;
                    }
                }).addOnSuccessListener(currentLocation -> {
                    // A successful task with a null location, meaning no fix was obtained, is
                    // reported the same way as a failure.
                    if (currentLocation == null) {
                        result.onShowError();
                    } else {

                        String[] coords = new String[]{currentLocation.getLatitude() + "", currentLocation.getLongitude() + ""};
                        // A fix at exactly 0,0 is reported as null coordinates rather than as an
                        // error.
                        if (checkZero(coords[0]) && checkZero(coords[1])) {
                            result.onResult(null);
                        } else {
                            result.onResult(new String[]{currentLocation.getLatitude() + "", currentLocation.getLongitude() + ""});
                        }
                    }
                }).addOnFailureListener(e -> result.onShowError());
            }
        }
    }

    /**
     * Matches "0.0", which is what a double 0.0 concatenated with "" produces. value must not be
     * null.
     */
    public static boolean checkZero(String value) {
        return ("0.0").equals(value) || value.equals("0");
    }

    /**
     * Each provider check is wrapped on its own, so an exception from one leaves that flag false
     * without affecting the other. The result is true if either the GPS or the network provider is
     * enabled.
     */
    public static boolean checkLocationOn(Context context) {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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

    // Restores the characters masked as "/s/" and "/a/".
    public static String getString1(String a) {
        return a.replace("/s/", "m").replace("/a/", "t");
    }

    /**
     * Reads the whole asset in one read, with the buffer sized by available(), and decodes it with
     * the platform default charset. Any IOException, including a missing asset, gives "".
     */
    public static String getTextInAssets(Context context, String name) {
        String text;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(name);

            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            text = new String(buffer);
        } catch (IOException e) {
            text = "";
        }
        return text;
    }

    /**
     * From Q onward this returns true without any permission check. Earlier versions require
     * WRITE_EXTERNAL_STORAGE to be granted.
     */
    public static boolean canWriteInMediaStore(Context context) {
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = true;
        } else {

            result = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * A center of -1 means no middle stop, giving a two-colour gradient from top-left to
     * bottom-right. Since -1 is the sentinel, an opaque white (0xFFFFFFFF) middle colour cannot be
     * requested.
     */
    public static GradientDrawable makeBgColor(int top, int center, int bot) {
        if (center != -1) {
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{top, center, bot});
        } else
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{top, bot});
    }

    /**
     * When both centre and bottom are -1, the canvas is filled with the top colour alone.
     * Otherwise a diagonal gradient runs from (0,0) to (w,h), with two stops when only the centre
     * is -1. A bottom of -1 with a real centre is drawn as a colour stop.
     */
    public static void paintBgColor(Canvas canvas, int w, int h, ItemWidget item, Paint paint) {
        if (item.getColorBgClockCen() == -1 && item.getColorBgClockBot() == -1) {
            canvas.drawColor(item.getColorBgClockTop());
        } else {


            int[] color;
            if (item.getColorBgClockCen() == -1) {
                color = new int[]{item.getColorBgClockTop(), item.getColorBgClockBot()};
            } else {
                color = new int[]{item.getColorBgClockTop(), item.getColorBgClockCen(), item.getColorBgClockBot()};
            }
            // With null positions the stops are spaced evenly along the line.
            Shader linearGradient = new LinearGradient(0, 0, w, h, color, null, Shader.TileMode.MIRROR);

            paint.setShader(linearGradient);
            canvas.drawPaint(paint);
            // The shader is cleared so that a paint reused for later draws does not keep the
            // gradient.
            paint.setShader(null);
        }
    }

    /**
     * Produces a size×size ARGB bitmap with the drawable stretched across it.
     */
    public static Bitmap getBm(Drawable drawable, int size){
        // Setting bounds changes the drawable itself, and the new bounds persist for other users
        // of the same instance.
        drawable.setBounds(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a bitmap 90% of the screen width and as tall as the notification height dimension,
     * filled with the widget's background through paintBgColor. Example: a 1080 px wide screen
     * gives a width of 972 px.
     */
    public static Bitmap makeBitmapNoti(Context context, ItemWidget item) {
        int height = (int) context.getResources().getDimension(R.dimen.height_notification);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            OtherUtils.paintBgColor(canvas, width, height, item, paint);


        return bitmap;
    }
}
