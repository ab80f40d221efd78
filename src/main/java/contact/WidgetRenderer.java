/*
 * Renders contact widgets as Bitmaps in three layouts, each holding one or more contacts. Each
 * layout draws a themed background, then a shadowed circular avatar per contact with its name
 * centred below, and finally clips the image to rounded corners. renderWidget picks the layout
 * from the widget size. Every avatar comes from createAvatarBitmap, which falls back from the
 * photo to initials to a bundled placeholder, and drawAvatarWithShadow scales it into a 286, 150
 * or 208 pixel square. The corners are rounded by drawing a rounded-rectangle mask over the
 * finished image with DST_IN, so that step must come last.
 */
package contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;

import java.util.ArrayList;

public class WidgetRenderer {
    // Draws a radial shadow offset behind the avatar; the style selects offset and radius per widget size.
    private static void drawAvatarWithShadow(Canvas canvas, Bitmap bitmap, int x, int y, int size, int style) {
        // Example for style 1 with size 286 at (113, 71): half is 143, the shadow centre is (274,
        // 232) and its radius is 150. Any style other than 1 or 2, such as the 3 passed by
        // renderTripleWidget, takes the last branch.
        int half;
        int radius;
        float shadowY;
        float shadowX;
        if (style == 2) {
            half = size / 2;
            shadowX = x + half + 8;
            shadowY = y + half + 8;
            radius = half + 3;
        } else if (style == 1) {
            half = size / 2;
            shadowX = x + half + 18;
            shadowY = y + half + 18;
            radius = half + 7;
        } else {
            half = size / 2;
            shadowX = x + half + 12;
            shadowY = y + half + 12;
            radius = half + 4;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The gradient fades from near-opaque black at the centre to transparent at the radius,
        // and CLAMP keeps everything beyond the radius transparent.
        paint.setShader(new RadialGradient(shadowX, shadowY, radius, new int[]{Color.parseColor("#f4000000"), Color.parseColor("#00000000")}, null, Shader.TileMode.CLAMP));
        canvas.drawCircle(shadowX, shadowY, radius, paint);
        // The avatar is drawn after the shadow so it lies on top; the shadow circle's left and top
        // edges fall inside the avatar square, so the shadow shows only toward the lower right.
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + size, y + size), paint);
    }

    // Circular avatar: the contact photo when it can be loaded, otherwise the initials on a grey gradient,
    // or the placeholder for a contact without a name.
    private static Bitmap createAvatarBitmap(Context context, ItemPaths itemPaths) {
        Bitmap avatar;
        // A null entry gets the placeholder asset, which is scaled to 286 by 286 unless its width
        // is already 286; the photo and initials branches also build 286-pixel avatars.
        if (itemPaths == null) {
            Bitmap bmp = AppUtils.loadAssetBitmap(context, "image/im_no_contact.png");
            if (bmp.getWidth() == 286) {
                return bmp;
            }
            return Bitmap.createScaledBitmap(bmp, 286, 286, false);
        } else {
            String uri = itemPaths.data;
            String name = itemPaths.opacity;
            if (uri != null && !uri.isEmpty()) {
                // If the photo URI cannot be decoded, the method recurses with the same name and
                // no URI, which produces the initials avatar.
                Bitmap bmpContact = ContactLoader.loadBitmapFromUri(context, itemPaths.data);
                if (bmpContact == null) {
                    return createAvatarBitmap(context, new ItemPaths("", name, null));
                }
                Paint viewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                viewPaint.setColor(Color.WHITE);
                avatar = Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888);
                Canvas viewCanvas = new Canvas(avatar);
                // The white circle sets the alpha, and SRC_IN then keeps only the part of the
                // photo inside it, giving a circular crop scaled to 286 square.
                viewCanvas.drawCircle(143f, 143f, 143f, viewPaint);
                viewPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                viewCanvas.drawBitmap(bmpContact, null, new Rect(0, 0, 286, 286), viewPaint);
            } else {
                avatar = Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888);
                Paint viewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                viewPaint.setColor(Color.WHITE);
                Canvas viewCanvas = new Canvas(avatar);
                // A contact with neither a photo nor a name recurses with null to get the
                // placeholder image.
                if (name == null || name.isEmpty()) {
                    return createAvatarBitmap(context, null);
                }
                viewPaint.setStyle(Paint.Style.FILL);
                viewPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 286.0f, new int[]{Color.parseColor("#a2a6b2"), Color.parseColor("#8a8e98")}, null, Shader.TileMode.CLAMP));
                viewCanvas.drawCircle(143.0f, 143.0f, 143.0f, viewPaint);
                viewPaint.setShader(null);
                viewPaint.setTextAlign(Paint.Align.CENTER);
                viewPaint.setTextSize(150.0f);
                viewPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SpotMono_0.otf"));
                // The initials are centred at x 143; y 183 is the text baseline, 40 pixels below
                // the circle centre, so the 150-pixel glyphs sit near the middle.
                viewCanvas.drawText(AppUtils.getInitials(name), 143.0f, 183.0f, viewPaint);
            }
            return avatar;
        }
    }

    public static Bitmap renderWidget(Context context, ItemWidget widget) {
        if (widget.getSize() == 1) {
            // Size 1 shows only the first contact, or the placeholder when the list is null or
            // empty; every size other than 1 and 2 uses the triple layout.
            return renderSingleWidget(context, widget.getContacts() == null || widget.getContacts().size() <= 0 ? null : widget.getContacts().get(0), widget.getTheme());
        } else if (widget.getSize() == 2) {
            return renderDoubleWidget(context, widget.getContacts(), widget.getTheme());
        } else {
            return renderTripleWidget(context, widget.getContacts(), widget.getTheme());
        }
    }

    /**
     * A true lightTheme gives a light background with black text; false gives a dark background with
     * white text.
     */
    public static Bitmap renderSingleWidget(Context context, ItemPaths itemPaths, boolean lightTheme) {
        // Falls back to the default name resource when the entry or its opacity field is null or
        // empty.
        String name = context.getString(StringIds.defaultContactName);
        if (itemPaths != null && itemPaths.opacity != null && !itemPaths.opacity.isEmpty()) {
            name = itemPaths.opacity;
        }
        Bitmap bitmapResult = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        TextPaint textpaintName = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textpaintName.setTextSize(40.0f);
        textpaintName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setStyle(Paint.Style.FILL);
        if (lightTheme) {
            canvasResult.drawColor(Color.parseColor("#f9ffffff"));
            textpaintName.setColor(Color.BLACK);
        } else {
            canvasResult.drawColor(Color.parseColor("#f9121212"));
            textpaintName.setColor(Color.WHITE);
        }
        // The 286-pixel avatar at x 113 is centred in the 512 width, since 113 + 143 = 256.
        drawAvatarWithShadow(canvasResult, createAvatarBitmap(context, itemPaths), 113, 71, 286, 1);
        // Names wrap within 452 pixels, so the translate to x 30 leaves 30 pixels on each side;
        // the text starts at y 405, below the avatar, which ends at 357.
        StaticLayout staticlayoutName = new StaticLayout(name, textpaintName, 452, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // save and restore keep the translate from shifting the mask that is drawn afterwards.
        canvasResult.save();
        canvasResult.translate(30.0f, 405.0f);
        staticlayoutName.draw(canvasResult);
        canvasResult.restore();
        Bitmap bitmapMask = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_4444);
        Canvas canvasMask = new Canvas(bitmapMask);
        paintBg.setAlpha(255);
        canvasMask.drawRoundRect(0.0f, 0.0f, 512.0f, 512.0f, 60.0f, 60.0f, paintBg);
        // The mask is opaque only inside a rectangle with 60-pixel corner radii, so DST_IN keeps
        // the result inside it and clears the corners.
        paintBg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasResult.drawBitmap(bitmapMask, 0.0f, 0.0f, paintBg);
        return bitmapResult;
    }

    public static Bitmap renderDoubleWidget(Context context, ArrayList<ItemPaths> listPaths, boolean lightTheme) {
        Bitmap bitmap = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textpaint.setTextSize(30.0f);
        textpaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (lightTheme) {
            canvas.drawColor(Color.parseColor("#f9ffffff"));
            textpaint.setColor(Color.BLACK);
        } else {
            canvas.drawColor(Color.parseColor("#f9121212"));
            textpaint.setColor(Color.WHITE);
        }
        if (listPaths != null && listPaths.size() > 0) {
            for (int i = 0; i < listPaths.size(); i++) {
                // Avatars of 150 pixels with 40-pixel gaps: index 0 sits at x 40, 1 at 230, 2 at
                // 420 and 3 at 610.
                int newx = (i * 150) + (40 * (i + 1));
                drawAvatarWithShadow(canvas, createAvatarBitmap(context, listPaths.get(i)), newx, 85, 150, 2);
                String name = context.getString(StringIds.defaultContactName);
                if (listPaths.get(i) != null && listPaths.get(i).opacity != null && !listPaths.get(i).opacity.isEmpty()) {
                    name = listPaths.get(i).opacity;
                }
                StaticLayout staticlayoutName = new StaticLayout(name, textpaint, 160, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.save();
                // The 160-wide name block starts 10 pixels left of the avatar, which centres it
                // under the 150-pixel circle; y 265 lies below the avatar, which ends at 235.
                canvas.translate(newx - 10, 265.0f);
                staticlayoutName.draw(canvas);
                canvas.restore();
                // The loop stops after index 3, so at most four contacts are drawn.
                if (i >= 3) {
                    break;
                }
            }
        }
        Bitmap bitmapMask = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_4444);
        Canvas canvasMask = new Canvas(bitmapMask);
        paint.setAlpha(255);
        canvasMask.drawRoundRect(0.0f, 0.0f, 800.0f, 377.0f, 60.0f, 60.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapMask, 0.0f, 0.0f, paint);
        return bitmap;
    }

    public static Bitmap renderTripleWidget(Context context, ArrayList<ItemPaths> listPaths, boolean lightTheme) {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textpaint.setTextSize(30.0f);
        textpaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (lightTheme) {
            canvas.drawColor(Color.parseColor("#f9ffffff"));
            textpaint.setColor(Color.BLACK);
        } else {
            canvas.drawColor(Color.parseColor("#f9121212"));
            textpaint.setColor(Color.WHITE);
        }
        if (listPaths != null && listPaths.size() > 0) {
            for (int i = 0; i < listPaths.size(); i++) {
                // Indices 0 to 2 form the top row at y 80, and higher indices go to the row at y
                // 436; the columns repeat every three entries.
                int newy = i > 2 ? 436 : 80;
                // Column x values: index 0 gives 44, index 1 gives 296 and index 2 gives 548,
                // which leaves 44-pixel margins and gaps around the 208-pixel avatars.
                int newx = (44 * ((i % 3) + 1)) + (208 * (i % 3));
                drawAvatarWithShadow(canvas, createAvatarBitmap(context, listPaths.get(i)), newx, newy, 208, 3);
                String name = context.getString(StringIds.defaultContactName);
                if (listPaths.get(i) != null && listPaths.get(i).opacity != null && !listPaths.get(i).opacity.isEmpty()) {
                    name = listPaths.get(i).opacity;
                }
                StaticLayout staticlayoutName = new StaticLayout(name, textpaint, 238, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.save();
                // The 238-wide name block starts 15 pixels left of the avatar to centre it, and
                // 240 pixels below the avatar top, which is 32 past its bottom edge.
                canvas.translate(newx - 15, newy + 240);
                staticlayoutName.draw(canvas);
                canvas.restore();
            }
        }
        Bitmap bitmapMask = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_4444);
        Canvas canvasMask = new Canvas(bitmapMask);
        paint.setAlpha(255);
        canvasMask.drawRoundRect(0.0f, 0.0f, 800.0f, 800.0f, 60.0f, 60.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapMask, 0.0f, 0.0f, paint);
        return bitmap;
    }
}
