/*
 * Binds a caller-supplied list of main-menu entries to rows, each drawn by a LayoutMode view. A
 * tap reports the entry's type through ItemMainResult.
 */
package com.fentanor.colorwidgets.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.custom.LayoutMode;
import com.fentanor.colorwidgets.item.ItemMain;

import java.util.ArrayList;

public class AdapterMain extends RecyclerView.Adapter<AdapterMain.Holder> {
    /**
     * Keeps the caller's list reference. If the caller changes the list, the adapter must be
     * notified.
     */
    private final ArrayList<ItemMain> arrMain;
    private final ItemMainResult itemMainResult;

    public AdapterMain(ArrayList<ItemMain> arrMain, ItemMainResult itemMainResult) {
        this.arrMain = arrMain;
        this.itemMainResult = itemMainResult;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The LayoutMode view renders the whole entry, so binding is a single call.
        holder.layoutMode.setItemMain(arrMain.get(position));
    }

    @Override
    public int getItemCount() {
        return arrMain.size();
    }


    public interface ItemMainResult {
        void onResult(int type);
    }

    class Holder extends RecyclerView.ViewHolder {
        LayoutMode layoutMode;

        public Holder(View itemView) {
            super(itemView);
            layoutMode = itemView.findViewById(R.id.item_main);
            // Reads the entry at the holder's current layout position at click time, so recycled
            // holders report the right type.
            layoutMode.setOnClickListener(v -> itemMainResult.onResult(arrMain.get(getLayoutPosition()).getType()));
        }


    }
}
