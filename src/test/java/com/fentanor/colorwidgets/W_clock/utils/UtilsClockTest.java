package com.fentanor.colorwidgets.W_clock.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsClockTest {

    @Test
    public void dialShowsTheTimeOfItsZone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // keep the three drawings inside one minute
        long inMinute = System.currentTimeMillis() % 60000;
        if (inMinute > 50000) Thread.sleep(60500 - inMinute);

        Bitmap tokyo = UtilsClock.getBmClock(ctx, true, "JPN", "Asia/Tokyo");
        Bitmap sameTimeElsewhere = UtilsClock.getBmClock(ctx, true, "JPN", "GMT+09:00");
        Bitmap newYork = UtilsClock.getBmClock(ctx, true, "JPN", "America/New_York");

        assertTrue(tokyo.sameAs(sameTimeElsewhere));
        assertFalse(tokyo.sameAs(newYork));
    }
}
