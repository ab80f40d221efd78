/*
 * Tests ClockSetupActivity opened as MainActivity opens it, with a type-1 ItemWidget serialized by
 * Gson under "data_item_widget". A tap on a preview starts TimeZoneActivity for a result. The test
 * builds the picker from that intent, waits for its zone list to load, filters it by typed text
 * and taps rows. The picker's result is then handed back to the setup screen, whose update view
 * saves and pins the widget read back from SharedPrefs.
 */
package com.fentanor.colorwidgets.W_clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The world clock setup screen as MainActivity opens it (type 1, widget JSON in the intent). */
@RunWith(RobolectricTestRunner.class)
public class ClockSetupActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private ClockSetupActivity openSetup() {
        ItemWidget widget = new ItemWidget();
        widget.setType(1);
        Intent it = new Intent(ctx, ClockSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(widget));
        return Robolectric.buildActivity(ClockSetupActivity.class, it).setup().get();
    }

    @Test
    public void addWithNoTimeZoneShowsMessage() {
        ClockSetupActivity setup = openSetup();

        // With no zone chosen, the update view must refuse with a toast.
        setup.findViewById(ViewIds.updateTextView).performClick();

        assertEquals(setup.getString(StringIds.noClockSelected), ShadowToast.getTextOfLatestToast());
        // The screen stays open and nothing is saved.
        assertFalse(setup.isFinishing());
        assertTrue(SharedPrefs.getWidgets(ctx).isEmpty());
    }

    @Test
    public void fourClockPickerGivesEachSlotItsOwnRoom() throws Exception {
        ClockSetupActivity setup = openSetup();
        RecyclerView previews = setup.findViewById(ViewIds.previewRecyclerView);
        // A spec of 0 is UNSPECIFIED; laying out this wide makes sure a view holder exists for
        // position 1.
        previews.measure(0, 0);
        previews.layout(0, 0, 2000, 1000);
        // Position 1 is the preview whose picker fills four clock slots.
        previews.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.im).performClick();
        Intent pick = shadowOf(setup).getNextStartedActivityForResult().intent;

        TimeZoneActivity picker = Robolectric.buildActivity(TimeZoneActivity.class, pick).setup().get();
        RecyclerView zones = picker.findViewById(ViewIds.timeZoneRecyclerView);
        // The zone list fills asynchronously: poll up to 250 times 20 ms, about 5 s, running
        // main-looper tasks on each pass.
        for (int i = 0; i < 250 && zones.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After each search, the first remaining row is tapped.
        for (String zone : new String[]{"tokyo", "paris", "london"}) {
            ((EditText) picker.findViewById(ViewIds.searchEditText)).setText(zone);
            zones.measure(0, 0);
            zones.layout(0, 0, 1000, 2000);
            zones.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.tv).performClick();
        }
        // A fixed 720x1280 layout makes the slot widths comparable.
        View root = picker.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        int first = picker.findViewById(ViewIds.layoutClock1).getWidth();
        // The first slot must be narrower than a third of the screen, and the other three match
        // its width within 1 px.
        assertTrue(first > 0 && first < 720 / 3);
        for (int id : new int[]{ViewIds.layoutClock2, ViewIds.layoutClock3, ViewIds.layoutClock4})
            assertEquals(first, picker.findViewById(id).getWidth(), 1);
    }

    @Test
    public void zonePickedInPickerIsTheZoneOfThePinnedWidget() throws Exception {
        // Lets the shadow AppWidgetManager accept pin requests, so the add step can pin a widget
        // and give it an id.
        shadowOf(AppWidgetManager.getInstance(ctx)).setRequestPinAppWidgetSupported(true);
        ClockSetupActivity setup = openSetup();

        // a tap on the size-1 preview opens the picker in single mode
        RecyclerView previews = setup.findViewById(ViewIds.previewRecyclerView);
        previews.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.im).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(TimeZoneActivity.class.getName(), pick.intent.getComponent().getClassName());

        TimeZoneActivity picker = Robolectric.buildActivity(TimeZoneActivity.class, pick.intent).setup().get();
        RecyclerView zones = picker.findViewById(ViewIds.timeZoneRecyclerView);
        for (int i = 0; i < 250 && zones.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) picker.findViewById(ViewIds.searchEditText)).setText("tokyo");
        zones.measure(0, 0);
        zones.layout(0, 0, 1000, 2000);
        // The "tokyo" filter leaves exactly one row.
        assertEquals(1, zones.getAdapter().getItemCount());
        zones.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.tv).performClick();
        // In single mode, one tap ends the picker with RESULT_OK.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Delivers the picker's result intent to the setup screen as onActivityResult would.
        shadowOf(setup).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        setup.findViewById(ViewIds.updateTextView).performClick();
        // Runs the work the add tap posted to the main looper before the saved list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<ItemWidget> saved = SharedPrefs.getWidgets(ctx);
        assertEquals(1, saved.size());
        // The saved zone is the full zone id, not the search text, and the widget received a
        // nonzero app widget id.
        assertEquals("Asia/Tokyo", saved.get(0).getItemTimeShow().name);
        assertNotEquals(0, saved.get(0).getIdWidget());
    }
}
