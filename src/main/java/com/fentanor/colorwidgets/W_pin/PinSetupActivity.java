/*
 * Shows the pin widget's previews in a horizontal RecyclerView that snaps one page at a time. For
 * a new widget (id 0), the page the user lands on sets itemWidget's size; for an existing one, the
 * list jumps to the current size and a mask blocks clicks on the previews. onSettingClick passes
 * itemWidget as JSON to SettingPinActivity. updateAdapter asks PinWidgetRenderer to render the
 * widget, then refreshes the previews.
 */
package com.fentanor.colorwidgets.W_pin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import pin.PinWidgetRenderer;
import preview.PinPreviewAdapter;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;

public class PinSetupActivity extends WidgetAddActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPinSetup);

        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.pinSetupRoot));

        RecyclerView mRecyclerView = findViewById(ViewIds.pinPreviewList);
        // The adapter gets the size to start from and whether this is an update; later refreshes
        // go through adapter.update.
        mRecyclerView.setAdapter(
                adapter = new PinPreviewAdapter(isUpdate, itemWidget.getSize()));

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        // An id of 0 lets the size be picked by swiping; any other id keeps the size fixed.
        if (itemWidget.getIdWidget() == 0) {

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reads the centred page only once scrolling has stopped, so the size changes
                    // once per swipe and not on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(layoutManager);
                        if (centerView != null) {
                            int position = layoutManager.getPosition(centerView);

                            // Pages are zero-based and sizes start at 1: page 0 gives size 1, and
                            // page 2 gives size 3.
                            position = position + 1;

                            if (position != itemWidget.getSize())
                                itemWidget.setSize(position);
                        }
                    }
                }
            });
        } else {
            // Reverses the mapping: size 2 scrolls to page 1.
            mRecyclerView.smoothScrollToPosition(itemWidget.getSize() - 1);
            View previewClickMaskView = findViewById(ViewIds.previewClickMask);
            previewClickMaskView.setVisibility(View.VISIBLE);


            // Swallows clicks so the preview cannot be changed
            previewClickMaskView.setOnClickListener(v -> {
            });
        }

        if (isUpdate) {
            TextView updateHintTextView = findViewById(ViewIds.updateTextView);
            updateHintTextView.setText(StringIds.updateHintString);
        }


        // Draws the previews from the current itemWidget once the list is ready.
        adapter.update(this, itemWidget);
    }

    /**
     * Set in onCreate; refreshBitmap and updateAdapter rely on onCreate having run first.
     */
    private PinPreviewAdapter adapter;

    public void onSettingClick(View view) {
        Intent intent = new Intent(this, SettingPinActivity.class);
        Gson gson = new Gson();
        // The whole itemWidget travels as JSON under "data_item_widget", and the settings screen
        // is opened with request code 1.
        intent.putExtra("data_item_widget", gson.toJson(itemWidget));

        PremiumUtils.preloadInterstitial(this);

        startActivityForResult(intent, 1);
    }

    /**
     * Fits the renderer's callback; the previews are redrawn from itemWidget and not from the
     * bitmap passed in.
     */
    private void refreshBitmap(Bitmap bitmap) {
        adapter.update(this, itemWidget);
    }

    @Override
    public void updateAdapter() {
        // The method reference refreshes the previews once the renderer has finished with
        // itemWidget.
        PinWidgetRenderer.registerWidget(this, itemWidget, this::refreshBitmap);
    }
}
