/*
 * A title editor shown as a dialog: it pre-fills the given title, and OK hands the current text to
 * ResultTitle before the dialog closes.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fentanor.colorwidgets.R;

public class TextInputDialog extends Dialog {
    private EditText edt;
    private final String title;
    private final ResultTitle resultTitle;

    public TextInputDialog(Context context, String title, ResultTitle resultTitle) {
        super(context, R.style.Theme_Dialog);
        // Must run before setContentView, so it sits in the constructor ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.resultTitle = resultTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        edt = findViewById(R.id.edt_title);
        // A null or empty title leaves the field as it was inflated.
        if (title != null && !title.isEmpty()) {
            edt.setText(title);
        }
        // Both buttons share one handler, which tells them apart by view id.
        findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.tv_ok).setOnClickListener(this::onClick);
    }

    /**
     * An empty entry on OK is dropped without a callback; the dialog closes on either button.
     */
    private void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            String text = edt.getText().toString();
            if (!text.isEmpty()) {
                // The text is passed as typed; text made only of spaces is not empty, so it still
                // reaches the callback.
                resultTitle.onResultTitle(text);
            }
        }
        // cancel also runs after OK, so any cancel listener fires for both buttons.
        cancel();
    }


    public interface ResultTitle {
        void onResultTitle(String title);
    }
}
