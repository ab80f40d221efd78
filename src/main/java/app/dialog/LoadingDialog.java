/*
 * A non-cancelable, untitled dialog that shows a message beside a spinning image. Dialog runs
 * onCreate during its first show, and only then are the view fields set. That is why
 * showWithMessage calls show before setMessage. show starts an endless rotation, and onStop clears
 * it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private ImageView spinner;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it, so the caller must dismiss it.
        setCancelable(false);
    }

    public void setMessage(String message) {
        // Before onCreate has run, messageView is null, so text set at that point is dropped.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void showWithMessage(String message) {
        show();
        setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.loadingDialog);
        messageView = findViewById(ViewIds.loadingMessage);
        spinner = findViewById(ViewIds.loadingSpinner);
    }

    @Override
    protected void onStop() {
        if (spinner != null) {
            spinner.clearAnimation();
        }
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
        // On the first show, super.show has just run onCreate, so spinner is already set here.
        if (spinner != null) {
            // Pivots of 0.5 relative to the view rotate it around its own centre. Each full turn
            // takes 2000 ms and repeats without end.
            RotateAnimation rotate = new RotateAnimation(
                    0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );
            rotate.setDuration(2000);
            rotate.setRepeatCount(RotateAnimation.INFINITE);
            spinner.startAnimation(rotate);
        }
    }
}
