/*
 * Shows a fixed number of clock-style previews as square tiles, two per row. getItemViewType
 * returns the position itself, and onCreateViewHolder turns 1 and 2 into the style-2 and style-3
 * layouts; 0 and any other value fall back to style 1. The date and time fields are read from
 * Calendar once in the constructor and are never refreshed.
 */
package com.fentanor.colorwidgets.W_color_clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.utils.OtherUtils;

import java.util.Calendar;

public class AdapterClockStyle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * If the count is above 3, positions 3 and later all inflate the style-1 layout.
     */
    private int mStyleCount;
    String dayWeek;
    int dayMonth;
    int hour;
    int minute;
    String month;

    public AdapterClockStyle(int styleCount, Context context) {
        mStyleCount = styleCount;
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the value is passed
        // to getCurrentDayWeekCamel unchanged.
        dayWeek = OtherUtils.getCurrentDayWeekCamel(calendar.get(Calendar.DAY_OF_WEEK), context);
        dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives the 24-hour clock, 0 to 23.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based (0 is January) and is handed to getCurrMonth unchanged.
        month = OtherUtils.getCurrMonth(calendar.get(Calendar.MONTH), context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new HolderStyle2(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_color_clock_2, parent, false));
                break;
            case 2:
                viewHolder = new HolderStyle3(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_color_clock_3, parent, false));
                break;
            default:
                viewHolder = new HolderStyle1(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_color_clock_1, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mStyleCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Because each position is its own view type, a holder is only reused for the same
        // position, so a style-2 holder never receives position 0.
        return position;
    }

    class HolderStyle1 extends RecyclerView.ViewHolder {
        TextView tvCity, dateTime, hour;

        public HolderStyle1(@NonNull View itemView) {
            super(itemView);
            int p = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            // Half the screen width minus both margins gives two tiles per row. For example, 1080
            // px with p = 10 gives 520, which is 540 with margins, and two of those make 1080.
            int width = itemView.getResources().getDisplayMetrics().widthPixels / 2 - p * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(p, p, p, p);
            itemView.findViewById(R.id.cv).setLayoutParams(params);
        }

        private void bindView() {
        }
    }

    class HolderStyle2 extends RecyclerView.ViewHolder {

        /**
         * Uses the same two-per-row sizing as style 1.
         */
        public HolderStyle2(@NonNull View itemView) {
            super(itemView);
            int p = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            int width = itemView.getResources().getDisplayMetrics().widthPixels / 2 - p * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(p, p, p, p);
            itemView.findViewById(R.id.cv).setLayoutParams(params);
        }
    }

    class HolderStyle3 extends RecyclerView.ViewHolder {

        /**
         * Uses the same two-per-row sizing as style 1.
         */
        public HolderStyle3(@NonNull View itemView) {
            super(itemView);
            int p = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            int width = itemView.getResources().getDisplayMetrics().widthPixels / 2 - p * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(p, p, p, p);
            itemView.findViewById(R.id.cv).setLayoutParams(params);

        }
    }
}
