/*
 * Lists watch UI styles, each drawn from its own layout, and marks one as chosen. A UiCallback
 * supplies the count and the layout for each entry, and receives taps. A tap stores the selected
 * index, reports it, then redraws all rows so that only the chosen row shows its check icon.
 */
package watchadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;

public class WatchUiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private UiCallback uiCallback;
    /**
     * -1 selects nothing, so every check icon starts hidden.
     */
    private int mSelectedUiPos=-1;

    public WatchUiAdapter(UiCallback uiCallback){
        this.uiCallback = uiCallback;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so getLayoutId receives the item's
        // position. Holders are therefore never shared between different positions.
        return new WatchUiHolder(LayoutInflater.from(parent.getContext()).inflate(uiCallback.getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((WatchUiHolder)holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return uiCallback.getCount();
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the adapter for the
     * check icon to move.
     */
    public void setSelectedPosition(int mSelectedUiPos) {
        this.mSelectedUiPos = mSelectedUiPos;
    }

    // Each position uses its own layout, so the view type is the position itself
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class WatchUiHolder extends RecyclerView.ViewHolder{
        ImageView icChoice;
        public WatchUiHolder(@NonNull View itemView) {
            super(itemView);
            icChoice=itemView.findViewById(R.id.img_watch_ui_choice);
            itemView.setOnClickListener(v -> {
                // The selection is stored before the callback runs, then every row is rebound so
                // the previously chosen row hides its icon.
                mSelectedUiPos = getAdapterPosition();
                uiCallback.onSelected(mSelectedUiPos);
                notifyDataSetChanged();
            });
        }
        private void bindView(int position) {
            // Only the icon's visibility changes on bind, because the rest of each row comes fixed
            // from its own layout.
            if (position==mSelectedUiPos) icChoice.setVisibility(View.VISIBLE);
            else icChoice.setVisibility(View.GONE);
        }
    }

    public interface UiCallback{
        int getLayoutId(int position);
        int getCount();
        void onSelected(int position);
    }
}
