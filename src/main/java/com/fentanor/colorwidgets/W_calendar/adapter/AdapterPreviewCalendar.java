/*
 * Fixed three-page preview adapter for widgets in small, wide and large layouts. Each position is
 * its own view type with its own holder, and each holder sizes the preview image from the screen
 * width. update, updateContact and updateWeather fill the bm1-bm3 bitmaps from calendar, contact
 * or weather renderers. Binding shows the page's bitmap, or a placeholder while it is null.
 * updateContact renders on a background thread and refreshes through a Handler; the other two
 * render on the calling thread.
 */
package com.fentanor.colorwidgets.W_calendar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.W_calendar.item.ItemEvent;
import com.fentanor.colorwidgets.W_calendar.utils.UtilsCalendar;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.UtilsWeather;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

import contact.WidgetRenderer;

import java.util.ArrayList;

public class AdapterPreviewCalendar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds one bitmap per page; while a bitmap is null, its page shows a placeholder drawable.
     */
    private Bitmap bm1, bm2, bm3;
    private final boolean isUpdate;
    private final int updateWidgetSize;

    /**
     * Both values are passed on to every holder's base constructor, along with that page's size
     * number 1, 2 or 3.
     */
    public AdapterPreviewCalendar(boolean isUpdate, int updateWidgetSize) {
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Makes position 0, 1 and 2 map directly to Holder1, Holder2 and Holder3 in
        // onCreateViewHolder and onBindViewHolder.
        return position;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    class Holder1 extends VisibilityViewHolder {
        ImageView imageView;

        public Holder1(@NonNull View view) {
            super(view, isUpdate, 1, updateWidgetSize);
            int margin = (int) view.getResources().getDimension(DimenIds.previewMargin);
            int screenWidth = (view.getResources().getDisplayMetrics().widthPixels);
            View container = view.findViewById(ViewIds.previewContainer);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // The container is the screen width minus the margin on both sides. For example, 1080
            // px with a 48 px margin gives 984.
            lp.width = screenWidth - margin * 2;
            container.setLayoutParams(lp);
            imageView = view.findViewById(ViewIds.imPreview);
            // A square that is 40% of the screen width, with a left margin that centres it. At
            // 1080 px, w = 432 and the margin is (1080 - 432) / 2 = 324.
            int w = screenWidth * 4 / 10;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w, w);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.setMargins((screenWidth - w) / 2, 0, 0, 0);
            imageView.setLayoutParams(lp1);
        }
    }

    class Holder2 extends VisibilityViewHolder {
        ImageView imageView;

        public Holder2(@NonNull View view) {
            super(view, isUpdate, 2, updateWidgetSize);
            int screenWidth = (view.getResources().getDisplayMetrics().widthPixels);
            imageView = view.findViewById(ViewIds.imPreview);
            int width = screenWidth * 8 / 10;
            // The height keeps a 377:800 ratio to the width. At 1080 px, width = 864 and height =
            // 864 * 377 / 800 = 407 after integer division.
            int height = width * 377 / 800;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, height);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp1);
        }
    }

    class Holder3 extends VisibilityViewHolder {
        ImageView imageView;

        public Holder3(@NonNull View view) {
            super(view, isUpdate, 3, updateWidgetSize);

            int margin = (int) view.getResources().getDimension(DimenIds.previewMargin);
            int screenWidth = (view.getResources().getDisplayMetrics().widthPixels);
            View container = view.findViewById(ViewIds.previewContainer);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // Unlike Holder1, the margin is subtracted only once, so this container is wider.
            lp.width = screenWidth - margin;
            container.setLayoutParams(lp);

            imageView = view.findViewById(ViewIds.imPreview);
            int w = screenWidth * 8 / 10;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w, w);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            // A square at 80% of the screen width, offset by a tenth of the screen minus the
            // margin. At 1080 px with a 48 px margin, w = 864 and the left offset is 108 - 48 =
            // 60.
            lp1.setMargins((screenWidth / 10) - margin, 0, 0, 0);
            imageView.setLayoutParams(lp1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All pages inflate the same layout; the holders differ only in how they size it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPreviewWidget, parent, false);
        if (viewType == 0) {
            return new Holder1(itemView);
        } else if (viewType == 1) {
            return new Holder2(itemView);
        } else {
            // Any type other than 0 or 1 lands here, and with three items that can only be type 2.
            return new Holder3(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            Holder1 holder1 = (Holder1) holder;
            if (bm1 != null) {
                holder1.imageView.setImageBitmap(bm1);
            } else holder1.imageView.setImageResource(DrawableIds.previewPlaceholder);
        } else if (holder.getItemViewType() == 1) {
            Holder2 holder2 = (Holder2) holder;
            if (bm2 != null) {
                holder2.imageView.setImageBitmap(bm2);
            } else holder2.imageView.setImageResource(DrawableIds.previewPlaceholderWide);
        } else {
            Holder3 holder3 = (Holder3) holder;
            if (bm3 != null) {
                holder3.imageView.setImageBitmap(bm3);
            } else holder3.imageView.setImageResource(DrawableIds.previewPlaceholder);
        }
    }

    public void update(Context context, ItemWidget itemWidget) {
        // Events are loaded once and shared by all three renderers; itemWidget may be null when
        // called from the setup screen.
        ArrayList<ItemEvent> items = UtilsCalendar.getAllCalendar(context);
        bm1 = UtilsCalendar.getBmCalendar1(context, items, itemWidget);
        bm2 = UtilsCalendar.getBmCalendar2(context, items, itemWidget);
        bm3 = UtilsCalendar.getBmCalendar3(context, items, itemWidget);
        // Only a non-null widget triggers a refresh. A null call fills the bitmaps, but pages that
        // are already bound keep their old images until they are bound again.
        if (itemWidget != null) notifyDataSetChanged();
    }

    public void updateContact(Context context, ArrayList<ItemPaths> contacts, boolean light) {
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // with a looper, such as the main thread, for notifyDataSetChanged to run there.
        final Handler handler = new Handler(msg -> {
            notifyDataSetChanged();
            return true;
        });

        // Rendering runs off the calling thread, and the fields are assigned from that worker
        // thread before the message triggers the refresh.
        Thread thread = new Thread(() -> {
            // Page 1 shows only the first contact; an empty list passes null to the renderer.
            bm1 = WidgetRenderer.renderSingleWidget(context, contacts.size() > 0 ? contacts.get(0) : null, light);
            bm2 = WidgetRenderer.renderDoubleWidget(context, contacts, light);
            bm3 = WidgetRenderer.renderTripleWidget(context, contacts, light);
            // The callback ignores the message's what value and always refreshes.
            handler.sendEmptyMessage(1);
        });
        thread.start();
    }

    public void updateWeather(Context context, ItemWeather weather) {
        // This renders synchronously on the calling thread and, unlike update, always notifies.
        bm1 = UtilsWeather.getBmWeather(context, weather);
        bm2 = UtilsWeather.getBmWeather2(context, weather);
        bm3 = UtilsWeather.getBmWeather3(context, weather);

        notifyDataSetChanged();
    }


}
