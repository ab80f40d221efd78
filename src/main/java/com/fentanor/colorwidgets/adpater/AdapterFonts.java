/*
 * Lists the file names in the app's "fonts" asset folder and shows the same sample text in each
 * typeface, one row per font. A failed asset listing leaves an empty array, so no rows appear. A
 * tap passes the font's file name, relative to the fonts folder, to FontsResult.
 */
package com.fentanor.colorwidgets.adpater;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;

import java.io.IOException;

public class AdapterFonts extends RecyclerView.Adapter<AdapterFonts.Holder> {
    private final FontsResult fontsResult;
    private String[] fonts;
    private final String sample;

    public AdapterFonts(Context context, String sample, FontsResult fontsResult) {
        this.fontsResult = fontsResult;
        this.sample = sample;
        try {
            // Names come back relative to "fonts", which is why binding prefixes "fonts/" before
            // loading.
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            fonts = new String[0];
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_fonts, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A new Typeface is created from assets on every bind; nothing is cached between rows.
        holder.tv.setTypeface(Typeface.createFromAsset(holder.tv.getContext().getAssets(), "fonts/" + fonts[position]));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_font);
            // The text is set once per holder since every row shows the same sample; only the
            // typeface changes on bind.
            tv.setText(sample);
            tv.setOnClickListener(v -> {
                int position = getLayoutPosition();
                // Reports the bare file name without the "fonts/" prefix, read at click time
                // because holders are reused across rows.
                fontsResult.onFont(fonts[position]);
            });
        }
    }

    public interface FontsResult {
        void onFont(String path);

    }
}
