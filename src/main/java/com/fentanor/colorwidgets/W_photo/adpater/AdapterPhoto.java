/*
 * Shows a caller-owned list of photo strings, each with a remove control and a crop control.
 * Image, remove and crop taps all go to one RemovePhoto callback with the row's layout position.
 * The adapter never changes the list itself, so any removal or crop result has to be applied and
 * refreshed by the callback owner.
 */
package com.fentanor.colorwidgets.W_photo.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AdapterPhoto extends RecyclerView.Adapter<AdapterPhoto.Holder> {
    private final ArrayList<String> arrPhoto;
    private final RemovePhoto removePhoto;

    public AdapterPhoto(ArrayList<String> arrPhoto, RemovePhoto removePhoto) {
        this.arrPhoto = arrPhoto;
        this.removePhoto = removePhoto;
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPhoto, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(holder.im.getContext()).load(arrPhoto.get(position)).into(holder.im);
        // Already cropped photos cannot be cropped again
        if (arrPhoto.get(position).contains("Cropped Photo")) {
            holder.vCrop.setVisibility(View.GONE);
        } else {
            holder.vCrop.setVisibility(View.VISIBLE);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        RoundedImageView im;
        View vCrop;

        public Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(ViewIds.im);
            im.setOnClickListener(v -> removePhoto.onClick(getLayoutPosition()));
            vCrop = itemView.findViewById(ViewIds.vCrop);
            // All three listeners are set once per holder and read the position only when tapped.
            itemView.findViewById(ViewIds.vRemove).setOnClickListener(v -> removePhoto.onRemove(getLayoutPosition()));
            vCrop.setOnClickListener(v -> removePhoto.onCrop(getLayoutPosition()));
        }
    }

    public interface RemovePhoto {
        void onRemove(int pos);

        void onCrop(int pos);

        void onClick(int pos);
    }
}
