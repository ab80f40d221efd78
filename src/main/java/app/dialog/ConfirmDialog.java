/*
 * Shows a bold, centred message above one confirm option inside the shared option-dialog frame,
 * and reports the user's choice to a listener. onCreate adds its views only after the superclass
 * has inflated the layout. After a click finishes the exit animation, the base class passes the
 * clicked view's id to onOptionSelected, which turns it into onConfirm or onCancel.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentanor.colorwidgets.ColorIds;
import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.StringIds;

public class ConfirmDialog extends OptionDialog {

    /**
     * Must not be null, because onOptionSelected calls it without a check.
     */
    private final ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    void onOptionSelected(int id) {
        // 2323 is the id of the single option added in onCreate
        if (id == 2323) {
            // Only the added option confirms.
            listener.onConfirm();
        } else {
            // Any other id, such as the footer or cancel view, cancels.
            listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first: the superclass inflates the layout and sets optionList, which the
        // addView below relies on.
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setText(StringIds.confirmDialogMessage);
        textView.setTextColor(getContext().getResources().getColor(ColorIds.messageText));
        // At 12 sp the message is smaller than the 16 sp option text set by the base class.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) getContext().getResources().getDimension(DimenIds.itemPadding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The message is added before the divider and the option, so it sits at the top of the
        // list. It has no click listener, so tapping it never produces a selection.
        optionList.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addDivider();
        addOption(2323, getContext().getString(StringIds.confirmDialogOption), getContext().getResources().getColor(ColorIds.optionText));
    }


    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
