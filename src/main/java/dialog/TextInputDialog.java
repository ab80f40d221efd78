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

    public TextInputDialog(Context context, String title, ResultTitle resultTitle1) {
        super(context, R.style.Theme_Dialog);
        // Must run before setContentView, so it sits in the constructor ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.resultTitle = resultTitle1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        edt = findViewById(R.id.edt_title);
        if (title != null && !title.isEmpty()) {
            edt.setText(title);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.tv_ok).setOnClickListener(this::onClick);
    }

    /**
     * An empty entry on OK is dropped without a callback; the dialog closes on either button.
     */
    private void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            String s = edt.getText().toString();
            if (!s.isEmpty()) {
                resultTitle.onResultTitle(s);
            }
        }
        cancel();
    }


    public interface ResultTitle {
        void onResultTitle(String s);
    }
}
