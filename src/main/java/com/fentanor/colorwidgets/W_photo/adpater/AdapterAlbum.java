/*
 * Shows one row per album from a list owned by the caller, with the album name, an item count and
 * the first item as thumbnail, and reports row taps by position. The list is held by reference, so
 * the caller's changes appear after it calls notifyDataSetChanged.
 */
package com.fentanor.colorwidgets.W_photo.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_photo.item.ItemAlbum;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.Holder> {
    private final AlbumItemClick albumItemClick;
    private final ArrayList<ItemAlbum> arrAlbum;

    public AdapterAlbum(ArrayList<ItemAlbum> arrAlbum, AlbumItemClick albumItemClick) {
        this.arrAlbum = arrAlbum;
        this.albumItemClick = albumItemClick;
    }

    @Override
    public int getItemCount() {
        return arrAlbum.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAlbum, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemAlbum album = arrAlbum.get(position);
        // A null or empty album leaves the row's views unset.
        if (album != null && album.getItemPhotoShows().size() > 0) {
            holder.tvName.setText(album.getAlbum());
            // The count string resource takes the item count as its format argument, for example
            // 12 for an album of twelve images.
            String num = String.format(holder.tvName.getContext().getString(StringIds.stringIdItemCount), album.getItemPhotoShows().size());
            holder.tvNum.setText(num);
            Glide.with(holder.imThumb.getContext()).load(album.getItemPhotoShows().get(0)).into(holder.imThumb);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imThumb;
        TextView tvName, tvNum;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imThumb = itemView.findViewById(ViewIds.imThumb);
            tvName = itemView.findViewById(ViewIds.tvName);
            tvNum = itemView.findViewById(ViewIds.tvNum);
            // Reads the position at tap time, so a reused holder reports the row it currently
            // shows.
            itemView.setOnClickListener(v -> albumItemClick.onItemClick(getLayoutPosition()));
        }
    }

    public interface AlbumItemClick {
        void onItemClick(int pos);
    }
}
