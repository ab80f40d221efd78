/*
 * Lets the user pick a clock widget size by swiping a paged, horizontal list of previews, choose
 * time zones in TimeZoneActivity, and then add the widget. initView wires the preview list, and a
 * settled swipe calls onSize to store the chosen size. A tap on a preview opens TimeZoneActivity
 * for a result. onActivityResult decodes the returned JSON into singleClock or multiClocks and
 * redraws the matching previews. onAddWidget copies that selection into itemWidget, then either
 * hands off to the superclass or shows a banner ad.
 */
package com.fentanor.colorwidgets.W_clock;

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
import com.fentanor.colorwidgets.W_clock.adapter.AdapterPreviewClock;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.W_clock.utils.UtilsClock;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import com.fentanor.colorwidgets.DrawableIds;

public class ClockSetupActivity extends WidgetAddActivity {

    private TextView tvTitle;
    private TextView tvContent;

    private AdapterPreviewClock adapterPreviewClock;

    /**
     * Single zone from the 656 result; onAddWidget requires it when the size is 1.
     */
    private ItemTimeShow singleClock;

    /**
     * Zone set from the 655 result; it is required for sizes other than 1 and is also checked
     * before showing the premium icon.
     */
    private ItemTimeShow[] multiClocks;

    private void initView() {
        tvTitle = findViewById(ViewIds.subtitleTextView);
        tvContent = findViewById(ViewIds.contentTextView);

        findViewById(ViewIds.optionalView).setVisibility(View.GONE);

        final RecyclerView rv = findViewById(ViewIds.previewRecyclerView);
        // The adapter reports taps back to onItemClick with the tapped preview's position, and it
        // is given the update flag and the current size.
        rv.setAdapter(adapterPreviewClock = new AdapterPreviewClock(position -> onItemClick(position), isUpdate, itemWidget.getSize()));

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(mLayoutManager);

        // The pager snap makes each swipe settle on exactly one preview, which lets the scroll
        // listener below read the chosen page through findSnapView.
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);

        // In update mode the list jumps to the page of the existing size (size 3 gives position
        // 2), and the edit button reopens the picker for that page.
        if (isUpdate) {
            rv.smoothScrollToPosition(itemWidget.getSize() - 1);

            final View v = findViewById(ViewIds.editClockView);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(v1 -> onItemClick(itemWidget.getSize() - 1));

            ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.updateHintString);

            // A stored single clock is drawn into preview 1. Returning here means no scroll
            // listener is attached, so in update mode swiping never changes the size.
            if (itemWidget.getArrClock().size() == 1) {
                ItemTimeShow item = itemWidget.getArrClock().get(0);
                adapterPreviewClock.setBmShow(UtilsClock.getBmClock(this, true, item.alpha3, item.name), 1);
                return;
            }

            // A stored set of several zones fills both the size-2 and size-3 previews from the
            // same array.
            if (itemWidget.timeWidgets().length > 1) {
                adapterPreviewClock.setBmShow(UtilsClock.getBmSize2(this, itemWidget.timeWidgets()), 2);
                adapterPreviewClock.setBmShow(UtilsClock.getBmSize3(this, itemWidget.timeWidgets()), 3);
            }
            return;
        }

        // When a widget id is set and the size is 2, the size becomes 3 and page 2 is shown. The
        // early return again leaves swiping without a listener.
        if (itemWidget.getIdWidget() != 0 && itemWidget.getSize() == 2) {
            itemWidget.setSize(3);

            rv.smoothScrollToPosition(2);

            final View v = findViewById(ViewIds.editClockView);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(v1 -> onItemClick(2));
            return;
        }

        // Reached only when creating a widget. The size is read only after the scroll comes to
        // rest, so passing pages mid-fling are ignored.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final View v = snapHelper.findSnapView(mLayoutManager);
                    if (v != null) {
                        final int p = mLayoutManager.getPosition(v);

                        // With a widget id set, page 2 cannot be chosen: the list scrolls back to
                        // page 1, and that scroll's own idle event then selects size 2.
                        if (itemWidget.getIdWidget() != 0 && p == 2){
                            rv.smoothScrollToPosition(1);
                            return;
                        }

                        // snapped preview position is the zero-based widget size
                        onSize(p + 1);
                    }
                }
            }
        });
    }

    /**
     * The position is passed on as data_pos, and TimeZoneActivity treats 0 as picking one clock
     * and any other value as picking several.
     */
    private void onItemClick(int position) {
        Intent it = new Intent(this, TimeZoneActivity.class);
        it.putExtra("data_pos", position);
        // 656: pick a single clock, 655: pick several clocks
        if (position == 0) {
            startActivityForResult(it, 656);
            return;
        }

        startActivityForResult(it, 655);
    }

    /**
     * It only acts when the size really changes, so repeated idle events on the same page leave
     * the texts and button alone.
     */
    private void onSize(int size) {
        if (itemWidget.getSize() != size) {
            itemWidget.setSize(size);

            if (size == 1) {
                tvTitle.setText(StringIds.titleSingleClock);
                tvContent.setText(StringIds.contentSingleClock);
            } else {
                tvTitle.setText(StringIds.titleMultiClock);
                tvContent.setText(StringIds.contentMultiClock);
            }

            setupApplyButton();
        }
    }

    /**
     * The premium icon appears only for a non-premium user at size 3 once zones have been picked;
     * otherwise any icon is cleared.
     */
    private void setupApplyButton() {
        final TextView tvUpdate = findViewById(ViewIds.updateTextView);
        if (tvUpdate != null) {
            if (!PremiumUtils.isPremium() && itemWidget.getSize() == 3 && multiClocks != null) {
                tvUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.premiumIcon, 0);
            } else {
                tvUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data leave the current selection untouched.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 656) {
                final String json = data.getStringExtra("result_one");

                if (json != null && !json.isEmpty()) {
                    final Type type = new TypeToken<ItemTimeShow>() {
                    }.getType();
                    singleClock = new Gson().fromJson(json, type);

                    if (singleClock != null) {
                        adapterPreviewClock.setBmShow(UtilsClock.getBmClock(this, true, singleClock.alpha3, singleClock.name), 1);
                    }
                }
            } else if (requestCode == 655) {
                final String json = data.getStringExtra("result_mul");

                if (json != null && !json.isEmpty()) {
                    final Type type = new TypeToken<ItemTimeShow[]>() {
                    }.getType();
                    multiClocks = new Gson().fromJson(json, type);

                    if (multiClocks != null) {
                        // The same picked set feeds both multi-clock previews, so switching
                        // between sizes 2 and 3 needs no new pick.
                        adapterPreviewClock.setBmShow(UtilsClock.getBmSize2(this, multiClocks), 2);
                        adapterPreviewClock.setBmShow(UtilsClock.getBmSize3(this, multiClocks), 3);
                    }
                }
            }
        }
    }

    @Override
    public void onAddWidget(View v) {
        // Validation follows the current size: size 1 needs singleClock, and any other size needs
        // multiClocks. If it is missing, a toast is shown and nothing is added.
        if (itemWidget.getSize() == 1) {
            if (singleClock == null) {
                Toast.makeText(this, getString(StringIds.noClockSelected), Toast.LENGTH_SHORT).show();
                return;
            }
            itemWidget.setClock(singleClock);
        } else {
            if (multiClocks == null) {
                Toast.makeText(this, getString(StringIds.selectAllClocks), Toast.LENGTH_SHORT).show();
                return;
            }
            itemWidget.setArrClock(multiClocks);
        }

        // For a non-premium user at size 3, this branch shows a banner ad and never calls
        // super.onAddWidget.
        if (!PremiumUtils.isPremium() && itemWidget.getSize() == 3) {
            PremiumUtils.showBannerAd(this, "clock_widget");
        } else {
            super.onAddWidget(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(LayoutIds.activityClockSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The premium check runs again on every resume, so a status change made elsewhere shows up
        // on the apply button.
        setupApplyButton();
    }
}
