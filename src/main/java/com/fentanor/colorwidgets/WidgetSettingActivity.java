/*
 * Lets the user restyle one widget and watch a live preview. Tabs chosen by the widget type swap a
 * single RecyclerView between color, font and avatar lists; each pick writes into the inherited
 * itemWidget and redraws the preview with BaseProvider.buildBitmap. A custom image goes through a
 * chain of results: a storage permission check below Android Q, the system picker (request 302), a
 * UCrop crop sized for the widget, then saving under a folder named after the current tab. onApply
 * returns the edited widget as JSON under "data_item_widget".
 */
package com.fentanor.colorwidgets;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.adpater.AdapterAvatar;
import com.fentanor.colorwidgets.adpater.AdapterBackground;
import com.fentanor.colorwidgets.adpater.AdapterFonts;
import com.fentanor.colorwidgets.custom.ViewTab;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.google.gson.Gson;
import com.hd.aa.ads.FullAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;

public class WidgetSettingActivity extends BaseDataActivity {
    /**
     * Text of the current tab's string resource; it serves as both the subfolder name and the file
     * name prefix for saved images.
     */
    private String folderName;
    /**
     * String resource id of the selected tab. It starts at 0, which no resource id uses, so the
     * first onTapItemClick call always passes its equality guard.
     */
    private int key;
    private RecyclerView rv;
    private AdapterBackground adapterBackground;
    private AdapterAvatar adapterAvatar;
    private AdapterFonts adapterFonts;
    private ImageView imShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting);
        initView();
        updateImg();
    }

    private void updateImg() {
        // The whole preview bitmap is rebuilt from itemWidget on every change rather than patched.
        imShow.setImageBitmap(BaseProvider.buildBitmap(this, itemWidget));
    }

    private void initView(){
        imShow = findViewById(R.id.im_preview);
        RelativeLayout.LayoutParams params;
        int width;
        // Small widgets get a square preview two fifths of the screen width; for example, 1080 px
        // gives 432 by 432. Other sizes fill the parent, less a margin of twice the _15dp
        // dimension on every side.
        if (itemWidget.getSize() == ConstMy.SIZE_SMALL) {
            width = (getResources().getDisplayMetrics().widthPixels) * 2 / 5;
            params = new RelativeLayout.LayoutParams(width, width);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            width = ((int) getResources().getDimension(R.dimen._15dp)) * 2;
            params.setMargins(width, width, width, width);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imShow.setLayoutParams(params);

        // Created up front because the first tab of every handled type uses it; the font and
        // avatar adapters are created only when their tab is first opened.
        adapterBackground = new AdapterBackground(this, itemWidget.getSize(), false, this::onBackgroundResult);
        rv  = findViewById(R.id.rv_color);
        ViewTab viewTab = findViewById(R.id.view_tab);
        // Each type gets its own tab set and selects its first tab at once so the list is filled.
        // A type not listed here gets no tabs and leaves the list without an adapter.
        switch (itemWidget.getType()){
            case ConstMy.TYPE_PIN:
                viewTab.setTabs(new int[]{R.string.bg_color, R.string.tv_color, R.string.font, R.string.avatar}, this::onTapItemClick);
                onTapItemClick(R.string.bg_color);
                break;
            case ConstMy.TYPE_CALENDAR:
                viewTab.setTabs(new int[]{R.string.bg_color, R.string.today, R.string.other, R.string.font}, this::onTapItemClick);
                onTapItemClick(R.string.bg_color);
                break;
            case ConstMy.TYPE_NOTE:
                viewTab.setTabs(new int[]{R.string.color, R.string.font, R.string.avatar}, this::onTapItemClick);
                onTapItemClick(R.string.color);
                break;
            case ConstMy.TYPE_QUOTE:
                viewTab.setTabs(new int[]{R.string.bg_color, R.string.tv_color, R.string.font}, this::onTapItemClick);
                onTapItemClick(R.string.bg_color);
                break;
        }
    }

    public void onApply(View view) {
        // The result is set and the screen finished only inside the ad callback, so nothing is
        // returned until the ad flow calls back.
        FullAds.getInstance().showInterstitialAd(this, () -> {
            Intent intent = new Intent();
            intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    public void onTapItemClick(int key){
        // Tapping the tab that is already selected does nothing, so the list is not reset.
        if (this.key == key) return;
        this.key = key;
        folderName = getString(key);
        // The background tab lists images and colors together through showAll, while the plain
        // color tabs list colors only. Both reuse one adapter, and onBackgroundResult later uses
        // key to decide which color entry a pick updates.
        if (key == R.string.bg_color){
            if (rv.getAdapter() != adapterBackground){
                rv.setAdapter(adapterBackground);
                rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
            }
            adapterBackground.showAll();
        } else if (key == R.string.color || key == R.string.tv_color || key == R.string.today || key == R.string.other){
            if (rv.getAdapter() != adapterBackground){
                rv.setAdapter(adapterBackground);
                rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
            }
            adapterBackground.showColor();
            rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        } else if (key == R.string.font){
            if (adapterFonts == null){
                adapterFonts = new AdapterFonts(this, "AG", this::onFont);
            }
            rv.setAdapter(adapterFonts);
            rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        } else if (key == R.string.avatar){
            if (adapterAvatar == null){
                adapterAvatar = new AdapterAvatar(this, this::onAvatar);
            }
            rv.setAdapter(adapterAvatar);
            rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Called by the font adapter with the chosen font; it stores the font and redraws.
     */
    public void onFont(String f){
        itemWidget.setFont(f);
        updateImg();
    }

    /**
     * A null background is the adapter's request to add a custom image and leads to the picker.
     * Any other pick is stored in itemWidget's color map, keyed by the text of a tab string
     * resource, and the preview is redrawn.
     */
    private void onBackgroundResult(int size, ItemBackground background) {
        if (background != null){
            // The note layout's single color tab writes under the bg_color text, so the note color
            // lands in the same entry that other types use for their background.
            if (this.key == R.string.color){
                itemWidget.putColor(getString(R.string.bg_color), background.getItemColorDefault().cS);
                updateImg();
            } else if (key == R.string.bg_color){
                // A background with an image replaces the color; one without an image clears the
                // stored image so a color is drawn instead.
                if (background.getImage() != null && !background.getImage().isEmpty()){
                    itemWidget.setBgImage(background.getImage());
                } else {
                    itemWidget.setBgImage(null);
                    int colorCen = background.getItemColorDefault().cC;
                    int colorBot = background.getItemColorDefault().cE;
                    // When cC and cE are both -1, only cS is stored, as a solid color. Otherwise
                    // the map entry becomes -1, and cS, cC and cE become the top, center and
                    // bottom clock background colors; for example, cS red with cC and cE at -1
                    // gives a solid red background.
                    if (colorCen == -1 && colorBot == -1){
                        itemWidget.putColor(getString(key), background.getItemColorDefault().cS);
                    } else {
                        itemWidget.putColor(getString(key), -1);
                        itemWidget.setColorBgClockTop(background.getItemColorDefault().cS);
                        itemWidget.setColorBgClockCen(colorCen);
                        itemWidget.setColorBgClockBot(colorBot);
                    }

                }
                updateImg();
            } else {
                // The tv_color, today and other tabs each store cS under their own tab text.
                itemWidget.putColor(getString(key), background.getItemColorDefault().cS);
                updateImg();
            }
        } else {
            // Pick an image from storage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pickImage();
            } else {
                Dexter.withContext(getApplicationContext())
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                pickImage();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Toast.makeText(WidgetSettingActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continuing the request lets the system permission dialog show
                                // again without an extra explanation step.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        }
    }

    private void onAvatar(String path) {
        // A null path is the avatar adapter's request to add a new image rather than a chosen
        // existing one.
        if (path == null) {
            requestPer();
        } else {
            itemWidget.setAvatar(path);
            updateImg();
        }
    }

    /**
     * Same permission flow as the null-background branch of onBackgroundResult, used here for
     * avatars.
     */
    private void requestPer(){
        // Pick an image from storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickImage();
        } else {
            Dexter.withContext(getApplicationContext())
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            pickImage();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(WidgetSettingActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 302);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 302) {
                try {

                    // The folder is created before cropping so that the save after the crop has
                    // somewhere to write.
                    String uploadFolder = OtherUtils.getStore(this) + "/" + folderName + "/";
                    File dir = new File(uploadFolder);
                    if (!dir.exists()) dir.mkdirs();
                    // The crop output goes to a millisecond-named file in the cache directory,
                    // separate from the copy saved later.
                    String cropFileName = System.currentTimeMillis() + ".jpg";

                    // The defaults give a square 1:1 crop capped at 512 px, which pins and notes
                    // always get. Medium calendar and quote widgets use an 800:377 ratio, and
                    // calendar or quote widgets that are not small are capped at 1087 px per side.
                    int x = 1;
                    int y = 1;
                    int size = 512;

                    if (itemWidget.getType() == ConstMy.TYPE_CALENDAR || itemWidget.getType() == ConstMy.TYPE_QUOTE) {
                        if (itemWidget.getSize() == ConstMy.SIZE_MEDIUM){
                            x = 800;
                            y = 377;
                        }

                        if (itemWidget.getSize() == ConstMy.SIZE_SMALL) size = 512;
                        else size = 1087;
                    }
                    // UCrop returns to this activity with UCrop.REQUEST_CROP, which the next
                    // branch handles.
                    UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), cropFileName)))
                            .withAspectRatio(x, y)
                            .withMaxResultSize(size , size)
                            .start(this);
                } catch (Exception e) {
                    // Any exception while preparing the crop only shows a toast and leaves the
                    // widget unchanged.
                    Toast.makeText(this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                try (InputStream stream = getContentResolver().openInputStream(UCrop.getOutput(data))) {
                    // A file that does not decode gives a null bitmap and is skipped without a
                    // message.
                    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, null);
                    if (bitmap != null) {
                        String uploadFolder = OtherUtils.getStore(this) + "/" + folderName + "/";
                        // The name is the tab text, then the widget size, "_", the current
                        // milliseconds and ".jpg", so saves from different tabs, sizes and moments
                        // get separate files.
                        String imgName = folderName + itemWidget.getSize() + "_" + System.currentTimeMillis() + ".jpg";
                        OtherUtils.saveFile(uploadFolder + imgName, bitmap);
                        // Only the background tab adds the image to the background list; every
                        // other tab adds it to the avatar list and sets it as the avatar.
                        if (key == R.string.bg_color){
                            adapterBackground.onAddImage(uploadFolder + imgName);
                            itemWidget.setBgImage(uploadFolder + imgName);
                        } else {
                            adapterAvatar.onAddImage(uploadFolder + imgName);
                            itemWidget.setAvatar(uploadFolder + imgName);
                        }
                        updateImg();
                    }
                } catch (Exception e) {
                    // A failed read or save shows the error toast; the widget keeps its previous
                    // image.
                    e.printStackTrace();
                    Toast.makeText(this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
