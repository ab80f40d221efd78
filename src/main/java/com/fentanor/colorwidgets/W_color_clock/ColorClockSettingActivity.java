/*
 * Lets the user edit a colour clock widget's settings, shows a live preview, and returns the
 * result. A tab strip decides which of three adapters fills the single RecyclerView. Each
 * adapter's callback writes into the inherited itemWidget and then calls onChangePreview, which
 * renders the clock on a worker thread and shows only the newest bitmap. Custom backgrounds pass
 * through a picker, a UCrop step and a file save in onActivityResult, and the weather style waits
 * on location permission and a WeatherUtils callback. onApply puts itemWidget as Gson JSON under
 * "data_item_widget" in the result Intent.
 */
package com.fentanor.colorwidgets.W_color_clock;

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
import com.fentanor.colorwidgets.W_color_clock.utils.UtilsColorClock;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.adpater.AdapterBackground;
import com.fentanor.colorwidgets.adpater.AdapterFonts;
import com.fentanor.colorwidgets.custom.ViewTab;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.fentanor.colorwidgets.utils.WeatherUtils;
import com.google.gson.Gson;
import com.hd.aa.ads.FullAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import clockstyle.ClockStyleAdapter;

public class ColorClockSettingActivity extends BaseDataActivity {
    private ImageView mImgPreview;
    private RecyclerView mRcSetting;
    /**
     * String resource id of the current tab. onTapItemClick uses it to skip repeat taps, and
     * onBackgroundResult uses it to tell background picks from text colour picks. It starts at 0,
     * which no resource id equals, so the first call from initView is never skipped.
     */
    private int mKeySetting;

    private ClockStyleAdapter adapterStyleClock;
    private AdapterBackground adapterBackground;
    private AdapterFonts adapterFonts;

    /**
     * Chooses which font the shared font adapter edits: true means the clock font via setFont,
     * false means the second font via setFontTvDay. onTapItemClick sets it before onFont can fire
     * for that tab.
     */
    private boolean fontHour = true;

    /** Counts preview renders, so a render that finishes after a newer one is dropped. */
    private int previewGeneration;

    private WeatherUtils weatherUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting);
        initView();
        // Created after initView. Neither initView nor the first preview uses it; only style
        // clicks and the location flow do.
        weatherUtils = new WeatherUtils(this, this::onWeather);
    }

    private void initView() {
        mImgPreview = findViewById(R.id.im_preview);
        RelativeLayout.LayoutParams params;
        // Size 1 gets a square preview two fifths of the screen width, so 1080 px gives 432 x 432.
        // Other sizes fill the parent, less a margin of twice the _15dp dimension on each side.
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
        viewTab.setTabs(new int[]{R.string.bg_color,R.string.setting_style_option,R.string.font,R.string.font_2,R.string.tv_color}, this::onTapItemClick);

        mRcSetting = findViewById(R.id.rv_color);

        // All three adapters are built once here and swapped in and out of mRcSetting by
        // onTapItemClick, so each keeps its own state across tab changes.
        adapterStyleClock = new ClockStyleAdapter(itemWidget,this::onStyleClick);
        adapterBackground = new AdapterBackground(this, itemWidget.getSize(), false, this::onBackgroundResult);
        adapterFonts = new AdapterFonts(this, "Ag",this::onFont);

        // Fills the list with the background tab, then renders the first preview from whatever
        // itemWidget already holds.
        onTapItemClick(R.string.bg_color);
        onChangePreview();
    }

    public void onTapItemClick(int item){
        if(mKeySetting == item) return;
        mKeySetting = item;
        // The style grid has 2 columns for size 2 widgets and 3 otherwise. Unlike the background
        // tabs, its adapter and layout manager are set again on every visit.
        if(item == R.string.setting_style_option){
            mRcSetting.setAdapter(adapterStyleClock);
            if (itemWidget.getSize() == 2){
                mRcSetting.setLayoutManager(new GridLayoutManager(this,2,RecyclerView.VERTICAL,false));
            }else {
                mRcSetting.setLayoutManager(new GridLayoutManager(this,3,RecyclerView.VERTICAL,false));
            }
        }else if(item == R.string.bg_color){
            // The background and text colour tabs share one adapter. It is reattached only when
            // another adapter is showing, and showAll or showColor then changes what it lists.
            if (mRcSetting.getAdapter() != adapterBackground){
                mRcSetting.setAdapter(adapterBackground);
                mRcSetting.setLayoutManager(new GridLayoutManager(this,5,RecyclerView.VERTICAL,false));
            }
            adapterBackground.showAll();
        }else if (item == R.string.font || item == R.string.font_2){
            // Both font tabs share adapterFonts, and this flag alone tells onFont which font to
            // set.
            fontHour = item == R.string.font;
            mRcSetting.setAdapter(adapterFonts);
            mRcSetting.setLayoutManager(new GridLayoutManager(this,4,RecyclerView.VERTICAL,false));
        }else if (item == R.string.tv_color){
            if (mRcSetting.getAdapter() != adapterBackground){
                mRcSetting.setAdapter(adapterBackground);
                mRcSetting.setLayoutManager(new GridLayoutManager(this,5,RecyclerView.VERTICAL,false));
            }
            adapterBackground.showColor();
        }
    }

    /**
     * AdapterBackground calls this with a chosen entry, or with null to ask for a custom image.
     */
    private void onBackgroundResult(int position,ItemBackground itemBackground){
        if (itemBackground != null){
            // On the text colour tab, only the entry's start colour cS is used, as the text
            // colour. The background stays as it was.
            if (mKeySetting == R.string.tv_color){
                itemWidget.setColorText(itemBackground.getItemColorDefault().cS);
                onChangePreview();
                return;
            }
            // An entry with a non-empty image path sets that image. Otherwise the image is cleared
            // so that cS, cC and cE become the top, centre and bottom background colours.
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
            // From Android 10 (Q) the picker opens without asking. Older versions first request
            // WRITE_EXTERNAL_STORAGE through Dexter, and a denial only shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pickImage();
            } else {
                Dexter.withContext(getApplicationContext()).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        pickImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Toast.makeText(ColorClockSettingActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Goes straight on with the system request without showing a rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
            }
        }
    }

    private void onFont(String font){
        if (fontHour){
            itemWidget.setFont(font);
        }else {
            itemWidget.setFontTvDay(font);
        }
        onChangePreview();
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
        // Each call bumps the counter and keeps its own value. If render 3 finishes after render 4
        // has started, its handler sees 3 != 4 and drops the bitmap.
        final int generation = ++previewGeneration;
        Handler handler = new Handler( msg -> {
            if (generation != previewGeneration) return true;
            Bitmap bmClock = (Bitmap) msg.obj;
            mImgPreview.setImageBitmap(bmClock);
            return true;
        });

        // Each call renders on its own new thread and posts the bitmap back through the handler,
        // which shows it only if no newer render has started since.
        new Thread(() -> {
            // Renders from itemWidget as it stands when the thread runs, not as it was when
            // onChangePreview was called.
            Bitmap bmClock = UtilsColorClock.getBmClock(ColorClockSettingActivity.this, itemWidget.getSize(), itemWidget);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = bmClock;
            handler.sendMessage(msg);
        }).start();
    }

    private void onStyleClick(int style){
        // Style 7 needs weather data, so ask for location first when none is loaded
        if(style == 7 && weatherUtils.getItemWeather() == null){
            requestLoc();
            return;
        }
        // Any other style is stored and previewed, and so is style 7 once weather is loaded.
        itemWidget.setColorClockStyle(style);
        onChangePreview();
    }

    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // Request code 302 routes the chosen image back to onActivityResult, which starts the crop
        // step.
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.app_name)), 302);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks or crops change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 302) {
                try {
                    // The background folder is created here, before cropping, so the save after
                    // the crop has a folder to write into. The crop itself writes to a time-named
                    // file in the cache directory.
                    String bgFolder = OtherUtils.getStore(this)+"/"+getString(R.string.bg_color)+"/";
                    File file = new File(bgFolder);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    String nameFile = System.currentTimeMillis()+".jpg";
                    int aspectX = 1, aspectY = 1, maxSize = 512;
                    // Crop shape depends on size: size 2 uses an 800:377 ratio capped at 1087 px,
                    // size 1 a square capped at 512 px, and any other size a square capped at 1087
                    // px.
                    if (itemWidget.getSize() == 2){
                        aspectX = 800; aspectY = 377;
                    }
                    if (itemWidget.getSize() != 1) maxSize = 1087;
                    UCrop.of(intent.getData(), Uri.fromFile(new File(getCacheDir(),  nameFile)))
                            .withAspectRatio(aspectX, aspectY)
                            .withMaxResultSize(maxSize, maxSize)
                            .start(this);
                } catch (Exception e) {
                    Toast.makeText(this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop.REQUEST_CROP brings back the cropped cache file. It is decoded and saved
                // into the background folder under a name made of the bg_color string, the widget
                // size, an underscore and the time. The file is then added to the adapter and set
                // as the background.
                try (InputStream stream = getContentResolver().openInputStream(UCrop.getOutput(intent))) {
                    Bitmap cropped = BitmapFactory.decodeStream(stream, null, null);
                    // If decoding returns null, nothing is saved and the preview stays as it was.
                    // Any exception is printed and otherwise ignored.
                    if (cropped != null) {
                        String bgFolder = OtherUtils.getStore(this)+"/"+getString(R.string.bg_color)+"/";
                        String nameFile = getString(R.string.bg_color)+itemWidget.getSize() +"_"+ System.currentTimeMillis() + ".jpg";
                        OtherUtils.saveFile(bgFolder + nameFile, cropped);
                        adapterBackground.onAddImage(bgFolder + nameFile);
                        itemWidget.setBgImage(bgFolder + nameFile);
                        onChangePreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for fine and coarse location together. Only when both are granted does
     * weatherUtils.action run, and its result comes back through onWeather.
     */
    private void requestLoc(){
        Dexter.withContext(getApplicationContext())
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if(multiplePermissionsReport.areAllPermissionsGranted()) {
                            weatherUtils.action();
                        }else {
                            Toast.makeText(ColorClockSettingActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }


    /**
     * Ignores the passed item and checks weatherUtils instead. Once weather is there, it replays
     * the style 7 click, which now passes the guard in onStyleClick and applies the style.
     */
    private void onWeather(ItemWeather weather) {
        if (weatherUtils.getItemWeather() != null) {
            onStyleClick(7);
        }
    }
}
