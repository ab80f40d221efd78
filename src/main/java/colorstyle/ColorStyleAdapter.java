/*
 * Reuses the parent adapter's tiles, tile sizing and tap callback, and replaces only the preview
 * drawing with CountdownRenderer.
 */
package colorstyle;

import android.content.Context;
import android.graphics.Bitmap;

import com.fentanor.colorwidgets.item.ItemWidget;

import countdown.CountdownRenderer;
import style.ClockStyleAdapter;

/**
 * Offers the twelve countdown styles as preview tiles; a tapped position goes back to the caller
 * as the style index.
 */
public class ColorStyleAdapter extends ClockStyleAdapter {

    public ColorStyleAdapter(ItemWidget itemWidget, StyleResult styleResult) {
        super(itemWidget, styleResult);
    }

    @Override
    protected Bitmap render(Context context, int position) {
        // The position goes straight to the renderer as the style index, together with the
        // widget's size.
        return CountdownRenderer.renderWidget(context, itemWidget.getSize(), position, itemWidget);
    }
}
