/*
 * Lists time zones as "shortname, nameCountry" rows and filters them by a text query. arrTime
 * keeps every item passed to setData, and arrFilter holds the rows on screen. search rebuilds
 * arrFilter from arrTime, and binding and clicks both index into arrFilter. A tapped row's item
 * goes to the TimezoneResult callback.
 */
package com.fentanor.colorwidgets.W_clock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;

import java.util.ArrayList;

public class AdapterTimezone extends RecyclerView.Adapter<AdapterTimezone.Holder> {
    /**
     * setData only appends to this list, so calling it twice lists every item twice.
     */
    private final ArrayList<ItemTimeShow> arrTime = new ArrayList<>();
    private final ArrayList<ItemTimeShow> arrFilter = new ArrayList<>();
    private final TimezoneResult timezoneResult;

    public AdapterTimezone(TimezoneResult timezoneResult) {
        this.timezoneResult = timezoneResult;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tv;

        public Holder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(ViewIds.tv);
            // Reads arrFilter, the same list the rows were bound from. timezoneResult is called
            // without a null check, so the constructor needs a non-null callback.
            tv.setOnClickListener(v -> timezoneResult.onItemClick(arrFilter.get(getLayoutPosition())));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemTimezone, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemTimeShow item = arrFilter.get(position);
        holder.tv.setText(item.shortname + ", " + item.nameCountry);
    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    /**
     * Items are lowercased but query is not, so matching ignores case only if query is already
     * lowercase. An empty query matches every item. All four fields of every item must be non-null, or
     * toLowerCase throws.
     */
    public void search(String query) {
        arrFilter.clear();
        for (ItemTimeShow item : arrTime) {
            if (item.nameCountry.toLowerCase().contains(query) || item.name.toLowerCase().contains(query)
                    || item.alpha3.toLowerCase().contains(query)
                    || item.shortname.toLowerCase().contains(query))
                arrFilter.add(item);
        }
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ItemTimeShow> arr) {
        // Both lists grow by arr. A filter applied earlier is not rerun, so the new items appear
        // even if they would not match it.
        arrTime.addAll(arr);
        arrFilter.addAll(arr);
        notifyDataSetChanged();
    }

    public interface TimezoneResult {
        void onItemClick(ItemTimeShow item);
    }
}
