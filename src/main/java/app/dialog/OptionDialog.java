/*
 * Base dialog that inflates a layout with a header, a vertical option list, a footer button and a
 * cancel view. Subclasses append bold text options and one-pixel dividers to the list. Options,
 * footer and cancel view all route their clicks to onClick. onClick plays exit animations on the
 * header and the cancel view. Only when the cancel view's animation ends does it pass the clicked
 * view's id to onOptionSelected and cancel the dialog. Subclasses must call super.onCreate before
 * adding views, since optionList is null until then. The footer's bottom margin follows the system
 * bar inset.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.fentanor.colorwidgets.AnimIds;
import com.fentanor.colorwidgets.ColorIds;
import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StyleIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.AppUtils;

public abstract class OptionDialog extends Dialog implements View.OnClickListener {


    /**
     * Package-private so subclasses can add their own views, such as messages, directly. It is
     * null until onCreate.
     */
    LinearLayout optionList;
    private LinearLayout headerLayout;
    private View cancelView;

    OptionDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        // Window features must be requested before content is set, which is why this happens in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private TextView createItemView(int id, String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // This id is what onClick later hands to onOptionSelected. Subclasses can tell options
        // apart only if the ids differ from each other and from the footer and cancel view ids.
        textView.setId(id);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setClickable(true);
        textView.setFocusable(true);
        int padding = (int) getContext().getResources().getDimension(DimenIds.itemPadding);
        // Only vertical padding is set; the MATCH_PARENT width passed in addOption spans the row.
        textView.setPadding(0, padding, 0, padding);
        textView.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.itemBackground));
        textView.setOnClickListener(this);
        return textView;
    }

    // Keeps the footer clear of the bottom window inset.
    private void applyInsetsMargin() {
        View footer = findViewById(ViewIds.footerButton);
        if (footer != null) {
            // Runs on each insets dispatch. For example, a bottom system bar inset of 48 px
            // becomes a 48 px bottom margin.
            ViewCompat.setOnApplyWindowInsetsListener(footer, (view, insets) -> {
                int bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
                layoutParams.bottomMargin = bottomInset;
                footer.setLayoutParams(layoutParams);
                // Consuming the insets stops them from being dispatched further to the footer's
                // children.
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    private void dismissWithResult(int result) {
        // The header's exit animation runs alongside the cancel view's; only the cancel view's
        // animation decides when the result is delivered.
        AppUtils.animateView(headerLayout, AnimIds.headerExit, true);
        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimIds.cancelViewExit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The result is delivered only after the exit animation finishes. The cancel view
                // is then hidden so it does not reappear at its start position once the animation
                // stops.
                onOptionSelected(result);
                cancelView.setVisibility(View.GONE);
                // cancel rather than dismiss, so any cancel listener set on the dialog also fires.
                OptionDialog.this.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cancelView.startAnimation(animation);
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(ColorIds.divider));
        return divider;
    }

    void addDivider() {
        // The divider is 1 px high and spans the full width.
        optionList.addView(createDivider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    void addOption(int id, String text, int color) {
        optionList.addView(createItemView(id, text, color), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    abstract void onOptionSelected(int id);

    @Override
    public void onClick(View view) {
        dismissWithResult(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.optionDialog);
        optionList = findViewById(ViewIds.optionList);
        headerLayout = findViewById(ViewIds.headerLayout);
        // The footer and cancel view share this listener, so their ids reach onOptionSelected just
        // like option ids.
        findViewById(ViewIds.footerButton).setOnClickListener(this);
        cancelView = findViewById(ViewIds.cancelView);
        cancelView.setOnClickListener(this);
        AppUtils.animateView(headerLayout, AnimIds.headerEnter, false);
        AppUtils.animateView(cancelView, AnimIds.cancelViewEnter, false);
        // Called after setContentView, because it looks up the footer in the inflated layout.
        applyInsetsMargin();
    }


}
