/*
 * Parses SVG path strings into android Paths once, when a PathsDrawable is built, and draws them
 * filled in one colour, scaling each path's alpha by its opacity. The factories differ in viewport
 * and intrinsic size. Picker icons use the icon's stated viewport and a fixed pixel size, and a
 * widget icon fits its paths' own bounds and takes any size. draw fits the viewport into the
 * drawable's bounds, centred, and keeps its proportions.
 */
package com.fentanor.colorwidgets.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import com.fentanor.colorwidgets.icon.item.ItemIcon;
import com.fentanor.colorwidgets.icon.item.ItemPaths;

import java.util.ArrayList;

/**
 * Builds tinted drawables from the SVG path data of icon.json (ItemPaths.data, with its opacity).
 */
public class IconDrawables {

    /**
     * Shown when a widget has no icon: a calendar page in a 24 x 24 viewport.
     */
    private static final String DEFAULT_ICON = "M5,4h14a2,2 0 0 1 2,2v13a2,2 0 0 1 -2,2H5a2,2 0 0 1 -2,-2V6a2,2 0 0 1 2,-2z"
            + "M5,9V19H19V9z";

    /**
     * An icon of the picker, drawn white in its own viewport (ItemIcon.size) at size x size px.
     */
    public static Drawable createDrawable(Context context, ItemIcon icon, int size) {
        // A positive intrinsic size makes the drawable report size x size to views that wrap their
        // content.
        return new PathsDrawable(icon.paths, icon.size, Color.WHITE, size);
    }

    /**
     * A widget's chosen icon in the given colour. Null when there are no paths.
     */
    public static Drawable getIconDrawable(Context context, ArrayList<ItemPaths> paths, int color) {
        // Null or empty paths give null rather than a drawable with nothing in it, so callers must
        // handle null.
        if (paths == null || paths.isEmpty()) return null;
        // Viewport 0 fits the paths' own bounds, and intrinsic size 0 makes the drawable fill
        // whatever bounds it is given.
        return new PathsDrawable(paths, 0, color, 0);
    }

    public static Drawable getDefaultIconDrawable(Context context, int color) {
        ArrayList<ItemPaths> paths = new ArrayList<>();
        paths.add(new ItemPaths("default", "1", DEFAULT_ICON));
        // Viewport 24 matches the coordinate range of DEFAULT_ICON's path data.
        return new PathsDrawable(paths, 24, color, 0);
    }

    private static class PathsDrawable extends Drawable {
        private final ArrayList<Path> paths = new ArrayList<>();
        private final ArrayList<Float> opacities = new ArrayList<>();
        private final RectF viewport;
        private final int color;
        private final int intrinsicSize;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by setAlpha, and combined in draw with the colour's own alpha and each path's
         * opacity.
         */
        private int alpha = 255;

        /**
         * A viewport of 0 means unknown: the paths' own bounds are used instead.
         */
        PathsDrawable(ArrayList<ItemPaths> items, int viewportSize, int color, int intrinsicSize) {
            this.color = color;
            this.intrinsicSize = intrinsicSize;
            RectF bounds = new RectF();
            for (ItemPaths item : items) {
                Path path = PathParser.createPathFromPathData(item.data);
                RectF pathBounds = new RectF();
                // The union of every path's bounds is the whole icon's extent; it is used only
                // when no viewport size is given.
                path.computeBounds(pathBounds, true);
                bounds.union(pathBounds);
                paths.add(path);
                // opacity must parse as a float, for example "0.5" halves the path's alpha; a
                // value that is not a number throws NumberFormatException here.
                opacities.add(Float.parseFloat(item.opacity));
            }
            if (viewportSize > 0) {
                viewport = new RectF(0, 0, viewportSize, viewportSize);
            } else {
                // Square around the paths' bounds, so the icon keeps its proportions.
                float side = Math.max(Math.max(bounds.width(), bounds.height()), 1f);
                // The max with 1 keeps the side above zero, so draw never divides by a zero width.
                // Example: paths spanning x 2..22 and y 4..18 give side 20 and centre (12,11), so
                // the viewport is (2,1)-(22,21).
                viewport = new RectF(bounds.centerX() - side / 2, bounds.centerY() - side / 2,
                        bounds.centerX() + side / 2, bounds.centerY() + side / 2);
            }
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Empty bounds leave no area to draw into, so nothing is drawn.
            if (bounds.isEmpty()) return;
            // The smaller ratio fits the whole viewport inside the bounds. Example: a 24 viewport
            // in 96 x 48 bounds gives min(4, 2) = 2, so the icon is 48 px square and centred.
            float scale = Math.min(bounds.width() / viewport.width(), bounds.height() / viewport.height());
            canvas.save();
            // Read last to first, a viewport point is shifted so the viewport centre sits at the
            // origin, then scaled, then moved to the bounds centre.
            canvas.translate(bounds.centerX(), bounds.centerY());
            canvas.scale(scale, scale);
            canvas.translate(-viewport.centerX(), -viewport.centerY());
            for (int i = 0; i < paths.size(); i++) {
                paint.setColor(color);
                // setColor runs on every pass because setAlpha changes the paint's colour.
                // Example: an opaque colour (255), opacity 0.5 and alpha 255 give 127.
                paint.setAlpha((int) (Color.alpha(color) * opacities.get(i) * alpha / 255));
                canvas.drawPath(paths.get(i), paint);
            }
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            // -1 means no intrinsic size, so the drawable takes whatever bounds it is given.
            return intrinsicSize > 0 ? intrinsicSize : -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return intrinsicSize > 0 ? intrinsicSize : -1;
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always TRANSLUCENT, because the paths need not cover the bounds and their alpha may
            // be partial.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
