/*
 * Draws a days-since counter widget into an 800-pixel-wide bitmap that is 377 pixels tall for size
 * 2 and 800 pixels tall otherwise. renderWidget first paints the background image or a fallback,
 * then sets the text colour and optional font and resolves the icon, title and whole-day count. It
 * then calls exactly one layout method chosen by type 0 to 11, and finally masks the result to a
 * rounded rectangle. Every layout draws with one shared Paint, and its colour, alpha, style,
 * alignment, size, shader and shadow carry over from call to call, so the order of setter calls
 * inside each layout matters. Three layouts split the elapsed time into years, months and days
 * with the same calendar technique.
 */
package dayscounter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.IconDrawables;
import countdown.CountdownRenderer;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Static-only drawing routines that work in a fixed 800-pixel-wide coordinate space; each layout
 * treats size 2 as the short 377-pixel canvas and any other size as the square 800-pixel canvas.
 */
public class WidgetRenderer {

    /**
     * Centres everything on x = 400: the icon with dividers, then the count with its suffix raised
     * (top = true), then the title, which drawCenteredLine pushes below its nominal y by its own
     * height plus twice the offset.
     */
    private static void drawBannerStyle(Context context, Canvas canvas, Paint paint, Drawable icon, String title, String days, int size) {
        if (size == 2) {
            CountdownRenderer.drawIconWithDividers(canvas, paint, icon, 189, 75);
            drawLabelWithSuffix(context, canvas, paint, days, 400, 140, 60, true, Paint.Align.CENTER);
            drawCenteredLine(canvas, paint, title, 149, 60, 40);
        } else {
            CountdownRenderer.drawIconWithDividers(canvas, paint, icon, 400, 85);
            drawLabelWithSuffix(context, canvas, paint, days, 400, 330, 90, true, Paint.Align.CENTER);
            drawCenteredLine(canvas, paint, title, 340, 85, 60);
        }
    }

    /**
     * Avatars sit left and right of centre, and each ring's radius is half the avatar square
     * (180/2 = 90, 300/2 = 150), so the stroke traces the avatar edge.
     */
    private static void drawAvatarPair(Context context, Canvas canvas, Paint paint, Drawable icon, String title, String days, int size, ItemWidget widget) {
        Bitmap avatar1 = loadCircleAvatar(context, widget.getAvatar1());
        Bitmap avatar2 = loadCircleAvatar(context, widget.getAvatar2());

        if (size == 2) {
            drawIconCentered(canvas, icon, 125, 400, 75);
            drawCenteredLine(canvas, paint, title, 200, 60, 40);
            drawLabelWithSuffix(context, canvas, paint, days, 400, 248, 60, false, Paint.Align.CENTER);
            drawBitmapSquare(canvas, 180, 180, 125, avatar1);
            drawBitmapSquare(canvas, 180, 620, 125, avatar2);
            // The style switches to STROKE only after all text is drawn, because text drawn in
            // STROKE style would come out as outlines; the STROKE style stays on the shared paint
            // after this method returns.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            canvas.drawCircle(180, 125, 90, paint);
            canvas.drawCircle(620, 125, 90, paint);
        } else {
            drawIconCentered(canvas, icon, 450, 400, 95);
            drawCenteredLine(canvas, paint, title, 545 - 5, 85, 60);
            drawLabelWithSuffix(context, canvas, paint, days, 400, 808 - 200, 90, false, Paint.Align.CENTER);
            drawBitmapSquare(canvas, 300, 216, 225, avatar1);
            drawBitmapSquare(canvas, 300, 584, 225, avatar2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7f);
            canvas.drawCircle(216, 225, 150, paint);
            canvas.drawCircle(584, 225, 150, paint);
        }
    }

    /**
     * Draws the elapsed time as three left-aligned lines for years, months and days, each in a
     * smaller text size than the line above.
     */
    private static void drawElapsedYmd(Context context, Canvas canvas, Paint paint, long time, int size) {
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH);
        int todayDay = c.get(Calendar.DAY_OF_MONTH);

        // Move the start time to today's date and take the difference as a date since the epoch
        c.setTimeInMillis(time);
        // Keeps the start's time of day but moves its date to today, so the time-of-day parts
        // cancel and the difference is a whole number of days.
        c.set(todayYear, todayMonth, todayDay);
        // The wall-clock difference (zone offsets and summer time taken out) is read in UTC.
        long end = c.getTimeInMillis() + TimeZone.getDefault().getOffset(c.getTimeInMillis()) - TimeZone.getDefault().getOffset(time);
        // The difference is read as an instant after the epoch in UTC, so YEAR - 1970, MONTH
        // (0-based) and DATE - 1 give the split. For example, a 400-day gap is 365 days plus
        // January's 31 days plus 4, which reads as years 1, months 1, days 4; month lengths
        // therefore follow the epoch calendar, not the real months that passed.
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(end - time);

        int years = c.get(Calendar.YEAR) - 1970;
        int months = c.get(Calendar.MONTH);
        // DATE is 1 at the epoch, so subtracting 1 gives the remaining day count.
        int days = c.get(Calendar.DATE) - 1;

        // A start after today makes the year fall below 1970. Only the year count is clamped to 0.
        if (years < 0) years = 0;

        if (size == 2) {
            drawLeftText(canvas, paint, years + " " + context.getString(StringIds.year_lower_case).toLowerCase(), 35, 82 + 16, 80);
            drawLeftText(canvas, paint, months + " " + context.getString(StringIds.month_lower_case).toLowerCase(), 40 + 2, 154 + 22, 55);
            drawLeftText(canvas, paint, days + " " + context.getString(StringIds.day).toLowerCase(), 45 + 2, 208 + 32, 35);
        } else {
            drawLeftText(canvas, paint, years + " " + context.getString(StringIds.year_lower_case).toLowerCase(), 40, 120, 105);
            drawLeftText(canvas, paint, months + " " + context.getString(StringIds.month_lower_case).toLowerCase(), 43, 232, 80);
            drawLeftText(canvas, paint, days + " " + context.getString(StringIds.day).toLowerCase(), 48, 330, 60);
        }
    }

    /**
     * Uses the same calendar split as drawElapsedYmd but folds the years into the month count, so
     * it shows only two lines: months and days.
     */
    private static void drawElapsedMonths(Context context, Canvas canvas, Paint paint, long time, int size) {
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH);
        int todayDay = c.get(Calendar.DAY_OF_MONTH);

        c.setTimeInMillis(time);
        c.set(todayYear, todayMonth, todayDay);
        // The wall-clock difference (zone offsets and summer time taken out) is read in UTC.
        long end = c.getTimeInMillis() + TimeZone.getDefault().getOffset(c.getTimeInMillis()) - TimeZone.getDefault().getOffset(time);
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(end - time);

        int years = c.get(Calendar.YEAR) - 1970;
        // The year is clamped before folding so that a start after today adds no negative years.
        if (years < 0) years = 0;

        // For example, years 1 and MONTH 1 give 1 * 12 + 1 = 13 months.
        int months = c.get(Calendar.MONTH) + years * 12;
        int days = c.get(Calendar.DATE) - 1;

        if (size == 2) {
            drawLeftText(canvas, paint, months + " " + context.getString(StringIds.month_lower_case).toLowerCase(), 35, 82 + 16, 80);
            drawLeftText(canvas, paint, days + " " + context.getString(StringIds.day).toLowerCase(), 40 + 2, 154 + 22, 55);
        } else {
            drawLeftText(canvas, paint, months + " " + context.getString(StringIds.month_lower_case).toLowerCase(), 40, 120, 105);
            drawLeftText(canvas, paint, days + " " + context.getString(StringIds.day).toLowerCase(), 43, 232, 80);
        }
    }

    /**
     * Draws a glowing count inside a frame. The frame drawable is rendered offscreen into a square
     * of side wHalf * 2 (320 or 640) and its blurred alpha is drawn as a halo. The count and its
     * label are drawn twice, first in the text colour with a shadow for the glow and then in plain
     * white on top, and the frame is drawn last over the centre.
     */
    private static void drawBlurredTitle(Context context, ItemWidget widget, String days, Canvas canvas, Paint paint, int size) {
        int wHalf = size == 2 ? 160 : 320;

        Bitmap frameBitmap = Bitmap.createBitmap(wHalf * 2, wHalf * 2, Bitmap.Config.ARGB_8888);
        Canvas frameCanvas = new Canvas(frameBitmap);
        Drawable frame = context.getDrawable(DrawableIds.ic_frame);
        drawIconCentered(frameCanvas, frame, wHalf, wHalf, wHalf * 2);

        // Both gradient stops are the same colour, so the shader paints a solid text colour; while
        // a shader is set it replaces the paint colour.
        int[] colors = {widget.getColorText(), widget.getColorText()};
        paint.setShadowLayer(15, 0, 0, colors[0]);
        paint.setShader(new LinearGradient(0, 0, wHalf * 2, wHalf * 2, colors, null, Shader.TileMode.CLAMP));

        // Outer glow built from the alpha channel of the frame drawable
        BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(filter);
        // The OUTER blur gives only the halo outside the frame's shape. The extracted bitmap can
        // be larger than frameBitmap because of the blur, so it is centred using its own size.
        Bitmap blurBitmap = frameBitmap.extractAlpha(blurPaint, null);

        // extractAlpha returns an alpha-only bitmap, so it is coloured by the paint's shader; this
        // first pass draws the halo at full strength.
        canvas.drawBitmap(blurBitmap, (canvas.getWidth() - blurBitmap.getWidth()) / 2, (canvas.getHeight() - blurBitmap.getHeight()) / 2, paint);
        paint.setAlpha(50);
        canvas.drawBitmap(blurBitmap, (canvas.getWidth() - blurBitmap.getWidth()) / 2, (canvas.getHeight() - blurBitmap.getHeight()) / 2, paint);
        paint.setAlpha(255);

        paint.setTextAlign(Paint.Align.CENTER);
        int textSize;
        int baseline;
        int gap;

        if (size == 2) {
            textSize = 90;
            baseline = 174;
            gap = 66;
        } else {
            textSize = 160;
            baseline = 366;
            gap = 120;
        }

        paint.setTextSize(textSize);
        canvas.drawText(days, canvas.getWidth() / 2, baseline, paint);
        // The label is 5/8 of the number's size with integer division: 90 gives 56 and 160 gives
        // 100.
        paint.setTextSize(textSize * 5 / 8);
        canvas.drawText(context.getString(StringIds.day), canvas.getWidth() / 2, baseline + gap, paint);

        // Removing the shader and shadow and switching to white draws a crisp core over the glow
        // from the first pass; the paint stays white after this method.
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.setColor(Color.WHITE);

        paint.setTextSize(textSize);
        canvas.drawText(days, canvas.getWidth() / 2, baseline, paint);
        paint.setTextSize(textSize * 5 / 8);
        canvas.drawText(context.getString(StringIds.day), canvas.getWidth() / 2, baseline + gap, paint);

        // drawIconCentered takes cy before cx, so height / 2 comes first here.
        drawIconCentered(canvas, frame, canvas.getHeight() / 2, canvas.getWidth() / 2, wHalf * 2);
    }

    /**
     * For size 2, the count and label are centred and both avatars sit at half the canvas height
     * (377 / 2 = 188). Otherwise the avatars form a diagonal at (216, 225) and (584, 575), the
     * count sits top-right and the label sits bottom-left.
     */
    private static void drawAvatarsWithCaption(Context context, ItemWidget widget, String days, Canvas canvas, Paint paint, int size) {
        Bitmap avatar1 = loadCircleAvatar(context, widget.getAvatar1());
        Bitmap avatar2 = loadCircleAvatar(context, widget.getAvatar2());

        paint.setTextAlign(Paint.Align.CENTER);
        if (size == 2) {
            paint.setTextSize(70);
            canvas.drawText(days, canvas.getWidth() / 2, 120 + 80, paint);
            paint.setTextSize(40);
            canvas.drawText(context.getString(StringIds.day), canvas.getWidth() / 2, 200 + 70, paint);

            drawBitmapSquare(canvas, 180, 180, canvas.getHeight() / 2, avatar1);
            drawBitmapSquare(canvas, 180, 620, canvas.getHeight() / 2, avatar2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            canvas.drawCircle(180, canvas.getHeight() / 2, 90, paint);
            canvas.drawCircle(620, canvas.getHeight() / 2, 90, paint);
        } else {
            paint.setTextSize(105);
            canvas.drawText(days, 600, 250, paint);
            paint.setTextSize(85);
            canvas.drawText(context.getString(StringIds.day), 200, 610, paint);

            drawBitmapSquare(canvas, 300, 216, 225, avatar1);
            drawBitmapSquare(canvas, 300, 584, 225 + 350, avatar2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7f);
            canvas.drawCircle(216, 225, 150, paint);
            canvas.drawCircle(584, 225 + 350, 150, paint);
        }
    }

    /**
     * Lays out the avatar in the top-left corner, with the title, date and count stacked below on
     * the same left margin.
     */
    private static void drawAvatarCaptionLeft(Context context, ItemWidget widget, String days, String title, Canvas canvas, Paint paint, int size) {
        Bitmap avatar1 = loadCircleAvatar(context, widget.getAvatar1());
        String dateText = AppUtils.formatDateIn(context, widget.getTime());

        paint.setTextAlign(Paint.Align.LEFT);
        // The avatar is a third of the canvas height. For size 2, 377 / 3 = 125, left = 31 and
        // centre = 62 + 31 = 93; otherwise 800 / 3 = 266, left = 53 and centre = 133 + 53 = 186.
        int avatarSize = canvas.getHeight() / 3;

        int center;
        int left;
        if (size == 2) {
            left = avatarSize / 4;
            center = avatarSize / 2 + left;

            paint.setTextSize(33);
            paint.setAlpha(255);
            canvas.drawText(title, left, 200, paint);
            drawLabelWithSuffix(context, canvas, paint, days, left, 308 + 37, 90, false, Paint.Align.LEFT);
            // drawLabelWithSuffix with LEFT alignment leaves the paint at alpha 130, so the date
            // is drawn at that alpha; only its size is reset here.
            paint.setTextSize(29);
            canvas.drawText(dateText, left, 225 + 11, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        } else {
            left = avatarSize / 5;
            center = avatarSize / 2 + left;

            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(title, left, 325 + 75, paint);
            drawLabelWithSuffix(context, canvas, paint, days, left, 596 + 140, 160, false, Paint.Align.LEFT);
            paint.setTextSize(59);
            canvas.drawText(dateText, left, 400 + 75, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7f);
        }

        // drawBitmapSquare draws with no paint, so alpha 200 dims only the stroked ring, not the
        // avatar.
        paint.setAlpha(200);
        drawBitmapSquare(canvas, avatarSize, center, center, avatar1);
        canvas.drawCircle(center, center, avatarSize / 2, paint);
    }

    /**
     * Right-aligns the title and date to the top-right corner and places the count with its suffix
     * bottom-left.
     */
    private static void drawCaptionRight(Context context, ItemWidget widget, String days, String title, Canvas canvas, Paint paint, int size) {
        String dateText = AppUtils.formatDateIn(context, widget.getTime());

        paint.setTextAlign(Paint.Align.RIGHT);
        if (size == 2) {
            paint.setTextSize(33);
            paint.setAlpha(255);
            canvas.drawText(title, 800 - 40, 11 + 36 + 13, paint);
            drawLabelWithSuffix(context, canvas, paint, days, 30, 345, 90, false, Paint.Align.LEFT);
            // drawLabelWithSuffix leaves the paint LEFT-aligned, so right alignment must be set
            // again before the date; the date also inherits alpha 130 from that call.
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(29);
            canvas.drawText(dateText, 800 - 40, 105, paint);
        } else {
            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(title, 800 - 50, 25 + 36 + 39, paint);
            drawLabelWithSuffix(context, canvas, paint, days, 50, 736, 160, false, Paint.Align.LEFT);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(59);
            canvas.drawText(dateText, 800 - 50, 100 + 36 + 47, paint);
        }
    }

    /**
     * Draws the avatar and a ring at the top, the title and date in white below it, and a band
     * filled with the text colour. In that band it draws years, months and days as black columns
     * with short dividers, plus a line with the whole-day count.
     */
    private static void drawCountdownCard(Context context, ItemWidget widget, String days, String title, Canvas canvas, Paint paint, int size) {
        Bitmap avatar1 = loadCircleAvatar(context, widget.getAvatar1());
        String dateText = AppUtils.formatDateIn(context, widget.getTime());
        paint.setTextAlign(Paint.Align.CENTER);
        // STROKE is set first so that the avatar ring drawn next is an outline.
        paint.setStyle(Paint.Style.STROKE);

        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH);
        int todayDay = c.get(Calendar.DAY_OF_MONTH);
        c.setTimeInMillis(widget.getTime());
        c.set(todayYear, todayMonth, todayDay);
        // The wall-clock difference (zone offsets and summer time taken out) is read in UTC.
        long end = c.getTimeInMillis() + TimeZone.getDefault().getOffset(c.getTimeInMillis()) - TimeZone.getDefault().getOffset(widget.getTime());
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(end - widget.getTime());
        // The same UTC calendar split as drawElapsedYmd, based on the widget's own start time.
        int years = c.get(Calendar.YEAR) - 1970;
        int months = c.get(Calendar.MONTH);
        int dates = c.get(Calendar.DATE) - 1;
        if (years < 0) {
            years = 0;
        }

        if (size == 2) {
            paint.setStrokeWidth(4f);
            drawBitmapSquare(canvas, 120, 400, 82, avatar1);
            canvas.drawCircle(400, 82, 60, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(25);
            canvas.drawText(title, 400, 178, paint);
            // setColor also sets alpha, so alpha 190 has to come after setColor(WHITE) to dim the
            // date.
            paint.setAlpha(190);
            paint.setTextSize(22);
            canvas.drawText(dateText, 400, 210, paint);

            paint.setAlpha(255);
            paint.setColor(widget.getColorText());
            // The band runs from y 225 to 377, the bottom of the short canvas; the square layout's
            // band runs from y 455 to 800.
            canvas.drawRect(0, 225, 800, 225 + 152, paint);
            paint.setColor(Color.BLACK);

            drawCounterColumn(canvas, "" + months, context.getString(StringIds.month_lower_case).toLowerCase(), 65, 400, 288, 5, paint);
            // The dividers use the label baseline returned for the years column; that baseline
            // depends on the measured height of the years value.
            int y = drawCounterColumn(canvas, "" + years, context.getString(StringIds.year_lower_case).toLowerCase(), 65, 200, 288, 5, paint);
            drawCounterColumn(canvas, "" + dates, context.getString(StringIds.day).toLowerCase(), 65, 600, 288, 5, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            canvas.drawLine(300, y - 16, 300, y, paint);
            canvas.drawLine(500, y - 16, 500, y, paint);

            paint.setStyle(Paint.Style.FILL);
            // Text size here is whatever drawCounterColumn left behind, a third of the counter
            // size: 65 / 3 = 21 for size 2, and 150 / 3 = 50 in the square layout.
            canvas.drawText(days + " " + context.getString(StringIds.day).toLowerCase() + " " + context.getString(StringIds.from_lower_case).toLowerCase(), 400, 160 + 40 + 160, paint);
        } else {
            paint.setStrokeWidth(7f);
            drawBitmapSquare(canvas, 260, 400, 130 + 40, avatar1);
            canvas.drawCircle(400, 130 + 40, 130, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(50);
            canvas.drawText(title, 400, 230 + 140, paint);
            paint.setAlpha(190);
            paint.setTextSize(40);
            canvas.drawText(dateText, 400, 290 + 140, paint);

            paint.setAlpha(255);
            paint.setColor(widget.getColorText());
            canvas.drawRect(0, 225 + 230, 800, 800, paint);
            paint.setColor(Color.BLACK);

            drawCounterColumn(canvas, "" + months, context.getString(StringIds.month_lower_case).toLowerCase(), 150, 400, 600, 10, paint);
            int y = drawCounterColumn(canvas, "" + years, context.getString(StringIds.year_lower_case).toLowerCase(), 150, 200 - 30, 600, 10, paint);
            drawCounterColumn(canvas, "" + dates, context.getString(StringIds.day).toLowerCase(), 150, 600 + 30, 600, 10, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            canvas.drawLine(275, y - 16, 275, y, paint);
            canvas.drawLine(525, y - 16, 525, y, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(days + " " + context.getString(StringIds.day).toLowerCase() + " " + context.getString(StringIds.from_lower_case).toLowerCase(), 400, 760, paint);
        }
    }

    /**
     * Draws a value centred at (x, y) and its label a third of the size below it, then returns the
     * label's baseline. For example, a value 48 pixels tall at y = 288 with offset 5 puts the
     * label at 288 + 24 + 5 = 317.
     */
    private static int drawCounterColumn(Canvas canvas, String value, String label, int sizeText, int x, int y, int offset, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sizeText);
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, x, y, paint);
        paint.setTextSize(sizeText / 3);
        y += bounds.height() / 2 + offset;
        canvas.drawText(label, x, y, paint);
        return y;
    }

    /**
     * Centres a 250-pixel count on the canvas: adding half the measured text height to the middle
     * y places the glyphs' vertical centre on the canvas centre. It draws a coloured glowing pass
     * and then a white pass on top.
     */
    private static void drawGlowText(ItemWidget widget, String days, Canvas canvas, Paint paint) {
        int[] colors = {widget.getColorText(), widget.getColorText()};
        Rect bounds = new Rect();
        paint.setTextSize(250);
        paint.getTextBounds(days, 0, days.length(), bounds);
        paint.setShadowLayer(15, 0, 0, colors[0]);
        paint.setShader(new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.CLAMP));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(days, canvas.getWidth() / 2, canvas.getHeight() / 2 + bounds.height() / 2, paint);

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.drawText(days, canvas.getWidth() / 2, canvas.getHeight() / 2 + bounds.height() / 2, paint);
    }

    /**
     * Draws the large count near the bottom edge (baseline at height - 30) and the title top-left.
     * Each is drawn twice: a glowing pass in the text colour, then a white core on top.
     */
    private static void drawGradientTitles(ItemWidget widget, String days, String title, Canvas canvas, Paint paint, int size) {
        int[] colors = {widget.getColorText(), widget.getColorText()};
        paint.setTextSize(240);
        paint.setShadowLayer(15, 0, 0, colors[0]);
        paint.setShader(new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.CLAMP));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(days, canvas.getWidth() / 2, canvas.getHeight() - 30, paint);

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.drawText(days, canvas.getWidth() / 2, canvas.getHeight() - 30, paint);

        // These are the values for the square layout; size 2 overrides them to a smaller title
        // placed higher.
        paint.setTextSize(40);
        int glowRadius = 7;
        int y = 75;
        if (size == 2) {
            glowRadius = 5;
            y = 60;
            paint.setTextSize(30);
        }

        // The title's glow radius is 7 by default and 5 for size 2.
        paint.setShadowLayer(glowRadius, 0, 0, colors[0]);
        paint.setShader(new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.CLAMP));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, 40, y, paint);

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.drawText(title, 40, y, paint);
    }

    /**
     * Puts the title top-left and the icon top-right, with the date bottom-right and the count
     * bottom-left sharing the baseline at height - 40.
     */
    private static void drawDateFooter(Context context, ItemWidget widget, String days, String title, Canvas canvas, Paint paint, int size, Drawable icon) {
        paint.setTextSize(40);
        int titleY = 75;
        int daysSize = 120;
        int dateY = canvas.getHeight() - 40;
        int daysY = canvas.getHeight() - 40;

        if (size == 2) {
            titleY = 60;
            daysSize = 60;
            paint.setTextSize(30);
            drawIconCentered(canvas, icon, 50, 750, 50);
        } else {
            drawIconCentered(canvas, icon, 60, 740, 75);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, 40, titleY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        // The date is drawn before drawLabelWithSuffix, because that call changes the text size
        // and alpha on the shared paint.
        String dateText = AppUtils.formatMonthDayYear(context, widget.getTime());
        canvas.drawText(dateText, 760, dateY, paint);

        drawLabelWithSuffix(context, canvas, paint, days, 40, daysY, daysSize, false, Paint.Align.LEFT);
    }

    /**
     * Draws a number, then the localised "day" suffix to its right. With CENTER alignment the
     * suffix starts 20 pixels past the number's half-width: x = 400 with a width of 100 gives 470,
     * at half the size. Any other alignment places the suffix 40 pixels past x plus the full
     * width, at 2/5 the size and alpha 130. The method returns with the paint LEFT-aligned and
     * these reduced settings.
     */
    public static void drawLabelWithSuffix(Context context, Canvas canvas, Paint paint, String number, int x, int y, int size, boolean top, Paint.Align alignLabel) {
        paint.setTextSize(size);
        paint.setTextAlign(alignLabel);
        Rect bounds = new Rect();
        paint.getTextBounds(number, 0, number.length(), bounds);
        canvas.drawText(number, x, y, paint);

        int spacing = 10;
        int offsetX = 0;

        paint.setTextAlign(Paint.Align.LEFT);
        if (alignLabel == Paint.Align.CENTER) {
            offsetX = +5 + 15;
            paint.setTextSize(size / 2);
            offsetX += bounds.width() / 2 + x;
        } else {
            offsetX = bounds.width() + x + 40;
            paint.setAlpha(130);
            paint.setTextSize(size * 2 / 5);
        }

        int offsetY = 0;
        // bounds.top is negative, measured from the baseline. So "top" lines the suffix up 10 px
        // below the number's top edge. Otherwise it sits at the number's lowest glyph edge.
        if (top) {
            offsetY = +spacing + bounds.top + y;
        } else {
            offsetY = bounds.bottom + y;
        }
        canvas.drawText(context.getString(StringIds.day), offsetX, offsetY, paint);
    }

    /**
     * Sets the drawable's bounds to a square around (cx, cy) and draws it; note that cy comes
     * first. An odd size loses a pixel to integer division, so 75 gives a box 74 pixels wide.
     */
    private static void drawIconCentered(Canvas canvas, Drawable icon, int cy, int cx, int size) {
        icon.setBounds(new Rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2));
        icon.draw(canvas);
    }

    /**
     * Scales the whole bitmap into a square centred on (cx, cy), so a non-square bitmap is
     * stretched. The null paint means the caller's alpha and xfermode do not apply.
     */
    public static void drawBitmapSquare(Canvas canvas, int size, int cx, int cy, Bitmap bm) {
        canvas.drawBitmap(bm, null, new Rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2), null);
    }

    /**
     * Draws a line of text centred on x = 400, the middle of the 800-pixel canvas. The effective
     * baseline is y + text height + 2 * offset; save and restore stop the translation from
     * affecting later drawing.
     */
    private static void drawCenteredLine(Canvas canvas, Paint paint, String line, int y, int size, int offset) {
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(line, 0, line.length(), bounds);
        canvas.save();
        canvas.translate(0, bounds.height() + offset * 2);
        canvas.drawText(line, 400, y, paint);
        canvas.restore();
    }

    private static void drawLeftText(Canvas canvas, Paint paint, String text, int x, int y, int size) {
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    public static Bitmap renderWidget(Context context, int size, int type, ItemWidget widget) {
        // Every layout assumes an 800-pixel width; only the height depends on size.
        int height = (size == 2) ? 377 : 800;

        Bitmap bitmap = Bitmap.createBitmap(800, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Canvas canvas = new Canvas(bitmap);

        Bitmap background = null;
        if (widget.getBgImage() != null && !widget.getBgImage().isEmpty()) {
            // A stored background is used only if its path contains the image-background name
            // followed by this size, so an image made for another size is ignored and the fallback
            // is drawn.
            if(widget.getBgImage().contains(context.getString(StringIds.image_background)+size)) {
                background = BitmapFactory.decodeFile(widget.getBgImage());
            }
        }

        // A background is null when no usable path exists or when decodeFile could not read the
        // file.
        if (background == null) {
            AppUtils.drawClockBackground(canvas, 800, height, widget, paint);
        }
        else {
            canvas.drawBitmap(background, null, new Rect(0,0, 800, height), null);
        }

        // This text colour applies to every layout unless a layout changes it.
        paint.setColor(widget.getColorText());
        if (widget.getFont() != null && !widget.getFont().isEmpty()) {
            // Fonts are loaded by file name from the assets "fonts/" folder.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont()));
        }

        Drawable icon = null;
        if (widget.getArrIcon() != null) {
            icon = IconDrawables.getIconDrawable(context, widget.getArrIcon(), widget.getColorText());
        }

        // Falls back to the default icon when no icon array is set or the lookup returns null.
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, widget.getColorText());
        }

        String title = widget.getTitleCountdown();
        if(title == null) {
            title = context.getString(StringIds.no_title);
        }

        String days = "" + daysSince(widget.getTime());

        // A type outside 0 to 11 matches no case, so the widget shows only its background, still
        // rounded.
        switch (type) {
            case 0: drawBannerStyle(context, canvas, paint, icon, title, days, size); break;
            case 1: drawAvatarPair(context, canvas, paint, icon, title, days, size, widget); break;
            case 2: drawElapsedYmd(context, canvas, paint, widget.getTime(), size); break;
            case 3: drawElapsedMonths(context, canvas, paint, widget.getTime(), size); break;
            case 4: drawBlurredTitle(context, widget, days, canvas, paint, size); break;
            case 5: drawAvatarsWithCaption(context, widget, days, canvas, paint, size); break;
            case 6: drawAvatarCaptionLeft(context, widget, days, title, canvas, paint, size); break;
            case 7: drawCaptionRight(context, widget, days, title, canvas, paint, size); break;
            case 8: drawCountdownCard(context, widget, days, title, canvas, paint,  size); break;
            case 9: drawGlowText(widget, days, canvas, paint); break;
            case 10: drawGradientTitles(widget, days, title, canvas, paint, size); break;
            case 11: drawDateFooter(context, widget, days, title, canvas, paint, size, icon); break;
        }

        // Clip the result to a rounded rectangle
        int radius = bitmap.getHeight() * 60 / 512;
        // The layouts may leave the paint in STROKE style with partial alpha, for example 130 or
        // 200. Without resetting to FILL and alpha 255, the mask would be an outline or
        // semi-transparent and would erase or fade the widget.
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);

        Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(maskBitmap);
        paint.setAlpha(255);

        if (size == 3) {
            radius = 60;
        }

        maskCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), radius, radius, paint);
        // DST_IN keeps each widget pixel scaled by the mask's alpha, so pixels outside the rounded
        // rectangle become transparent; the xfermode is cleared afterwards.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);

        return bitmap;
    }

    /**
     * Uses the widget's stored clock style as the layout type.
     */
    public static Bitmap renderWidgetDefault(Context context, int size, ItemWidget widget) {
        return renderWidget(context, size, widget.getColorClockStyle(), widget);
    }

    /**
     * Counts elapsed 24-hour periods from raw milliseconds, truncating partial days, so 36 hours
     * gives 1. A start now or in the future gives 0.
     */
    private static int daysSince(long time) {
        long days = (System.currentTimeMillis() - time) / (24L * 3600 * 1000);
        if (days <= 0) return 0;
        return (int) days;
    }

    /**
     * Returns the file's bitmap cut to a circle. If the path is empty or the decode fails, it
     * returns the bundled default avatar without masking.
     */
    public static Bitmap loadCircleAvatar(Context context, String fileName) {
        Bitmap bitmap = null;
        if (fileName != null && !fileName.isEmpty()) {
            bitmap = BitmapFactory.decodeFile(fileName);
        }
        if (bitmap == null) {
            return AppUtils.loadAssetBitmap(context, "image/im_avatar.png");
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        Bitmap dst = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        // The circle's radius is half the width, so for a 200 x 300 image it is 100, centred at
        // (100, 150).
        canvas.drawCircle(dst.getWidth() / 2, dst.getHeight() / 2, dst.getWidth() / 2, paint);
        // SRC_IN draws the photo only where the black circle already is, leaving everything
        // outside it transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return dst;
    }
}
