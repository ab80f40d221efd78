/*
 * Lists the images stored in the app's image folder as a grid and reports the chosen one to
 * OnPathSelectedListener. paths holds a leading empty entry followed by the folder's files. The
 * adapter shows one more row than paths has, with row 0 as the add button, so row n maps to paths
 * index n - 1. A tap on row 0 sends null and any other row sends its entry as stored. addPath
 * appends new files at the end.
 */
package picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageHolder> {
    /**
     * Index 0 is the empty entry added by loadFiles; later indexes hold file paths in the order
     * listFiles returned them, then any added by addPath.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    private final OnPathSelectedListener listener;

    public ImagePickerAdapter(Context context, OnPathSelectedListener listener) {
        this.listener = listener;
        loadFiles(context);
    }

    private void loadFiles(Context context) {
        // Clears earlier entries so that loading again does not duplicate paths or the leading
        // empty entry.
        if (paths.size() > 0){
            paths.clear();
        }
        String filesPath = AppUtils.getAppDataDir(context) + "/" + context.getString(StringIds.folder_image);
        File directory = new File(filesPath);
        // A missing folder is created and contributes no files; a null from listFiles is treated
        // like an empty folder.
        if (!directory.exists()){
            directory.mkdirs();
        } else {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0){
                for (File file: files){
                    paths.add(file.getPath());
                }
            }
        }
        // The empty entry at the front is shown with the bundled phone image
        paths.add(0, "");
    }

    // Position 0 is the add button, the rest map to paths shifted by one
    @Override
    public int getItemCount() {
        return paths.size() + 1;
    }

    public void addPath(String path){
        // Appended after all existing entries, so the new image shows in the last row.
        paths.add(path);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        if (position == 0){
            holder.image.setImageResource(DrawableIds.im_add);
        } else {
            // Row 1 maps to the empty entry at index 0 and shows the bundled asset image instead
            // of loading a file.
            if (paths.get(position -1).isEmpty()){
                holder.image.setImageBitmap(AppUtils.loadAssetBitmap(holder.image.getContext(), "image/im_phone.png"));
            } else {
                Glide.with(holder.image.getContext()).load(paths.get(position -1))
                        .into(holder.image);
            }
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_image, parent, false));
    }

    class ImageHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.im_image);
            int margin = (int) itemView.getResources().getDimension(DimenIds.item_margin);
            // Same sizing as the background grid: one fifth of the screen width minus both
            // margins, five cells per row.
            int imageSize = (itemView.getResources().getDisplayMetrics().widthPixels) / 5 - (2 * margin);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.setMargins(margin, margin, margin, margin);
            image.setLayoutParams(params);

            image.setOnClickListener(view -> {
                int position = getLayoutPosition();
                if (position == 0){
                    // null marks the add row; row 1 sends its empty string, not null.
                    listener.onPathSelected(null);
                } else {
                    listener.onPathSelected(paths.get(position - 1));
                }
            });
        }
    }

    public interface OnPathSelectedListener{
        /**
         * Receives null for the add row and otherwise an entry from paths.
         */
        void onPathSelected(String path);
    }
}
