/*
 * Shows the caller's selectedPaths list, held by reference, with each contact's photo or a
 * placeholder and the contact's name. A tap only reports the position. Removing the item and
 * notifying this adapter are left to the listener, so the list and the display stay in step only
 * if the listener does both.
 */
package contactadapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.icon.item.ItemPaths;

import contact.ContactLoader;

import java.util.ArrayList;

/**
 * The strip of picked contacts; a tap on one asks the listener to remove it.
 */
public class SelectedContactAdapter extends RecyclerView.Adapter<SelectedContactAdapter.Holder> {
    /**
     * Not copied, so any change the caller makes appears once it notifies this adapter.
     */
    private final ArrayList<ItemPaths> selectedPaths;
    private final SelectedRemoveListener listener;

    public interface SelectedRemoveListener {
        void onSelectedRemoved(int position);
    }

    public SelectedContactAdapter(ArrayList<ItemPaths> selectedPaths, SelectedRemoveListener listener) {
        this.selectedPaths = selectedPaths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemSelectedContact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemPaths path = selectedPaths.get(position);
        holder.name.setText(path.opacity);
        // Uses the same photo rule as the contact list: null or empty data, or a null bitmap,
        // gives the placeholder.
        Bitmap photo = path.data != null && !path.data.isEmpty() ? ContactLoader.loadBitmapFromUri(holder.itemView.getContext(), path.data) : null;
        if (photo != null) holder.avatar.setImageBitmap(photo);
        else holder.avatar.setImageResource(DrawableIds.contactAvatarPlaceholder);
    }

    @Override
    public int getItemCount() {
        return selectedPaths.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;

        Holder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(ViewIds.contactAvatar);
            name = itemView.findViewById(ViewIds.contactName);
            // The position is read at click time, so it reflects removals that have already been
            // applied and notified.
            itemView.setOnClickListener(v -> listener.onSelectedRemoved(getAdapterPosition()));
        }
    }
}
