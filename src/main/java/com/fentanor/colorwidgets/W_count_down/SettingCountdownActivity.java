package com.fentanor.colorwidgets.W_count_down;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetEditActivity;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import permission.PermissionRequester;

import java.io.File;
import java.util.Map;

import com.yalantis.ucrop.UCrop;

/**
 * Man hinh cau hinh cho widget dong ho dem nguoc.
 * Cung cap cac tab setting (mau nen, mau chu, kieu mau dong ho)
 * va them nut chon anh avatar hien thi tren widget.
 */
public class SettingCountdownActivity extends WidgetEditActivity {

    /** Duong dan anh tam thoi khi crop avatar. */
    private String pendingImagePath;
    /** ImageView hien thi avatar trong preview. */
    private ImageView avatarView;
    /** View dang duoc chon cho viec chon anh. */
    private View selectedAvatarView;

    /** Adapter cho color style selector. */
    private colorstyle.ColorStyleAdapter colorAdapter;

    /**
     * Both requesters are final and built in the instance initializer, so they exist before
     * onCreate runs.
     */
    private final PermissionRequester avatarPermissionRequest;
    private final PermissionRequester storagePermissionRequest;

    /** Khoi tao PermissionRequester cho avatar va storage. */
    {
        // The avatar request uses AppUtils' permission list. The storage request below uses a
        // fixed read/write pair.
        avatarPermissionRequest = new PermissionRequester(this, AppUtils.getStoragePermissions())
                .onGranted(request -> openImagePicker())
                .onDenied((req, denied) -> Toast.makeText(SettingCountdownActivity.this, StringIds.permissionDenied, Toast.LENGTH_SHORT).show())
                .onRationale((req, permanentlyDenied) -> req.showRationale(StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionOk))
                .onPermanentlyDenied((request, deniedPermissions, showSettings) -> {
                    if (showSettings) request.showSettingsDialog(StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionSettings, StringIds.permissionCancel);
                });

        storagePermissionRequest = new PermissionRequester(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .onGranted(this::onStoragePermissionGranted)
                .onDenied(this::onStoragePermissionDenied)
                .onRationale((req, permanentlyDenied) -> req.showRationale(StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionOk))
                .onPermanentlyDenied((request, deniedPermissions, showSettings) -> {
                    if (showSettings) request.showSettingsDialog(StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionSettings, StringIds.permissionCancel);
                });
    }

    /** Mo image picker tu thu vien (chi JPEG, PNG). Gan requestCode 304. */
    private void openImagePicker() {
        PremiumUtils.restorePurchases();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        // Result 304 is handled in onActivityResult, which starts the crop and comes back as 305.
        startActivityForResult(Intent.createChooser(intent, getString(StringIds.chooseImage)), 304);
    }

    /**
     * Callback khi storage permission duoc cap.
     * Mo image picker.
     */
    private void onStoragePermissionGranted(PermissionRequester req) {
        openImagePicker();
    }

    /**
     * The map of denied permissions is not read. A toast is shown either way.
     */
    private void onStoragePermissionDenied(PermissionRequester req, Map denied) {
        Toast.makeText(this, StringIds.permissionDenied, Toast.LENGTH_SHORT).show();
    }

    /** Callback khi user bam avatar ImageView: luu tham chieu, request storage permission. */
    private void onAvatarClick(View view) {
        // The clicked view is saved so the crop result knows which avatar slot to fill.
        selectedAvatarView = view;
        avatarPermissionRequest.request();
    }

    /** Callback khi user chon color style: cap nhat itemWidget, refresh preview va avatar view. */
    private void onColorStyleSelected(int selectedStyle) {
        itemWidget.setColorClockStyle(selectedStyle);
        updateImg();
        updateAvatarView();
    }

    /**
     * Cap nhat trang thai hien thi cua avatar ImageView.
     * Chi hien thi khi color style la 2 hoac 5.
     */
    private void updateAvatarView() {
        int style = itemWidget.getColorClockStyle();
        // Only colour styles 2 and 5 show the avatar.
        if (style != 2 && style != 5) {
            avatarView.setVisibility(View.GONE);
            return;
        }
        // The avatar is loaded at 150x150 pixels.
        RequestOptions options = new RequestOptions()
                .override(150, 150)
                .transform(new transform.ImageTransform());
        avatarView.setVisibility(View.VISIBLE);
        String avatarPath = itemWidget.getAvatar1();
        // A null or empty avatar path shows the bundled ic_add asset as a placeholder.
        String imageSrc = (avatarPath != null && !avatarPath.isEmpty()) ? avatarPath : "file:///android_asset/image/ic_add.png";
        Glide.with(this)
                .load(imageSrc)
                .apply(options)
                .into(avatarView);
    }

    /**
     * Xu ly ket qua chon anh/croped anh.
     * - requestCode 304: anh tu picker - crop
     * - requestCode 305: anh da crop - cap nhat itemWidget
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data is ignored, and the stored avatars are left
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode != 304) {
                if (requestCode == 305) {
                    String oldPath;
                    // Identity comparison is used here. Any view other than avatarView fills the
                    // second avatar slot.
                    if (selectedAvatarView == avatarView) {
                        oldPath = itemWidget.getAvatar1();
                        itemWidget.setAvatar1(pendingImagePath);
                    } else {
                        oldPath = itemWidget.getAvatar2();
                        itemWidget.setAvatar2(pendingImagePath);
                    }
                    // The new path is stored and the preview redrawn before the old file is
                    // deleted. A null old path skips the deletion.
                    updateAvatarView();
                    updateImg();
                    if (oldPath != null) {
                        AppUtils.deleteFileAsync(oldPath);
                    }
                }
            } else {
                // The name is the current epoch millis plus ".jpg", inside the day counter
                // directory.
                String filename = System.currentTimeMillis() + ".jpg";
                pendingImagePath = AppUtils.getDayCounterDir(this) + "/" + filename;
                // The crop is square, at most 300x300, and is written to pendingImagePath. The
                // result returns with code 305.
                UCrop.of(data.getData(), Uri.fromFile(new File(pendingImagePath)))
                        .withAspectRatio(1.0f, 1.0f)
                        .withMaxResultSize(300, 300)
                        .start(this, 305);
            }
        }
    }

    /**
     * Xu ly ket qua dialog tu base class.
     * Phan biet truong hop dac biet: text color (textColor) chi cap nhat mau chu.
     * Cac truong hop khac cap nhat mau nen va hinh anh.
     */
    @Override
    public void onBackgroundResult(int requestCode, ItemBackground item) {
        if (item != null) {
            // The text colour tab changes only colorText, taking the palette's cS value. The
            // background is not touched.
            if (key == StringIds.textColor) {
                itemWidget.setColorText(item.getItemColorDefault().cS);
                updateImg();
            } else {
                // With no image, the background image is cleared and the gradient uses cS at the
                // top, cC in the centre and cE at the bottom. With an image, the colours stay as
                // they were.
                if (item.getImage() == null || item.getImage().isEmpty()) {
                    itemWidget.setBgImage(null);
                    itemWidget.setColorBgClockTop(item.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(item.getItemColorDefault().cC);
                    itemWidget.setColorBgClockBot(item.getItemColorDefault().cE);
                } else {
                    itemWidget.setBgImage(item.getImage());
                }
                updateImg();
            }
        } else {
            // A null item is passed to the base class unchanged.
            super.onBackgroundResult(requestCode, null);
        }
    }

    /**
     * Khoi tao man hinh setting:
     * - Tao ImageView avatar voi ripple effect, dat tai goc duoi trai.
     * - Hien thi them mot view an trong layout.
     * - Khoi tao voi 6 tab setting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        ViewGroup root = findViewById(ViewIds.layoutPreview);
        avatarView = new ImageView(this);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        avatarView.setBackgroundResource(typedValue.resourceId);
        avatarView.setOnClickListener(this::onAvatarClick);

        // Both values come from integer division. For a 1080 px wide screen, size is 129 px and
        // margin is 43 px.
        int size = screenWidth * 12 / 100;
        int margin = screenWidth / 25;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.setMargins(margin, 0, 0, 0);
        // The left margin together with ALIGN_PARENT_BOTTOM places the avatar at the bottom-left
        // corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(avatarView, params);

        findViewById(ViewIds.viewCountdownOption).setVisibility(View.VISIBLE);

        // 6 tab setting cho countdown widget
        initView(new int[]{
                StringIds.tabBackground, StringIds.clockStyleTabTitle, StringIds.tabFont,
                StringIds.tabFontTime, StringIds.tabFontDay, StringIds.textColor
        });
        // The avatar matches the stored style from the start.
        updateAvatarView();
        // A crop started before the screen was recreated still returns to the slot it was
        // started from.
        if (savedInstanceState != null) {
            pendingImagePath = savedInstanceState.getString("pending_image_path");
            if (savedInstanceState.getBoolean("avatar_clicked")) selectedAvatarView = avatarView;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_image_path", pendingImagePath);
        outState.putBoolean("avatar_clicked", selectedAvatarView == avatarView);
    }

    /**
     * Override onTapItemClick: them xu ly cho tab color style.
     * Khi tab color style duoc chon, set adapter cho Grid Layout
     * voi so cot tuy theo kich thuoc widget.
     */
    @Override
    public void onTapItemClick(int id) {
        super.onTapItemClick(id);
        if (id == StringIds.clockStyleTabTitle) {
            // The colour adapter is created once and reused. It is set again only after another
            // tab has replaced it.
            if (rv.getAdapter() != colorAdapter) {
                if (colorAdapter == null) {
                    colorAdapter = new colorstyle.ColorStyleAdapter(itemWidget, this::onColorStyleSelected);
                }
                rv.setAdapter(colorAdapter);
                // Size 2 uses 2 columns, and every other size uses 3.
                int spanCount = (itemWidget.getSize() == 2) ? 2 : 3;
                rv.setLayoutManager(new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false));
            }
        }
    }
}
