/*
 * Exercises the days-counter screens, each opened with a type 11 ItemWidget in the
 * "data_item_widget" extra. One test picks a date 100 days back and expects the stored time to be
 * that day's midnight. The other clicks the editor's first avatar slot, feeds the picked-image
 * result, recreates the activity and then feeds the next result, requiring that the recreated
 * editor still writes into the slot the click chose and leaves the other slot alone.
 */
package com.fentanor.colorwidgets.W_daycounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zipoapps.premiumhelper.e_2;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DaysCounterActivityTest {

    /**
     * Resets setPremium after each test so the premium switch made in the first test never carries
     * into another.
     */
    @After
    public void unpaid() {
        e_2.Z().setPremium(false);
    }

    @Test
    public void setDateCountsFromMidnightOfTheChosenDay() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget();
        w.setType(11);
        Intent open = new Intent(ctx, DaysCounterActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        DaysCounterActivity setup = Robolectric.buildActivity(DaysCounterActivity.class, open).setup().get();
        // Premium is turned on after setup, so it only has to be in force by the time
        // set_time_text is clicked.
        e_2.Z().setPremium(true);

        setup.findViewById(R.id.set_time_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -100);
        DatePickerDialog date = (DatePickerDialog) setup.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        date.getOnDateSetListener().onDateSet(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));

        // Only hour, minute and second are cleared: for a run at 16:40:05.812 the expectation is
        // 00:00:00.812 on the chosen day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // Whole seconds: the picker leaves the millisecond field as it was.
        assertEquals(day.getTimeInMillis() / 1000, setup.itemWidget.getTime() / 1000);
    }

    @Test
    public void cropReturningToARecreatedEditorFillsTheAvatarItStartedFrom() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Grants whatever AppUtils.getStoragePermissions lists, so a permission check on the pick
        // path finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getStoragePermissions());
        ItemWidget w = new ItemWidget();
        w.setType(11);
        w.setColorClockStyle(1);
        w.setAvatar1("old1.jpg");
        w.setAvatar2("old2.jpg");
        Intent open = new Intent(ctx, SettingDaysCounterActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        ActivityController<SettingDaysCounterActivity> editor = Robolectric.buildActivity(SettingDaysCounterActivity.class, open).setup();

        // the first avatar (the second view from the end of the preview), a picked image, then the
        // device rotates while the crop screen is open
        ViewGroup preview = editor.get().findViewById(ViewIds.previewContainer);
        preview.getChildAt(preview.getChildCount() - 2).performClick();
        // Results arrive in this order: 304 with the image URI before recreate, then 305 with an
        // empty intent after it, delivered to the new instance that editor.get() now returns.
        editor.get().onActivityResult(304, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        editor.recreate();
        editor.get().onActivityResult(305, Activity.RESULT_OK, new Intent());

        // The new avatar must be a file under the day-counter directory, while avatar2 keeps its
        // old value, so only the clicked slot changes.
        assertTrue(editor.get().itemWidget.getAvatar1().startsWith(AppUtils.getDayCounterDir(ctx) + "/"));
        assertEquals("old2.jpg", editor.get().itemWidget.getAvatar2());
    }
}
