/*
 * Shows a single bold message in the option frame and relabels the footer as the only button. No
 * options are added, so a click on the footer or cancel view just plays the base exit animation
 * and cancels the dialog. onOptionSelected ignores the id.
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
import com.fentanor.colorwidgets.ViewIds;

public class MessageDialog extends OptionDialog {
    /**
     * A string resource id; 0 selects the default message.
     */
    private final int messageRes;

    public MessageDialog(Context context, int messageRes) {
        super(context);
        this.messageRes = messageRes;

    }

    @Override
    void onOptionSelected(int id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // No valid resource has id 0, so 0 serves as "no message given" and falls back to the
        // default text.
        if (messageRes == 0) {
            textView.setText(StringIds.defaultMessage);
        } else {
            textView.setText(messageRes);
        }
        textView.setTextColor(getContext().getResources().getColor(ColorIds.messageText));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) getContext().getResources().getDimension(DimenIds.itemPadding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The message view gets no id and no click listener, so it never reaches onOptionSelected.
        optionList.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer must be a TextView.
        TextView footer = findViewById(ViewIds.footerButton);
        // This must run after super.onCreate, because the footer lives in the layout that the
        // superclass inflates.
        footer.setText(StringIds.messageDialogButton);
    }
}
