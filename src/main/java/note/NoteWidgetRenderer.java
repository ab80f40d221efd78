/*
 * Each public method fixes the bitmap size, size number, font sizes and mask asset, and render
 * draws onto one ARGB canvas in layers. The background comes first, then the clipped title and
 * content, then the mask with DST_IN, so only pixels under the mask's opaque parts are kept. The
 * size number is used only to match a saved background image to this size.
 */
package note;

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

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.OtherUtils;

/**
 * Draws the note widget: background (image, colour or gradient), the title in bold and the
 * content under it, in the chosen font and text colour, clipped by the size's corner mask.
 */
public class NoteWidgetRenderer {

    public static Bitmap renderSmall(Context context, ItemWidget itemWidget) {
        return render(context, itemWidget, 512, 512, 1, 46f, 36f, "mark/im_photo_mark1.png");
    }

    public static Bitmap renderMedium(Context context, ItemWidget itemWidget) {
        return render(context, itemWidget, 1087, 512, 2, 50f, 40f, "mark/im_mark_calendar2.png");
    }

    public static Bitmap renderLarge(Context context, ItemWidget itemWidget) {
        return render(context, itemWidget, 800, 800, 3, 60f, 46f, "mark/im_photo_mark3.png");
    }

    private static Bitmap render(Context context, ItemWidget itemWidget, int w, int h, int size,
                                 float titleSize, float contentSize, String mask) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String font = itemWidget.getFont();
        if (font != null && !font.isEmpty()) {
            // Loaded from assets/fonts on every render; the text paints below copy this paint, so
            // they carry the font.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }

        // Background: an image saved for this size, else the solid colour, else the gradient.
        String bgKey = context.getString(StringIds.backgroundKey);
        int color = itemWidget.getColor(bgKey, Color.parseColor("#FFF59D"));
        Bitmap bg = null;
        // The saved path must contain the background key followed by this size number, for example
        // the key plus 2 for medium, so an image saved for another size is ignored.
        if (itemWidget.getBgImage() != null && itemWidget.getBgImage().contains(bgKey + size)) {
            // decodeFile returns null for a file it cannot read, which falls through to the colour
            // branches.
            bg = BitmapFactory.decodeFile(itemWidget.getBgImage());
        }
        if (bg != null) {
            canvas.drawBitmap(bg, null, new Rect(0, 0, w, h), null);
        } else if (color != Color.WHITE) {
            canvas.drawColor(color);
        } else {
            OtherUtils.paintBgColor(canvas, w, h, itemWidget, paint);
        }

        // Title on top, content below it; what does not fit is cut at the bottom padding.
        int pad = h * 50 / 512;
        int width = w - pad * 2;
        TextPaint txtPaint = new TextPaint(paint);
        txtPaint.setColor(itemWidget.getColor(context.getString(StringIds.textColorKey), Color.parseColor("#333333")));
        txtPaint.setTextSize(titleSize);
        txtPaint.setFakeBoldText(true);
        // The title wraps at width; a spacing multiplier of 1 with 0 extra keeps the font's own
        // line spacing.
        StaticLayout title = new StaticLayout(itemWidget.getTitle(), txtPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // StaticLayout keeps its paint, so the content gets a paint of its own.
        TextPaint contentPaint = new TextPaint(txtPaint);
        contentPaint.setTextSize(contentSize);
        contentPaint.setFakeBoldText(false);
        StaticLayout content = new StaticLayout(itemWidget.getContent(), contentPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.1f, 0, false);

        canvas.save();
        canvas.clipRect(pad, pad, w - pad, h - pad);
        canvas.translate(pad, pad);
        title.draw(canvas);
        // A non-empty title is followed by a gap of half the content size, for example 18 px for
        // small (36/2); an empty title adds no gap.
        canvas.translate(0, title.getHeight() + (itemWidget.getTitle().isEmpty() ? 0 : contentSize / 2));
        content.draw(canvas);
        canvas.restore();

        // Corner mask, drawn last so it clips the text too.
        Bitmap bmMask = OtherUtils.getBitmapFromAsset(context, mask);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Drawn unscaled at the origin, so pixels outside the mask bitmap's own area are left as
        // they are.
        canvas.drawBitmap(bmMask, 0, 0, paint);
        paint.setXfermode(null);
        return bm;
    }
}
