/*
 * Edits one ItemWidget through tabbed pickers, shows a live preview, and hands the result back to
 * the caller as JSON. initView builds the preview and the tab bar; each tab tap sets key, which
 * decides both the adapter in the RecyclerView and where picked values are written. Adapter
 * callbacks change itemWidget and call updateImg, which renders the widget off the main thread
 * with BaseProvider.buildBitmap. Custom images go from requestPer through an optional storage
 * permission, the system picker and UCrop, and the cropped file is saved under a folder named
 * after the current key. Applying goes through PremiumUtils.runIfPremium before onEnd returns the
 * item.
 */
package com.fentanor.colorwidgets.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.custom.ViewTab;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.fentanor.colorwidgets.StringIds;
import com.google.gson.Gson;

import picker.ColorBackgroundAdapter;
import picker.FontAdapter;
import picker.IconAdapter;
import picker.ImagePickerAdapter;

import permission.PermissionRequester;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import com.yalantis.ucrop.UCrop;

public class WidgetEditActivity extends WidgetDataActivity {

    public RecyclerView rv;
    private ImagePickerAdapter adapterAvatar;
    private ColorBackgroundAdapter adapterBackground;
    private FontAdapter adapterFonts;
    private IconAdapter adapterIcon;
    private ImageView imShow;
    /** Counts updateImg calls, so a preview finished after a newer one started is dropped. */
    private int previewCount;
    /**
     * String resource id of the selected tab; it is resolved with getString both as the colour
     * entry name and as the image folder name.
     */
    public int key;
    /**
     * Holds the request code across the permission dialog, since onGranted receives no code of its
     * own.
     */
    private int requestId;
    private final PermissionRequester permissionRequesterWriteStorage =
            new PermissionRequester(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }).onGranted(c -> pickImage(requestId))
                    .onDenied((c, prop) -> Toast.makeText(WidgetEditActivity.this, getString(StringIds.permissionDeniedToast), Toast.LENGTH_SHORT).show())
                    .onRationale((c, confirm) -> c.showRationale(StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionPositive))
                    .onPermanentlyDenied((c, prop, showPrompt) -> {
                        // The settings dialog is shown only when the requester asks for a prompt.
                        if (showPrompt)
                            c.showSettingsDialog(StringIds.permissionTitle, StringIds.permissionMessage, StringIds.permissionNegative, StringIds.permissionDeniedText);
                    });

    private void onAvatar(String path) {
        // A null path starts picking a new avatar image instead of selecting an existing one.
        if (path == null) {
            requestPer(ConstMy.REQUEST_AVATAR);
            return;
        }
        itemWidget.setAvatar(path);
        updateImg();
    }

    private void onEnd() {
        if (itemWidget.getType() == ConstMy.TYPE_COUNT_DOWN) itemWidget.setCountdownEna(true);
        Intent intent = new Intent();
        // Same "data_item_widget" key that WidgetAddActivity reads back for REQUEST_WIDGET.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onResultIcon(ArrayList<ItemPaths> items) {
        itemWidget.setArrIcon(items);
        updateImg();
    }

    private void pickImage(int code) {
        PremiumUtils.restorePurchases();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(intent, getString(StringIds.chooseImageTitle)), code);
    }

    private void requestPer(int code) {
        // From API 29 the picker opens directly with no storage permission request; before that,
        // the code is saved and the permission flow calls pickImage once permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickImage(code);
            return;
        }
        requestId = code;
        permissionRequesterWriteStorage.request();
    }

    public void initView(int[] list) {
        imShow = findViewById(ViewIds.imPreview);
        RelativeLayout.LayoutParams params;
        if (itemWidget.getSize() == ConstMy.SIZE_SMALL) {
            // Small widgets get a square preview two fifths of the screen width, e.g. 1080 px
            // gives 432 x 432; other sizes fill the parent, with twice the imageMargin dimension
            // on every side.
            int w = getResources().getDisplayMetrics().widthPixels * 2 / 5;
            params = new RelativeLayout.LayoutParams(w, w);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = (int) getResources().getDimension(DimenIds.imageMargin) * 2;
            params.setMargins(margin, margin, margin, margin);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imShow.setLayoutParams(params);
        // rv has to be found before the tabs are set, since selecting a tab assigns its adapter.
        rv = findViewById(ViewIds.recyclerView);
        ViewTab viewTab = findViewById(ViewIds.viewTab);
        viewTab.setTabs(list, this::onTapItemClick);
        // Selects the first tab so the list is filled before any tap.
        onTapItemClick(list[0]);
        updateImg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            if (requestCode == ConstMy.REQUEST_AVATAR || requestCode == ConstMy.REQUEST_BACKGROUND) {
                try {
                    String dir = AppUtils.getAppDataDir(this) + "/" + getString(key) + "/";
                    File folder = new File(dir);
                    // The per-key folder is created here so the save after cropping has a place to
                    // write.
                    if (!folder.exists()) folder.mkdirs();
                    String name = System.currentTimeMillis() + ".jpg";
                    // Avatars and small backgrounds are cropped 1:1 up to 512 px; medium
                    // backgrounds 800:377 up to 1087 px; large backgrounds 1:1 up to 1087 px.
                    int x = 1, y = 1, w = 512;
                    if (requestCode == ConstMy.REQUEST_BACKGROUND) {
                        if (itemWidget.getSize() == ConstMy.SIZE_MEDIUM) {
                            x = 800;
                            y = 377;
                        }
                        if (itemWidget.getSize() != ConstMy.SIZE_SMALL) w = 1087;
                    }
                    UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), name))).withAspectRatio(x, y).withMaxResultSize(w, w).start(this);
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringIds.cropFailedToast), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // try-with-resources closes the stream even when decoding fails; a null bitmap
                // leaves the widget unchanged.
                try (InputStream stream = getContentResolver().openInputStream(UCrop.getOutput(data))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, null);
                    if (bitmap != null) {
                        String dir = AppUtils.getAppDataDir(this) + "/" + getString(key) + "/";
                        // The name joins the key name, the size and the current time, so each crop
                        // gets its own file.
                        String name = getString(key) + itemWidget.getSize() + "_" + System.currentTimeMillis() + ".jpg";
                        AppUtils.saveBitmapAsJpeg(dir + name, bitmap);
                        // The background tab adds the path to the background list and sets it as
                        // the background image; any other key treats it as the avatar.
                        if (key == StringIds.backgroundKey) {
                            adapterBackground.addBackground(dir + name);
                            itemWidget.setBgImage(dir + name);
                        } else {
                            adapterAvatar.addPath(dir + name);
                            itemWidget.setAvatar(dir + name);
                        }
                        updateImg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(StringIds.cropFailedToast), Toast.LENGTH_SHORT).show();
                }
            }
    }

    public void onApply(View view) {
        // Returning the result is wrapped in PremiumUtils.runIfPremium, which decides whether
        // onEnd runs.
        PremiumUtils.runIfPremium(this, () -> onEnd());
    }

    /**
     * A null item means "pick a custom background" (code 301). The text colour tab and the other
     * colour tabs write under their own key's name.
     */
    public void onBackgroundResult(int pos, ItemBackground item) {
        if (item != null) {
            if (key == StringIds.textColorKey) {
                itemWidget.putColor(getString(StringIds.textColorKey), item.getItemColorDefault().cS);
                updateImg();
                return;
            } else if (key != StringIds.backgroundKey) {
                itemWidget.putColor(getString(key), item.getItemColorDefault().cS);
                updateImg();
                return;
            }
            // On the background tab a non-empty image path wins; otherwise the image is cleared
            // and colours are used.
            if (item.getImage() != null && !item.getImage().isEmpty()) {
                itemWidget.setBgImage(item.getImage());
            } else {
                itemWidget.setBgImage(null);
                int center = item.getItemColorDefault().cC;
                int end = item.getItemColorDefault().cE;
                // When both the centre and end colours are white, a plain colour is stored under
                // the key. Otherwise white goes under the key and start, centre and end become the
                // three clock background stops; e.g. cS red, cC white, cE blue takes the gradient
                // branch.
                if (center == Color.WHITE && end == Color.WHITE) itemWidget.putColor(getString(key), item.getItemColorDefault().cS);
                else {
                    itemWidget.putColor(getString(key), Color.WHITE);
                    itemWidget.setColorBgClockTop(item.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(center);
                    itemWidget.setColorBgClockBot(end);
                }
            }
            updateImg();
        } else requestPer(ConstMy.REQUEST_BACKGROUND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityEdit);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootView));
    }

    public void onEditClick(View view) {
        // The entered text replaces the title and triggers a fresh preview.
        new dialog.TextInputDialog(this, itemWidget.getTitleCountdown(),
                (title) -> {
                    itemWidget.setTitle(title);
                    updateImg();
                }).show();
    }

    public void onFont(String path) {
        // The font tab sets the main font; any other key, such as the day font tab, sets the day
        // text font.
        if (key == StringIds.fontKey) itemWidget.setFont(path);
        else itemWidget.setFontTvDay(path);
        updateImg();
    }

    public void onTapItemClick(int tab) {
        // Tapping the current tab again does nothing, so the list keeps its contents and scroll.
        if (this.key != tab) {
            this.key = tab;
            if (tab == StringIds.backgroundKey) {
                // One ColorBackgroundAdapter serves the background tab and all colour tabs; it is
                // created on first use, and showAll or showColors then picks its contents.
                if (adapterBackground == null)
                    adapterBackground = new ColorBackgroundAdapter(this, itemWidget.getSize(), false, this::onBackgroundResult);
                // The adapter and a 5-column grid are set only when the list is showing a
                // different adapter.
                if (rv.getAdapter() != adapterBackground) {
                    rv.setAdapter(adapterBackground);
                    rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
                }
                adapterBackground.showAll();
            } else if (tab == StringIds.textColorKey || tab == StringIds.secondaryColorKey || tab == StringIds.tertiaryColorKey || tab == StringIds.clockColorKey) {
                if (adapterBackground == null)
                    adapterBackground = new ColorBackgroundAdapter(this, itemWidget.getSize(), true, this::onBackgroundResult);
                if (rv.getAdapter() != adapterBackground) {
                    rv.setAdapter(adapterBackground);
                    rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
                }
                adapterBackground.showColors();
                rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
            } else if (tab == StringIds.fontKey || tab == StringIds.fontDayKey) {
                // Fonts show in 3 columns, avatars in 5 and icons in 6.
                if (adapterFonts == null) adapterFonts = new FontAdapter(this, "AG", this::onFont);
                rv.setAdapter(adapterFonts);
                rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            } else if (tab == StringIds.avatarKey) {
                if (adapterAvatar == null)
                    adapterAvatar = new ImagePickerAdapter(this, this::onAvatar);
                rv.setAdapter(adapterAvatar);
                rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
            } else if (tab == StringIds.iconKey) {
                if (adapterIcon == null)
                    adapterIcon = new IconAdapter(this, this::onResultIcon);
                rv.setAdapter(adapterIcon);
                rv.setLayoutManager(new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false));
            }
        }

    }

    /**
     * Each call renders on its own thread. The Handler is bound to the calling thread's looper,
     * which must exist. With overlapping calls, only the latest call's result sets the preview.
     */
    public void updateImg() {
        // Example: calls 1 and 2 overlap and call 1 finishes last; its count 1 no longer equals
        // previewCount 2, so its bitmap is dropped.
        int count = ++previewCount;
        Handler handler = new Handler(message -> {
            Bitmap bitmap = (Bitmap) message.obj;
            if (count == previewCount) imShow.setImageBitmap(bitmap);
            return true;
        });
        new Thread(() -> {
            Bitmap bitmap = BaseProvider.buildBitmap(this, itemWidget);
            Message message = new Message();
            message.what = 1;
            message.obj = bitmap;
            handler.sendMessage(message);
        }).start();
    }
}
