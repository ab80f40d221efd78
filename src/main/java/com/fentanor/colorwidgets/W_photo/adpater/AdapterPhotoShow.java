/*
 * Shows the open album's images as a grid and keeps one multi-selection across albums. arrPhoto is
 * the caller's list for the current album, while arrChoose is owned here and persists when the
 * caller swaps arrPhoto's contents. A tap toggles the tapped path in arrChoose, updates the tick
 * in place and reports the new count through PickResult. Paths are matched by string equality, so
 * an image shows as chosen only when it is given in the same form.
 */
package com.fentanor.colorwidgets.W_photo.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

public class AdapterPhotoShow extends RecyclerView.Adapter<AdapterPhotoShow.Holder> {
    private final ArrayList<String> arrPhoto;
    private final ArrayList<String> arrChoose;
    private final PickResult pickResult;

    public AdapterPhotoShow(ArrayList<String> arrPhoto, String[] chosen, PickResult pickResult) {
        this.arrPhoto = arrPhoto;
        // Copies the preselected array so later taps never write into it.
        this.arrChoose = new ArrayList<>(Arrays.asList(chosen));
        this.pickResult = pickResult;
    }

    public AdapterPhotoShow(ArrayList<String> arrPhoto, PickResult pickResult) {
        this.arrPhoto = arrPhoto;
        this.arrChoose = new ArrayList<>();
        this.pickResult = pickResult;
    }

    /**
     * Returns the live list rather than a copy; ShowPhotoActivity reads it for the count and for
     * the result.
     */
    public ArrayList<String> getArrChoose() {
        return arrChoose;
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPhotoShow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = arrPhoto.get(position);
        Glide.with(holder.im.getContext()).load(path).into(holder.im);
        // Sets the tick on every bind, since holders are reused across rows and albums.
        for (String chosenPath : arrChoose) {
            if (chosenPath.equals(path)) {
                holder.imChoose.setVisibility(View.VISIBLE);
                return;
            }
        }
        holder.imChoose.setVisibility(View.GONE);
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView im, imChoose;

        public Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(ViewIds.im);
            // Square cells for a three-column grid
            int width = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            // The screen width less four spacings is split by three; for 1080 px and an 8 px
            // spacing, (1080 - 32) / 3 gives 349 px.
            int w = (int) ((width - 4 * itemView.getContext().getResources().getDimension(DimenIds.dimenIdGridSpacing)) / 3f);
            im.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
            imChoose = itemView.findViewById(ViewIds.imChoose);
            im.setOnClickListener(v -> {
                // Returning right after the removal keeps the loop from continuing over the
                // changed list.
                for (String s : arrChoose) {
                    if (s.equals(arrPhoto.get(getLayoutPosition()))) {
                        imChoose.setVisibility(View.GONE);
                        arrChoose.remove(s);
                        pickResult.onPick(arrChoose.size());
                        return;
                    }
                }
                imChoose.setVisibility(View.VISIBLE);
                arrChoose.add(arrPhoto.get(getLayoutPosition()));
                pickResult.onPick(arrChoose.size());
            });
        }
    }

    public interface PickResult {
        void onPick(int size);
    }
}
