/*
 * Holder that hides its item view when checking is requested and the type differs from the wanted
 * style, and shows it otherwise.
 */
package com.fentanor.colorwidgets.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VisibilityViewHolder extends RecyclerView.ViewHolder {
    public VisibilityViewHolder(@NonNull View itemView, boolean needCheck, int style, int type) {
        super(itemView);
        if (needCheck && type != style) itemView.setVisibility(View.GONE);
        else itemView.setVisibility(View.VISIBLE);
    }
}
