/*
 * Builds a message-only dialog from BaseDialogIOS: bold, centred text with no options. The base
 * cancel button is relabelled as OK.
 */
package com.fentanor.colorwidgets.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentanor.colorwidgets.R;

public class DialogMessage extends BaseDialogIOS {
    /**
     * String resource id. 0 means "use the default message", which works because 0 is never a
     * valid Android resource id.
     */
    private final int text;

    public DialogMessage(@NonNull Context context) {
        super(context);
        this.text = 0;
    }

    public DialogMessage(@NonNull Context context, int text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // The one-argument constructor stores 0, so it always shows the default message.
        if (text == 0)
            textView.setText(R.string.default_message);
        else
            textView.setText(text);
        textView.setTextColor(getContext().getResources().getColor(R.color.message_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) getContext().getResources().getDimension(R.dimen.item_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        llAdd.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is found after super.onCreate, because the cancel button comes from the layout
        // the base class sets up.
        TextView cancelButton = findViewById(R.id.tv_cancel_dialog);
        cancelButton.setText(R.string.ok);
    }

    @Override
    void action(int id) {

    }

}
