/*
 * Lists the files in the fonts asset folder as rows of sample text, each drawn in its own font,
 * and reports the tapped file name to OnFontSelectedListener. Rows are bound by position from the
 * name array filled once in the constructor.
 */
package picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;

import java.io.IOException;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private String[] fonts;

    private final OnFontSelectedListener listener;
    private final String sampleText;

    public FontAdapter(Context context, String sampleText, OnFontSelectedListener listener) {
        this.listener = listener;
        this.sampleText = sampleText;
        try {
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            // If the folder cannot be listed, an empty array gives a list with no rows.
            fonts = new String[0];
        }
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        holder.text.setTypeface(Typeface.createFromAsset(holder.text.getContext().getAssets(), "fonts/" + fonts[position]));
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_font, parent, false));
    }

    class FontHolder extends RecyclerView.ViewHolder {
        TextView text;

        public FontHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(ViewIds.tv_font);
            // The sample text is the same for every row, so it is set once per holder and binding
            // changes only the typeface.
            text.setText(sampleText);
            // The listener gets the bare file name, without the fonts/ prefix used to load it.
            text.setOnClickListener(view -> listener.onFontSelected(fonts[getLayoutPosition()]));
        }
    }

    public interface OnFontSelectedListener{
        void onFontSelected(String name);
    }
}
