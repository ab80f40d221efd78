/*
 * Builds a confirmation dialog from BaseDialogIOS that asks to turn on location. It reports the
 * choice through TurnLocation. The confirm option calls onTurnOn, and every other id passed to
 * action calls onEnd.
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

public class DialogTurnOnLocation extends BaseDialogIOS {
    private final TurnLocation turnLocation;

    public DialogTurnOnLocation(@NonNull Context context, @NonNull TurnLocation turnLocation) {
        super(context);
        this.turnLocation = turnLocation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before llAdd, addDivider and addText are used below.
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setText(R.string.confirm_dialog_message);
        textView.setTextColor(getContext().getResources().getColor(R.color.message_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) getContext().getResources().getDimension(R.dimen.item_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Full width with wrapping height, so the centred gravity centres the message
        // horizontally.
        llAdd.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addDivider();
        // 2323 is the id that action treats as confirmation.
        addText(2323, getContext().getString(R.string.confirm_dialog_option), getContext().getResources().getColor(R.color.option_text));
    }

    @Override
    void action(int id) {
        // Any id other than 2323 goes to onEnd, so the caller hears back on every action.
        if (id == 2323) turnLocation.onTurnOn();
        else turnLocation.onEnd();
    }

    public interface TurnLocation {
        void onTurnOn();

        void onEnd();

    }
}
