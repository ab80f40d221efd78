/*
 * Shows a dialog with no title bar that fills two text fields from an item when it is created. On
 * OK it passes the edited title and content to the NoteResult given at construction and then
 * closes. The dialog never writes to the item; the edited texts leave it only through that
 * callback.
 */
package notedialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemWidget;

/**
 * Edits a note's title and content. OK hands both texts to the callback; Cancel just closes.
 */
public class NoteEditDialog extends Dialog {
    private final ItemWidget itemWidget;
    private final NoteResult noteResult;
    private EditText edtTitle;
    private EditText edtContent;

    public NoteEditDialog(Activity activity, ItemWidget itemWidget, NoteResult noteResult) {
        super(activity);
        // Window features must be requested before content is set, and content is set later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.itemWidget = itemWidget;
        this.noteResult = noteResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogNoteEdit);
        edtTitle = findViewById(ViewIds.noteTitleInput);
        edtContent = findViewById(ViewIds.noteContentInput);
        edtTitle.setText(itemWidget.getTitle());
        edtContent.setText(itemWidget.getContent());
        findViewById(ViewIds.noteCancelButton).setOnClickListener(v -> cancel());
        findViewById(ViewIds.noteOkButton).setOnClickListener(this::onOk);
    }

    private void onOk(View v) {
        // Both texts are read when the button is clicked, so an empty field arrives as an empty
        // string, never null. The callback runs before the dialog closes.
        noteResult.onNoteResult(edtTitle.getText().toString(), edtContent.getText().toString());
        cancel();
    }

    public interface NoteResult {
        void onNoteResult(String title, String content);
    }
}
