/*
 * Lets the user edit a countdown widget's background, icons, two fonts, text colour and title,
 * shows a live preview, and returns the result. A tab strip swaps adapters in one RecyclerView.
 * Every adapter callback and the title dialog write into the inherited itemWidget and then call
 * onChangePreview, which renders on a new thread and shows only the newest bitmap. Custom
 * backgrounds pass through a picker, a UCrop step and a file save in onActivityResult. onApply
 * puts itemWidget as Gson JSON under "data_item_widget" in the result Intent.
 */
package com.fentanor.colorwidgets.W_count_down;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.BaseDataActivity;
import com.fentanor.colorwidgets.R;
import dialog.TextInputDialog;
import com.fentanor.colorwidgets.W_count_down.utils.UtilsCountdown;
import com.fentanor.colorwidgets.adpater.AdapterBackground;
import com.fentanor.colorwidgets.adpater.AdapterFonts;
import com.fentanor.colorwidgets.adpater.AdapterIcon;
import com.fentanor.colorwidgets.custom.ViewTab;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemBackground;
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
import java.util.ArrayList;

public class CountDownSettingActivity extends BaseDataActivity {
    private ImageView mImgPreview;
    private RecyclerView mRcSetting;
    /**
     * String resource id of the current tab. It lets onTapItemClick skip repeat taps and lets
     * onBackgroundResult tell background picks from text colour picks.
     */
    private int mKeySetting;

    private AdapterBackground adapterBackground;
    private AdapterFonts adapterFonts;
    /**
     * Built on the first visit to the icon tab, unlike the other two adapters, which initView
     * creates.
     */
    private AdapterIcon adapterIcon;

    /**
     * True while the first font tab is active, so onFont sets the main font with setFont. The
     * second font tab makes onFont use setFontTvDay instead.
     */
    private boolean fontTitle = true;

    /** Counts preview renders, so a render that finishes after a newer one is dropped. */
    private int previewGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_setting);
        initView();
    }

    private void initView() {
        mImgPreview = findViewById(R.id.im_preview);
        RelativeLayout.LayoutParams params;
        // Size 1 gets a square two fifths of the screen width, so 720 px gives 288 x 288. Other
        // sizes fill the parent inside a margin of twice the _15dp dimension on each side.
        if (itemWidget.getSize() == 1) {
            int w = getResources().getDisplayMetrics().widthPixels;
            params = new RelativeLayout.LayoutParams(w * 2 / 5, w * 2 / 5);
        }else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = ((int) getResources().getDimension(R.dimen._15dp)) * 2;
            params.setMargins(margin, margin, margin, margin);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImgPreview.setLayoutParams(params);

        ViewTab viewTab = findViewById(R.id.view_tab);
        viewTab.setTabs(new int[]{R.string.bg_color,R.string.icon,R.string.font,R.string.font_2,R.string.tv_color}, this::onTapItemClick);

        mRcSetting = findViewById(R.id.rv_color);

        adapterBackground = new AdapterBackground(this, itemWidget.getSize(), false, this::onBackgroundResult);
        adapterFonts = new AdapterFonts(this, "Ag",this::onFont);

        // mKeySetting starts at 0, so this first call is never taken for a repeat tap and always
        // fills the list.
        onTapItemClick(R.string.bg_color);
        onChangePreview();
    }

    public void onTapItemClick(int item){
        if(mKeySetting == item) return;
        mKeySetting = item;
        if(item == R.string.bg_color){
            // The background and text colour tabs share one adapter. It is reattached only when
            // another adapter is showing, and showAll or showColor then picks what it lists.
            if (mRcSetting.getAdapter() != adapterBackground){
                mRcSetting.setAdapter(adapterBackground);
                mRcSetting.setLayoutManager(new GridLayoutManager(this,5,RecyclerView.VERTICAL,false));
            }
            adapterBackground.showAll();
        }else if (item == R.string.font || item == R.string.font_2){
            fontTitle = item == R.string.font;
            mRcSetting.setAdapter(adapterFonts);
            mRcSetting.setLayoutManager(new GridLayoutManager(this,4,RecyclerView.VERTICAL,false));
        }else if (item == R.string.tv_color){
            if (mRcSetting.getAdapter() != adapterBackground){
                mRcSetting.setAdapter(adapterBackground);
                mRcSetting.setLayoutManager(new GridLayoutManager(this,5,RecyclerView.VERTICAL,false));
            }
            adapterBackground.showColor();
        }else if (item == R.string.icon){
            // The icon grid has 6 columns, and the same adapter instance is reused on later
            // visits.
            if (adapterIcon == null)
                adapterIcon = new AdapterIcon(this, this::onResultIcon);
            mRcSetting.setAdapter(adapterIcon);
            mRcSetting.setLayoutManager(new GridLayoutManager(this,6,RecyclerView.VERTICAL,false));
        }
    }

    public void onApply(View view) {
        // The result Intent is built, and the activity finished, only inside the callback given to
        // showInterstitialAd.
        FullAds.getInstance().showInterstitialAd(this, () -> {
            Intent intent = new Intent();
            intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void onChangePreview(){
        // The Handler uses the calling thread's looper. Call from the main thread so the bitmap is
        // set on the UI thread. A render that a newer one has overtaken is not shown.
        final int generation = ++previewGeneration;
        // The handler keeps this call's generation. A bitmap from render 5 that arrives after
        // render 6 has started is dropped, because 5 != 6.
        Handler handler = new Handler( msg -> {
            if (generation != previewGeneration) return true;
            Bitmap bmClock = (Bitmap) msg.obj;
            mImgPreview.setImageBitmap(bmClock);
            return true;
        });

        new Thread(() -> {
            // Renders from itemWidget as it is when the thread runs, at the widget's own size.
            Bitmap bmClock = UtilsCountdown.getBmCountdown(CountDownSettingActivity.this, itemWidget.getSize(), itemWidget);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = bmClock;
            handler.sendMessage(msg);
        }).start();
    }

    /**
     * Receives a chosen colour or image entry, or null when the user asks to add their own image.
     */
    private void onBackgroundResult(int position,ItemBackground itemBackground){
        if (itemBackground != null){
            // On the text colour tab, only the entry's start colour cS is used, as the text
            // colour. The background is untouched.
            if (mKeySetting == R.string.tv_color){
                itemWidget.setColorText(itemBackground.getItemColorDefault().cS);
                onChangePreview();
                return;
            }
            // A non-empty image path becomes the background. Otherwise the image is cleared so
            // that cS, cC and cE colour the top, centre and bottom.
            if(itemBackground.getImage() != null && !itemBackground.getImage().isEmpty()){
                itemWidget.setBgImage(itemBackground.getImage());
            }else {
                itemWidget.setBgImage(null);
                itemWidget.setColorBgClockTop(itemBackground.getItemColorDefault().cS);
                itemWidget.setColorBgClockCen(itemBackground.getItemColorDefault().cC);
                itemWidget.setColorBgClockBot(itemBackground.getItemColorDefault().cE);
            }
            onChangePreview();
        }else {
            // SDK 29 is Android 10. From there the picker opens directly; below it,
            // WRITE_EXTERNAL_STORAGE is requested first, and a denial only shows a toast.
            if (Build.VERSION.SDK_INT >= 29) {
                pickImage();
            } else {
                Dexter.withContext(getApplicationContext()).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        pickImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Toast.makeText(CountDownSettingActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
            }
        }
    }

    private void onFont(String font){
        if (fontTitle){
            itemWidget.setFont(font);
        }else {
            itemWidget.setFontTvDay(font);
        }
        onChangePreview();
    }

    /**
     * The icon adapter hands over a whole list of path items, which replaces the widget's icon
     * list before the preview is redrawn.
     */
    private void onResultIcon(ArrayList<ItemPaths> itemPathsArrayList){
        itemWidget.setArrIcon(itemPathsArrayList);
        onChangePreview();
    }

    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.app_name)), 302);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 302) {
                try {
                    // Creates the background folder before cropping, so the later save has
                    // somewhere to write. The crop output goes to a time-named file in the cache
                    // directory.
                    String pathTmp = OtherUtils.getStore(this)+"/"+getString(R.string.bg_color)+"/";
                    File file = new File(pathTmp);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    String nameFile = System.currentTimeMillis()+".jpg";
                    // x and y set the crop ratio and z the largest side: 800:377 and 1087 for size
                    // 2, 1:1 and 512 for size 1, and 1:1 and 1087 for other sizes.
                    int x = 1, y = 1,z = 512;
                    if (itemWidget.getSize() == 2){
                        x = 800; y = 377;
                    }
                    if (itemWidget.getSize() != 1) z = 1087;
                    UCrop.of(intent.getData(), Uri.fromFile(new File(getCacheDir(),  nameFile)))
                            .withAspectRatio(x, y)
                            .withMaxResultSize(z, z)
                            .start(this);
                } catch (Exception e) {
                    Toast.makeText(this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped cache file is decoded, then saved as the bg_color string plus size,
                // underscore and time. The saved file is added to the adapter and set as the
                // background.
                try (InputStream stream = getContentResolver().openInputStream(UCrop.getOutput(intent))) {
                    Bitmap imgCheckBig = BitmapFactory.decodeStream(stream, null, null);
                    // A null decode saves nothing and leaves the preview alone. Exceptions are
                    // printed and otherwise ignored.
                    if (imgCheckBig != null) {
                        String pathTmp = OtherUtils.getStore(this)+"/"+getString(R.string.bg_color)+"/";
                        String nameFile = getString(R.string.bg_color)+itemWidget.getSize() +"_"+ System.currentTimeMillis() + ".jpg";
                        OtherUtils.saveFile(pathTmp + nameFile, imgCheckBig);
                        adapterBackground.onAddImage(pathTmp + nameFile);
                        itemWidget.setBgImage(pathTmp + nameFile);
                        onChangePreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onEditClick(View view) {
        // The dialog starts from getTitleCountdown. Its callback stores the new text with
        // setTitle, then redraws the preview.
        TextInputDialog dialogEdit = new TextInputDialog(this, itemWidget.getTitleCountdown(), title -> {
            itemWidget.setTitle(title);
            onChangePreview();
        });
        dialogEdit.show();
    }
}
