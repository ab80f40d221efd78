/*
 * Lists watch colour thumbnails loaded from the app's assets and marks one as chosen. A
 * ColorCallback supplies the item count and file names and receives taps. The adapter keeps the
 * selected index itself: a tap updates it, notifies the callback, then redraws every row so that
 * only the chosen row shows its check icon.
 */
package watchadapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.bumptech.glide.Glide;

public class WatchColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ColorCallback colorCallback;
    /**
     * -1 matches no position, so no check icon shows until something is selected.
     */
    private int itemSelected=-1;

    public WatchColorAdapter(ColorCallback colorCallback) {
        this.colorCallback = colorCallback;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WatchColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_watch_color_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((WatchColorHolder)holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return colorCallback.getCount();
    }

    /**
     * Changes only the stored index without notifying the list, so visible rows keep their old
     * check icon until the caller refreshes the adapter.
     */
    public void setSelectedPosition(int itemSelected) {
        this.itemSelected = itemSelected;
    }

    class WatchColorHolder extends RecyclerView.ViewHolder{
        ImageView imgIconChoice,imgWatchColor;
        public WatchColorHolder(@NonNull View itemView) {
            super(itemView);
            imgIconChoice = itemView.findViewById(R.id.img_watch_color_ic_choice);
            imgWatchColor = itemView.findViewById(R.id.img_watch_color_thumbnail);
            itemView.setOnClickListener(v -> {
                // The index is stored before the callback runs, so the callback can rely on the
                // adapter already holding the new selection.
                itemSelected = getAdapterPosition();
                colorCallback.onSelected(itemSelected);
                // A full refresh is used because the previously checked row, wherever it is, must
                // hide its icon.
                notifyDataSetChanged();
            });
        }

        private void bindView(int position) {
            String pathThumb = "file:///android_asset/watch/"+ colorCallback.getImageName(position);
            if (position==itemSelected) imgIconChoice.setVisibility(View.VISIBLE);
            else imgIconChoice.setVisibility(View.GONE);

            Glide.with(imgWatchColor).load(Uri.parse(pathThumb)).into(imgWatchColor);
        }
    }
    public interface ColorCallback{
        int getCount();
        String getImageName(int position);
        void onSelected(int position);
    }
}
