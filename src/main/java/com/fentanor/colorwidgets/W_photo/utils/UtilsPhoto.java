/*
 * Turns an image path into a rounded card bitmap for a photo widget. getBm loads the picture
 * through several fallbacks, corrects its EXIF orientation with modifyOrientation, which uses
 * rotate and flip, and centre-crops the result into the card. When the show-date flag is set, it
 * also draws a date from longToDate and monthToString and a place from getAddressCountry. Loading,
 * geocoding and the blocking Glide call make getBm a slow call.
 */
package com.fentanor.colorwidgets.W_photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UtilsPhoto {
    /**
     * A scale of -1 mirrors an axis; createBitmap shifts the mirrored result back to the origin,
     * so the output keeps the source's width and height.
     */
    public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Reverse-geocodes the EXIF GPS position of the file. It prefers "subAdminArea, adminArea"
     * (the subAdminArea alone when there is no adminArea), then adminArea, then the country name.
     * It returns "" when there are no coordinates, no results, no name, or an IOException.
     */
    public static String getAddressCountry(Context context, String location) {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            ExifInterface exifInterface = new ExifInterface(location);
            // getLatLong gives null when the EXIF data has no GPS tags, and the method then
            // returns "".
            double[] latLong = exifInterface.getLatLong();
            if (latLong != null) {
                // Up to five matches are asked for, but only the first is read; getFromLocation is
                // a blocking call.
                addresses = gcd.getFromLocation(latLong[0], latLong[1], 5);
                if (addresses != null && addresses.size() > 0) {
                    String city = addresses.get(0).getSubAdminArea();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    if (city != null) {
                        return state != null ? city + ", " + state : city;
                    } else if (state != null) {
                        return state;
                    } else if (country != null) {
                        return country;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /**
     * Builds a card bitmap whose dimensions depend on size: 1 gives 512x512, 2 gives 800x377, and
     * anything else gives 800x800. The picture is centre-cropped to fill it, its corners are
     * rounded to a radius of 60 px, and the date and place can be drawn on top.
     */
    public static Bitmap getBm(Context context, String path, int size) {
        Bitmap bm = null;
        Bitmap output = null;

        // The size code sets only the canvas dimensions; later, size 1 also gets smaller text, and
        // every other value gets the larger text.
        if (size == 1) {

            bm = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_4444);

        } else if (size == 2) {

            bm = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_4444);
        } else {

            bm = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_4444);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bm);
        // A fully opaque rounded rectangle in the bitmap's otherwise transparent pixels becomes
        // the mask: inside it the picture is kept at full alpha, and the corners end up
        // transparent.
        paint.setAlpha(255);

        canvas.drawRoundRect(0, 0, bm.getWidth(), bm.getHeight(), 60, 60, paint);
        Bitmap picture = null;


        // Paths containing "Cropped Photo" are first decoded as plain files. Everything else, or a
        // failed decode, is tried as a MediaStore content Uri and then through Glide.
        if (path.contains("Cropped Photo")) {
            picture = BitmapFactory.decodeFile(path);
        }

        if (picture == null) {
            try {
                Uri imageUri = Uri.parse(path);
                picture = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

            } catch (Exception ignored) {
            }
        }

        // submit().get() blocks until Glide finishes, and Glide rejects it on the main thread, so
        // getBm must run on a background thread.
        if (picture == null) {
            try {
                picture = Glide
                        .with(context)
                        .asBitmap()
                        .load(path)
                        .submit()
                        .get();

            } catch (Exception ignored) {
            }
        }

        // The fallback icon is drawn without orientation correction; only pictures that actually
        // loaded go through modifyOrientation.
        if (picture == null) {
            picture = BitmapFactory.decodeResource(context.getResources(), DrawableIds.iconPhoto);
        } else {
            try {
                picture = modifyOrientation(context, picture, path);
            } catch (Exception ignored) {
            }
        }

        Bitmap scaledPicture;

        int xbegin = 0;
        int ybegin = 0;

        float ratio_avatar = (float) bm.getWidth() / bm.getHeight();
        float ratio_picture = (float) picture.getWidth() / picture.getHeight();

        // Scales the picture so that it covers the card, then centres the crop. For example, size
        // 2 (800x377, ratio about 2.12) with a 1000x1000 picture scales it to 800x800, and ybegin
        // = (800-377)/2-1 = 210. A 4000x3000 picture on the 512x512 card scales to 682x512, and
        // xbegin = (682-512)/2-1 = 84.
        if (ratio_avatar > ratio_picture) {
            scaledPicture = Bitmap.createScaledBitmap(picture, bm.getWidth(), (int) (bm.getWidth() / ratio_picture), false);
            ybegin = (scaledPicture.getHeight() - bm.getHeight()) / 2 - 1;
        } else {
            scaledPicture = Bitmap.createScaledBitmap(picture, (int) (bm.getHeight() * ratio_picture), bm.getHeight(), false);
            xbegin = (scaledPicture.getWidth() - bm.getWidth()) / 2 - 1;
        }

        // The output uses ARGB_8888 so the cropped photo keeps full colour depth, while the
        // ARGB_4444 bitmap serves only as the mask.
        output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(output);
        // DST_IN keeps the pixels already drawn only where the next bitmap drawn with this paint
        // is opaque. The photo therefore has to be drawn first, with a null paint, and the mask
        // second.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas2.drawBitmap(scaledPicture, new Rect(xbegin, ybegin, bm.getWidth() + xbegin, bm.getHeight() + ybegin), new Rect(0, 0, bm.getWidth(), bm.getHeight()), null);

        // Masks the picture with the rounded rectangle
        canvas2.drawBitmap(bm, 0, 0, paint);
        paint.setXfermode(null);


        // The place comes from the image's EXIF GPS through a blocking geocoder lookup, and the
        // date from the file's last-modified time.
        if (SharedPrefs.getFlag(context, "key_show_date_loc")) {

            String place = getAddressCountry(context, path);
            String date = longToDate(context, new File(path).lastModified());


            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Georgia Bold.ttf"));
            paint2.setColor(Color.WHITE);

            // Text baselines are measured up from the bottom edge, with the place drawn above the
            // date. For size 2 (height 377), the date sits at y = 347 and the place at y = 292.
            if (size == 1) {
                paint2.setTextSize(36F);
                canvas2.drawText(date, 25, bm.getHeight() - 20, paint2);

                if (!place.isEmpty()) {
                    paint2.setTextSize(45F);
                    canvas2.drawText(place, 25, bm.getHeight() - 55, paint2);
                }
            } else {
                paint2.setTextSize(46F);
                canvas2.drawText(date, 30, bm.getHeight() - 30, paint2);

                if (!place.isEmpty()) {
                    paint2.setTextSize(80F);
                    canvas2.drawText(place, 30, bm.getHeight() - 85, paint2);
                }
            }
        }
        return output;
    }

    public static String longToDate(Context context, long timeUp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeUp);
        // Builds "day month year" separated by spaces, with the day not zero-padded and the month
        // name coming from string resources.
        return c.get(Calendar.DAY_OF_MONTH) + " " + monthToString(context, c.get(Calendar.MONTH)) + " " + c.get(Calendar.YEAR);
    }


    /**
     * The path is parsed as a Uri and its EXIF Orientation is read, defaulting to
     * ORIENTATION_NORMAL, which leaves the bitmap unchanged. TRANSPOSE and TRANSVERSE also fall to
     * the default. On any exception, the input
     * bitmap is returned.
     */
    public static Bitmap modifyOrientation(Context context, Bitmap bitmap, String uriImage) {
        // The try-with-resources closes the stream on every return path, including each return
        // inside the switch.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uriImage))) {
            ExifInterface ei = new ExifInterface(in);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotate(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotate(bitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotate(bitmap, 270);
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    return flip(bitmap, true, false);
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return flip(bitmap, false, true);
                default:
                    return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * month is Calendar's zero-based value; DECEMBER, and any value outside 0 to 10, falls through
     * to the default case.
     */
    public static String monthToString(Context ctx, int month) {
        switch (month) {
            case Calendar.JANUARY:
                return ctx.getResources().getString(StringIds.stringIdJanuary);
            case Calendar.FEBRUARY:
                return ctx.getResources().getString(StringIds.stringIdFebruary);
            case Calendar.MARCH:
                return ctx.getResources().getString(StringIds.stringIdMarch);
            case Calendar.APRIL:
                return ctx.getResources().getString(StringIds.stringIdApril);
            case Calendar.MAY:
                return ctx.getResources().getString(StringIds.stringIdMay);
            case Calendar.JUNE:
                return ctx.getResources().getString(StringIds.stringIdJune);
            case Calendar.JULY:
                return ctx.getResources().getString(StringIds.stringIdJuly);
            case Calendar.AUGUST:
                return ctx.getResources().getString(StringIds.stringIdAugust);
            case Calendar.SEPTEMBER:
                return ctx.getResources().getString(StringIds.stringIdSeptember);
            case Calendar.OCTOBER:
                return ctx.getResources().getString(StringIds.stringIdOctober);
            case Calendar.NOVEMBER:
                return ctx.getResources().getString(StringIds.stringIdNovember);
            default:
                return ctx.getResources().getString(StringIds.stringIdDecember);
        }
    }

    public static Bitmap rotate(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap sizes the result to the rotated bounds, so 90 and 270 degrees swap width
        // and height, and filtering smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
