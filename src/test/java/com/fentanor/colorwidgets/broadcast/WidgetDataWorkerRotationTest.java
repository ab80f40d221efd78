/*
 * Checks that each run of the data worker moves a saved widget's rotating content on by one step
 * and wraps back to the start. Each test stores a single widget through save, calls
 * WidgetDataWorker.enqueueWork, and reads the widget back from SharedPrefs at index 0. The worker
 * must therefore have finished before enqueueWork returns, which the synchronous test WorkManager
 * set up before each test provides.
 */
package com.fentanor.colorwidgets.broadcast;

import static org.junit.Assert.*;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fentanor.colorwidgets.ArrayIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each tick's WidgetDataWorker run moves photo frames and quotes on, wrapping at the end. */
@RunWith(RobolectricTestRunner.class)
public class WidgetDataWorkerRotationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SynchronousExecutor runs enqueued work inside the enqueue call; without it, the
        // reads right after enqueueWork would still see the old index.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @Test
    public void quoteAdvancesAndWrapsOverTheBundledQuotes() {
        String[] quotes = app.getResources().getStringArray(ArrayIds.quotes);
        String[] authors = app.getResources().getStringArray(ArrayIds.authors);
        int n = quotes.length;
        ItemWidget w = new ItemWidget();
        w.setType(6);
        // Starting two from the end makes the first run land on the last quote and the second wrap
        // to 0. With n = 10, index 8 becomes 9, then 0. This needs at least two bundled quotes.
        w.setQuoteIndex(n - 2);
        save(w);

        WidgetDataWorker.enqueueWork(app);
        ItemWidget after = SharedPrefs.getWidgets(app).get(0);
        assertEquals(n - 1, after.getQuoteIndex());
        assertEquals(quotes[n - 1], after.getQuote());

        WidgetDataWorker.enqueueWork(app);
        after = SharedPrefs.getWidgets(app).get(0);
        assertEquals(0, after.getQuoteIndex());
        assertEquals(quotes[0], after.getQuote());
        // The author is checked after the wrap, where the quote and author arrays are read at the
        // same index 0.
        assertEquals(authors[0], after.getAuthor());
    }

    @Test
    public void photoIndexAdvancesAndWrapsOverTheChosenPhotos() {
        ItemWidget w = new ItemWidget();
        w.setType(4);
        // Three paths. The expected 1, 2, 0 shows getCount beginning at 0, each run adding one,
        // and the third run wrapping back to 0 after the last photo.
        w.addPhoto(new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"});
        save(w);

        int[] seen = new int[3];
        for (int i = 0; i < 3; i++) {
            WidgetDataWorker.enqueueWork(app);
            seen[i] = SharedPrefs.getWidgets(app).get(0).getCount();
        }
        assertArrayEquals(new int[]{1, 2, 0}, seen);
    }

    /**
     * Overwrites the saved list with this one entry, which is what lets the tests read index 0 as
     * their widget.
     */
    private void save(ItemWidget w) {
        ArrayList<ItemWidget> list = new ArrayList<>();
        list.add(w);
        SharedPrefs.saveWidgets(app, list);
    }
}
