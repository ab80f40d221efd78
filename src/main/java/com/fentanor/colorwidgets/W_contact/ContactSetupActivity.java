/*
 * Sets up a contact widget. It loads the device contacts behind a loading dialog and selects the
 * first six. They show in a paged preview, where the snapped page sets the size for a new widget.
 * A toggle flips the theme, and a button opens ActivityChooseContact to change the selection.
 * Contacts travel as JSON under data_pos in both directions. On add the selection is trimmed by
 * size: one contact for size 1, up to four for size 2, and all of them for other sizes.
 */
package com.fentanor.colorwidgets.W_contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.dialog.LoadingDialog;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_calendar.adapter.AdapterPreviewCalendar;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;

import contact.ContactLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity for configuring contact widget.
 */
public class ContactSetupActivity extends WidgetAddActivity {
    /**
     * Registered when the activity is constructed, before it starts; results go to onPickResult.
     */
    private final ActivityResultLauncher<Intent> pickLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onPickResult);
    private AdapterPreviewCalendar previewAdapter;
    private ArrayList<ItemPaths> selectedContacts;
    private ArrayList<ItemPaths> allContacts;
    private TextView titleView;
    private LoadingDialog loadingDialog;

    private void initView() {
        // The theme toggle also serves as the label that shows the on or off text.
        titleView = findViewById(ViewIds.themeToggle);
        updateTitle();
        findViewById(ViewIds.chooseContactButton).setOnClickListener(this::onChooseContactsClick);
        findViewById(ViewIds.themeToggle).setOnClickListener(view -> {
            // Flips the theme flag, then updates the label and the preview to match.
            itemWidget.setThemeContact(!itemWidget.getTheme());
            updateTitle();
            previewAdapter.updateContact(this, selectedContacts, itemWidget.getTheme());
        });
        RecyclerView rv = findViewById(ViewIds.previewList);
        previewAdapter = new AdapterPreviewCalendar(isUpdate, itemWidget.getSize());
        rv.setAdapter(previewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);


        // A widget id of 0 lets the snapped page pick the size; otherwise the list goes to the
        // stored size and the overlay is shown.
        if (itemWidget.getIdWidget() == 0) {
            // The snapped page selects the widget size
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (snapView != null) {
                            // The zero-based page becomes a one-based size, so page 1 gives size
                            // 2.
                            int size = layoutManager.getPosition(snapView) + 1;
                            if (size != itemWidget.getSize()) {
                                itemWidget.setSize(size);
                            }
                        }
                    }
                }
            });
        } else {
            rv.smoothScrollToPosition(itemWidget.getSize() - 1);
            View overlay = findViewById(ViewIds.previewOverlay);
            overlay.setVisibility(View.VISIBLE);
            // Consume clicks on the overlay
            overlay.setOnClickListener(view -> {
            });
        }
    }

    private void onChooseContactsClick(View view) {
        Intent intent = new Intent(this, ActivityChooseContact.class);
        // The current selection is sent so the chooser opens with those contacts already picked.
        intent.putExtra("data_pos", new Gson().toJson(selectedContacts));
        pickLauncher.launch(intent);
    }

    /**
     * Shows the loading dialog and starts loading all contacts.
     */
    private void startLoadingContacts() {
        // The dialog stays up until the first onContactsLoaded call.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        
        allContacts = new ArrayList<>();
        // Created here, so initView and every later step need onCreate to have run this first.
        selectedContacts = new ArrayList<>();
        
        ContactLoader.loadContacts(this, true, this::onContactsLoaded);
    }

    private void onContactsLoaded(ArrayList<ItemPaths> contacts) {
        // The dialog is dismissed before the destroyed check, so it is closed either way.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (isDestroyed()) return;
        
        allContacts.addAll(contacts);
        if (allContacts.size() > 0) {
            // Default select first 6 contacts
            for (int i = 0; i < 6; i++) {
                if (i < allContacts.size()) selectedContacts.add(allContacts.get(i));
            }
            // The sort by opacity runs after the preselection, so it does not change which
            // contacts were chosen.
            Collections.sort(allContacts, (o1, o2) -> o1.opacity.compareTo(o2.opacity));
            previewAdapter.updateContact(this, selectedContacts, itemWidget.getTheme());
        }
    }

    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String data = result.getData().getStringExtra("data_pos");
            if (data != null && !data.isEmpty()) {
                // PathListTypeToken supplies the ArrayList<ItemPaths> type for Gson.
                Type type = new PathListTypeToken().getType();
                ArrayList<ItemPaths> dataList = new Gson().fromJson(data, type);
                // An empty or missing result keeps the old selection.
                if (dataList != null && dataList.size() > 0) {
                    selectedContacts.clear();
                    selectedContacts.addAll(dataList);
                    previewAdapter.updateContact(this, selectedContacts, itemWidget.getTheme());
                }
            }
        }
    }

    private void updateTitle() {
        if (itemWidget.getTheme()) titleView.setText(StringIds.themeOnLabel);
        else titleView.setText(StringIds.themeOffLabel);
    }

    @Override
    public void onAddWidget(View view) {
        // With nothing selected, the widget's contacts are left as they are before the base add
        // runs.
        if (selectedContacts.size() > 0) {
            ArrayList<ItemPaths> selectedPaths = new ArrayList<>();
            if (itemWidget.getSize() == 1) {
                selectedPaths.add(selectedContacts.get(0));
            } else if (itemWidget.getSize() == 2) {
                for (ItemPaths itemPaths : selectedContacts) {
                    selectedPaths.add(itemPaths);
                    // Size 2 keeps at most four, so six selected contacts become the first four.
                    if (selectedPaths.size() == 4) {
                        break;
                    }
                }
            } else {
                // Any size other than 1 or 2 keeps every selected contact.
                selectedPaths.addAll(selectedContacts);
            }
            itemWidget.setContacts(selectedPaths);
        }
        super.onAddWidget(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityContactSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.mainLayout));
        // startLoadingContacts runs before initView so the contact lists exist.
        startLoadingContacts();
        initView();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before destroy so it does not outlive the activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
