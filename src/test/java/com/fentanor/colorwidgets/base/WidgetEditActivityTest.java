/*
 * Follows the quote setup screen's settings link into SettingQuoteActivity, picks a text colour
 * there and presses Apply twice. Unpaid, the editor must stay open and record the premium gate
 * event; paid, it must finish with RESULT_OK, and that result fed back to the setup screen must
 * carry the chosen colour.
 */
package com.fentanor.colorwidgets.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_quote.QuoteSetupActivity;
import com.fentanor.colorwidgets.W_quote.SettingQuoteActivity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;
import com.zipoapps.premiumhelper.e_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Settings on a setup screen opens the editor; Apply hands the edited widget back past the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEditActivityTest {

    @After
    public void unpaid() {
        // Resets setPremium so the paid state set mid-test never reaches other tests.
        e_2.Z().setPremium(false);
    }

    @Test
    public void applyReturnsTheEditedWidgetOnlyToPremiumUsers() {
        Application app = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget();
        w.setType(6);
        Intent open = new Intent(app, QuoteSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        QuoteSetupActivity setup = Robolectric.buildActivity(QuoteSetupActivity.class, open).setup().get();
        setup.findViewById(R.id.settings_text).performClick();
        Intent toEditor = shadowOf(setup).getNextStartedActivity();
        // Built from the intent the setup screen started, so the editor gets exactly the extras
        // the settings click sent; visible() attaches the window so Apply can be found and
        // clicked.
        SettingQuoteActivity editor = Robolectric.buildActivity(SettingQuoteActivity.class, toEditor).setup().visible().get();

        // The text colour tab, then a colour of its list.
        editor.onTapItemClick(StringIds.textColorKey);
        // Idling lets the chosen tab's list bind, so rv has children to click.
        shadowOf(Looper.getMainLooper()).idle();
        editor.rv.getChildAt(2).findViewById(ViewIds.im_item).performClick();
        String textKey = app.getString(StringIds.textColorKey);
        assertNotEquals(0, editor.itemWidget.getColor(textKey, 0));
        // The background colour still reads back as its default of 0, which shows the pick changed
        // only the text colour.
        assertEquals(0, editor.itemWidget.getColor(app.getString(StringIds.backgroundKey), 0));

        View apply = find(editor.getWindow().getDecorView(), app.getString(R.string.apply));
        // Cleared so the check below sees only what this click records.
        e_2.events.clear();
        apply.performClick();
        assertFalse(editor.isFinishing());
        assertTrue(e_2.events.toString(), e_2.events.contains("offering:premium_gate"));

        e_2.Z().setPremium(true);
        apply.performClick();
        ShadowActivity result = shadowOf(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());

        // Hands the editor's result intent to the setup screen as the answer to the request that
        // started the editor.
        shadowOf(setup).receiveResult(toEditor, Activity.RESULT_OK, result.getResultIntent());
        // The two sides use different defaults, 0 and 1, so a key missing on either side cannot
        // pass as equal.
        assertEquals(editor.itemWidget.getColor(textKey, 0), setup.itemWidget.getColor(textKey, 1));
    }

    /**
     * Returns the first TextView in depth-first order whose text matches; contentEquals compares
     * against a CharSequence, so styled text still matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
