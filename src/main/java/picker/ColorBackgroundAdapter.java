/*
 * Feeds a grid of background choices for one widget and reports taps through
 * OnBackgroundSelectedListener. The constructor builds three lists. allItems holds the
 * custom-colour slot, the add slot, this widget's saved image files, the renderer's default
 * colours and the colour array resource. colorItems holds the custom-colour slot and the colour
 * array. items, the list actually shown, starts like one of the other two depending on colorOnly.
 * showAll and showColors copy one of those lists into items, and addBackground inserts into items
 * and allItems.
 */
package picker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.ArrayIds;
import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemBackground;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import app.widget.render.ClockWidgetRenderer;

import java.io.File;
import java.util.ArrayList;

public class ColorBackgroundAdapter extends RecyclerView.Adapter<ColorBackgroundAdapter.BackgroundHolder> {
    /**
     * The list the grid displays; item count, binding and clicks all index into it, and each
     * change to it here is followed by notifyDataSetChanged.
     */
    private final ArrayList<ItemBackground> items;

    /**
     * Full set with null slots at indexes 0 and 1; when colorOnly is true it holds only those two
     * slots and the colour array, because files and default colours are skipped.
     */
    private final ArrayList<ItemBackground> allItems;
    /**
     * Colour-only set with a single null slot at index 0, so index 1 here is already a colour.
     */
    private final ArrayList<ItemBackground> colorItems;

    private final OnBackgroundSelectedListener listener;

    public ColorBackgroundAdapter(Context context, int widgetId, boolean colorOnly, OnBackgroundSelectedListener listener) {
        this.listener = listener;
        allItems = new ArrayList<>();
        colorItems = new ArrayList<>();
        items = new ArrayList<>();
        // Index 0 stands for the custom-colour picker and index 1 for the add button; both are
        // null and drawn by position alone.
        allItems.add(null);
        allItems.add(null);
        colorItems.add(null);
        // The list on screen starts with the same slots: the custom-colour slot and, unless
        // colorOnly, the add slot.
        items.add(null);
        if (!colorOnly){
            items.add(null);
            // Saved backgrounds live in a folder under the app data directory; when the folder is
            // missing it is created and there is nothing to list yet.
            String backgroundPath = AppUtils.getAppDataDir(context) + "/" + context.getString(StringIds.folder_background);
            File backgroundDir = new File(backgroundPath);
            if (!backgroundDir.exists()){
                backgroundDir.mkdirs();
            } else {
                File[] backgroundFiles = backgroundDir.listFiles();
                // listFiles returns null on an I/O error or when the path is not a directory, and
                // that case adds no items.
                if (backgroundFiles != null && backgroundFiles.length > 0){
                    for (File file: backgroundFiles){
                        // Only files saved for this widget
                        if (file.getName().contains(context.getString(StringIds.folder_background) + widgetId)){
                            ItemBackground item = new ItemBackground(null, file.getPath());
                            allItems.add(item );
                            items.add(item );
                        }
                    }
                }
            }
            // Default colours are added after the image files, so images sit right after the add
            // slot.
            for (ItemColorDefault itemColor: ClockWidgetRenderer.getDefaultColors()){
                ItemBackground item = new ItemBackground(itemColor, null);
                allItems.add(item);
                items.add(item);
            }
        }
        // Each colour gets a separate ItemBackground in each list, so the three lists share none
        // of these instances.
        int[] colors = context.getResources().getIntArray(ArrayIds.colors);
        for (int c: colors){
            allItems.add(new ItemBackground(new ItemColorDefault(c), null));
            colorItems.add(new ItemBackground(new ItemColorDefault(c), null));
            items.add(new ItemBackground(new ItemColorDefault(c), null));
        }
    }

    /**
     * Inserts at index 2, right after the two null slots, so the newest image comes first; the
     * same instance goes into allItems so a later showAll still includes it.
     */
    public void addBackground(String path){
        ItemBackground itemBackground = new ItemBackground(null, path);
        items.add(2, itemBackground);
        allItems.add(2, itemBackground);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
        // Position 0 is the custom-colour tile whichever list is shown.
        if (position == 0 ){
            holder.image.setBackgroundColor(Color.TRANSPARENT);
            holder.image.setImageResource(DrawableIds.custom_color);
        } else if (position == 1 && items.get(position) == null){
            holder.image.setBackgroundColor(Color.TRANSPARENT);
            holder.image.setImageResource(DrawableIds.im_add);
        } else {
            ItemBackground background = items.get(position);
            if (background.getImage() != null){
                // A transparent background clears any colour left on this recycled holder from a
                // plain-colour binding.
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(holder.image.getContext())
                        .load(background.getImage())
                        .into(holder.image);
            } else {
                // Without center and end colors the item is a plain color
                if (background.getItemColorDefault().cC == -1 && background.getItemColorDefault().cE == -1){
                    // Clearing the image removes a picture or gradient left from an earlier
                    // binding, so only the background colour shows.
                    holder.image.setImageResource(0);
                    holder.image.setBackgroundColor(background.getItemColorDefault().cS);
                } else {
                    holder.image.setBackgroundColor(Color.TRANSPARENT);
                    holder.image.setImageDrawable(AppUtils.createGradientDrawable(background.getItemColorDefault().cS
                            , background.getItemColorDefault().cC, background.getItemColorDefault().cE));
                }
            }
        }
    }

    @NonNull
    @Override
    public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_background, parent, false));
    }

    public void showAll(){
        if (items.size() != allItems.size()){
            items.clear();
            items.addAll(allItems);
            notifyDataSetChanged();
        }
    }

    public void showColors(){
        if (items.size() != colorItems.size()){
            items.clear();
            items.addAll(colorItems);
            notifyDataSetChanged();
        }
    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        public BackgroundHolder(@NonNull View itemView) {
            super(itemView);
            // Cells are one fifth of the screen width minus both margins, so five fit per row;
            // 1080 px with a 10 px margin gives 216 - 20 = 196 px squares.
            int imageSize = (itemView.getResources().getDisplayMetrics().widthPixels) / 5;
            int margin = (int) itemView.getResources().getDimension(DimenIds.item_margin);
            imageSize = imageSize - (2 * margin);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.setMargins(margin, margin, margin,margin );
            itemView.findViewById(ViewIds.card_item).setLayoutParams(params);
            image = itemView.findViewById(ViewIds.im_item);
            image.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Position 0 opens the colour dialog instead of reporting an item.
            int position = getLayoutPosition();
            if (position == 0){
                ColorPickerDialogBuilder.with(image.getContext())
                        .setTitle(image.getContext().getString(StringIds.choose_color))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(selectedColor -> {

                        })
                        .setPositiveButton(image.getContext().getString(StringIds.ok), this::onCustomColorSelected)
                        .setNegativeButton(image.getContext().getString(StringIds.cancel), (dialog, which) -> {

                        })
                        .build()
                        .show();
            } else {
                // In the full list position 1 is the null add slot, so the listener receives a
                // null item for it.
                listener.onBackgroundSelected(position, items.get(position) );
            }
        }

        /**
         * A selection equal to Color.TRANSPARENT is dropped; any other colour is reported as
         * position 0 with a new plain-colour item that is not added to any list.
         */
        private void onCustomColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
            if (selectedColor != Color.TRANSPARENT){
                listener.onBackgroundSelected(0, new ItemBackground(new ItemColorDefault(selectedColor), null));
            }
        }


    }

    /**
     * Position 0 carries a freshly made custom colour; every other position carries the entry from
     * items at that position.
     */
    public interface OnBackgroundSelectedListener{
        void onBackgroundSelected(int position, ItemBackground item);
    }
}
