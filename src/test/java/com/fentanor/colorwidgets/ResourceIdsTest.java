/*
 * Checks, under Robolectric, the rules the widgets rest on apart from drawing. Every pinned id
 * constant that the compiled app reads must resolve to a resource of the matching type. The grid
 * icons must load, and saved widgets must survive a save, a read and a provider deletion. The
 * preference defaults and several AppUtils helpers are checked too. The id check works in two
 * steps: an ASM scan of the app's class files collects every static read of an Ids field, and then
 * only those fields are looked up in the resource table.
 */
package com.fentanor.colorwidgets;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The pinned resource ids, and the saved-widget and pref rules the widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void everyIdTheCodeReadsResolvesToItsType() throws Exception {
        // Each row pairs an Ids class with the resource type name its fields must resolve to; view
        // ids carry the type name "id".
        Object[][] tables = {{AnimIds.class, "anim"}, {ArrayIds.class, "array"}, {AttrIds.class, "attr"},
                {ColorIds.class, "color"}, {DimenIds.class, "dimen"}, {DrawableIds.class, "drawable"},
                {LayoutIds.class, "layout"}, {StringIds.class, "string"}, {StyleIds.class, "style"},
                {ViewIds.class, "id"}};
        // Only fields the app reads are checked, so an unused constant that points at nothing does
        // not fail the test.
        Set<String> read = fieldsReadByTheApp();
        Resources res = ctx.getResources();
        List<String> wrong = new ArrayList<>();
        for (Object[] table : tables) {
            Class<?> ids = (Class<?>) table[0];
            for (Field f : ids.getDeclaredFields()) {
                // The key is built the same way fieldsReadByTheApp builds it, "SimpleName.field",
                // so the lookup matches.
                if (!read.contains(ids.getSimpleName() + "." + f.getName())) continue;
                int value = f.getInt(null);
                String type;
                try {
                    // An id with no resource behind it throws. It is recorded as "none" so that
                    // every bad id is listed in one failure instead of the test stopping at the
                    // first.
                    type = res.getResourceTypeName(value);
                } catch (Resources.NotFoundException e) {
                    type = "none";
                }
                if (!table[1].equals(type)) wrong.add(ids.getSimpleName() + "." + f.getName()
                        + "=0x" + Integer.toHexString(value) + " is " + type);
            }
        }
        // Guards the scan itself: if the classes folder were wrong or the scan found nothing, the
        // loop above would check no fields and pass vacuously.
        assertTrue(read.contains("DrawableIds.iconPhoto"));
        // Comparing against an empty list makes the failure message print every mismatched id at
        // once, e.g. "DrawableIds.name=0x… is layout".
        assertEquals(new ArrayList<String>(), wrong);
    }

    /** "XIds.field" for every static read of an Ids field in the compiled app (its classes folder). */
    private Set<String> fieldsReadByTheApp() throws Exception {
        // MainActivity.class serves only as a known file inside the app's compiled classes folder.
        String self = "com/fentanor/colorwidgets/MainActivity.class";
        // Strips the class's relative path, written with the platform separator, from its absolute
        // path, leaving the folder root. Example:
        // ".../classes/com/fentanor/colorwidgets/MainActivity.class" becomes ".../classes/".
        File root = new File(new File(getClass().getClassLoader().getResource(self).toURI()).getPath()
                .replace(self.replace('/', File.separatorChar), ""));
        Set<String> read = new HashSet<>();
        // Files.walk must be closed, hence the try-with-resources; class files at any depth under
        // the root are scanned.
        try (Stream<Path> files = Files.walk(root.toPath())) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // SKIP_DEBUG drops line and variable tables, which are not needed; only the field
                // instructions inside method bodies are inspected.
                new ClassReader(Files.readAllBytes(p)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int a, String n, String d, String s, String[] e) {
                        return new MethodVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitFieldInsn(int op, String owner, String name, String desc) {
                                // Only GETSTATIC counts, and only on a class directly in the root
                                // package whose whole simple name is letters ending in "Ids";
                                // instance reads and classes in subpackages are ignored.
                                if (op == Opcodes.GETSTATIC && owner.matches("com/fentanor/colorwidgets/[A-Za-z]+Ids"))
                                    read.add(owner.substring(owner.lastIndexOf('/') + 1) + "." + name);
                            }
                        };
                    }
                }, ClassReader.SKIP_DEBUG);
            }
        }
        return read;
    }

    @Test
    public void gridIconsAreDrawablesAndPhotoFallbackIsPng() {
        int[] grid = {DrawableIds.iconWeather, DrawableIds.iconContact, DrawableIds.iconColorClock,
                DrawableIds.iconPhoto, DrawableIds.iconCalendar, DrawableIds.iconPin, DrawableIds.iconNote,
                DrawableIds.iconQuote, DrawableIds.iconClock, DrawableIds.iconDigitalClock,
                DrawableIds.iconCountDown, DrawableIds.iconDaysCounter, DrawableIds.iconAnalogClock};
        for (int icon : grid) {
            assertEquals("drawable", ctx.getResources().getResourceTypeName(icon));
            // A type check alone would pass for a drawable that fails to inflate; loading it
            // catches that as well.
            assertNotNull(ctx.getDrawable(icon));
        }
        // UtilsPhoto decodes this with BitmapFactory when a photo cannot be loaded: it must be a bitmap
        // file (an XML drawable decodes to null).
        TypedValue file = new TypedValue();
        // Resolving references yields the path of the file behind the id, so its extension can be
        // checked.
        ctx.getResources().getValue(DrawableIds.iconPhoto, file, true);
        assertTrue(file.string.toString(), file.string.toString().endsWith(".png"));
    }

    @Test
    public void savedWidgetsRoundTripAndDeleteById() {
        // The three widgets have distinct type, size and id, so a field mixed up between entries
        // would show.
        ArrayList<ItemWidget> list = new ArrayList<>();
        list.add(widget(5, 2, 41));
        list.add(widget(7, 1, 42));
        list.add(widget(1, 3, 43));
        SharedPrefs.saveWidgets(ctx, list);
        // The flag is set here so that the deletion below can be seen clearing it.
        SharedPrefs.putFlag(ctx, "key_step_service", true);

        ArrayList<ItemWidget> back = SharedPrefs.getWidgets(ctx);
        assertEquals(3, back.size());
        // Order is kept: the first entry saved comes back first.
        assertEquals(5, back.get(0).getType());
        assertEquals(2, back.get(0).getSize());
        assertEquals(41, back.get(0).getIdWidget());

        // Removing a placed step-counter widget drops only its entry and turns the step service off.
        new ProviderOne().onDeleted(ctx, new int[]{42});
        back = SharedPrefs.getWidgets(ctx);
        assertEquals(2, back.size());
        assertEquals(41, back.get(0).getIdWidget());
        // The remaining entries keep their relative order after the deletion.
        assertEquals(43, back.get(1).getIdWidget());
        assertFalse(SharedPrefs.getFlag(ctx, "key_step_service"));

        // Unreadable saved data gives an empty list, never null.
        ctx.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("arr_widget", "{broken").commit();
        assertTrue(SharedPrefs.getWidgets(ctx).isEmpty());
    }

    @Test
    public void prefDefaults() {
        // Robolectric starts each test with empty preferences, so these are the getters' defaults.
        assertEquals(1, SharedPrefs.getTimeUpdateInterval(ctx));
        assertEquals(1, SharedPrefs.getWidgetCount(ctx));
        // Each call raises the count by exactly one: 1 becomes 2.
        SharedPrefs.incrementCount(ctx);
        assertEquals(2, SharedPrefs.getWidgetCount(ctx));
        assertFalse(SharedPrefs.isNotificationEnabled(ctx));
        assertTrue(SharedPrefs.isTemperatureMetric(ctx));
        assertTrue(SharedPrefs.isTimeFormat24h(ctx));
        assertEquals(-1, SharedPrefs.getWeatherTime(ctx));
        assertEquals(0L, SharedPrefs.getStepTotal(ctx).getTotalStep());
    }

    @Test
    public void appUtilsRules() {
        // Takes the first letter of only the first two words, upper-cased, and the double space
        // yields no empty word. Example: "anna  maria smith" gives "A" + "M".
        assertEquals("AM", AppUtils.getInitials("anna  maria smith"));
        // Blank and null names both fall back to "#".
        assertEquals("#", AppUtils.getInitials("   "));
        assertEquals("#", AppUtils.getInitials(null));
        assertTrue(AppUtils.isZeroValue("0.0"));
        assertFalse(AppUtils.isZeroValue("0.01"));

        assertEquals(ctx.getString(StringIds.today), AppUtils.formatRelativeDate(ctx, System.currentTimeMillis()));
        Calendar old = Calendar.getInstance();
        // Keeps today's time of day but moves to March 5 of last year. Such a date formats as
        // two-digit day, two-digit month and year.
        old.set(old.get(Calendar.YEAR) - 1, Calendar.MARCH, 5);
        assertEquals("05/03/" + old.get(Calendar.YEAR), AppUtils.formatRelativeDate(ctx, old.getTimeInMillis()));

        // Under the app's own package name setup screens are never closed by the repackaging check.
        AppUtils.scheduleWidgetUpdate(ctx, () -> fail("closed under the app's own package"));
        // Runs every task posted to the main looper within the next 30 seconds, so a delayed close
        // would fire and trip the fail callback.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    }

    /**
     * Size goes through the constructor; type and id are set afterwards.
     */
    private static ItemWidget widget(int type, int size, int id) {
        ItemWidget w = new ItemWidget(size);
        w.setType(type);
        w.setIdWidget(id);
        return w;
    }
}
