/*
 * Sets up a photo widget. As on the note screen, the snapped preview picks the size of a new
 * widget. After storage permission, ShowPhotoActivity returns paths that are added to itemWidget's
 * photo list, shown as thumbnails that can be opened, removed or cropped. A crop goes through
 * UCrop into the "Cropped Photo" folder, and its file replaces the entry at the same index. Glide
 * loads the photo at index 0, or a tapped one, into the preview. Adding needs at least one photo.
 */
package com.fentanor.colorwidgets.W_photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_photo.adpater.AdapterPhoto;
import com.fentanor.colorwidgets.W_photo.adpater.AdapterPreviewPhoto;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yalantis.ucrop.UCrop;

import permission.PermissionRequester;

import java.io.File;

public class PhotoSetupActivity extends WidgetAddActivity implements AdapterPhoto.RemovePhoto {

    private AdapterPreviewPhoto adapterPreview;
    /**
     * Thumbnails of the widget's photos. This activity handles their click, remove and crop
     * callbacks through AdapterPhoto.RemovePhoto.
     */
    private AdapterPhoto adapterPhoto;
    private RecyclerView rvPhoto;

    /**
     * posCrop and nameCrop are set in onCrop and read when the crop result comes back, which ties
     * that result to the photo it replaces.
     */
    private int posCrop;
    /**
     * Set in onCreate to the "Cropped Photo" folder under the app data directory.
     */
    private String pathCrop;
    private String nameCrop;
    private final PermissionRequester permissionRequesterStorage =
            new PermissionRequester(this, AppUtils.getStoragePermissions())
                    .onGranted(requester -> pickPhoto())
                    .onDenied((requester, map) -> Toast.makeText(this, getString(StringIds.storagePermissionDenied), Toast.LENGTH_SHORT).show())
                    .onRationale((requester, list) -> requester.showRationale(
                            StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionAllow
                    ))
                    .onPermanentlyDenied((requester, map, showSettings) -> {
                        if (showSettings) {
                            requester.showSettingsDialog(
                                    StringIds.permissionTitle,
                                    StringIds.permissionMessage,
                                    StringIds.openSettings,
                                    StringIds.cancel
                            );
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPhotoSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));

        initView();
        pathCrop = AppUtils.getAppDataDir(this) + "/Cropped Photo";
    }

    private void initView() {
        RecyclerView rvPreview = findViewById(ViewIds.previewList);
        adapterPreview = new AdapterPreviewPhoto(this::onItemClick, isUpdate, itemWidget.getSize());
        rvPreview.setAdapter(adapterPreview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvPreview.setLayoutManager(mLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);

        // A zero id means a new widget, where snapping picks the size. Otherwise the size stays
        // and the first photo is loaded into the preview.
        if (itemWidget.getIdWidget() == 0) {
            // The preview snapped to the center decides the widget size
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(mLayoutManager);
                        if (centerView != null) {
                            // Position plus one is the size, so position 0 stores size 1.
                            int position = mLayoutManager.getPosition(centerView) + 1;
                            if (position != itemWidget.getSize()) {
                                itemWidget.setSize(position);
                            }
                        }
                    }
                }
            });
        } else {
            rvPreview.smoothScrollToPosition(itemWidget.getSize() - 1);
            showImage(0);
        }

        rvPhoto = findViewById(ViewIds.photoList);
        adapterPhoto = new AdapterPhoto(itemWidget.getArrPhoto(), this);
        rvPhoto.setAdapter(adapterPhoto);
        rvPhoto.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        if (isUpdate) {
            ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.updateHintString);
        }
    }

    public void onItemClick() {
        onPickPhoto(null);
    }

    public void onPickPhoto(View view) {
        // PremiumUtils.requestPermissions is given the requester's request method. Once the
        // permission is granted, onGranted calls pickPhoto.
        PremiumUtils.requestPermissions(this, permissionRequesterStorage::request);
    }

    private void pickPhoto() {
        Intent intent = new Intent(this, ShowPhotoActivity.class);
        // Existing paths are sent only when there are any; with none, the extra is left out.
        if (itemWidget.getArrPhoto().size() > 0) {
            intent.putExtra(ShowPhotoActivity.ARR_PHOTO, itemWidget.getArrPhoto().toArray(new String[0]));
        }
        // Request code 654 is matched in onActivityResult.
        startActivityForResult(intent, 654);
    }

    @Override
    public void onClick(int pos) {
        showImage(pos);
    }

    @Override
    public void onRemove(int pos) {
        // The preview follows index 0. An empty list clears it, removing the first photo shows the
        // new first one, and any other removal leaves it alone. For example, removing index 0 from
        // [a, b, c] shows b.
        itemWidget.removePhoto(pos);
        adapterPhoto.notifyDataSetChanged();
        if (itemWidget.getArrPhoto().size() == 0) {
            adapterPreview.setBmShow(null);
        } else if (pos == 0) {
            showImage(0);
        }
    }

    @Override
    public void onCrop(int pos) {
        posCrop = pos;
        // The timestamped name gives each crop its own file, so earlier crops stay on disk.
        nameCrop = "img" + System.currentTimeMillis() + ".jpg";

        File cropDir = new File(pathCrop);

        // mkdirs creates the folder and any missing parents on the first crop.
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }

        // The stored path string is parsed as a Uri for the source. The output goes to the new
        // file, capped at 1087 by 1087 pixels.
        UCrop.of(
                        Uri.parse(itemWidget.getArrPhoto().get(pos)),
                        Uri.fromFile(new File(pathCrop, nameCrop))
                )
                .withMaxResultSize(1087, 1087)
                .start(this);
    }

    private void showImage(int index) {
        // With no photos there is nothing to load, so the preview is left unchanged.
        if (itemWidget.getArrPhoto().size() == 0) return;
        // submit loads without a view target. The bitmap arrives in onResourceReady, which posts
        // it to the UI thread. Returning false from both callbacks keeps Glide's normal handling,
        // and on failure the preview stays as it was.
        Glide.with(this)
                .asBitmap()
                .load(itemWidget.getArrPhoto().get(index))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        runOnUiThread(() -> adapterPreview.setBmShow(resource));
                        return false;
                    }
                }).submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker or crop changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Photos picked in ShowPhotoActivity
            case 654:
                if (data != null) {
                    String[] picked = data.getStringArrayExtra(ShowPhotoActivity.ARR_PHOTO);
                    // The new paths are added to the list, and the thumbnails then scroll to the
                    // last one.
                    itemWidget.addPhoto(picked);
                    adapterPhoto.notifyDataSetChanged();
                    rvPhoto.scrollToPosition(itemWidget.getArrPhoto().size() - 1);
                    // The preview reloads index 0 only when something was picked.
                    if (picked.length > 0) {
                        showImage(0);
                    }
                }
                break;
            // Result of the crop started in onCrop
            case UCrop.REQUEST_CROP:
                // Removing and then inserting at posCrop swaps in the cropped path and keeps the
                // other photos in place. Cropping index 1 of [a, b, c] gives [a, b', c].
                itemWidget.getArrPhoto().remove(posCrop);
                itemWidget.getArrPhoto().add(posCrop, pathCrop + "/" + nameCrop);
                adapterPhoto.notifyDataSetChanged();
                if (posCrop == 0) {
                    showImage(0);
                }
                break;
        }
    }

    @Override
    public void onAddWidget(View view) {
        // With no photos the toast shows and the base class never adds the widget.
        if (itemWidget.getArrPhoto().size() == 0) {
            Toast.makeText(this, getString(StringIds.photoEmpty), Toast.LENGTH_SHORT).show();
            return;
        }
        super.onAddWidget(view);
    }
}
