/*
 * Turns the sticky battery broadcast into widget bitmaps in three styles: a 512 px tile, and large
 * and small information views that embed that tile. A register call stores the item, the callback
 * and the style in static fields, registers the shared receiver for ACTION_BATTERY_CHANGED, and
 * renders once straight away from the intent that registration returns. Later broadcasts reach the
 * receiver, which renders again in the stored style at most every five seconds, gives the bitmap
 * to the stored callback and asks BaseProvider to update the stored item. All state is static, so
 * every render and every caller sees the values from the most recent register call.
 */
package pin;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentanor.colorwidgets.ColorIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.utils.AppUtils;
import logging.ErrorLogger;

public class PinWidgetRenderer {
    /**
     * Set by every register call and read by the receiver, populateViews and renderViewToBitmap.
     * The last registration wins.
     */
    private static ItemWidget widget;

    /**
     * The layout of the last register call, which the receiver redraws with: 1 the tile, 2 the
     * large view, 3 the small view.
     */
    private static int layout;

    /**
     * Written only by the receiver, to enforce its 5-second redraw gap.
     */
    public static long lastUpdateTime = 0;

    /**
     * One static receiver is shared by all three register methods. Each broadcast it accepts
     * renders with whatever widget, callback and layout the most recent register call stored. A
     * second register call registers this same receiver object again.
     */
    private static final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraw at most once every 5 seconds
            if (System.currentTimeMillis() - lastUpdateTime >= 5000) {
                // The timestamp is taken before the null check, so a null intent still uses up the
                // 5-second window.
                lastUpdateTime = System.currentTimeMillis();
                if (intent != null) {
                    // Float division truncated by the int cast: level 57, scale 100 gives 57;
                    // level 1, scale 3 gives 33. If both extras are absent, -1 / -1 gives 100.
                    ErrorLogger.log("on batter status change" + (int) ((100 * (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)));
                    // The status is read here only for the log line below. The renderers read it
                    // again from the same intent.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    // Charging or full counts as charging, the same test the render methods make.
                    ErrorLogger.log("on batter status change isCharging" + ((status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)));
                    // Redrawn in the layout of the register method called last.
                    getCallback().onBitmapReady(renderWidget(context, getWidget(), intent));
                    // The provider update comes after the callback has received the new bitmap,
                    // and it gets the same stored widget.
                    BaseProvider.updateWidgetAsync(context,
                            AppWidgetManager.getInstance(context), getWidget()
                    );


                }
            }
        }
    };

    /**
     * Written by every register call just before its first render. The receiver reads it through
     * getCallback, so a later register call redirects all further redraws to its own callback.
     */
    private static BitmapCallback callback;

    /**
     * Receives each finished bitmap, both the first render on registration and later throttled
     * redraws.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Package-level accessors to the static fields, used by the receiver in place of the fields
     * themselves.
     */
    static ItemWidget getWidget() {
        return widget;
    }

    static BitmapCallback getCallback() {
        return callback;
    }

    /**
     * The style comes from the static layout field, not from any argument. Any value other than 1
     * or 2, including the initial 0, gives the small view. The widget argument drives the drawing,
     * but renderViewToBitmap still reads the static field for the clock background.
     */
    static Bitmap renderWidget(Context context, ItemWidget widget, Intent intent) {
        if (layout == 1) return drawBatteryBitmap(context, widget, intent);
        if (layout == 2) return renderLargeView(context, widget, intent);
        return renderSmallView(context, widget, intent);
    }

    /**
     * Renders a 512x512 tile with avatar, ring, percentage text and rounded corners. When not
     * charging, the background goes straight onto the tile. When charging, it goes onto a second
     * bitmap underneath, so the hole cut for the flash icon shows background instead of
     * transparency.
     */
    private static Bitmap drawBatteryBitmap(Context context, ItemWidget widget, Intent intent) {
        // These defaults apply when the intent is null: not charging and full, so a null intent
        // draws the full ring and the text 100%.
        boolean isCharging = false;
        int percentage = 100;
        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // With a scale of 0 the float division gives infinity or NaN, and the int cast turns
            // these into Integer.MAX_VALUE, Integer.MIN_VALUE or 0. Whatever comes out then drives
            // the ring colour, the sweep and the text.
            percentage = (int) ((100 * (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        }
        // A fixed 512x512 canvas. Every coordinate below is in these pixels, whatever the screen
        // size.
        Bitmap output = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A stored color of -1 is opaque white (0xFFFFFFFF). That value never fills the tile; it
        // falls through to drawClockBackground.
        int bgColor = widget.getColor(context.getString(StringIds.bgColorKey), Color.parseColor("#F2F4F4F4"));


        if (!isCharging) {
            Bitmap bgBitmap = null;
            // A missing or empty path skips decoding. A path that fails to decode leaves bgBitmap
            // null, so the colour is used instead.
            if (widget.getBgImage() != null && !widget.getBgImage().isEmpty()) {
                bgBitmap = BitmapFactory.decodeFile(widget.getBgImage());
            }

            if (bgBitmap != null) {
                // A null source rect takes the whole image and stretches it to 512x512 with no
                // aspect correction.
                canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 512, 512), null);
            } else if (bgColor != -1) {
                canvas.drawColor(bgColor);
            } else {

                AppUtils.drawClockBackground(canvas, 512, 512, widget, paint);
            }
        }


        Bitmap profile = null;


        if (widget.getAvatar() != null && !widget.getAvatar().isEmpty()) {
            profile = BitmapFactory.decodeFile(widget.getAvatar());
            // circularCrop returns null when decodeFile failed, so an unreadable avatar also gets
            // the fallback asset below.
            profile = circularCrop(profile);
        }
        // The fallback asset fills 40..270 and a cropped avatar fills 42..268. Both are centred on
        // 155, the ring's centre.
        if (profile == null) {
            profile = AppUtils.loadAssetBitmap(context, "image/im_phone.png");

            canvas.drawBitmap(profile, null, new Rect(40, 40, 270, 270), null);
        } else
            canvas.drawBitmap(profile, null, new Rect(42, 42, 268, 268), null);


        // A stroke width of 25 applies to both the grey track and the arc, which keeps them the
        // same thickness.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25);

        // Exactly 100 draws one full green ring. Any other value draws the grey track plus a
        // coloured arc over it.
        if (percentage != 100) {
            paint.setColor(Color.parseColor("#a9aaae"));
            // Radius 103 with a 25 px stroke covers about 90.5 to 115.5 px from the centre. The
            // arc oval 52..258 has the same radius, so the arc sits exactly on this grey track.
            canvas.drawCircle(155, 155, 103, paint);


            paint.setStyle(Paint.Style.STROKE);
            // Round caps give the arc rounded ends at 12 o'clock and at the current level. The cap
            // reaches slightly past the sweep angle.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // Thresholds are exclusive upper bounds: 19 is the first band, 20 the second, 77 the
            // third, 78 and up the last.
            if (percentage < 20) {
                paint.setColor(Color.parseColor("#ea4e3d"));
            } else if (percentage < 40) {
                paint.setColor(Color.parseColor("#e4ab41"));
            } else if (percentage < 78) {
                paint.setColor(Color.parseColor("#bbe441"));
            } else {
                paint.setColor(Color.parseColor("#65c466"));
            }
            Path arcPath = new Path();
            // The sweep uses integer math before the float conversion. 57% gives 57*36/10 = 205
            // degrees, truncated from 205.2. The arc starts at -90, which is 12 o'clock, and runs
            // clockwise.
            arcPath.arcTo(new RectF(52, 52, 258, 258), -90.0f, (percentage * 36) / 10, true);
            canvas.drawPath(arcPath, paint);

        } else {
            // The full ring shares its colour with the 78-and-up band, so 99% and 100% differ only
            // in whether the grey track shows.
            paint.setColor(Color.parseColor("#65c466"));
            canvas.drawCircle(155, 155, 103, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setColor(widget.getColor(context.getString(StringIds.fontColorKey), Color.parseColor("#333333")));
        paint.setTextSize(140);
        // The font name is used as a file name under fonts/ in assets. The typeface is loaded
        // again on every render.
        if (widget.getFont() != null && !widget.getFont().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont()));
        }
        // The baseline sits at y 442, below the ring, whose stroke ends near y 271. The x position
        // is fixed, so longer strings such as 100% reach further right.
        canvas.drawText(percentage + "%", 40, 442, paint);

        // Only the alpha of this colour matters for the mask below. setAlpha(255) keeps the
        // rounded rectangle fully opaque.
        paint.setColor(Color.BLACK);


        Bitmap mask = null;
        if (!isCharging) {
            // Clip the result to rounded corners
            mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            mCanvas.drawRoundRect(0, 0, output.getWidth(), output.getHeight(), 60, 60, paint);
            // DST_IN keeps tile pixels only where the mask is opaque, which clears the corners
            // outside the 60 px radius. The xfermode is reset afterwards so it cannot leak into
            // later draws with this paint.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            // The not-charging path returns the masked tile directly, since its background was
            // already drawn into this same bitmap before the ring.
            return output;
        } else {
            Bitmap chargingFilter = null;
            // Any percentage of 100 or more takes the second flash asset, even though it is only
            // reached while charging or full.
            if (percentage < 100) {
                chargingFilter = AppUtils.loadAssetBitmap(context, "image/im_flash.png");
            } else {
                chargingFilter = AppUtils.loadAssetBitmap(context, "image/im_flash_green.png");
            }
            // Only the alpha of the clear asset matters. DST_OUT keeps the destination's colour
            // and removes alpha where the source is opaque, so the asset's own colours never
            // appear.
            Bitmap chargingHide = AppUtils.loadAssetBitmap(context, "image/im_flash_clear.png");

            // Punch a hole for the flash icon, then draw the icon into it
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT erases tile pixels wherever the clear asset is opaque, in the 40x40 box at
            // 135..175, 35..75. That box overlaps the top of the ring, which starts at y = 52.
            canvas.drawBitmap(chargingHide, null, new Rect(135, 35, 175, 75), paint);
            // Drawn with a null paint, so this is a plain source-over draw into the freshly cut
            // hole.
            canvas.drawBitmap(chargingFilter, null, new Rect(135, 35, 175, 75), null);
            Bitmap composite = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas compositeCanvas = new Canvas(composite);
            paint.setXfermode(null);

            // Decoded here because the not-charging branch, the only other place that decodes it,
            // did not run.
            Bitmap bgBitmap = null;

            if (widget.getBgImage() != null && !widget.getBgImage().isEmpty()) {
                bgBitmap = BitmapFactory.decodeFile(widget.getBgImage());
            }

            if (bgBitmap != null) {
                compositeCanvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 512, 512), null);
            } else if (bgColor != -1) {
                compositeCanvas.drawColor(bgColor);
            } else {
                // Gets the shared paint in its current state: FILL style, black, text size 140 and
                // no xfermode.
                AppUtils.drawClockBackground(compositeCanvas, 512, 512, widget, paint);
            }
            // The tile goes on top of the background here. Reversing the order would hide the
            // background behind the tile, including inside the hole.
            compositeCanvas.drawBitmap(output, 0, 0, null);

            mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            mCanvas.drawRoundRect(0, 0, output.getWidth(), output.getHeight(), 60, 60, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The mask is applied to the composite rather than to output, so the corners of the
            // background are cut along with the tile.
            compositeCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            return composite;
        }

    }

    /**
     * Builds the same tile without any background and then embeds it in the large layout.
     * Background and corners are applied to the whole view by renderViewToBitmap. The default
     * background colour here is opaque, unlike drawBatteryBitmap.
     */
    private static Bitmap renderLargeView(Context context, ItemWidget widget, Intent intent) {
        boolean isCharging = false;
        int percentage = 100;
        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            percentage = (int) ((100 * (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1))
                    / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        }


        Bitmap output = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // bgColor is never drawn onto the tile here. It goes on to populateViews as the text
        // shadow colour and to renderViewToBitmap as the fill.
        int bgColor = widget.getColor(context.getString(StringIds.bgColorKey), Color.parseColor("#F4F4F4"));

        // The avatar, ring, text and charging steps below match drawBatteryBitmap step for step,
        // except that no background is drawn.
        Bitmap profile = null;


        if (widget.getAvatar() != null && !widget.getAvatar().isEmpty()) {
            profile = BitmapFactory.decodeFile(widget.getAvatar());
            profile = circularCrop(profile);
        }
        if (profile == null) {
            profile = AppUtils.loadAssetBitmap(context, "image/im_phone.png");

            canvas.drawBitmap(profile, null, new Rect(40, 40, 270, 270), null);
        } else
            canvas.drawBitmap(profile, null, new Rect(42, 42, 268, 268), null);


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25);

        if (percentage != 100) {
            paint.setColor(Color.parseColor("#a9aaae"));
            canvas.drawCircle(155, 155, 103, paint);


            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            if (percentage < 20) {
                paint.setColor(Color.parseColor("#ea4e3d"));
            } else if (percentage < 40) {
                paint.setColor(Color.parseColor("#e4ab41"));
            } else if (percentage < 78) {
                paint.setColor(Color.parseColor("#bbe441"));
            } else {
                paint.setColor(Color.parseColor("#65c466"));
            }
            Path arcPath = new Path();
            arcPath.arcTo(new RectF(52, 52, 258, 258), -90.0f, (percentage * 36) / 10, true);
            canvas.drawPath(arcPath, paint);

        } else {
            paint.setColor(Color.parseColor("#65c466"));
            canvas.drawCircle(155, 155, 103, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setColor(widget.getColor(context.getString(StringIds.fontColorKey), Color.parseColor("#333333")));
        paint.setTextSize(140);
        if (widget.getFont() != null && !widget.getFont().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont()));
        }
        canvas.drawText(percentage + "%", 40, 442, paint);

        paint.setColor(Color.BLACK);


        Bitmap mask = null;
        if (!isCharging) {
            mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            mCanvas.drawRoundRect(0, 0, output.getWidth(), output.getHeight(), 60, 60, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Without charging, output keeps the masked tile on a transparent ground, and the
            // view's background shows through it later.
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);

        } else {
            Bitmap chargingFilter = null;
            if (percentage < 100) {
                chargingFilter = AppUtils.loadAssetBitmap(context, "image/im_flash.png");
            } else {
                chargingFilter = AppUtils.loadAssetBitmap(context, "image/im_flash_green.png");
            }
            Bitmap chargingHide = AppUtils.loadAssetBitmap(context, "image/im_flash_clear.png");

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(chargingHide, null, new Rect(135, 35, 175, 75), paint);
            canvas.drawBitmap(chargingFilter, null, new Rect(135, 35, 175, 75), null);
            Bitmap composite = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas compositeCanvas = new Canvas(composite);
            paint.setXfermode(null);

            // No background is drawn under the tile here, so in this style the flash hole stays
            // transparent within the tile and the view's background shows through it.
            compositeCanvas.drawBitmap(output, 0, 0, null);

            mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            mCanvas.drawRoundRect(0, 0, output.getWidth(), output.getHeight(), 60, 60, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            compositeCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);


            // From here on, output is the charging composite with its rounded mask, not the raw
            // tile.
            output = composite;
        }

        // Decoded here only for renderViewToBitmap. An unreadable path gives null there, and the
        // colour is used instead.
        Bitmap bgBitmap = (widget.getBgImage() != null && !widget.getBgImage().isEmpty())
                ? BitmapFactory.decodeFile(widget.getBgImage())
                : null;


        // Inflating with a null root means the layout's own root layout params are ignored.
        View view = LayoutInflater.from(context).inflate(LayoutIds.info_large_layout, null);

        // Views are filled before rendering, so their text is present when renderViewToBitmap
        // measures them.
        populateViews(view, output, intent, bgColor);
        // Measured unbounded once filled, as the root has no parent.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);


        // The measured size from the pass above becomes the output bitmap size.
        return renderViewToBitmap(view, bgBitmap, bgColor, paint,
                view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Same steps as renderLargeView but with info_small_layout. The background colour is read
     * after the tile is built; the tile itself never uses it.
     */
    private static Bitmap renderSmallView(Context context, ItemWidget widget, Intent intent) {
        boolean isCharging = false;
        int percentage = 100;
        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            percentage = (int) ((100 * (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1))
                    / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        }


        Bitmap output = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        Bitmap profile = null;


        if (widget.getAvatar() != null && !widget.getAvatar().isEmpty()) {
            profile = BitmapFactory.decodeFile(widget.getAvatar());
            profile = circularCrop(profile);
        }
        if (profile == null) {
            profile = AppUtils.loadAssetBitmap(context, "image/im_phone.png");

            canvas.drawBitmap(profile, null, new Rect(40, 40, 270, 270), null);
        } else
            canvas.drawBitmap(profile, null, new Rect(42, 42, 268, 268), null);


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25);

        if (percentage != 100) {
            paint.setColor(Color.parseColor("#a9aaae"));
            canvas.drawCircle(155, 155, 103, paint);


            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            if (percentage < 20) {
                paint.setColor(Color.parseColor("#ea4e3d"));
            } else if (percentage < 40) {
                paint.setColor(Color.parseColor("#e4ab41"));
            } else if (percentage < 78) {
                paint.setColor(Color.parseColor("#bbe441"));
            } else {
                paint.setColor(Color.parseColor("#65c466"));
            }
            Path arcPath = new Path();
            arcPath.arcTo(new RectF(52, 52, 258, 258), -90.0f, (percentage * 36) / 10, true);
            canvas.drawPath(arcPath, paint);

        } else {
            paint.setColor(Color.parseColor("#65c466"));
            canvas.drawCircle(155, 155, 103, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setColor(widget.getColor(context.getString(StringIds.fontColorKey), Color.parseColor("#333333")));
        paint.setTextSize(140);
        if (widget.getFont() != null && !widget.getFont().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont()));
        }
        canvas.drawText(percentage + "%", 40, 442, paint);

        paint.setColor(Color.BLACK);


        Bitmap mask = null;
        if (!isCharging) {
            mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            mCanvas.drawRoundRect(0, 0, output.getWidth(), output.getHeight(), 60, 60, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);

        } else {
            Bitmap chargingFilter = null;
            if (percentage < 100) {
                chargingFilter = AppUtils.loadAssetBitmap(context, "image/im_flash.png");
            } else {
                chargingFilter = AppUtils.loadAssetBitmap(context, "image/im_flash_green.png");
            }
            Bitmap chargingHide = AppUtils.loadAssetBitmap(context, "image/im_flash_clear.png");

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(chargingHide, null, new Rect(135, 35, 175, 75), paint);
            canvas.drawBitmap(chargingFilter, null, new Rect(135, 35, 175, 75), null);
            Bitmap composite = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas compositeCanvas = new Canvas(composite);
            paint.setXfermode(null);

            compositeCanvas.drawBitmap(output, 0, 0, null);

            mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            mCanvas.drawRoundRect(0, 0, output.getWidth(), output.getHeight(), 60, 60, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            compositeCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);


            output = composite;
        }
        int bgColor = widget.getColor(context.getString(StringIds.bgColorKey), Color.parseColor("#F4F4F4"));

        View view = LayoutInflater.from(context).inflate(LayoutIds.info_small_layout, null);


        Bitmap bgBitmap = (widget.getBgImage() != null && !widget.getBgImage().isEmpty())
                ? BitmapFactory.decodeFile(widget.getBgImage())
                : null;


        // bgBitmap is decoded before populateViews here, the reverse of renderLargeView. Neither
        // step depends on the other.
        populateViews(view, output, intent, bgColor);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);

        return renderViewToBitmap(view, bgBitmap, bgColor, paint,
                view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Order matters. The paint arrives from the caller as FILL with alpha 255 and no xfermode.
     * First the background is drawn, then the rounded mask clips it, then the view is drawn last,
     * on top.
     */
    private static Bitmap renderViewToBitmap(View view, Bitmap bgBitmap, int bgColor, Paint paint, int width, int height) {
        // The view is re-measured unconstrained in both directions, then laid out to the width and
        // height passed in.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // Both callers pass the size from their own measure pass, so the layout fills exactly the
        // bitmap created below.
        view.layout(0, 0, width, height);


        // createBitmap throws for a width or height of 0, so the measured view must have a
        // positive size in both directions.
        Bitmap outputBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas outputCanvas = new Canvas(outputBitmap);
        // The paint's colour is still black from the caller, so this fills a black rounded
        // rectangle that the background drawn next covers.
        outputCanvas.drawRoundRect(
                0, 0,
                outputBitmap.getWidth(), outputBitmap.getHeight(),
                60, 60,
                paint
        );


        // A background image is stretched to the full measured size, whatever its own aspect
        // ratio.
        if (bgBitmap != null) {
            outputCanvas.drawBitmap(
                    bgBitmap,
                    null,
                    new Rect(0, 0, width, height),
                    null
            );
        } else if (bgColor != -1) {
            outputCanvas.drawColor(bgColor);
        } else {

            // This reads the static widget field, the one from the last register call, because no
            // widget is passed to this method.
            AppUtils.drawClockBackground(outputCanvas, width, height, widget, paint);
        }


        // A rounded rectangle of the same size with the same 60 px radius as the one drawn above,
        // used only for its alpha.
        Bitmap mask = Bitmap.createBitmap(
                outputBitmap.getWidth(),
                outputBitmap.getHeight(),
                Bitmap.Config.ARGB_4444
        );

        Canvas mCanvas = new Canvas(mask);
        paint.setAlpha(255);
        mCanvas.drawRoundRect(
                0, 0,
                outputBitmap.getWidth(), outputBitmap.getHeight(),
                60, 60,
                paint
        );

        // The paint keeps DST_IN after this draw. It is not used again in this method.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN trims the background's corners. The view is drawn afterwards without this paint,
        // so anything it draws into the corners is not clipped.
        outputCanvas.drawBitmap(mask, 0, 0, paint);


        // Draws the laid-out tree over the background, including the battery image view that holds
        // the tile.
        view.draw(outputCanvas);

        return outputBitmap;
    }

    /**
     * Takes whole degrees Celsius. 36 or less maps to colorBad, 37 to 41 to colorWarn, and above
     * 41 to colorGood.
     */
    private static int temperatureColor(int temp) {
        if (temp <= 36) {
            return ColorIds.colorBad;
        } else if (temp <= 41) {
            return ColorIds.colorWarn;
        } else {
            return ColorIds.colorGood;
        }
    }

    /**
     * The static fields are set before registerReceiver, so any broadcast the receiver handles
     * after this already sees this item, callback and layout.
     */
    public static void registerWidget(Context context, ItemWidget item, BitmapCallback callback) {
        PinWidgetRenderer.callback = callback;
        widget = item;
        layout = 1;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);


        Intent currentIntent;
        // From API 34, context-registered receivers pass an export flag. This one is kept
        // non-exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the current battery
            // state. The first render therefore shows real values without waiting for a broadcast.
            // It is neither throttled nor recorded in lastUpdateTime.
            currentIntent = context.registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentIntent = context.registerReceiver(batteryReceiver, filter);
        }
        // The first render calls the tile renderer directly rather than renderWidget. If
        // registerReceiver returns null, the renderer falls back to full and not charging.
        callback.onBitmapReady(drawBatteryBitmap(context, item, currentIntent));
    }

    public static void registerCompactWidget(Context context, ItemWidget item, BitmapCallback callback) {
        PinWidgetRenderer.callback = callback;
        widget = item;
        // Layout 2 makes both the first render below and the receiver's later redraws use
        // renderLargeView.
        layout = 2;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);


        Intent currentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            currentIntent = context.registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentIntent = context.registerReceiver(batteryReceiver, filter);
        }
        // If currentIntent is null, populateViews returns early and leaves every view in the
        // layout as inflated.
        callback.onBitmapReady(renderLargeView(context, item, currentIntent));
    }

    public static void registerDetailedWidget(Context context, ItemWidget item, BitmapCallback callback) {
        PinWidgetRenderer.callback = callback;
        widget = item;
        // Layout 3 is handled by renderWidget like any value other than 1 or 2, which gives the
        // small view.
        layout = 3;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);


        Intent currentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            currentIntent = context.registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentIntent = context.registerReceiver(batteryReceiver, filter);
        }
        callback.onBitmapReady(renderSmallView(context, item, currentIntent));
    }

    /**
     * Returns null for a null bitmap. The result is the centred square of the shorter side, cut
     * to a circle: a 400x300 bitmap gives a 300x300 circle of its middle.
     */
    public static Bitmap circularCrop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, size, size);

        paint.setAntiAlias(true);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        // Only the alpha of this colour counts. SRC_IN below keeps source pixels only where the
        // circle was drawn.
        paint.setColor(0xff424242);

        // Integer halves: for an odd size such as 301, the centre and radius are both 150, so the
        // circle stops one pixel short of the last row and column.
        canvas.drawCircle(size / 2, size / 2,
                size / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The centred square of the bitmap is copied 1:1 with no scaling.
        int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), rect, paint);

        return output;
    }

    /**
     * Maps by sign only: 0 is colorNeutral, positive is colorBad, negative is colorWarn.
     */
    private static int currentColor(long current) {
        if (current == 0) {
            return ColorIds.colorNeutral;
        } else if (current > 0) {
            return ColorIds.colorBad;
        } else {
            return ColorIds.colorWarn;
        }
    }

    /**
     * Returns a string resource id and a colour resource id. BATTERY_STATUS_UNKNOWN and the
     * default 0 both reach the default branch.
     */
    private static Pair<Integer, Integer> statusInfo(int status) {
        // populateViews passes the first value to setText as a string resource and the second to
        // ContextCompat.getColor as a colour resource.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return new Pair<>(StringIds.statusCharging, ColorIds.colorBad);
            case BatteryManager.BATTERY_STATUS_FULL:
                return new Pair<>(StringIds.statusFull, ColorIds.colorAccent);
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return new Pair<>(StringIds.statusNotCharging, ColorIds.colorGood);
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return new Pair<>(StringIds.statusDischarging, ColorIds.colorWarn);
            default:
                return new Pair<>(StringIds.stringUnknown, ColorIds.colorNeutral);
        }
    }

    /**
     * BATTERY_HEALTH_COLD and BATTERY_HEALTH_UNKNOWN have no case and fall to the default pair.
     */
    private static Pair<Integer, Integer> healthInfo(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return new Pair<>(StringIds.healthGood, ColorIds.colorBad);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return new Pair<>(StringIds.healthOverheat, ColorIds.colorGood);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return new Pair<>(StringIds.healthOverVoltage, ColorIds.colorGood);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return new Pair<>(StringIds.healthFailure, ColorIds.colorGood);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return new Pair<>(StringIds.healthDead, ColorIds.colorGood);
            default:
                return new Pair<>(StringIds.stringUnknown, ColorIds.colorNeutral);
        }
    }

    /**
     * Maps by sign only, like currentColor. A missing voltage extra arrives as 0 and gets
     * colorNeutral.
     */
    private static int voltageColor(int voltage) {
        if (voltage == 0) {
            return ColorIds.colorNeutral;
        } else if (voltage > 0) {
            return ColorIds.colorBad;
        } else {
            return ColorIds.colorWarn;
        }
    }

    /**
     * Fills a freshly inflated info layout from one battery intent. The font and the font colour
     * come from the static widget field, not from a parameter, so they follow the last register
     * call.
     */
    private static void populateViews(View view,
                                      Bitmap outputBitmap,
                                      Intent intent,
                                      int bgColor) {
        // With a null intent nothing is set: not the battery image, not the typefaces, not the
        // font colour.
        if (intent == null) {
            return;
        }


        // Every lookup except voltage is used without a null check, so all the other ids must
        // exist in both layouts.
        ImageView imgBattery = view.findViewById(ViewIds.batteryImage);
        TextView txtTitle = view.findViewById(ViewIds.title);
        TextView txtDevice = view.findViewById(ViewIds.device);
        TextView txtDate = view.findViewById(ViewIds.date);
        TextView txtLabel = view.findViewById(ViewIds.label);
        TextView txtValue = view.findViewById(ViewIds.value);
        TextView txtStatus = view.findViewById(ViewIds.status);
        TextView txtHealth = view.findViewById(ViewIds.health);
        TextView txtTemp = view.findViewById(ViewIds.temperature);
        TextView txtVoltage = view.findViewById(ViewIds.voltage);
        TextView txtCurrent = view.findViewById(ViewIds.current);


        imgBattery.setImageBitmap(outputBitmap);
        // 0 is not a BATTERY_STATUS_* value, so a missing extra shows as unknown.
        Pair<Integer, Integer> stat = statusInfo(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
        // The int overload of setText takes a string resource id, which is what statusInfo
        // supplies.
        txtStatus.setText(stat.first);
        txtStatus.setTextColor(ContextCompat.getColor(view.getContext(), stat.second));
        Pair<Integer, Integer> health = healthInfo(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
        txtHealth.setText(health.first);
        txtHealth.setTextColor(ContextCompat.getColor(view.getContext(), health.second));
        // A 2 px shadow offset 1 px right and down, drawn in the background colour.
        txtHealth.setShadowLayer(2f, 1f, 1f, bgColor);
        // The extra is in tenths of a degree Celsius. 315 becomes 31; integer division truncates.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        int tempColor = temperatureColor(temperature);
        // Only the number is set here, with no unit added.
        txtTemp.setText(String.valueOf(temperature));
        txtTemp.setTextColor(ContextCompat.getColor(view.getContext(), tempColor));
        txtTemp.setShadowLayer(2f, 1f, 1f, bgColor);

        // Voltage and current rows exist only in some layouts
        if (txtVoltage != null) {
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // voltageFormat receives the raw EXTRA_VOLTAGE value, so a missing extra shows as 0.
            txtVoltage.setText(view.getContext().getString(StringIds.voltageFormat, voltage));
            txtVoltage.setTextColor(ContextCompat.getColor(view.getContext(), voltageColor(voltage)));
            txtVoltage.setShadowLayer(2f, 1f, 1f, bgColor);
            // The current comes from the BatteryManager service, not from the intent, so it is
            // read live at render time. txtCurrent is used without its own null check, so it must
            // be present whenever txtVoltage is.
            BatteryManager manager = (BatteryManager) view.getContext().getSystemService(Context.BATTERY_SERVICE);
            // CURRENT_NOW is reported in microamperes. Dividing by 1000 gives milliamperes,
            // truncated toward zero: -1,234,567 becomes -1234.
            long current = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
            txtCurrent.setText(view.getContext().getString(StringIds.currentFormat, current));
            txtCurrent.setTextColor(ContextCompat.getColor(view.getContext(), currentColor(current)));
            txtCurrent.setShadowLayer(2f, 1f, 1f, bgColor);
        }


        if (widget.getFont() != null && !widget.getFont().isEmpty()) {
            // If the font asset is missing, createFromAsset throws. Views styled before the
            // failure keep the new typeface and the rest keep their old one.
            try {
                String fontPath = "fonts/" + widget.getFont();
                txtTitle.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                txtDevice.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                txtDate.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                if (txtVoltage != null) {
                    // The label and value views are also gated on the voltage view, so they get
                    // the font only in layouts that have a voltage row.
                    txtLabel.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                    txtValue.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                }
                txtStatus.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                txtHealth.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                txtTemp.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                if (txtVoltage != null) {
                    txtVoltage.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                    txtCurrent.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the neutral text views get the configured font colour. Status, health, temperature,
        // voltage and current keep the colours set above.
        int fontColor = widget.getColor(
                view.getContext().getString(StringIds.fontColorKey),
                Color.parseColor("#333333")
        );
        // These colours are set whether or not the typefaces above were applied.
        txtTitle.setTextColor(fontColor);
        txtDevice.setTextColor(fontColor);
        txtDate.setTextColor(fontColor);
        if (txtVoltage != null) {
            txtLabel.setTextColor(fontColor);
            txtValue.setTextColor(fontColor);
        }
    }
}
