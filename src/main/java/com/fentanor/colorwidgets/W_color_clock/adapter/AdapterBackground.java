/*
 * Builds the list of background choices for a widget and shows each one as a square tile,
 * reporting taps through BackgroundResult. The constructor fills arr in a fixed order: a null
 * picker slot, then (unless isShowColor is set) a null gallery slot, the widget's saved gallery
 * images and the UtilsColorClock defaults, and finally single colours from the colorNumberList
 * resource. onBindViewHolder relies on that order to tell the null slots apart. onAddImage inserts
 * a new image at index 2, just after the picker and gallery slots.
 */
package com.fentanor.colorwidgets.W_color_clock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.W_color_clock.item.ItemBackground;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.W_color_clock.utils.UtilsColorClock;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class AdapterBackground extends RecyclerView.Adapter<AdapterBackground.Holder> {
    private final ArrayList<ItemBackground> arr;
    private final BackgroundResult backgroundResult;

    public AdapterBackground(Context context, int idWidget, boolean isShowColor,
                             BackgroundResult backgroundResult) {
        this.backgroundResult = backgroundResult;
        arr = new ArrayList<>();
        /* picker */
        arr.add(null);

        if (!isShowColor) {
            /* gallery */
            arr.add(null);

            // The gallery folder sits under the app store directory. If it is missing it is
            // created and nothing is listed, so a new widget starts with no saved images.
            String galleryPath = OtherUtils.getStore(context) + "/" + context.getString(R.string.gallery);
            File galleryDir = new File(galleryPath);
            if (!galleryDir.exists()) {
                galleryDir.mkdirs();
            } else {
                File[] files = galleryDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // This is a substring match, so a file only has to contain the gallery
                        // name directly followed by the widget id somewhere in its name.
                        if (file.getName().contains(context.getString(R.string.gallery) + idWidget)) {
                            arr.add(new ItemBackground(null, file.getPath()));
                        }
                    }
                }
            }

            /* default */
            for (ItemColorDefault itemColorDefault : UtilsColorClock.getArrBg()) {
                arr.add(new ItemBackground(itemColorDefault, null));
            }
        }

        /* number color */
        int[] numberColors = context.getResources().getIntArray(R.array.colorNumberList);
        for (int color : numberColors) {
            arr.add(new ItemBackground(new ItemColorDefault(color), null));
        }
    }

    public void onAddImage(String image) {
        // Index 2 places the newest image ahead of older saved images. This needs at least two
        // entries already in arr, which the two leading slots provide when the gallery is shown.
        arr.add(2, new ItemBackground(null, image));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterBackground.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterBackground.Holder holder, int position) {
        // Position 0 always gets the picker icon; position 1 gets the add-image icon only while it
        // holds the gallery slot, which the colour-only list lacks.
        if (position == 0) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            holder.im.setImageResource(R.drawable.ic_color);
            return;
        }
        if (position == 1 && arr.get(position) == null) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            holder.im.setImageResource(R.drawable.ic_add_avatar);
            return;
        }

        ItemBackground itemBackground = arr.get(position);
        // An image path takes priority over colours, and the transparent background keeps a colour
        // from an earlier binding from showing around the loaded picture.
        if (itemBackground.getImage() != null) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(holder.im.getContext()).load(itemBackground.getImage())
                    .into(holder.im);
        } else if (itemBackground.getItemColorDefault().cC == -1
                && itemBackground.getItemColorDefault().cE == -1) {
            // Clearing the image removes any icon or drawable left on a recycled holder, so only
            // the plain background colour cS shows.
            holder.im.setImageResource(0);
            holder.im.setBackgroundColor(itemBackground.getItemColorDefault().cS);
        } else {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            // The tile shows a drawable that OtherUtils.makeBgColor builds from the three colours
            // cS, cC and cE.
            holder.im.setImageDrawable(OtherUtils.makeBgColor(itemBackground.getItemColorDefault().cS,
                    itemBackground.getItemColorDefault().cC, itemBackground.getItemColorDefault().cE));
        }
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private final ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);
            int p = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            // Each tile takes a fifth of the screen width minus both side margins, so five tiles
            // fill a row. For example, 1080 px with p = 10 gives a width of 196, plus 20 of
            // margin, making 216 per tile and 1080 for five.
            int width = itemView.getResources().getDisplayMetrics().widthPixels / 5 - p * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(p, p, p, p);
            itemView.findViewById(R.id.cv).setLayoutParams(params);
            im = itemView.findViewById(R.id.v_color);
            im.setOnClickListener(view ->{
                // The position is read at click time, so it still matches arr after onAddImage
                // shifts entries.
                int position = getLayoutPosition();
                backgroundResult.onBackgroundResult(position, arr.get(position));
            });
        }
    }

    /**
     * For the picker slot, and for the gallery slot when it is present, itemBackground is null, so
     * receivers must decide by position first.
     */
    public interface BackgroundResult {
        void onBackgroundResult(int position, ItemBackground itemBackground);
    }
}
