/*
 * Builds three LayoutMode cells once, in the constructor. setData fills them, and a single onClick
 * handles all three cells, forwarding the tapped cell's type to the one RowClickListener. The
 * listener must be registered through setRowClickResult before a cell with a positive type can be
 * tapped.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentanor.colorwidgets.custom.LayoutMode;
import com.fentanor.colorwidgets.item.ItemMain;

/**
 * A horizontal row of three LayoutMode cells. Each has width 0 and weight 1, so they share the
 * width equally.
 */
public class ItemRowView extends LinearLayout implements View.OnClickListener {

    /**
     * Created once and never replaced. These three cells are the only views this class registers
     * as click sources.
     */
    private final LayoutMode firstMode, secondMode, thirdMode;

    /**
     * Stays null until setRowClickResult is called.
     */
    private RowClickListener rowClickListener;

    public ItemRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The padding is 2% of the screen width, e.g. 21 px on a 1080 px screen.
        int padding = getResources().getDisplayMetrics().widthPixels * 2 / 100;
        setPadding(padding, padding, padding, padding);
        firstMode = new LayoutMode(context);
        addView(firstMode, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        secondMode = new LayoutMode(context);
        addView(secondMode, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        thirdMode = new LayoutMode(context);
        addView(thirdMode, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        firstMode.setOnClickListener(this);
        secondMode.setOnClickListener(this);
        thirdMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is only set on the three LayoutMode cells.
        LayoutMode mode = (LayoutMode) v;
        // Only a positive type is forwarded. setRowClickResult must have been called before such a
        // click.
        if (mode.getType() > 0) {
            rowClickListener.onItemMainResult(mode.getType());
        }
    }

    /**
     * Items past the third are ignored. With fewer than three, the remaining cells keep whatever
     * they showed before.
     */
    public void setData(ItemMain ... items) {
        // Calling it with no arguments leaves all three cells unchanged.
        if (items.length > 0) {
            firstMode.setItemMain(items[0]);
        }
        if (items.length > 1) {
            secondMode.setItemMain(items[1]);
        }
        if (items.length > 2) {
            thirdMode.setItemMain(items[2]);
        }

    }

    public void setRowClickResult(RowClickListener rowClickListener) {
        // Replaces any earlier listener, because only one is held at a time.
        this.rowClickListener = rowClickListener;
    }

    public interface RowClickListener {
        void onItemMainResult(int type);
    }
}
