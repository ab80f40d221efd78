/*
 * Drives the app from launch under native graphics on a 360x640 dp xhdpi screen. The splash hands
 * off to MainActivity, whose laid-out window is printed as a view tree and saved as a PNG
 * screenshot. The grid tiles are then checked for their names and icons in order. The test also
 * checks that the one-time offer reports its source to the premium helper's event list and that
 * tapping the Note tile starts its setup screen.
 */
package com.fentanor.colorwidgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentanor.colorwidgets.W_note.NoteSetupActivity;
import com.fentanor.colorwidgets.custom.LayoutMode;
import com.zipoapps.premiumhelper.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher does: splash, main grid of widget types, a tap on a type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void splashOpensGridAndRowOpensSetup() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must start MainActivity by itself; that same intent is reused below, so
        // MainActivity gets the splash's extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        View root = main.getWindow().getDecorView();
        // 720x1280 pixels is the configured 360x640 dp at xhdpi's density of 2.
        int w = 720, h = 1280;
        // Exact measure specs force the window to full screen size before it is drawn into the
        // bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The folder comes from the buildDir system property, falling back to "target"; its
        // parents are created before writing.
        File out = new File(System.getProperty("buildDir", "target"), "screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fo));
        }
        System.out.println("screenshot: " + out.getAbsolutePath());

        // The grid: 13 tiles, each with its type's name and an icon.
        List<LayoutMode> tiles = new ArrayList<>();
        // Tiles are gathered from both containers in view order, so the list order is the
        // on-screen order compared below.
        collect(main.findViewById(R.id.col_main), tiles);
        collect(main.findViewById(R.id.content_main), tiles);
        int[] names = {R.string.weather, R.string.favorite_contact, R.string.color_clock, R.string.photo_frame,
                R.string.calendar, R.string.pin_contact, R.string.note, R.string.quote, R.string.clock,
                R.string.digital_clock, R.string.count_down, R.string.days_counter, R.string.analog_clock};
        List<String> shown = new ArrayList<>();
        for (LayoutMode tile : tiles) {
            // Tiles of type 0 stand for no widget type and are skipped.
            if (tile.getType() == 0) continue;
            // A tile holds its name TextView at child 1 and, at child 0, a group whose first child
            // is the icon.
            shown.add(((TextView) tile.getChildAt(1)).getText().toString());
            ImageView icon = (ImageView) ((ViewGroup) tile.getChildAt(0)).getChildAt(0);
            assertNotNull("icon of " + shown.get(shown.size() - 1), icon.getDrawable());
        }
        List<String> expected = new ArrayList<>();
        for (int name : names) expected.add(main.getString(name));
        assertEquals(expected, shown);

        // The one-time offer reaches the premium helper with its source name.
        ArrayList<View> offer = new ArrayList<>();
        root.findViewsWithText(offer, main.getString(R.string.one_time_offer), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view that shows the offer text.
        offer.get(0).performClick();
        assertTrue(e_2.events.contains("offering:main_screen_btn"));

        // Note (type 5) needs no permission: a tap opens its setup screen.
        for (LayoutMode tile : tiles) if (tile.getType() == 5) tile.performClick();
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteSetupActivity.class.getName(), setup.getComponent().getClassName());
    }

    /**
     * Depth-first; a LayoutMode is taken whole, without descending into it.
     */
    private static void collect(View v, List<LayoutMode> out) {
        if (v instanceof LayoutMode) out.add((LayoutMode) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void dump(View v, String indent) {
        // Only app resource ids, whose package byte is 0x7f, are named; framework ids and views
        // without an id print no name.
        String id = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f
                ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        // Each level of nesting indents by two more spaces.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
