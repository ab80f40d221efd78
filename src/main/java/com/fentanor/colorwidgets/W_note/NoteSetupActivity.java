/*
 * Sets up a note widget from a horizontal, page-snapping list of previews, one per size. For a new
 * widget, the preview the user snaps to sets the size. For an existing widget (nonzero id), the
 * list jumps to the saved size and an edit button appears. Tapping a preview or the edit button
 * opens NoteEditDialog, whose result is written into itemWidget before the previews redraw. Adding
 * is refused while the note has no text.
 */
package com.fentanor.colorwidgets.W_note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;

import notepreview.NotePreviewAdapter;
import notedialog.NoteEditDialog;

public class NoteSetupActivity extends WidgetAddActivity {

    private NotePreviewAdapter noteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityNoteSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));

        initView();
    }

    private void initView() {
        // Stamps the current time on the widget each time the screen opens, for new and existing
        // widgets alike.
        itemWidget.setTime(System.currentTimeMillis());

        RecyclerView rvPreview = findViewById(ViewIds.previewList);
        // Each preview reports its index to onItemClick. isUpdate and the current size are also
        // handed to the adapter.
        noteAdapter = new NotePreviewAdapter(
                index -> onItemClick(index),
                isUpdate,
                itemWidget.getSize()
        );
        rvPreview.setAdapter(noteAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvPreview.setLayoutManager(mLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling stop on a single preview, so exactly one is centered.
        snapHelper.attachToRecyclerView(rvPreview);

        // A nonzero id means an existing widget. Its size is kept, so no scroll listener is added
        // and the method returns early.
        if (itemWidget.getIdWidget() != 0) {
            // The update hint shows only when the widget already has a title or content.
            if (!itemWidget.getTitle().isEmpty() || !itemWidget.getContent().isEmpty()) {
                ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.updateHintString);
            }
            noteAdapter.update(this, itemWidget);
            // Sizes start at 1 and positions at 0, so size 2 scrolls to position 1.
            rvPreview.smoothScrollToPosition(itemWidget.getSize() - 1);
            View bottomButton = findViewById(ViewIds.editNoteButton);
            bottomButton.setVisibility(View.VISIBLE);
            // Opens the same dialog as tapping a preview; the index passed is not used.
            bottomButton.setOnClickListener(view -> onItemClick(0));
            return;
        }

        // The preview snapped to the center decides the widget size
        rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The size is read only once the snap has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(mLayoutManager);
                    if (centerView != null) {
                        int position = mLayoutManager.getPosition(centerView);
                        // Positions map one up to sizes: snapping to position 2 stores size 3.
                        int selectedSize = position + 1;
                        if (itemWidget.getSize() != selectedSize) {
                            itemWidget.setSize(selectedSize);
                        }
                    }
                }
            }
        });
    }

    private void onItemClick(int position) {
        new NoteEditDialog(this, itemWidget, (title, content) -> applyNoteEdit(title, content)).show();
    }

    private void applyNoteEdit(String title, String content) {
        // Null or empty values leave the stored text as it was, so the dialog cannot clear a
        // field.
        if (title != null && !title.isEmpty()) {
            itemWidget.setTitle(title);
        }
        if (content != null && !content.isEmpty()) {
            itemWidget.setContent(content);
        }
        noteAdapter.update(this, itemWidget);
    }

    @Override
    public void updateAdapter() {
        noteAdapter.update(this, itemWidget);
    }

    public void onSettingNote(View view) {
        Intent intent = new Intent(this, SettingNoteActivity.class);
        // The widget travels to SettingNoteActivity as Gson JSON under "data_item_widget", with
        // request code 1.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        PremiumUtils.preloadInterstitial(this);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAddWidget(View view) {
        // Refused only when both title and content are empty; either one alone is enough to add.
        if (itemWidget.getTitle().isEmpty() && itemWidget.getContent().isEmpty()) {
            Toast.makeText(this, getString(StringIds.noteEmpty), Toast.LENGTH_SHORT).show();
            return;
        }
        super.onAddWidget(view);
    }
}
