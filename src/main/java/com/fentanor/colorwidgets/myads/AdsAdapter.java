/*
 * Binds AdItem rows in an ArrayAdapter list, inflating the given layout, which must contain
 * tv_name and im_icon.
 */
package com.fentanor.colorwidgets.myads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.fentanor.colorwidgets.R;

import java.util.ArrayList;

/**
 * Rows of the "more apps" list: the app's icon and name.
 */
public class AdsAdapter extends ArrayAdapter<AdItem> {
    private final int layout;

    public AdsAdapter(Context context, int layout, ArrayList<AdItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when one is given; a new row is inflated only when there is
        // none.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        AdItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
        ImageView icon = view.findViewById(R.id.im_icon);
        // Glide loads the URL asynchronously and binds the request to this view, so a reused row's
        // earlier request is replaced by the new one.
        Glide.with(icon).load(item.getIconUrl()).into(icon);
        return view;
    }
}
