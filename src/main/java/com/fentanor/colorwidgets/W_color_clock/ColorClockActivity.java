/*
 * Sets up a color clock widget, either new or being updated, around a horizontal paged preview
 * list. For a new widget the snapped page picks the size, from 1 to 3. New widgets get a random
 * preset gradient, and tapping a preview opens a time zone picker. Each updateAdapter call renders
 * previews for sizes 1, 2 and 3 on a worker thread, stores them in the three bitmap fields and
 * hands them to the adapter through a main-thread Handler. Clock style 7 needs premium: the apply
 * button shows a lock icon for it, and adding the widget is blocked.
 */
package com.fentanor.colorwidgets.W_color_clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.widget.render.ClockWidgetRenderer;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_clock.TimeZoneActivity;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import com.fentanor.colorwidgets.DrawableIds;
import preview.ClockPreviewAdapter;

public class ColorClockActivity extends WidgetAddActivity {
    public ClockPreviewAdapter adapter;
    /** Preview bitmaps rendered on a background thread. */
    public Bitmap previewBitmap1, previewBitmap2, previewBitmap3;

    private void initView() {
        RecyclerView rv = findViewById(ViewIds.previewList);
        // Any preview click goes to onItemClick, which opens the time zone picker.
        adapter = new ClockPreviewAdapter(pos -> onItemClick(pos), isUpdate, itemWidget.getSize());
        rv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);

        // A widget id of 0 lets the user choose a size by swiping. Any other id scrolls to the
        // stored size and shows the overlay over the list.
        if (itemWidget.getIdWidget() == 0) {
            // The snapped page selects the widget size
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (snapView != null) {
                            // Page index is zero-based and size is one-based, so page 0 gives size
                            // 1 and page 2 gives size 3.
                            int size = layoutManager.getPosition(snapView) + 1;
                            if (size != itemWidget.getSize()) {
                                itemWidget.setSize(size);
                            }
                            // The lock icon is refreshed on every idle snap, even when the size
                            // did not change.
                            refreshApplyButton(ColorClockActivity.this);
                        }
                    }
                }
            });
        } else {
            // The position is the size minus one, so a size 2 widget scrolls to page 1.
            rv.smoothScrollToPosition(itemWidget.getSize() - 1);
            View overlay = findViewById(ViewIds.previewOverlay);
            overlay.setVisibility(View.VISIBLE);
            // Consume clicks on the overlay
            overlay.setOnClickListener(view -> {
            });
        }

        if (isUpdate)
            ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.updateHintString);
        // New widgets, and screens that are not updating, get a random preset from the shuffled
        // defaults. The text is white, style 0 is used and the fonts are fixed.
        if (itemWidget.getIdWidget() == 0 || !isUpdate) {
            ArrayList<ItemColorDefault> defaultColors = ClockWidgetRenderer.getDefaultColors();
            Collections.shuffle(defaultColors);
            // Taking index 0 needs getDefaultColors to return at least one entry.
            ItemColorDefault colorDefault = defaultColors.get(0);
            itemWidget.setColorBgClockTop(colorDefault.cS);
            itemWidget.setColorBgClockBot(colorDefault.cE);
            itemWidget.setColorBgClockCen(colorDefault.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            itemWidget.setFont("Arial.ttf");
            itemWidget.setFontTvDay("dancing.ttf");
        }

        // Called after the defaults are set, so the first previews show them.
        updateAdapter();
    }

    private void onItemClick(int pos) {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        // The picker gets data_pos 0 whatever was clicked. Its result comes back under request
        // code 656.
        intent.putExtra("data_pos", 0);
        startActivityForResult(intent, 656);
    }

    /**
     * Checks current style and shows/hides the premium lock icon on the apply button.
     */
    private void setupApplyButton() {
        // The lock icon goes on the end side of the view with id updateTextView.
        TextView applyButton = findViewById(ViewIds.updateTextView);
        if (applyButton == null) return;
        
        // Style 7 is premium-only
        boolean isLocked = !PremiumUtils.isPremium() && itemWidget.getColorClockStyle() == 7;
        
        if (isLocked) {
            applyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.premiumLockIcon, 0);
        } else {
            applyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Called from the scroll listener after each snap, so the lock follows the current state.
     */
    static void refreshApplyButton(ColorClockActivity activity) {
        activity.setupApplyButton();
    }

    /**
     * Runs on the main thread once the worker posts. Any message triggers it, and returning true
     * marks it handled.
     */
    private boolean onPreviewReady(Message msg) {
        adapter.setPreviewBitmaps(previewBitmap1, previewBitmap2, previewBitmap3);
        return true;
    }

    /**
     * Runs on the worker thread. Sizes 1, 2 and 3 are rendered one after another from the current
     * itemWidget before message 1 is posted.
     */
    private void loadPreviewBitmaps(Handler handler) {
        // Render preview bitmaps at 3 sizes
        previewBitmap1 = ClockWidgetRenderer.renderWidgetWithStyle(this, 1, itemWidget);
        previewBitmap2 = ClockWidgetRenderer.renderWidgetWithStyle(this, 2, itemWidget);
        previewBitmap3 = ClockWidgetRenderer.renderWidgetWithStyle(this, 3, itemWidget);
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 656:
                    // On success the picker returns an ItemTimeShow as JSON under result_one.
                    String json = data.getStringExtra("result_one");
                    // Chưa chọn gì thì cho qua ná
                    if (json != null && !json.isEmpty()) {
                        Type type = new TypeToken<ItemTimeShow>() {
                        }.getType();
                        ItemTimeShow clock = new Gson().fromJson(json, type);
                        if (clock != null) {
                            itemWidget.setClock(clock);
                            // The previews are rendered again 500 ms later on the main thread,
                            // using the new clock.
                            new Handler().postDelayed(this::updateAdapter, 500);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onAddWidget(View view) {
        // Same rule as setupApplyButton: style 7 without premium shows a banner ad and returns
        // without adding.
        if (itemWidget.getColorClockStyle() == 7 && !PremiumUtils.isPremium()) {
            PremiumUtils.showBannerAd(this, "color_clock_widget");
            return;
        }
        super.onAddWidget(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bar style is applied before super.onCreate.
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityColorClock);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.mainLayout));
        // initView runs after setContentView so its findViewById calls find the views.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock is worked out again on every resume, so it follows the current style and
        // premium state.
        setupApplyButton();
    }

    public void onSettingClock(View view) {
        Intent intent = new Intent(this, SettingColorClockActivity.class);
        // itemWidget goes to the settings screen as JSON under data_item_widget. Request code 1 is
        // not one of this class's cases and is left to the superclass.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        PremiumUtils.preloadInterstitial(this);
        startActivityForResult(intent, 1);
    }


    @Override
    public void updateAdapter() {
        // The Handler binds to the calling thread's looper, so this must be called from the main
        // thread, as it is here. Each call starts a new thread.
        Handler handler = new Handler(this::onPreviewReady);
        new Thread(() -> loadPreviewBitmaps(handler)).start();
    }
}
