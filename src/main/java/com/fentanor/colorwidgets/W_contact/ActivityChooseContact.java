/*
 * Lets the user pick contacts from the device list. A search box filters the candidates, and a
 * horizontal strip shows the current picks. Contacts chosen before come in as JSON under data_pos.
 * ContactLoader adds the full list to allPaths later, and filter("") then refreshes the candidate
 * adapter. Both adapters are given the same list objects, which are then changed in place and
 * followed by notify calls. Done returns the picks as JSON under data_pos with RESULT_OK.
 */
package com.fentanor.colorwidgets.W_contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.BaseActivity;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import contact.ContactLoader;
import contactadapter.ContactListAdapter;
import contactadapter.SelectedContactAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Activity for choosing contacts to display in the widget.
 */
public class ActivityChooseContact extends BaseActivity implements ContactListAdapter.ContactPickListener, SelectedContactAdapter.SelectedRemoveListener {
    /**
     * Visible only while the search text is not empty.
     */
    private View clearButton;
    private EditText searchInput;
    private SelectedContactAdapter selectedAdapter;
    /**
     * Never null once loadInitialData has run.
     */
    private ArrayList<ItemPaths> selectedPaths;
    private ArrayList<ItemPaths> allPaths;
    private ContactListAdapter candidateAdapter;
    private RecyclerView selectedList;

    /**
     * Must run after loadInitialData, because the adapters are built from selectedPaths and
     * allPaths.
     */
    private void initView() {
        findViewById(ViewIds.doneButton).setOnClickListener(view -> onDone(view));
        clearButton = findViewById(ViewIds.clearSearchButton);
        // The lambda runs only on click, after searchInput is assigned below. Clearing the text
        // fires onTextChanged with "", which hides this button and filters again with "".
        clearButton.setOnClickListener(view -> searchInput.setText(""));
        searchInput = findViewById(ViewIds.searchEditText);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().isEmpty())
                    clearButton.setVisibility(View.GONE);
                else
                    clearButton.setVisibility(View.VISIBLE);
                // The query is lowercased before filtering, so typing Ann filters with ann.
                candidateAdapter.filter(charSequence.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        candidateAdapter = new ContactListAdapter(allPaths, selectedPaths, this);
        RecyclerView candidateList = findViewById(ViewIds.contactList);
        candidateList.setHasFixedSize(true);
        candidateList.setAdapter(candidateAdapter);
        candidateList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        selectedAdapter = new SelectedContactAdapter(selectedPaths, this);
        selectedList = findViewById(ViewIds.selectedContactList);
        selectedList.setHasFixedSize(true);
        selectedList.setAdapter(selectedAdapter);
        selectedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    private void onDone(View view) {
        Intent dataIntent = new Intent();
        // With no picks the intent has no extra, but the result is still RESULT_OK.
        if (selectedPaths.size() > 0) {
            dataIntent.putExtra("data_pos", new Gson().toJson(selectedPaths));
        }
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    /**
     * Reads the preselected contacts from the intent and starts loading all contacts.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadInitialData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data_pos");
            if (data != null && !data.isEmpty()) {
                Type type = new TypeToken<ArrayList<ItemPaths>>() {}.getType();
                // Gson returns null for the JSON text null, which the fallback below covers.
                selectedPaths = new Gson().fromJson(data, type);
            }
        }
        if (selectedPaths == null) this.selectedPaths = new ArrayList<>();
        allPaths = new ArrayList<>();
        
        // Loading finishes later in onContactsLoaded.
        ContactLoader.loadContacts(this, false, this::onContactsLoaded);
    }

    private void onContactsLoaded(ArrayList<ItemPaths> contacts) {
        // The load can finish after the activity is destroyed, and then the contacts are dropped.
        if (isDestroyed()) return;
        allPaths.addAll(contacts);
        // Filtering with an empty query makes the candidate adapter pick up the newly added
        // contacts.
        candidateAdapter.filter("");
    }

    @Override
    public void onSelectedRemoved(int pos) {
        // A position of -1 is ignored.
        if (pos == -1) return;
        //Xoá danh sách ảnh hiển thị
        String idRemove = selectedPaths.get(pos).id;
        selectedPaths.remove(pos);
        //Bỏ click vào ảnh trong list ảnh;
        for (int i = 0; i < candidateAdapter.getFilteredPaths().size(); i++) {
            // Only the first filtered row with the same id is refreshed; a contact that is
            // filtered out is not touched.
            ItemPaths path = (ItemPaths) candidateAdapter.getFilteredPaths().get(i);
            if (path.id.equals(idRemove)) {
                candidateAdapter.notifyItemChanged(i);
                break;
            }
        }
        //Cập nhật giao diện danh sách ảnh được chọn
        selectedAdapter.notifyItemRemoved(pos);
    }

    @Override
    public void onContactPicked(int position, ItemPaths path) {
        // Skip contacts that are already selected
        for (ItemPaths selected : selectedPaths) {
            // Selections are unique by id. A duplicate pick changes nothing, not even the
            // candidate row.
            if (selected.id.equals(path.id)) return;
        }
        
        // Add to selected list
        selectedPaths.add(path);
        // The new pick goes at the end, and the strip scrolls to show it.
        selectedAdapter.notifyItemInserted(selectedPaths.size() - 1);
        selectedList.scrollToPosition(selectedPaths.size() - 1);
        
        // Refresh the picked row in the candidate list
        candidateAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityChooseContact);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.mainLayout));
        // loadInitialData has to come before initView, which builds the adapters from the lists.
        loadInitialData();
        initView();
    }
}
