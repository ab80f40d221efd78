/*
 * Adds to the clock's preview adapter one call that passes three bitmaps to setBmShow, each paired
 * with its slot number.
 */
package preview;

import android.graphics.Bitmap;

import com.fentanor.colorwidgets.W_clock.adapter.AdapterPreviewClock;

/**
 * The three size previews (1 to 3) of a setup screen: the clock's preview adapter, given all three
 * bitmaps at once.
 */
public class ClockPreviewAdapter extends AdapterPreviewClock {

    public ClockPreviewAdapter(ItemClick itemClick, boolean isUpdate, int updateWidgetSize) {
        super(itemClick, isUpdate, updateWidgetSize);
    }

    public void setPreviewBitmaps(Bitmap bm1, Bitmap bm2, Bitmap bm3) {
        // The arguments map in order: bm1 to slot 1, bm2 to slot 2 and bm3 to slot 3.
        setBmShow(bm1, 1);
        setBmShow(bm2, 2);
        setBmShow(bm3, 3);
    }
}
