/*
 * Drives the countdown setup and editor screens under Robolectric, each opened with a type 10
 * ItemWidget serialized by Gson into the "data_item_widget" extra. The first test follows the
 * set-time path: a click with premium off must show no picker, then with premium on the date
 * picker's listener is fired by hand, the looper is advanced past the delay before the time
 * picker, and the stored time is compared with the chosen moment. The second test checks that the
 * editor hides the last preview child for colour clock style 3.
 */
package com.fentanor.colorwidgets.W_count_down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.zipoapps.premiumhelper.e_2;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest {

    /**
     * Runs after every test so a setPremium(true) made inside one test never leaks into the next;
     * each test assumes it starts unpaid.
     */
    @After
    public void unpaid() {
        e_2.Z().setPremium(false);
    }

    @Test
    public void setTimePicksTheDateThenTheTimeOfTheTarget() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget();
        w.setType(10);
        Intent open = new Intent(ctx, CountDownActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        CountDownActivity setup = Robolectric.buildActivity(CountDownActivity.class, open).setup().get();

        // Unpaid users get no picker.
        setup.findViewById(R.id.set_time_text).performClick();
        // Idling runs whatever the click posted, so a picker shown asynchronously would already be
        // attached when the fragment manager is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(setup.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"));

        e_2.Z().setPremium(true);
        setup.findViewById(R.id.set_time_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 30);
        DatePickerDialog date = (DatePickerDialog) setup.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The listener is called directly, skipping the dialog UI; Calendar.MONTH is zero-based on
        // both sides, so the picked day is exactly day.
        date.getOnDateSetListener().onDateSet(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The time picker follows the date picker after 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        TimePickerDialog time = (TimePickerDialog) setup.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        time.getOnTimeSetListener().onTimeSet(time, 14, 25, 10);

        // The clone keeps day's year, month, date and milliseconds: a run at 09:12:47.318 expects
        // 14:25:10.318 thirty days ahead, and dividing both sides by 1000 drops the .318.
        Calendar expected = (Calendar) day.clone();
        expected.set(Calendar.HOUR_OF_DAY, 14);
        expected.set(Calendar.MINUTE, 25);
        expected.set(Calendar.SECOND, 10);
        // Whole seconds: the pickers leave the millisecond field as it was.
        assertEquals(expected.getTimeInMillis() / 1000, setup.itemWidget.getTime() / 1000);
    }

    @Test
    public void editorHidesTheAvatarOfAStyleWithoutOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget();
        w.setType(10);
        w.setColorClockStyle(3);
        Intent open = new Intent(ctx, SettingCountdownActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        SettingCountdownActivity editor = Robolectric.buildActivity(SettingCountdownActivity.class, open).setup().get();

        ViewGroup preview = editor.findViewById(ViewIds.layoutPreview);
        // the avatar is the view the editor adds last over the preview
        assertEquals(View.GONE, preview.getChildAt(preview.getChildCount() - 1).getVisibility());
    }
}
