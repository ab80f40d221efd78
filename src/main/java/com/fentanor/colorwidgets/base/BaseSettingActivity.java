/*
 * Edits widgetData through tabbed pickers and shows a live preview bitmap of the result. initViews
 * sizes the preview, passes selectTab to the ViewTab and draws the first preview. selectTab swaps
 * the RecyclerView's adapter, and each adapter callback (applyColorChoice, applyFontPath,
 * applyImagePath, applyItems) writes into widgetData and then calls loadData. A null choice from
 * the color or avatar adapter starts an image pick, which passes through a gallery chooser, a
 * UCrop crop and a save to app storage before the new path enters widgetData. onApply hands
 * widgetData back as JSON with RESULT_OK.
 */
package com.fentanor.colorwidgets.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.adpater.AdapterAvatar;
import com.fentanor.colorwidgets.adpater.AdapterBackground;
import com.fentanor.colorwidgets.adpater.AdapterFonts;
import com.fentanor.colorwidgets.adpater.AdapterIcon;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.custom.ViewTab;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yalantis.ucrop.UCrop;

import dialog.TextInputDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class BaseSettingActivity extends BaseDataActivity {
    /**
     * Each adapter is created the first time its tab is selected and reused afterwards;
     * onActivityResult also adds cropped images to the avatar and color adapters.
     */
    private AdapterAvatar avatarAdapter;
    private AdapterBackground colorAdapter;
    private AdapterIcon iconAdapter;
    private AdapterFonts fontAdapter;
    private ImageView previewImage;
    /**
     * One list serves every tab; selectTab decides its adapter and column count.
     */
    public RecyclerView recyclerView;
    /**
     * String resource id of the selected tab. It starts at 0, and getString on it also names the
     * image folder and files.
     */
    public int currentTab;
    /** Counts loadData calls, so a preview finished after a newer one started is dropped. */
    private int previewCount;

    /**
     * On API 29 and above the picker opens directly. Below that, Dexter first asks for
     * WRITE_EXTERNAL_STORAGE and opens the picker only on a grant; a denial shows a toast and
     * leaves widgetData unchanged.
     */
    private void openPick(int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startImagePicker(requestCode);
        } else {
            Dexter.withContext(getApplicationContext())
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            startImagePicker(requestCode);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(BaseSettingActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request without showing any rationale UI.
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * Restricts the chooser to openable JPEG and PNG content; the chosen image returns to
     * onActivityResult under the given requestCode.
     */
    private void startImagePicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), requestCode);
    }

    /**
     * Callback of the icon adapter: stores the chosen icon paths and redraws the preview.
     */
    private void applyItems(ArrayList<ItemPaths> items) {
        widgetData.setArrIcon(items);
        loadData();
    }

    /**
     * A null path from the avatar adapter means the user wants their own image, so a pick starts
     * instead.
     */
    private void applyImagePath(String path) {
        if (path == null) {
            openPick(ConstMy.REQUEST_AVATAR);
        } else {
            widgetData.setAvatar(path);
            loadData();
        }
    }

    /**
     * A null choice starts a background pick. On the Color tab, cS is stored under the bg_color
     * key rather than under color. Every tab other than bg_color stores cS under its own name.
     */
    public void applyColorChoice(int color, ItemBackground colorChoice) {
        if (colorChoice != null) {
            if (currentTab == R.string.color) {
                widgetData.putColor(getString(R.string.bg_color), colorChoice.getItemColorDefault().cS);
            } else {
                if (currentTab == R.string.bg_color) {
                    // A missing or empty image means a color choice, so any background image path
                    // is cleared first.
                    if (colorChoice.getImage() == null || colorChoice.getImage().isEmpty()) {
                        widgetData.setBgImage(null);
                        int end = colorChoice.getItemColorDefault().cE, center = colorChoice.getItemColorDefault().cC;
                        // An end and center of -1 mark a plain color. Any other value makes a
                        // gradient, and the plain color for the tab is stored as -1.
                        if (end != -1 || center != -1) {
                            // Example: cS=A, cE=B, cC=-1 stores -1 as the tab color and A, B and
                            // -1 as the top, bottom and center clock colors.
                            widgetData.putColor(getString(currentTab), -1);
                            widgetData.setColorBgClockTop(colorChoice.getItemColorDefault().cS);
                            widgetData.setColorBgClockBot(end);
                            widgetData.setColorBgClockCen(center);
                        } else {
                            widgetData.putColor(getString(currentTab), colorChoice.getItemColorDefault().cS);
                        }
                    } else {
                        // An image choice leaves the stored colors unchanged.
                        widgetData.setBgImage(colorChoice.getImage());
                    }
                    loadData();
                    return;
                } else {
                    widgetData.putColor(getString(currentTab), colorChoice.getItemColorDefault().cS);
                }
            }
            loadData();
        } else {
            openPick(ConstMy.REQUEST_BACKGROUND);
        }
    }

    /**
     * The Font tab sets the main font; any other tab, such as font_2 in selectTab, sets the
     * day-text font.
     */
    public void applyFontPath(String path) {
        if (currentTab == R.string.font) {
            widgetData.setFont(path);
        } else {
            widgetData.setFontTvDay(path);
        }
        loadData();
    }

    /**
     * Must run after setContentView in onCreate, because it looks up views. It also requires a
     * non-empty tabs array, since tabs[0] is selected at once.
     */
    public void initViews(int[] tabs) {
        previewImage = findViewById(R.id.im_preview);
        RelativeLayout.LayoutParams params;
        // margin is twice _15dp in pixels. A size-1 preview is a square 2/5 of the screen width,
        // e.g. 1080 px gives 432 px. Other sizes fill the parent inside that margin.
        int margin = (int) getResources().getDimension(R.dimen._15dp) * 2;
        if (widgetData.getSize() == ConstMy.SIZE_SMALL) {
            int size = getResources().getDisplayMetrics().widthPixels * 2 / 5;
            params = new RelativeLayout.LayoutParams(size, size);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, margin, margin, margin);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        previewImage.setLayoutParams(params);

        recyclerView = findViewById(R.id.rv_color);

        ViewTab viewTab = findViewById(R.id.view_tab);
        viewTab.setTabs(tabs, this::selectTab);

        // Goes through because currentTab is still 0, unless tabs[0] is 0 itself.
        selectTab(tabs[0]);

        loadData();
    }

    /**
     * Uses the same extra key that BaseDataActivity and BaseWidgetActivity.onActivityResult read,
     * so the edited widget round-trips as JSON.
     */
    private void finishWithData() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("data_item_widget", new Gson().toJson(widgetData));
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    public void selectTab(int tab) {

        // Tapping the tab that is already selected keeps the current adapter and list state.
        if (currentTab == tab) return;
        currentTab = tab;

        // Both color branches share one AdapterBackground, built by whichever branch runs first;
        // showAll or showColor then switch its content. Grids use 5 columns for colors
        // and avatars, 3 for fonts and 6 for icons.
        if (tab == R.string.bg_color) {
            if (colorAdapter == null) {
                colorAdapter = new AdapterBackground(BaseSettingActivity.this, widgetData.getSize(), false, this::applyColorChoice);
            }
            if (recyclerView.getAdapter() != colorAdapter) {
                recyclerView.setAdapter(colorAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(BaseSettingActivity.this, 5, RecyclerView.VERTICAL, false));
            }
            colorAdapter.showAll();
        } else {
            if (tab == R.string.color || tab == R.string.tv_color || tab == R.string.today || tab == R.string.other) {
                if (colorAdapter == null) {
                    colorAdapter = new AdapterBackground(BaseSettingActivity.this, widgetData.getSize(), true, this::applyColorChoice);
                }
                if (recyclerView.getAdapter() != colorAdapter) {
                    recyclerView.setAdapter(colorAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(BaseSettingActivity.this, 5, RecyclerView.VERTICAL, false));
                }
                colorAdapter.showColor();
                recyclerView.setLayoutManager(new GridLayoutManager(BaseSettingActivity.this, 5, RecyclerView.VERTICAL, false));
            } else if (tab == R.string.font || tab == R.string.font_2) {
                if (fontAdapter == null) {
                    fontAdapter = new AdapterFonts(BaseSettingActivity.this, "AG", this::applyFontPath);
                }
                // The font, avatar and icon tabs reset the adapter and layout manager on every
                // selection.
                recyclerView.setAdapter(fontAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(BaseSettingActivity.this, 3, RecyclerView.VERTICAL, false));
            } else if (tab == R.string.avatar) {
                if (avatarAdapter == null) {
                    avatarAdapter = new AdapterAvatar(BaseSettingActivity.this, this::applyImagePath);
                }
                recyclerView.setAdapter(avatarAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(BaseSettingActivity.this, 5, RecyclerView.VERTICAL, false));
            } else if (tab == R.string.icon) {
                if (iconAdapter == null) {
                    iconAdapter = new AdapterIcon(BaseSettingActivity.this, this::applyItems);
                }
                recyclerView.setAdapter(iconAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(BaseSettingActivity.this, 6, RecyclerView.VERTICAL, false));
            }
        }
    }

    /**
     * Handles two steps in turn: a pick result (REQUEST_BACKGROUND or REQUEST_AVATAR) starts a
     * crop, and the crop result is decoded, saved and applied. Results that are not RESULT_OK,
     * such as a cancel, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConstMy.REQUEST_BACKGROUND || requestCode == ConstMy.REQUEST_AVATAR) {
                try {
                    // Images are kept in a folder named after the current tab, which is created
                    // when absent.
                    String folderPath = OtherUtils.getStore(BaseSettingActivity.this) + "/" + getString(currentTab) + "/";
                    File destinationFilePath = new File(folderPath);
                    if (!destinationFilePath.exists()) {
                        destinationFilePath.mkdirs();
                    }
                    String photoName = System.currentTimeMillis() + ".jpg";
                    // Avatars crop 1:1 to at most 512 px. Backgrounds crop at 800:377 for a medium
                    // widget and at 1:1 otherwise, with a maximum of 512 px for small and 1087 px
                    // for other sizes; a medium crop is therefore at most 1087 px wide.
                    int aspectX = 1, aspectY = 1;
                    int size = 512;
                    if (requestCode == ConstMy.REQUEST_BACKGROUND) {
                        if (widgetData.getSize() == ConstMy.SIZE_MEDIUM) {
                            aspectX = 800;
                            aspectY = 377;
                        }
                        size = widgetData.getSize() == ConstMy.SIZE_SMALL ? 512 : 1087;
                    }

                    // The crop is written to a timestamped file in the cache dir, and UCrop
                    // returns with UCrop.REQUEST_CROP. Any exception here shows a toast and starts
                    // no crop.
                    UCrop crop = UCrop.of(data.getData(), Uri.fromFile(new File(this.getCacheDir(), photoName)))
                            .withAspectRatio(aspectX, aspectY);
                    crop.withMaxResultSize(size, size);
                    crop.start(this);
                } catch (Exception e) {
                    Toast.makeText(BaseSettingActivity.this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // try-with-resources closes the stream; a bitmap that fails to decode leaves
                // everything unchanged.
                try (InputStream inputStream = getContentResolver().openInputStream(UCrop.getOutput(data))) {
                    Bitmap bm = BitmapFactory.decodeStream(inputStream, null, null);
                    if (bm != null) {
                        String folderPath = OtherUtils.getStore(BaseSettingActivity.this) + "/" + getString(currentTab) + "/";
                        // The name combines tab, size and time; for size 2 at time T it is the tab
                        // name followed by "2_T.jpg".
                        String imageName = getString(currentTab) + widgetData.getSize() + "_" + System.currentTimeMillis() + ".jpg";
                        OtherUtils.saveFile(folderPath + imageName, bm);
                        // The bg_color tab updates the background adapter and image; any other tab
                        // updates the avatar adapter and path.
                        if (currentTab == R.string.bg_color) {
                            colorAdapter.onAddImage(folderPath + imageName);
                            widgetData.setBgImage(folderPath + imageName);
                        } else {
                            avatarAdapter.onAddImage(folderPath + imageName);
                            widgetData.setAvatar(folderPath + imageName);
                        }
                        loadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BaseSettingActivity.this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Click handler that returns the edited widget to the caller.
     */
    public void onApply(View v) {
        finishWithData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only inflates the layout; initViews does the view lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting);
    }

    /**
     * The entered title is written back and the preview redrawn.
     */
    public void onEditClick(View v) {
        new TextInputDialog(BaseSettingActivity.this, widgetData.getTitleCountdown(), (title) -> {
            widgetData.setTitle(title);
            loadData();
        }).show();
    }

    /**
     * Each call raises previewCount and keeps its own copy. If calls 1 and 2 both start and call 1
     * finishes last, its count 1 differs from previewCount 2, so its bitmap is dropped. The
     * Handler binds to the calling thread's Looper, so the bitmap is set there.
     */
    public void loadData() {
        final int count = ++previewCount;
        final Handler handler = new Handler(message -> {
            Bitmap bm = (Bitmap) message.obj;
            if (count == previewCount) previewImage.setImageBitmap(bm);
            return true;
        });
        // Render the preview off the main thread, then hand it back to the UI.
        new Thread(() -> {
            Bitmap bitmap = BaseProvider.buildBitmap(BaseSettingActivity.this, widgetData);
            Message message = new Message();
            message.what = 1;
            message.obj = bitmap;
            handler.sendMessage(message);
        }).start();
    }
}
