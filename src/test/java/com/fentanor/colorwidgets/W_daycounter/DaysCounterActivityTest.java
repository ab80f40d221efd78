package com.fentanor.colorwidgets.W_daycounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentanor.colorwidgets.R;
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

@RunWith(RobolectricTestRunner.class)
public class DaysCounterActivityTest {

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
        e_2.Z().setPremium(true);

        setup.findViewById(R.id.set_time_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -100);
        DatePickerDialog date = (DatePickerDialog) setup.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        date.getOnDateSetListener().onDateSet(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));

        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // Whole seconds: the picker leaves the millisecond field as it was.
        assertEquals(day.getTimeInMillis() / 1000, setup.itemWidget.getTime() / 1000);
    }
}
