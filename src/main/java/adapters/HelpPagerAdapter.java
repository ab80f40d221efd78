package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows help images from a list of drawable resource ids. The list is kept as passed, not copied,
 * so changing it later needs a notify call.
 */
public class HelpPagerAdapter extends RecyclerView.Adapter<HelpPagerAdapter.HelpPhotoViewHolder>{
    private List<Integer> listHelpPhoto;

    public HelpPagerAdapter(List<Integer> listHelpPhoto) {
        this.listHelpPhoto = listHelpPhoto;
    }

    @NonNull
    @Override
    public HelpPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; passing parent
        // still lets the item layout's params apply.
        return new HelpPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_photo_pager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HelpPhotoViewHolder holder, int position) {
        holder.bindView(listHelpPhoto.get(position));
    }

    @Override
    public int getItemCount() {
        return listHelpPhoto.size();
    }

    public static class HelpPhotoViewHolder extends RecyclerView.ViewHolder{
        private ImageView helpPhoto;
        public HelpPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            helpPhoto = itemView.findViewById(R.id.help_photo);
        }

        public void bindView(int photo) {
            // Glide ties the load to the item's context, and into() replaces any earlier request
            // on this ImageView when the holder is reused.
            Glide.with(itemView.getContext()).load(photo)
                    .into(helpPhoto);
        }
    }
}
