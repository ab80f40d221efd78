/*
 * Shows a user avatar in one of three forms, with only one child visible at a time. An image or
 * full-size text child fills the whole view. showAvatar picks what to show: a circular image
 * loaded by Glide from a URI string, the initials of a name on a drawn background, or a default
 * drawable. An empty or null string counts as absent.
 */
package com.fentanor.colorwidgets.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class AvatarMessage extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameView;

    public AvatarMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        avatarView = new ImageView(getContext());

        nameView = new TextView(getContext());
        // Loaded from assets on each construction. createFromAsset throws a RuntimeException if
        // the font file is missing.
        nameView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SpotMono_1.otf"));
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.WHITE);

        int width = getResources().getDisplayMetrics().widthPixels;

        // Text size is 7% of screen width in pixels, e.g. 1080 px wide gives 75.6 px. setTextSize
        // can override it.
        nameView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                width * 7f / 100
        );

        addView(avatarView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // Added after the image, so the initials draw on top when both are laid out.
        addView(nameView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    private void showDefaultImage() {
        avatarView.setVisibility(VISIBLE);
        nameView.setVisibility(GONE);
        avatarView.setImageResource(DrawableIds.ic_avatar);
    }

    public void showAvatar(String avatar, String nameUser) {
        if (avatar != null && !avatar.isEmpty()) {
            avatarView.setVisibility(VISIBLE);
            nameView.setVisibility(GONE);
            try {
                // CenterCrop first fills a square, then CircleCrop clips it to a circle.
                // override(200, 200) caps the decoded size.
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CenterCrop(), new CircleCrop());
                Glide.with(getContext())
                        .load(Uri.parse(avatar))
                        .override(200, 200)
                        .apply(requestOptions)
                        .into(avatarView);
            } catch (IllegalArgumentException e) {
                // Only an IllegalArgumentException thrown while starting the request is caught
                // here, e.g. Glide.with on a destroyed activity. A load that fails later is not
                // routed to the default image.
                showDefaultImage();
            }
        } else if (nameUser != null && !nameUser.isEmpty()) {
            avatarView.setVisibility(GONE);
            nameView.setVisibility(VISIBLE);
            nameView.setBackgroundResource(DrawableIds.bg_avatar_text);
            nameView.setText(AppUtils.getInitials(nameUser));
        }else{
            showDefaultImage();
        }
    }

    /**
     * Takes raw pixels, unlike the usual sp default of TextView.setTextSize.
     */
    public void setTextSize(float textSize) {
        nameView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
        );
    }

}
