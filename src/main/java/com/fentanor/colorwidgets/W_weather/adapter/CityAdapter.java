/*
 * Backs a RecyclerView list of cities that a search string can narrow, and reports the tapped city
 * to a callback the caller supplies. setData appends cities to the full list and to the shown
 * list, and search rebuilds the shown list from the full list. Item count, binding and click
 * lookup all read the shown list, so every position refers to the filtered order.
 */
package com.fentanor.colorwidgets.W_weather.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.Holder> {

    private final ArrayList<ItemCity> arrData = new ArrayList<>();
    private final ArrayList<ItemCity> arrFilter = new ArrayList<>();

    private final CityResult cityResult;

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    /**
     * Only the item side is lowercased, not the input, so the caller must pass lowercase text to
     * get case-insensitive matches. An empty input matches every city.
     */
    public void search(String input) {
        arrFilter.clear();
        for (ItemCity city : arrData) {
            if (city.name.toLowerCase().contains(input) || city.country.toLowerCase().contains(input)) {
                arrFilter.add(city);
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(ArrayList<ItemCity> arrCity) {
        // Appends rather than replaces, so a second call duplicates cities. It also adds the new
        // cities to the current filtered list whatever search is active.
        arrData.addAll(arrCity);
        arrFilter.addAll(arrCity);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemCity item = arrFilter.get(position);
        if(item !=null){
            // Name and country read as one line, for example "Paris," followed by " FR".
            holder.tvName.setText(item.name+",");
            holder.tvCode.setText(" "+item.country);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemCity, parent, false));
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvCode;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(ViewIds.cityName);
            tvCode = itemView.findViewById(ViewIds.cityCode);
            itemView.findViewById(ViewIds.cityRow).setOnClickListener(v -> {
                // getLayoutPosition indexes arrFilter, so the callback gets the city as it appears
                // in the filtered list.
                cityResult.onResult(arrFilter.get(getLayoutPosition()));
            });
        }
    }

    public interface CityResult {
        void onResult(ItemCity city);
    }

    public CityAdapter(CityResult cityResult) {
        this.cityResult = cityResult;
    }
}
