/*
 * Reads the device contacts on a background thread into ItemPaths entries and hands the list back
 * through a ContactsCallback on the thread that called loadContacts. The worker queries the
 * contacts provider, keeps rows that have a non-empty name and ID, and then shuffles or sorts the
 * list. It then sends one message, whose handler invokes the callback. A static helper decodes a
 * Bitmap from a content URI.
 */
package contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.fentanor.colorwidgets.icon.item.ItemPaths;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ContactLoader
{
    /**
     * Returns null when the resolver gives no stream or when opening or decoding fails;
     * try-with-resources closes the stream either way.
     */
    public static Bitmap loadBitmapFromUri(Context context, String uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            if (stream != null) {
                return BitmapFactory.decodeStream(stream);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadContacts(final Context context, final boolean shuffle, final ContactsCallback contactsCallback) {
        // Only the worker thread writes this list, and only before it sends the message; the
        // Handler binds to the calling thread's Looper, so that thread must have one.
        final ArrayList<ItemPaths> contacts = new ArrayList<>();
        // Delivers the result on the thread that called this method.
        final Handler handler = new Handler(message -> {
            contactsCallback.onContactsLoaded(contacts);
            return true;
        });
        new Thread(() -> {
            ContentResolver contentResolver = context.getContentResolver();
            // Without the contacts permission the query throws SecurityException. The list then
            // stays empty.
            try {
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                int count = cursor != null ? cursor.getCount() : 0;
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        // Column indices are looked up by name on every row, and photo_uri may be
                        // null for contacts without a photo.
                        String name = cursor.getString(cursor.getColumnIndex("display_name"));
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                        // Rows missing a name or ID are dropped; a missing photo is kept and later
                        // drawn as initials.
                        if (!(name == null || id == null || name.isEmpty() || id.isEmpty())) {
                            contacts.add(new ItemPaths(id, name, photoUri));
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SecurityException ignored) {
            }
            // The callback is invoked also when no contact was found, so callers can close their
            // loading state.
            if (contacts.size() > 0) {
                if (shuffle) {
                    Collections.shuffle(contacts);
                } else {
                    // Sorted by the opacity field, which WidgetRenderer reads as the display name.
                    Collections.sort(contacts, (a, b) -> a.opacity.compareTo(b.opacity));
                }
            }
            handler.sendEmptyMessage(1);
        }).start();
    }
}
