/*
 * Builds a RecyclerView list of avatar images from a folder under the path returned by
 * OtherUtils.getStore, creating that folder when it is missing. Row 0 is an add tile with no list
 * entry, and each later row p shows arrAvatar entry p-1, where entry 0 is an empty string drawn
 * from a bundled asset image. Taps go to AvatarResult: null for the add tile, otherwise that
 * entry's path. onAddImage appends a path and redraws every row.
 */
package com.fentanor.colorwidgets.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class AdapterAvatar extends RecyclerView.Adapter<AdapterAvatar.Holder> {
    /**
     * Entry 0 is always the empty string, standing for the bundled default image; file paths
     * follow in listFiles order, then paths added later.
     */
    private final ArrayList<String> arrAvatar;
    private final AvatarResult avatarResult;

    public AdapterAvatar(Context context, AvatarResult avatarResult) {
        this.avatarResult = avatarResult;
        arrAvatar = new ArrayList<>();
        loadData(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadData(Context context) {
        if(arrAvatar.size()>0)arrAvatar.clear();
        String path = OtherUtils.getStore(context) + "/" + context.getString(R.string.avatar);
        File folder = new File(path);
        // A freshly created folder contributes no files, and a null or empty result from listFiles
        // likewise leaves only the default entry.
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    arrAvatar.add(file.getPath());
                }
            }
        }
        // Inserted after the file loop so it lands in front, e.g. a.png and b.png give ["", a.png,
        // b.png] and four rows.
        arrAvatar.add(0, "");
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onAddImage(String path) {
        arrAvatar.add(path);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_avatar, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // An image load still pending for the row this view showed before is cancelled.
        Glide.with(holder.im.getContext()).clear(holder.im);
        if (position == 0) {
            holder.im.setImageResource(R.drawable.ic_add_avatar);
        } else {
            // Row 1 maps to the empty entry and shows the asset image instead of a file.
            if (arrAvatar.get(position - 1).isEmpty()) {
                holder.im.setImageBitmap(OtherUtils.getBitmapFromAsset(holder.im.getContext(), "image/im_phone.png"));
            } else {
                Glide.with(holder.im.getContext()).load(arrAvatar.get(position - 1)).into(holder.im);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrAvatar.size() + 1;
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_avatar);
            /*
             * Set kích thước
             * */
            int margin = (int) (itemView.getResources().getDimension(R.dimen.pa_rv));
            // The tile side is a fifth of the screen width minus a margin on each side, e.g. 1080
            // px and an 8 px margin give 216 - 16 = 200 px.
            int size = (itemView.getResources().getDisplayMetrics().widthPixels / 5) - margin * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            im.setLayoutParams(params);
            /*
             * set slect Avatar
             * */
            im.setOnClickListener(v -> {
                // The position is read at click time because the holder is rebound to other rows;
                // binding's one-row offset applies, so row 1 reports "".
                int position = getLayoutPosition();
                if (position == 0) {
                    avatarResult.onAvatar(null);
                } else {
                    avatarResult.onAvatar(arrAvatar.get(position - 1));
                }
            });
        }
    }

    public interface AvatarResult {
        void onAvatar(String path);
    }
}
