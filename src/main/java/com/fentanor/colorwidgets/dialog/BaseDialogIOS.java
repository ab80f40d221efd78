/*
 * Subclasses stack rows into ll_add with addText and addDivider, and implement action to handle a
 * clicked id. The dialog itself is the only click listener, for every row and for the cancel view,
 * so onClick forwards the id and then cancels. llAdd is set only in onCreate, so rows can be added
 * only after super.onCreate has run.
 */
package com.fentanor.colorwidgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentanor.colorwidgets.R;

/**
 * Base of the old bottom dialogs: every click, rows added with addText and the cancel button alike,
 * reports its view id to action and closes the dialog.
 */
public abstract class BaseDialogIOS extends Dialog implements View.OnClickListener {
    LinearLayout llAdd;

    BaseDialogIOS(Context context) {
        super(context);
        // Requested in the constructor because window features must be set before any content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ios);
        llAdd = findViewById(R.id.ll_add);
        findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
    }

    void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
        llAdd.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    void addText(int id, String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // action receives this id, so row ids must differ from each other and from
        // tv_cancel_dialog for action to tell them apart.
        textView.setId(id);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) getContext().getResources().getDimension(R.dimen.item_padding);
        textView.setPadding(0, padding, 0, padding);
        textView.setOnClickListener(this);
        llAdd.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    abstract void action(int id);

    @Override
    public void onClick(View view) {
        action(view.getId());
        // Because action runs before cancel, it runs while the dialog is still showing; the cancel
        // button also reaches action, with its own id.
        cancel();
    }
}
