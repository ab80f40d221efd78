package com.fentanor.colorwidgets.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import com.zipoapps.premiumhelper.e_2;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The premium gate behind the editors' Apply. */
@RunWith(RobolectricTestRunner.class)
public class PremiumUtilsTest {

    @After
    public void unpaid() {
        e_2.Z().setPremium(false);
    }

    @Test
    public void gateShowsPaywallUnpaidAndRunsForPremium() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        e_2.events.clear();

        PremiumUtils.runWithPremiumGate(activity, runs::incrementAndGet);
        assertEquals(0, runs.get());
        assertTrue(e_2.events.toString(), e_2.events.contains("offering:premium_gate"));

        e_2.events.clear();
        e_2.Z().setPremium(true);
        PremiumUtils.runIfPremium(activity, runs::incrementAndGet);
        assertEquals(1, runs.get());
        assertTrue(e_2.events.isEmpty());
    }
}
