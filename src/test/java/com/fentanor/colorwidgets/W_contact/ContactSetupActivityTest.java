/*
 * Runs the contact widget's setup end to end. A fake contacts provider feeds three contacts, the
 * chooser screen returns one of them, and the add action pins a ProviderTwo widget. The saved
 * widget is read back from SharedPrefs, and the bitmap placed in the pinned widget's image view is
 * compared with one built from the same widget with no contacts. Loading and drawing finish off
 * the test thread, so the test polls with await, which also drains the main looper.
 */
package com.fentanor.colorwidgets.W_contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.provider.ProviderTwo;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawings' pixels are compared
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactSetupActivityTest {

    /** The contacts ContactLoader reads from ContactsContract.Contacts. */
    public static class FakeContactsProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same three rows, with no photo, whatever projection or filter is asked for.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri"});
            c.addRow(new Object[]{"1", "Ann Lee", null});
            c.addRow(new Object[]{"2", "Bob Roy", null});
            c.addRow(new Object[]{"3", "Cid Fox", null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** ContactLoader queries on its own thread and answers through the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times 25 ms, about 5 s. On time-out it returns quietly and leaves the
        // assertions that follow to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenContactIsAddedAndDrawn() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // The contacts permission and the fake provider must be in place before the setup screen
        // starts loading.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        shadowOf(awm).setRequestPinAppWidgetSupported(true);
        ItemWidget widget = new ItemWidget();
        widget.setType(13);
        widget.setSize(2);
        Intent open = new Intent(ctx, ContactSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(widget));
        ContactSetupActivity setup = Robolectric.buildActivity(ContactSetupActivity.class, open).setup().get();
        // Waits until the latest dialog has been shown and closed again before anything is tapped.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        setup.findViewById(ViewIds.chooseContactButton).performClick();
        // The choose button starts ActivityChooseContact for a result.
        ShadowActivity.IntentForResult asked = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(ActivityChooseContact.class.getName(), asked.intent.getComponent().getClassName());
        ActivityChooseContact chooser = Robolectric.buildActivity(ActivityChooseContact.class, asked.intent).setup().get();
        RecyclerView list = chooser.findViewById(ViewIds.contactList);
        RecyclerView picked = chooser.findViewById(ViewIds.selectedContactList);
        // All three rows must be bound before anything is tapped.
        await(() -> list.getChildCount() == 3);
        // All three came preselected; tap them off the strip, then pick Cid (the list is sorted by name).
        for (int i = 0; i < 3; i++) {
            // Each tap removes the strip's first entry. Draining the looper lets the next entry
            // move to child 0 before the following tap.
            picked.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, picked.getAdapter().getItemCount());
        // Child 2 is Cid Fox, last of the three by name.
        list.getChildAt(2).performClick();
        chooser.findViewById(ViewIds.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Hands the chooser's result back as onActivityResult would.
        shadowOf(setup).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        setup.findViewById(R.id.add_text).performClick();
        // Runs the work the add tap posted before the pinned ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = awm.getAppWidgetIds(new ComponentName(ctx, ProviderTwo.class));
        assertEquals(1, ids.length);
        ItemWidget saved = SharedPrefs.getWidgets(ctx).get(0);
        assertEquals(1, saved.getContacts().size());
        // The contact's name is carried in its opacity field.
        assertEquals("Cid Fox", saved.getContacts().get(0).opacity);
        // Waits for the drawing to finish and a bitmap to be set on the widget's image view.
        await(() -> shadowOf(awm).getViewFor(ids[0]) != null && ((ImageView) shadowOf(awm).getViewFor(ids[0])
                .findViewById(ViewIds.widgetImage)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) shadowOf(awm).getViewFor(ids[0])
                .findViewById(ViewIds.widgetImage)).getDrawable()).getBitmap();
        assertNotNull(shown);
        // The tile carries the contact: it differs from the one drawn with no contact.
        saved.setContacts(new ArrayList<ItemPaths>());
        assertFalse(shown.sameAs(BaseProvider.buildBitmap(ctx, saved)));
    }
}
