package com.fentanor.colorwidgets.W_photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Photo (type 4): a frame without photos is refused with the photo message. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSetupTest {

    @Test
    public void noPhotoChosenIsRefusedWithThePhotoMessage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        ItemWidget w = new ItemWidget();
        w.setType(4);
        Intent intent = new Intent(app, PhotoSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        PhotoSetupActivity setup = Robolectric.buildActivity(PhotoSetupActivity.class, intent).setup().get();

        setup.findViewById(R.id.add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(StringIds.photoEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefs.getWidgets(app).isEmpty());
        assertFalse(setup.isFinishing());
    }
}
