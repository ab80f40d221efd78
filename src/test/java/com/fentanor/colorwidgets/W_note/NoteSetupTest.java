/*
 * Covers the note widget setup. A click on add with an empty note must toast the note message,
 * save nothing and keep the activity open; the edit dialog must replace the title, keep the
 * content when its field is left empty and redraw the placed widget; and two placed notes must
 * each get their own bitmap. Placed widgets are created through the shadow AppWidgetManager and
 * stored with SharedPrefs, and what they show is read back from the shadow's view for the widget
 * id and compared with BaseProvider.buildBitmap.
 */
package com.fentanor.colorwidgets.W_note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Note (type 5): the empty-note refusal, the edit dialog, and one drawing per note widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteSetupTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    /**
     * Runs before each test, giving each one its own WorkManager and a shadow widget manager.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With SynchronousExecutor, enqueued work runs on the calling thread, so
        // BaseProvider.WidgetUpdateJob.enqueue has finished drawing by the time it returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Reports pinning as supported to any code that asks before requesting a pinned widget.
        widgets.setRequestPinAppWidgetSupported(true);
    }

    @Test
    public void emptyNoteIsRefusedWithTheNoteMessage() {
        ItemWidget w = new ItemWidget();
        w.setType(5);
        Intent intent = new Intent(app, NoteSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        NoteSetupActivity setup = Robolectric.buildActivity(NoteSetupActivity.class, intent).setup().get();

        setup.findViewById(R.id.add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(StringIds.noteEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefs.getWidgets(app).isEmpty());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void dialogOkChangesThePlacedWidgetsNote() throws Exception {
        ItemWidget w = placeNote("Old title", "milk, eggs");
        // As a tap on the placed widget opens it (BaseProvider.buildRemoteViews).
        Intent intent = new Intent(app, NoteSetupActivity.class)
                .putExtra("data_item_widget", new Gson().toJson(w))
                .putExtra("data_flag_change", true);
        // The widget carries the id placeNote gave it, and the size check below requires that the
        // add click updates that saved entry instead of adding a second one.
        NoteSetupActivity setup = Robolectric.buildActivity(NoteSetupActivity.class, intent).setup().get();

        setup.findViewById(ViewIds.editNoteButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.noteTitleInput)).setText("Shopping");
        ((EditText) dialog.findViewById(ViewIds.noteContentInput)).setText(""); // empty keeps the old text
        dialog.findViewById(ViewIds.noteOkButton).performClick();
        assertFalse(dialog.isShowing());
        // Taken after the dialog closes and before add, from the edited itemWidget, so it shows
        // "Shopping" together with the kept content.
        Bitmap expected = BaseProvider.buildBitmap(app, setup.itemWidget);
        setup.findViewById(R.id.add_text).performClick();

        ItemWidget saved = SharedPrefs.getWidgets(app).get(0);
        assertEquals(1, SharedPrefs.getWidgets(app).size());
        assertEquals("Shopping", saved.getTitle());
        assertEquals("milk, eggs", saved.getContent());
        assertEquals(app.getString(StringIds.widgetUpdatedToast), ShadowToast.getTextOfLatestToast());
        // The widget is redrawn on a thread of its own (BaseProvider.updateWidgetAsync).
        for (int i = 0; i < 300 && !drawn(saved).sameAs(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(drawn(saved).sameAs(expected));
    }

    @Test
    public void twoNotesGiveTwoDrawings() {
        ItemWidget a = placeNote("Monday", "gym");
        ItemWidget b = placeNote("Tuesday", "dentist at 10");

        // With the synchronous executor both widgets have been drawn before the next line reads
        // them.
        BaseProvider.WidgetUpdateJob.enqueue(app, true);

        assertTrue(drawn(a).sameAs(BaseProvider.buildBitmap(app, a)));
        assertTrue(drawn(b).sameAs(BaseProvider.buildBitmap(app, b)));
        // Different titles and contents must give different pictures, so one drawing cannot have
        // been reused for both ids.
        assertFalse(drawn(a).sameAs(drawn(b)));
    }

    /**
     * Appends to the list already saved instead of replacing it, so a second call keeps the first
     * note; the widget id comes from createWidget bound to ProviderOne.
     */
    private ItemWidget placeNote(String title, String content) {
        ItemWidget w = new ItemWidget();
        w.setType(5);
        w.setTitle(title);
        w.setContent(content);
        w.setIdWidget(widgets.createWidget(ProviderOne.class, LayoutIds.widgetLayout));
        ArrayList<ItemWidget> list = SharedPrefs.getWidgets(app);
        list.add(w);
        SharedPrefs.saveWidgets(app, list);
        return w;
    }

    /**
     * Reads the widget's image view from the view the shadow holds for that id, and returns null
     * when no bitmap drawable was set.
     */
    private Bitmap drawn(ItemWidget w) {
        ImageView image = widgets.getViewFor(w.getIdWidget()).findViewById(ViewIds.widgetImage);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }
}
