/*
 * Builds a vertical list of ad rows from the list AdsLoader delivers to the callback handed over
 * in setupViews. A non-empty list gets a title view, then one row per item with its name and a
 * rounded icon loaded by Glide, with one-pixel dividers between rows. Tapping a row passes that
 * item's package name to IconHelper.openPackage.
 */
package com.fentanor.colorwidgets.myads.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.myads.AdItem;
import com.fentanor.colorwidgets.myads.AdsLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hd.ads.util.IconHelper;

import java.util.ArrayList;

public class ViewAds extends LinearLayout {
    public ViewAds(Context context) {
        super(context);
        setupViews();
    }

    public ViewAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ViewAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        setOrientation(VERTICAL);
        // Each constructor starts a load, and rows are appended whenever the callback delivers a
        // list.
        AdsLoader.loadAds(this::addAdViews);
    }

    private void addAdViews(ArrayList<AdItem> items){
        // An empty list adds nothing, not even the title.
        if (items.size() == 0) return;
        View viewTitle = LayoutInflater.from(getContext()).inflate(R.layout.item_ads_title, null);
        addView(viewTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int count = 0;
        for (AdItem item : items) {
            count += 1;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ads, null);
            // The lambda captures the loop's item, so each row opens its own package.
            view.setOnClickListener(v -> IconHelper.openPackage(getContext(), item.getPackageName()));
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText(item.getName());
            ImageView imageView = view.findViewById(R.id.im_icon);
            // The icon is fetched at 150x150, center-cropped, then given corners of radius 35.
            RequestOptions options =
                    new RequestOptions().override(150, 150).transform(new CenterCrop(), new RoundedCorners(35));
            Glide.with(imageView).load(item.getIconUrl()).apply(options).into(imageView);
            addView(view, LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.size_item_setting));

            // divider between items, not after the last one
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#cccccc"));
            // One pixel tall and full width, inset on the left by the _15dp dimension.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            params.setMargins((int) getResources().getDimension(R.dimen._15dp), 0, 0, 0);
            // count is 1-based; with 3 items, dividers follow rows 1 and 2 only.
            if (count < items.size()) {
                addView(divider, params);
            }
        }
    }
}
