/*
 * Edits a day-counter widget through five tabs: background, clock style, font, layout and text
 * color. Two round avatar buttons are also overlaid on the bottom corners of the preview. Tapping
 * an avatar asks for storage permission and opens an image chooser (request 304). The chosen image
 * is then cropped with UCrop into a timestamped square file of at most 300 px (request 305). When
 * the crop returns, its path goes to the avatar that was tapped, and the replaced file is deleted.
 * clickedView and pendingImagePath carry state between these steps and survive recreation, while
 * the selected style decides which avatar buttons are shown.
 */
package com.fentanor.colorwidgets.W_daycounter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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
import style.ClockStyleAdapter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.io.File;

import com.yalantis.ucrop.UCrop;

public class SettingDaysCounterActivity extends WidgetEditActivity {
    /**
     * Created on the first visit to the style tab and reused afterwards.
     */
    private ClockStyleAdapter styleAdapter;
    private ImageView avatar1View, avatar2View;
    /**
     * The avatar button tapped last. In the crop result, any value other than avatar1View,
     * including null, fills the second avatar.
     */
    private View clickedView;
    /**
     * Destination of the crop, set when the pick arrives (304) and read when the crop returns
     * (305).
     */
    private String pendingImagePath;

    private void onAvatarClick(View view) {
        clickedView = view;
        // The chooser opens only from the granted callback of storagePermissionRequest.
        storagePermissionRequest.request();
    }

    private void onStyleSelected(int style) {
        itemWidget.setColorClockStyle(style);
        updateImg();
        updateAvatarViews();
    }

    // Styles 1, 5, 6 and 8 show a first avatar; only 1 and 5 show a second one
    private void updateAvatarViews() {
        int style = itemWidget.getColorClockStyle();
        if (style == 1 || style == 5 || style == 6 || style == 8) {
            // Both avatars decode at 150x150 and are cut to a circle. A null or empty path shows
            // the bundled add icon instead.
            RequestOptions options = new RequestOptions()
                    .override(150, 150)
                    .transform(new CircleCrop());

            avatar1View.setVisibility(View.VISIBLE);
            String path1 = itemWidget.getAvatar1();
            Glide.with(this)
                    .load(path1 != null && !path1.isEmpty() ? path1 : "file:///android_asset/image/ic_add.png")
                    .apply(options)
                    .into(avatar1View);


            if (style == 1 || style == 5) {
                avatar2View.setVisibility(View.VISIBLE);
                String path2 = itemWidget.getAvatar2();

                Glide.with(this)
                        .load(path2 != null && !path2.isEmpty() ? path2 : "file:///android_asset/image/ic_add.png")
                        .apply(options)
                        .into(avatar2View);


            } else {
                avatar2View.setVisibility(View.GONE);
            }
        } else {
            avatar1View.setVisibility(View.GONE);
            avatar2View.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sizes scale with screen width. A 1080 px screen gives 1080*12/100 = 129 px avatars and a
        // 1080/25 = 43 px side margin, after integer truncation.
        int width = getResources().getDisplayMetrics().widthPixels;

        RelativeLayout rootTapLayout = findViewById(ViewIds.previewContainer);

        avatar1View = new ImageView(this);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background once; the same resource id is reused for both
        // avatars.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        avatar1View.setBackgroundResource(outValue.resourceId);
        avatar1View.setOnClickListener(this::onAvatarClick);

        avatar2View = new ImageView(this);
        avatar2View.setBackgroundResource(outValue.resourceId);
        avatar2View.setOnClickListener(this::onAvatarClick);

        int avatarSize = width * 12 / 100;
        int margin = width / 25;

        // Avatar 1 sits bottom-left with a start margin. Avatar 2 sits bottom-end with an end
        // margin.
        RelativeLayout.LayoutParams a1Params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        a1Params.setMargins(margin, 0, 0, 0);
        a1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rootTapLayout.addView(avatar1View, a1Params);

        RelativeLayout.LayoutParams a2Params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        a2Params.setMargins(0, 0, margin, 0);
        a2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        a2Params.addRule(RelativeLayout.ALIGN_PARENT_END);
        rootTapLayout.addView(avatar2View, a2Params);

        View extraOptions = findViewById(ViewIds.extraOptions);
        extraOptions.setVisibility(View.VISIBLE);

        // These title ids double as tab keys, as in the text-color check in onBackgroundResult.
        initView(new int[]{StringIds.backgroundTabTitle, StringIds.clockStyleTabTitle, StringIds.fontTabTitle, StringIds.layoutTabTitle, StringIds.textColorTitle});

        // Shows or hides the avatars for the style already stored on the widget.
        updateAvatarViews();
        // A crop started before the screen was recreated still returns to the slot it was
        // started from.
        if (savedInstanceState != null) {
            pendingImagePath = savedInstanceState.getString("pending_image_path");
            // Only the first-avatar flag is restored. Otherwise clickedView stays null, which the
            // crop result treats as the second avatar.
            if (savedInstanceState.getBoolean("avatar1_clicked")) clickedView = avatar1View;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_image_path", pendingImagePath);
        // A boolean is saved instead of the view itself because the avatar views are rebuilt after
        // recreation.
        outState.putBoolean("avatar1_clicked", clickedView == avatar1View);
    }

    @Override
    public void onTapItemClick(int tabId) {
        super.onTapItemClick(tabId);
        if (tabId == StringIds.clockStyleTabTitle) {
            // When the style adapter is already attached, nothing is reset.
            if (rv.getAdapter() != styleAdapter) {
                if (styleAdapter == null) {
                    styleAdapter = new ClockStyleAdapter(itemWidget, style -> onStyleSelected(style));
                }
                rv.setAdapter(styleAdapter);
                // Size-2 widgets list styles in 2 columns; all other sizes use 3.
                if (itemWidget.getSize() == 2) {
                    rv.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
                } else {
                    rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            // 304: image picked, 305: image cropped
            if (requestCode == 304) {
                // A timestamp name gives every crop its own file, so the previous avatar file can
                // be deleted afterwards without clashing.
                String fileName = System.currentTimeMillis() + ".jpg";
                pendingImagePath = AppUtils.getDayCounterDir(this) + "/" + fileName;

                // Crops from the picked Uri into the pending file with a 1:1 ratio and a result of
                // at most 300x300. The crop result comes back as request 305.
                UCrop.of(
                                data.getData(),
                                Uri.fromFile(new File(pendingImagePath))
                        )
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(300, 300)
                        .start(this, 305);
            } else if (requestCode == 305) {
                String oldPath;
                // The previous path is captured before it is overwritten, so it can be deleted
                // afterwards.
                if (clickedView == avatar1View) {
                    oldPath = itemWidget.getAvatar1();
                    itemWidget.setAvatar1(pendingImagePath);
                } else {
                    oldPath = itemWidget.getAvatar2();
                    itemWidget.setAvatar2(pendingImagePath);
                }
                updateAvatarViews();
                updateImg();
                // Deletion happens only after the new path is stored and the views are refreshed;
                // a null old path is skipped.
                if (oldPath != null) AppUtils.deleteFileAsync(oldPath);
            }
        }
    }

    @Override
    public void onBackgroundResult(int position, ItemBackground itemBackground) {
        if (itemBackground != null) {
            // On the text-color tab, only the entry's start color cS becomes the text color, and
            // the background is left untouched.
            if (key == StringIds.textColorTitle) {
                itemWidget.setColorText(itemBackground.getItemColorDefault().cS);
                updateImg();
                return;
            }

            // A non-empty image wins over colors. Otherwise the image is cleared so the gradient
            // shows, with cS as top, cC as center and cE as bottom.
            if (itemBackground.getImage() != null && !itemBackground.getImage().isEmpty()) {
                itemWidget.setBgImage(itemBackground.getImage());
            } else {
                itemWidget.setBgImage(null);
                itemWidget.setColorBgClockTop(itemBackground.getItemColorDefault().cS);
                itemWidget.setColorBgClockCen(itemBackground.getItemColorDefault().cC);
                itemWidget.setColorBgClockBot(itemBackground.getItemColorDefault().cE);
            }

            updateImg();
        } else {
            // A null selection is left entirely to the base class.
            super.onBackgroundResult(position, null);
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreate runs. When granted it opens the
     * chooser; when denied it shows a toast; on rationale it explains the request; when
     * permanently denied it offers settings only if showSettings is true.
     */
    private final PermissionRequester storagePermissionRequest = new PermissionRequester(this,
            AppUtils.getStoragePermissions())
            .onGranted(permissionRequester -> openImageChooser())
            .onDenied((permissionRequester, deniedPermissions) -> {
                Toast.makeText(SettingDaysCounterActivity.this, StringIds.pdDialogDenied1, Toast.LENGTH_SHORT).show();
            })
            .onRationale((permissionRequester, list) -> {
                permissionRequester.showRationale(StringIds.pdDialogTitle, StringIds.pdDialogMessage,
                        StringIds.pdDialogPositiveButton);

            })
            .onPermanentlyDenied((permissionRequester, permanentlyDeniedPermissions, showSettings) -> {
                if (showSettings) {
                    permissionRequester.showSettingsDialog(StringIds.pdDialogTitle, StringIds.pdDialogMessage,
                            StringIds.pdDialogSettingsButton, StringIds.pdDialogNegativeButton);
                }
            });

    private void openImageChooser() {
        PremiumUtils.restorePurchases();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        Intent chooserIntent = Intent.createChooser(intent, getString(StringIds.imageChooserTitle));
        startActivityForResult(chooserIntent, 304);
    }
}
