/*
 * Runs the setup screen for a quote widget by filling `itemWidget` with a quote and author and
 * then showing a horizontal paged preview of widget sizes. `onCreate` calls `loadQuoteData` before
 * `initView`, because `loadQuoteData` sets `defaultQuoteSet`, which `initView` reads. For a new
 * widget (id 0), the page the user settles on becomes the size. For an existing widget, the
 * preview jumps to the stored size and an overlay blocks it. `onSettingQuote` passes `itemWidget`
 * as JSON to `SettingQuoteActivity`, and `updateAdapter` rebinds the preview with the current
 * `itemWidget`.
 */
package com.fentanor.colorwidgets.W_quote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import adapters.QuoteAdapter;

import com.fentanor.colorwidgets.ArrayIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class QuoteSetupActivity extends WidgetAddActivity {

    private QuoteAdapter adapter;
    /**
     * True only when an existing widget had no stored quote index (-1); in that case `initView`
     * leaves the update hint text as it is.
     */
    private boolean defaultQuoteSet;

    private void initView() {
        TextView title = findViewById(ViewIds.titleText);
        title.setText(getResources().getString(StringIds.quoteTitle));

        RecyclerView recyclerView = findViewById(ViewIds.previewRecycler);
        // The adapter gets the update flag and the current size up front, so it can lay out the
        // preview pages before `bindItem` fills them.
        adapter = new QuoteAdapter(isUpdate, itemWidget.getSize());
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Paging snap makes every fling settle on exactly one page, so the visible page maps to a
        // single size.
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter.bindItem(this, itemWidget);

        // A nonzero widget id means an already placed widget is being edited, so its size is shown
        // but not chosen again.
        if (itemWidget.getIdWidget() != 0) {
            if (!defaultQuoteSet) {
                TextView tvUpdate = findViewById(ViewIds.updateTextView);
                tvUpdate.setText(StringIds.updateHintString);
            }
            // Size is 1-based and adapter positions are 0-based: a size of 3 scrolls to position
            // 2.
            recyclerView.smoothScrollToPosition(itemWidget.getSize() - 1);
            View blockView = findViewById(ViewIds.blockView);
            blockView.setVisibility(View.VISIBLE);
            // The empty listener consumes taps on the overlay, so the preview under it cannot be
            // touched.
            blockView.setOnClickListener(v -> {
            });
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reading the snapped page only when scrolling is idle keeps positions passed
                    // mid-fling from being written as the size.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (snapView != null) {
                            int index = layoutManager.getPosition(snapView);
                            // Position 1 becomes size 2, and the size is only written when it
                            // actually changes.
                            if (itemWidget.getSize() != index + 1) {
                                itemWidget.setSize(index + 1);
                            }
                        }
                    }
                }
            });
        }
    }

    private void loadQuoteData() {
        List<String> quotes = Arrays.asList(this.getResources().getStringArray(ArrayIds.quotesArrayId));
        List<String> authors = Arrays.asList(this.getResources().getStringArray(ArrayIds.authorsArrayId));

        int index = itemWidget.getQuoteIndex();
        // -1 marks that no quote has been chosen yet; the first quote is then used and stored as
        // index 0.
        if (index == -1) {
            if (itemWidget.getIdWidget() != 0) {
                defaultQuoteSet = true;
            }
            index = 0;
            itemWidget.setQuoteIndex(0);
        }

        // An index past the end falls back to the first quote without resetting the stored index;
        // with 50 quotes, index 50 shows quote 0. The authors array must be at least as long as
        // the quotes array, because it is read at the same index.
        if (index <= quotes.size() - 1) {
            itemWidget.setQuote(quotes.get(index));
            itemWidget.setAuthor(authors.get(index));
        } else {
            itemWidget.setQuote(quotes.get(0));
            itemWidget.setAuthor(authors.get(0));
        }
        // Preset top, center and bottom background colours are written for a new widget or
        // whenever `isUpdate` is false, replacing any earlier values.
        if (itemWidget.getIdWidget() == 0 || !isUpdate) {
            itemWidget.setColorBgClockTop(Color.parseColor("#6CC6F3"));
            itemWidget.setColorBgClockCen(Color.WHITE);
            itemWidget.setColorBgClockBot(Color.parseColor("#F29BF5"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityQuoteSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        loadQuoteData();
        initView();
    }

    public void onSettingQuote(View view) {
        final Intent intent = new Intent(this, SettingQuoteActivity.class);
        // `itemWidget` travels as Gson JSON under "data_item_widget", and the screen opens with
        // request code 1.
        intent.putExtra("data_item_widget", new Gson().toJson(this.itemWidget));
        PremiumUtils.preloadInterstitial(this);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void updateAdapter() {
        adapter.bindItem(this, itemWidget);
    }
}
