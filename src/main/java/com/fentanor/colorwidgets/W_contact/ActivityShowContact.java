/*
 * Opens the contacts saved on a widget. With exactly one contact it opens that contact and
 * finishes at once. Otherwise it lists all of them, and tapping one opens it while the list stays
 * open.
 */
package com.fentanor.colorwidgets.W_contact;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetDataActivity;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.UiUtils;

import contactadapter.ContactListAdapter;

import java.util.ArrayList;

public class ActivityShowContact extends WidgetDataActivity implements ContactListAdapter.ContactPickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShowContact);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.mainLayout));
        ArrayList<ItemPaths> allPaths = itemWidget.getContacts();
        // A missing list is treated as empty, which shows an empty list.
        if (allPaths == null) allPaths = new ArrayList<>();
        
        if (allPaths.size() == 1) {
            AppUtils.openContact(this, allPaths.get(0).id);
            // The return after finish skips building the list.
            finish();
            return;
        }

        // The selected list passed in is a new empty one.
        ContactListAdapter candidateAdapter = new ContactListAdapter(allPaths, new ArrayList<>(), this);
        RecyclerView candidateList = findViewById(ViewIds.showContactList);
        candidateList.setHasFixedSize(true);
        candidateList.setAdapter(candidateAdapter);
        candidateList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onContactPicked(int pos, ItemPaths path) {
        // Open the picked contact
        AppUtils.openContact(this, path.id);
    }
}
