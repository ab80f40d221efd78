/*
 * A native-ad banner view. Its constructor inflates banner_template into itself, and
 * onFinishInflate caches the child views. setNativeAd fills those views from a NativeAd and
 * registers each one with the NativeAdView as the matching asset. setStyles applies the optional
 * TemplateStyles values, while setTextColor sets colours, sizes and typefaces directly.
 * setTextColor also draws a placeholder badge when setNativeAd left the icon invisible, so call it
 * after setNativeAd to get that badge.
 */
package com.hd.aa.na;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hd.aa.R;
import com.hd.aa.c.IconHelper;

public class TemplateViewBanner extends FrameLayout {

    /**
     * The asset views found below are registered with this container, and it is then given the ad
     * to bind them to.
     */
    private NativeAdView nativeAdView;
    private TextView headlineView;
    private TextView storeView;
    private TextView bodyView;
    private TextView callToActionView;
    private ImageView iconView;
    private MediaView mediaView;
    private View divider;
    private NativeAd nativeAd;
    /**
     * Kept for applyStyles, which reads every property from it.
     */
    private TemplateStyles styles;

    public TemplateViewBanner(Context context) {
        super(context);
        inflateLayout(context);
    }

    public TemplateViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public TemplateViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Requires styles to be non-null. Each property applies only when it is set: typefaces and
     * backgrounds when non-null, colors when non-zero (opaque ARGB colors are negative ints) and
     * sizes when above zero. Otherwise the layout's value stays.
     */
    private void applyStyles() {
        Typeface headlineTypeface = styles.getHeadlineTypeface();
        if (headlineTypeface != null && headlineView != null) {
            headlineView.setTypeface(headlineTypeface);
        }

        Typeface storeTypeface = styles.getStoreTypeface();
        if (storeTypeface != null && storeView != null) {
            storeView.setTypeface(storeTypeface);
        }

        Typeface bodyTypeface = styles.getBodyTypeface();
        if (bodyTypeface != null && bodyView != null) {
            bodyView.setTypeface(bodyTypeface);
        }

        Typeface callToActionTypeface = styles.getCtaTypeface();
        if (callToActionTypeface != null && callToActionView != null) {
            callToActionView.setTypeface(callToActionTypeface);
        }

        int headlineTextColor = styles.getHeadlineColor();
        if (headlineTextColor != 0 && headlineView != null) {
            headlineView.setTextColor(headlineTextColor);
        }

        int storeTextColor = styles.getStoreColor();
        if (storeTextColor != 0 && storeView != null) {
            storeView.setTextColor(storeTextColor);
        }

        int bodyTextColor = styles.getBodyColor();
        if (bodyTextColor != 0 && bodyView != null) {
            bodyView.setTextColor(bodyTextColor);
        }

        int callToActionTextColor = styles.getCtaColor();
        if (callToActionTextColor != 0 && callToActionView != null) {
            callToActionView.setTextColor(callToActionTextColor);
        }

        float callToActionTextSize = styles.getCtaSize();
        if (callToActionTextSize > 0 && callToActionView != null) {
            // TextView.setTextSize(float) reads the value in sp, the same unit that setTextColor
            // passes explicitly.
            callToActionView.setTextSize(callToActionTextSize);
        }

        float headlineTextSize = styles.getHeadlineSize();
        if (headlineTextSize > 0 && headlineView != null) {
            headlineView.setTextSize(headlineTextSize);
        }

        float storeTextSize = styles.getStoreSize();
        if (storeTextSize > 0 && storeView != null) {
            storeView.setTextSize(storeTextSize);
        }

        float bodyTextSize = styles.getBodySize();
        if (bodyTextSize > 0 && bodyView != null) {
            bodyView.setTextSize(bodyTextSize);
        }

        ColorDrawable callToActionBackground = styles.getCtaBackground();
        if (callToActionBackground != null && callToActionView != null) {
            callToActionView.setBackground(callToActionBackground);
        }

        ColorDrawable headlineBackground = styles.getHeadlineBackground();
        if (headlineBackground != null && headlineView != null) {
            headlineView.setBackground(headlineBackground);
        }

        ColorDrawable storeBackground = styles.getStoreBackground();
        if (storeBackground != null && storeView != null) {
            storeView.setBackground(storeBackground);
        }

        ColorDrawable bodyBackground = styles.getBodyBackground();
        if (bodyBackground != null && bodyView != null) {
            bodyView.setBackground(bodyBackground);
        }

        // Text size and typeface changes can alter measured sizes, so both a redraw and a new
        // layout pass are requested.
        invalidate();
        requestLayout();
    }

    /**
     * Inflating with this view as root attaches the layout's views as children of this
     * FrameLayout.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.banner_template, this);
    }

    /**
     * True only when the store name is non-empty and the advertiser is null or empty; a store of
     * "S" with no advertiser gives true.
     */
    private boolean isStoreOnly(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Caches the child views by id. Until this runs every cached field is null, which is why
     * applyStyles and setTextColor check each view.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(R.id.nativeAdView);
        headlineView = findViewById(R.id.headline);
        storeView = findViewById(R.id.store);
        bodyView = findViewById(R.id.body);
        callToActionView = findViewById(R.id.callToAction);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media);
        divider = findViewById(R.id.divider);
    }

    /**
     * Requires a non-null ad and the cached views. nativeAdView, storeView, headlineView,
     * callToActionView and iconView are used here without null checks.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;

        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        NativeAd.Image icon = nativeAd.getIcon();

        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setMediaView(mediaView);

        // One text view serves either the store or the advertiser. With store "S" and advertiser
        // "A", it shows "A" and is registered as the advertiser view. With only "S", it shows "S"
        // as the store view. With neither, store becomes empty and the setText below is skipped,
        // so the view keeps its earlier text.
        storeView.setVisibility(View.VISIBLE);
        if (isStoreOnly(nativeAd)) {
            nativeAdView.setStoreView(storeView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(storeView);
            store = advertiser;
        } else {
            store = "";
        }

        headlineView.setText(headline);
        callToActionView.setText(cta);

        if (store != null && !store.isEmpty()) {
            storeView.setText(store);
        }

        // A missing icon leaves the view INVISIBLE, which keeps its space and is the signal
        // setTextColor uses to draw the badge.
        if (icon != null && icon.getDrawable() != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(IconHelper.prepareIcon(icon.getDrawable(), getContext()));
        } else {
            iconView.setVisibility(INVISIBLE);
        }

        // The body view is optional in the layout, so it is filled and registered only when found.
        if (bodyView != null) {
            bodyView.setText(body);
            nativeAdView.setBodyView(bodyView);
        }

        // The ad is handed to the container last, after every asset view has been registered.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Requires non-null styles, because applyStyles reads from them right away.
     */
    public void setStyles(TemplateStyles styles) {
        this.styles = styles;
        applyStyles();
    }

    /**
     * Unlike applyStyles, these values are applied unconditionally, so zero colours or sizes and
     * null typefaces are set as given. The call-to-action view gets only the body typeface, and
     * ctaColor colours the divider.
     */
    public void setTextColor(int headlineColor, int bodyColor, int ctaColor, float headlineSize, float bodySize, Typeface headlineTypeface, Typeface bodyTypeface) {
        if (headlineView != null) {
            headlineView.setTextColor(headlineColor);
            headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineSize);
            headlineView.setTypeface(headlineTypeface);
        }
        if (storeView != null) {
            storeView.setTextColor(bodyColor);
            storeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
            storeView.setTypeface(bodyTypeface);
        }
        if (callToActionView != null) {
            callToActionView.setTypeface(bodyTypeface);
        }
        if (divider != null) {
            divider.setBackgroundColor(ctaColor);
        }
        if (iconView != null) {
            // Without an ad icon, draw a placeholder "AD" badge instead.
            if (iconView.getVisibility() == INVISIBLE) {
                iconView.setVisibility(VISIBLE);

                // The 150 by 150 pixel bitmap holds a circle of radius 75 centred at (75, 75) that
                // fills it. The centre-aligned text baseline at 75 + 18 = 93 places the 58 px "AD"
                // about mid-circle.
                Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(58);
                paint.setColor(Color.parseColor("#F1D261"));

                float x = 150 / 2f;
                float y = 150 / 2f;
                canvas.drawCircle(x, y, x, paint);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("AD", x, y + 18, paint);

                iconView.setImageBitmap(bitmap);
            }
        }

    }
}
