/*
 * Checks that the clock bitmap follows its zone argument: two zones with the same offset draw
 * identical dials, and a different offset draws another.
 */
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
    public void dialShowsTheTimeOfItsZone() {
        Context ctx = RuntimeEnvironment.getApplication();
        Bitmap tokyo, sameTimeElsewhere, newYork;
        long minute;
        // Redraws until all three drawings fall within one minute, so a minute change between
        // calls cannot make them differ.
        do { // the three drawings within one minute
            minute = System.currentTimeMillis() / 60000;
            tokyo = UtilsClock.getBmClock(ctx, true, "JPN", "Asia/Tokyo");
            sameTimeElsewhere = UtilsClock.getBmClock(ctx, true, "JPN", "GMT+09:00");
            newYork = UtilsClock.getBmClock(ctx, true, "JPN", "America/New_York");
        } while (minute != System.currentTimeMillis() / 60000);

        assertTrue(tokyo.sameAs(sameTimeElsewhere));
        assertFalse(tokyo.sameAs(newYork));
    }
}
