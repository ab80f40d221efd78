/*
 * Draws quote widget previews in three sizes from the settings held in an ItemWidget. Each render
 * method creates a fresh ARGB bitmap and a single paint, and applies the chosen asset font. It
 * then passes that paint through drawBg, drawText and finally a mask asset composited with DST_IN.
 * Background and text must already be on the canvas when the mask is drawn, because DST_IN only
 * trims what is there. drawBg chooses a stored image, then a colour, then OtherUtils.paintBgColor.
 */
package quote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.OtherUtils;

/**
 * The class holds no state. Every method is static, and every render call builds its own bitmap
 * and paint.
 */
public class QuoteWidgetRenderer {
    /**
     * 512 x 512 preview. Layers go background, then text, then the mask. The mask must come last
     * so that it clips the text as well.
     */
    public static Bitmap renderSmall(Context context, ItemWidget itemWidget) {
        Bitmap bm;
        int w = 512, h = 512;
        // ARGB_8888 gives each pixel an alpha channel, which the DST_IN mask needs to leave the
        // masked-out areas transparent.
        bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String font = itemWidget.getFont();
        // A null or empty font name keeps the default typeface. Other names are looked up under
        // assets/fonts, the folder AdapterFonts lists.
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        /*
         * Draw màu BG
         * */
        drawBg(context, canvas, w, h, paint, 1,itemWidget);
        /*
         * draw text
         * */
        paint.setStyle(Paint.Style.FILL);
        // 40 px text on the 512 px square wraps at 472 px in drawText.
        paint.setTextSize(40f);
        // The lookup key is the text of the textColorKey string, so the colour must be stored
        // under exactly that text.
        paint.setColor(getTextColor(itemWidget, context.getString(StringIds.textColorKey)));
        drawText(canvas, paint, itemWidget.getQuote(), itemWidget.getAuthor(), w, h);
        /*
         * draw image overlay
         * */
        paint.setColor(Color.BLACK);
        // The mask is drawn unscaled at 0,0, so its size decides which part of the 512 x 512
        // bitmap keeps its alpha.
        Bitmap bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark1.png");
        // DST_IN keeps what is already drawn only where the mask is opaque. The paint colour has
        // no effect on the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMask, 0, 0, paint);
        // Clears the transfer mode so later draws with this paint are not masked.
        paint.setXfermode(null);
        return bm;
    }

    /**
     * This follows renderSmall step for step. Only the canvas size, the size 2 given to drawBg and
     * the mask asset differ.
     */
    public static Bitmap renderMedium(Context context, ItemWidget itemWidget) {
        Bitmap bm;
        // 1087 x 512 preview; it uses the im_mark_calendar2 mask.
        int w = 1087, h = 512;
        bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This branch only writes a log line; a positive widget id changes nothing in the drawing.
        if (itemWidget.getIdWidget() > 0) {
            Log.i("TAG", "Exist");
        }
        String font = itemWidget.getFont();
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        /*
         * Draw màu BG
         * */
        drawBg(context, canvas, w, h, paint, 2,itemWidget);
        /*
         * draw text
         * */
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(40f);
        paint.setColor(getTextColor(itemWidget, context.getString(StringIds.textColorKey)));
        // On the 1087 px canvas the text wraps at 1047 px, so a given quote breaks into fewer
        // lines than in the small preview.
        drawText(canvas, paint, itemWidget.getQuote(), itemWidget.getAuthor(), w, h);
        /*
         * draw image overlay
         * */
        paint.setColor(Color.BLACK);
        Bitmap bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_mark_calendar2.png");
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMask, 0, 0, paint);
        paint.setXfermode(null);
        return bm;
    }

    /**
     * Same steps as renderSmall, with size 3 for drawBg, an 800 x 800 canvas, 45 px text and the
     * im_photo_mark3 mask.
     */
    public static Bitmap renderLarge(Context context, ItemWidget itemWidget) {
        Bitmap bm;
        // 800 x 800 preview with slightly larger text.
        int w = 800, h = 800;
        bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String font = itemWidget.getFont();
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        /*
         * Draw màu BG
         * */
        drawBg(context, canvas, w, h, paint, 3,itemWidget);
        /*
         * draw text
         * */
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(45f);
        paint.setColor(getTextColor(itemWidget, context.getString(StringIds.textColorKey)));
        // On the 800 px canvas the text wraps at 760 px.
        drawText(canvas, paint, itemWidget.getQuote(), itemWidget.getAuthor(), w, h);
        /*
         * draw image overlay
         * */
        paint.setColor(Color.BLACK);
        Bitmap bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark3.png");
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMask, 0, 0, paint);
        paint.setXfermode(null);
        return bm;
    }

    /**
     * Draws the quote, a blank line, then the author, as one centred block. Java string
     * concatenation turns a null quote or author into the text "null".
     */
    private static void drawText(Canvas canvas, Paint paint, String quote, String author, int w, int h) {
        // The TextPaint copies the caller's typeface, colour and size. The shadow added next is
        // set only on this copy, not on the caller's paint.
        TextPaint txtPaint = new TextPaint(paint);
        txtPaint.setShadowLayer(1, 0, 1, Color.GRAY);

        // Wraps 20 px inside each edge: on a 512 px canvas that is 472 px wide starting at x = 20.
        int width = canvas.getWidth() - 40;
        // A spacing multiplier of 1 and extra spacing of 0 keep the font's own line height.
        // Passing false for includepad leaves out the extra padding above the first line and below
        // the last.
        StaticLayout layout = new StaticLayout(quote + "\n\n" + author, txtPaint,
                width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        int height = layout.getHeight();
        // This always comes to 20, because width is the canvas width less 40 and every caller
        // passes the canvas width as w.
        int x = (w - width) / 2;
        // Centres the block vertically, then pushes it 30 px down.
        int y = ((h - height) / 2) + 30;
        // save and restore undo the translate, so the caller's mask is drawn at the real 0,0 and
        // not at the text offset.
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();

        paint.setTextAlign(Paint.Align.RIGHT);
    }

    private static int getTextColor(ItemWidget itemWidget, String key) {
        if (itemWidget != null) {
            // A missing key falls back to white, the same as the null-widget branch.
            return itemWidget.getColor(key, Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }

    /**
     * size is 1, 2 or 3 and picks which stored background images count for this preview.
     */
    private static void drawBg(Context context, Canvas canvas, int w, int h, Paint paint, int size,ItemWidget itemWidget) {
        if (itemWidget != null) {
            Bitmap bm = null;
            // The bg_color string's text is used both as the colour key here and as the file name
            // prefix in the image test below. The colour defaults to white when missing.
            int color = itemWidget.getColor(context.getString(R.string.bg_color), Color.WHITE);
            // A stored image is used only if its path contains the bg_color name followed by this
            // size. AdapterBackground lists files by the same rule.
            if (itemWidget.getBgImage() != null && !itemWidget.getBgImage().isEmpty()
                    && itemWidget.getBgImage().contains(context.getString(R.string.bg_color) + size)) {
                // If the file cannot be decoded, bm stays null and the colour fallbacks apply.
                bm = BitmapFactory.decodeFile(itemWidget.getBgImage());
            }
            // The order is image first, then any colour other than white, then paintBgColor. A
            // stored colour that is exactly white is therefore handled like a missing colour.
            if (bm != null) {
                // A null source rect stretches the whole image to w x h, whatever its aspect
                // ratio.
                canvas.drawBitmap(bm, null,
                        new Rect(0, 0, w, h), null);
            } else if(color!=Color.WHITE) {
                canvas.drawColor(color);
            } else {
                OtherUtils.paintBgColor(canvas, w, h, itemWidget, paint);
            }
        } else {
            // Without a widget the background is plain opaque white, and there is no image or
            // paintBgColor step.
            canvas.drawColor(Color.parseColor("#ffffff"));
        }
    }
}
