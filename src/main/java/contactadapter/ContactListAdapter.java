/*
 * Shows a name-filtered view of allPaths without changing allPaths itself: filteredPaths starts as
 * a full copy, and filter rebuilds it from allPaths. Ticks are worked out on each bind by
 * comparing ids against selectedPaths, a list the caller owns and changes. The adapter only reads
 * that list, so the caller must notify the adapter after changing it. A tap hands back the
 * filtered position and the contact itself.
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
import java.util.List;

/**
 * Contact rows (photo, name, tick when selected) filtered by name. A contact is an ItemPaths with
 * the name in opacity and the photo URI in data.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.Holder> {
    /**
     * Held by reference, so contacts the caller adds later appear only after the next filter call.
     */
    private final ArrayList<ItemPaths> allPaths;
    private final ArrayList<ItemPaths> selectedPaths;
    private final ContactPickListener listener;
    /**
     * Bind positions and click positions index this list, not allPaths.
     */
    private final ArrayList<ItemPaths> filteredPaths = new ArrayList<>();

    public interface ContactPickListener {
        void onContactPicked(int position, ItemPaths path);
    }

    public ContactListAdapter(ArrayList<ItemPaths> allPaths, ArrayList<ItemPaths> selectedPaths, ContactPickListener listener) {
        this.allPaths = allPaths;
        this.selectedPaths = selectedPaths;
        this.listener = listener;
        filteredPaths.addAll(allPaths);
    }

    /**
     * Keeps the contacts whose name contains the query, ignoring case. An empty query keeps all.
     */
    public void filter(String query) {
        filteredPaths.clear();
        for (ItemPaths path : allPaths) {
            // The name is compared in lower case; for example, the query "an" keeps both "Anna"
            // and "Dan". Both the query and every name must be non-null.
            if (query.isEmpty() || path.opacity.toLowerCase().contains(query.toLowerCase())) filteredPaths.add(path);
        }
        notifyDataSetChanged();
    }

    public List getFilteredPaths() {
        return filteredPaths;
    }

    private boolean isSelected(ItemPaths path) {
        for (ItemPaths selected : selectedPaths) {
            // Matches by id rather than by reference, so an equal contact taken from another list
            // still counts as selected.
            if (selected.id.equals(path.id)) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemContact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemPaths path = filteredPaths.get(position);
        holder.name.setText(path.opacity);
        // A null or empty URI skips the load; a null bitmap from the loader also falls back to the
        // placeholder below.
        Bitmap photo = path.data != null && !path.data.isEmpty() ? ContactLoader.loadBitmapFromUri(holder.itemView.getContext(), path.data) : null;
        if (photo != null) holder.avatar.setImageBitmap(photo);
        else holder.avatar.setImageResource(DrawableIds.contactAvatarPlaceholder);
        // INVISIBLE rather than GONE keeps the row's layout the same whether it is ticked or not.
        holder.check.setVisibility(isSelected(path) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return filteredPaths.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView check;

        Holder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(ViewIds.contactAvatar);
            name = itemView.findViewById(ViewIds.contactName);
            check = itemView.findViewById(ViewIds.contactCheck);
            // The position and the item are read at click time, so the filtered list as it is at
            // that moment decides what is reported.
            itemView.setOnClickListener(v -> listener.onContactPicked(getAdapterPosition(), filteredPaths.get(getAdapterPosition())));
        }
    }
}
