/*
 * Tests the photo widget setup and its helpers. A setup without photos must toast the photo
 * message and save nothing; the photo picker must scan the gallery off the main thread but change
 * its album list only on it; and UtilsPhoto.getBm must still produce a card when the
 * date-and-place flag is on and the Geocoder finds a place with no area or country names. The
 * gallery is a ContentProvider registered under MediaStore.AUTHORITY, and the Geocoder is replaced
 * through a Robolectric shadow.
 */
package com.fentanor.colorwidgets.W_photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_photo.utils.UtilsPhoto;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Photo (type 4): a frame without photos is refused with the photo message; the picker's albums;
 * the date and place drawn on a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSetupTest {

    @Test
    public void noPhotoChosenIsRefusedWithThePhotoMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Only pin support is prepared; the widget carries no photos, so the add click has to stop
        // at the empty check.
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

    @Test
    public void pickerFillsItsAlbumListOnTheMainThreadOnly() throws Exception {
        CountDownLatch scan = new CountDownLatch(1);
        // The gallery: one photo in "Camera", answered once the test lets the scan go on.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                try { scan.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
                // MatrixCursor takes the caller's projection and addRow needs exactly one value
                // per column, so this row of four values, 7, 800, 600 and "Camera", fits only a
                // query asking for four columns.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{7L, 800, 600, "Camera"});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        ShowPhotoActivity picker = Robolectric.buildActivity(ShowPhotoActivity.class).setup().get();
        // Taken right after setup, while the scan is still held at the latch, so this is the
        // adapter whose count is read below.
        RecyclerView.Adapter<?> albums = ((RecyclerView) picker.findViewById(ViewIds.rvImage)).getAdapter();

        scan.countDown();
        // Waits up to 200 rounds of 10 ms, about 2 seconds, for the main looper to stop being
        // idle, which happens once the background scan posts what it found.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        // The scan has handed on what it found, but the list the album view shows is not changed
        // until the main thread takes it.
        assertEquals(0, albums.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, albums.getItemCount());
    }

    /** A Geocoder whose match names a street but no area and no country. */
    @Implements(Geocoder.class)
    public static class UnnamedPlaceGeocoder {
        /**
         * Answers every Geocoder.getFromLocation call in a test that uses this shadow; the Address
         * has only a thoroughfare, so locality, admin area and country stay null.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setThoroughfare("Main Street");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = UnnamedPlaceGeocoder.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dateAndPlaceOnAPhotoWhosePlaceHasNoNameDrawsTheDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the date-and-place drawing, so getBm takes the path that asks the Geocoder.
        SharedPrefs.putFlag(app, "key_show_date_loc", true);
        File photo = new File(AppUtils.getAppDataDir(app) + "/Cropped Photo/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The GPS tags give getBm a position to look up, and with the shadow in place that lookup
        // yields the nameless address.
        exif.setLatLong(21.03, 105.85);
        exif.saveAttributes();

        Bitmap card = UtilsPhoto.getBm(app, photo.getPath(), 1);

        // A 64 by 64 photo comes back as a card 512 pixels wide, so the test requires that getBm
        // returns a card without failing when the place has no name.
        assertEquals(512, card.getWidth());
    }
}
