/*
 * Builds a dialog from BaseDialogIOS that shows a bold, centred upgrade message and one go-premium
 * option. Picking that option calls PremiumResult.onGoSetting.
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

public class DialogGoPremium extends BaseDialogIOS {
    private final PremiumResult premiumResult;

    public DialogGoPremium(@NonNull Context context, @NonNull PremiumResult premiumResult) {
        super(context);
        this.premiumResult = premiumResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that llAdd and the base dialog helpers exist before views are added.
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setText(R.string.pro_content);
        textView.setTextColor(getContext().getResources().getColor(R.color.message_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) getContext().getResources().getDimension(R.dimen.item_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Full width with wrapping height, so the centred gravity centres the text across the
        // dialog.
        llAdd.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addDivider();
        // Id 2 tags this option, and action checks for it.
        addText(2, getContext().getString(R.string.go_premium), getContext().getResources().getColor(R.color.option_text));
    }

    @Override
    void action(int id) {
        // Only id 2, the go-premium option added in onCreate, reaches the callback. Any other id
        // is ignored.
        if (id == 2) premiumResult.onGoSetting();

    }

    public interface PremiumResult {
        void onGoSetting();
    }
}
