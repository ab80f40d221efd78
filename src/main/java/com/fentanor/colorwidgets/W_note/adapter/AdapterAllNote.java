/*
 * Shows a grid of note widget previews and reports which one the user tapped. The caller supplies
 * the list of ItemWidget entries and a NoteClick listener. Each row inflates item_all_note, and
 * each bind draws a large preview bitmap of that entry into the holder's ImageView.
 */
package com.fentanor.colorwidgets.W_note.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import note.NoteWidgetRenderer;
import com.fentanor.colorwidgets.item.ItemWidget;

import java.util.ArrayList;

public class AdapterAllNote extends RecyclerView.Adapter<AdapterAllNote.Holder> {
    private final ArrayList<ItemWidget> arr;
    private final NoteClick noteClick;

    public AdapterAllNote(ArrayList<ItemWidget> arr, NoteClick noteClick) {
        this.arr = arr;
        this.noteClick = noteClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_note, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A fresh bitmap is rendered on every bind, including when a recycled holder is reused, so
        // scrolling re-renders previews.
        holder.im.setImageBitmap(NoteWidgetRenderer.renderLarge(holder.im.getContext(),arr.get(position)));
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }


    class Holder extends RecyclerView.ViewHolder {
        ImageView im;


        public Holder(View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_show);
            // Sizes a square cell for two columns: the screen width minus six pa_rv paddings,
            // halved. For example, 1080 px with pa_rv of 10 px gives (1080 - 60) / 2 = 510 px per
            // side.
            int width = (int) ((itemView.getResources().getDisplayMetrics().widthPixels -6 * itemView.getContext().getResources().getDimension(R.dimen.pa_rv)) / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                // Reports the holder's current layout position, not a stored index, so the tap
                // matches the row as it is shown now.
                noteClick.onNoteClick(getLayoutPosition());
            });
        }
    }

    public interface NoteClick {
        void onNoteClick(int position);
    }
}
