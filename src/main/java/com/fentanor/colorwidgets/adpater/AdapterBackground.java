/*
 * Supplies background choices for a RecyclerView grid: a colour-picker tile, an add tile, saved
 * background images, preset colours from UtilsColorClock.getArrBg and the colorNumberList resource
 * palette. The constructor fills three lists: arrAll with everything, arrColor with the palette
 * only, and arr as the list actually shown; showAll and showColor copy one of the other two into
 * arr. Null entries mark the picker and add tiles. Taps go to BackgroundResult with the row
 * position and its item, and a colour chosen from the picker tile is reported as position 0.
 */
package com.fentanor.colorwidgets.adpater;

import android.annotation.SuppressLint;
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
import com.fentanor.colorwidgets.W_color_clock.utils.UtilsColorClock;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public class AdapterBackground extends RecyclerView.Adapter<AdapterBackground.Holder> {
    /**
     * The shown list; showAll and showColor replace its contents, and onAddImage inserts into it.
     */
    private final ArrayList<ItemBackground> arr;
    /**
     * Starts with two nulls, for the picker tile at row 0 and the add tile at row 1.
     */
    private final ArrayList<ItemBackground> arrAll;
    /**
     * Starts with one null for the picker tile, followed by the palette colours only.
     */
    private final ArrayList<ItemBackground> arrColor;
    private final BackgroundResult backgroundResult;

    public AdapterBackground(Context context, int size,boolean colorOnly, BackgroundResult backgroundResult) {
        this.backgroundResult = backgroundResult;
        arrAll = new ArrayList<>();
        arrColor = new ArrayList<>();
        arr = new ArrayList<>();
        arrAll.add(null);
        arrAll.add(null);
        arrColor.add(null);
        // With colorOnly set, the file and preset sections are skipped and arr receives only the
        // palette colours, with no leading null.
        if(!colorOnly){
            arr.add(null);
            String path = OtherUtils.getStore(context) + "/" + context.getString(R.string.bg_color);
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            } else {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Only files whose names contain the bg_color string immediately followed
                        // by the size argument are kept.
                        if(file.getName().contains(context.getString(R.string.bg_color)+size)){
                            ItemBackground item = new ItemBackground(null, file.getPath());
                            arrAll.add(item);
                            arr.add(item);
                        }
                    }
                }
            }

            /*
             * Add item màu background mặc định
             * */
            for (ItemColorDefault itemColor : UtilsColorClock.getArrBg()) {
                ItemBackground item = new ItemBackground(itemColor, null);
                arrAll.add(item);
                arr.add(item);
            }
        }
        /*
         * Add item mầu select
         * */
        int[] colors = context.getResources().getIntArray(R.array.colorNumberList);
        // Each palette colour gets a separate ItemBackground in each list, while file and preset
        // items are shared between arrAll and arr.
        for (int color : colors) {
            arrAll.add(new ItemBackground(new ItemColorDefault(color), null));
            arrColor.add(new ItemBackground(new ItemColorDefault(color), null));
            arr.add(new ItemBackground(new ItemColorDefault(color), null));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showAll() {
        // Which list arr holds is judged by size alone; when the sizes already match, nothing is
        // copied or redrawn.
        if (arr.size() != arrAll.size()) {
            arr.clear();
            arr.addAll(arrAll);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showColor() {
        if (arr.size() != arrColor.size()) {
            arr.clear();
            arr.addAll(arrColor);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onAddImage(String path) {
        ItemBackground item = new ItemBackground(null, path);
        // Index 2 in arrAll is the first slot after the picker and add tiles; the same index is
        // used in arr whatever it shows, and arr needs at least two entries or add throws
        // IndexOutOfBoundsException.
        arr.add(2, item);
        arrAll.add(2, item);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_color, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // An image load still pending for the row this view showed before is cancelled.
        Glide.with(holder.im.getContext()).clear(holder.im);
        // Row 0 always draws the picker icon, whatever arr holds at index 0.
        if (position == 0) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            holder.im.setImageResource(R.drawable.ic_color);
        } else if (position == 1 && arr.get(position) == null) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            holder.im.setImageResource(R.drawable.ic_add_avatar);
        } else {
            ItemBackground item = arr.get(position);
            if (item.getImage() != null) {
                holder.im.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(holder.im.getContext()).load(item.getImage()).into(holder.im);
            } else if (item.getItemColorDefault().cC == -1 && item.getItemColorDefault().cE == -1) {
                holder.im.setImageResource(0);
                holder.im.setBackgroundColor(item.getItemColorDefault().cS);
            } else {
                holder.im.setBackgroundColor(Color.TRANSPARENT);
                holder.im.setImageDrawable(OtherUtils.makeBgColor(item.getItemColorDefault().cS, item.getItemColorDefault().cC, item.getItemColorDefault().cE));
            }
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
            /*
             * Set kích thước
             * */
            int margin = (int) (itemView.getResources().getDimension(R.dimen.pa_rv));
            // The square side is a fifth of the screen width minus a margin on each side, and it
            // is set on the cv container rather than on the colour view.
            int size = (itemView.getResources().getDisplayMetrics().widthPixels / 5) - margin * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            itemView.findViewById(R.id.cv).setLayoutParams(params);
            im = itemView.findViewById(R.id.v_color);
            im.setOnClickListener(v -> {
                int position = getLayoutPosition();
                if (position == 0) {
                    ColorPickerDialogBuilder
                            .with(im.getContext())
                            .setTitle(im.getContext().getString(R.string.choose_color))
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)
                            .setOnColorSelectedListener(selectedColor -> {

                            })
                            .setPositiveButton("ok", (dialog, selectedColor, allColors) -> {
                                // A selected value of 0, fully transparent black, is not reported.
                                if (selectedColor != 0) {
                                    backgroundResult.onBackgroundResult(0, new ItemBackground(new ItemColorDefault(selectedColor), null));
                                }
                            })
                            .setNegativeButton("cancel", (dialog, which) -> {
                            })
                            .build()
                            .show();
                } else {
                    // When arr holds null at row 1, as after showAll, the listener receives a null
                    // item for the add tile.
                    backgroundResult.onBackgroundResult(position, arr.get(position));
                }
            });
        }
    }

    public interface BackgroundResult {
        void onBackgroundResult(int position, ItemBackground item);
    }
}
