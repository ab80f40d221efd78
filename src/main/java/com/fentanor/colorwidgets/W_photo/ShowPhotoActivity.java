/*
 * Lets the user pick images from the device's image store and the app's cropped-photo folder, and
 * returns the chosen strings to the caller. onCreate builds both adapters over lists owned here,
 * shows the album list, then starts a background scan whose results are grouped into albums on the
 * main thread. Tapping an album copies its items into the shared photo list and switches the
 * single RecyclerView to a three-column grid, and back switches it to the album list. The
 * selection lives in the photo adapter, so it survives album switches and onDone reads it once.
 */
package com.fentanor.colorwidgets.W_photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.BaseActivity;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_photo.adpater.AdapterAlbum;
import com.fentanor.colorwidgets.W_photo.adpater.AdapterPhotoShow;
import com.fentanor.colorwidgets.W_photo.item.ItemAlbum;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {
    /**
     * Key for both the preselected paths read in initView and the chosen paths returned by onDone,
     * so a caller can pass a previous result back in.
     */
    public static final String ARR_PHOTO = "arr_photo";
    /**
     * Items of the open album; the photo adapter reads this same list, so it is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<String> arrPhoto;
    private AdapterPhotoShow adapterPhotoShow;
    private AdapterAlbum adapterAlbum;
    private ArrayList<ItemAlbum> arrAlbum;

    private RecyclerView rvImage;
    private TextView tvDone;
    private String pathCrop;

    /**
     * Scans MediaStore and the cropped-photo folder on a worker thread. The Handler is built on
     * the calling thread, which is the main thread from onCreate. Each found image is handed to it
     * so the album list changes only on the main thread, and it refreshes the list once the scan
     * ends.
     */
    private void getAllPhoto() {
        Handler handler = new Handler(msg -> {
            adapterAlbum.notifyDataSetChanged();
            return true;
        });
        Thread thread = new Thread(() -> {
            // This column order fixes the cursor indexes 0 to 3 read below.
            String[] projection = {"_id", "width", "height", "bucket_display_name"};
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int width = cursor.getInt(1);
                        int height = cursor.getInt(2);
                        // Skip very large images
                        if (width < 7000 && height < 7000) {
                            long id = cursor.getLong(0);
                            String album = cursor.getString(3);
                            // Images with no bucket name are grouped under the empty album name,
                            // which keeps equals in onAddItem from failing on null.
                            if (album == null) {
                                album = "";
                            }
                            String name = album;
                            handler.post(() -> onAddItem(name, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString()));
                        }
                    }
                }
                File file = new File(pathCrop);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            // These entries are plain file paths, while the image-store entries
                            // above are content URI strings; the adapters hand both to Glide as
                            // they are.
                            handler.post(() -> onAddItem("Cropped Photo", f.getPath()));
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Queued after every post above, so the single refresh runs once all additions are
            // applied; it is also sent when the scan throws.
            handler.sendEmptyMessage(1);
        });
        thread.start();
    }

    private void initView() {
        String[] preselected = getIntent().getStringArrayExtra(ARR_PHOTO);
        arrPhoto = new ArrayList<>();
        arrAlbum = new ArrayList<>();
        adapterAlbum = new AdapterAlbum(arrAlbum, this::onItemClick);
        // With no preselection the adapter starts with an empty choice list; otherwise it starts
        // with a copy of the given paths.
        if (preselected == null || preselected.length == 0) {
            adapterPhotoShow = new AdapterPhotoShow(arrPhoto, this::onPick);
        } else {
            adapterPhotoShow = new AdapterPhotoShow(arrPhoto, preselected, this::onPick);
        }
        rvImage = findViewById(ViewIds.rvImage);
        onShowAlbum();
        tvDone = findViewById(ViewIds.tvDone);
        // Must run after tvDone is found, since onPick writes to it; it shows the preselected
        // count, for example the done label followed by (2).
        onPick(adapterPhotoShow.getArrChoose().size());
    }

    /**
     * Adds the item to the first album with an equal name, or starts a new album with it. Must run
     * on the main thread because it changes the list the album adapter reads.
     */
    private void onAddItem(String album, String item) {
        for (ItemAlbum itemAlbum : arrAlbum) {
            if (itemAlbum.getAlbum().equals(album)) {
                itemAlbum.addItem(item);
                return;
            }
        }
        arrAlbum.add(new ItemAlbum(album, item));
    }

    private void onItemClick(int pos) {
        arrPhoto.clear();
        arrPhoto.addAll(arrAlbum.get(pos).getItemPhotoShows());
        adapterPhotoShow.notifyDataSetChanged();
        onShowPhoto();
    }

    private void onPick(int number) {
        tvDone.setText(getString(StringIds.stringIdDone) + " (" + number + ")");
    }

    private void onShowAlbum() {
        rvImage.setAdapter(adapterAlbum);
        rvImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void onShowPhoto() {
        rvImage.setAdapter(adapterPhotoShow);
        rvImage.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        rvImage.scrollToPosition(arrPhoto.size() - 1);
    }

    @Override
    public void onActivityBackPressed() {
        // Back from the photo grid returns to the album list and keeps the current choices; back
        // from the album list falls through to the base behaviour.
        if (rvImage.getAdapter() == adapterPhotoShow) {
            onShowAlbum();
        } else {
            super.onActivityBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShowPhoto);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        // Uses the same folder name as the album label given to its files and as the text
        // AdapterPhoto checks for.
        pathCrop = AppUtils.getAppDataDir(this) + "/Cropped Photo";
        initView();
        // Started after initView so the posted additions find arrAlbum and adapterAlbum already
        // built.
        getAllPhoto();
    }

    public void onDone(View view) {
        // Entries come back in the order they were chosen and may mix content URI strings with
        // file paths.
        String[] chosen = adapterPhotoShow.getArrChoose().toArray(new String[0]);
        Intent intent = new Intent();
        intent.putExtra(ARR_PHOTO, chosen);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
