package colorstyle;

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
import com.fentanor.colorwidgets.item.ItemWidget;

import countdown.CountdownRenderer;

/**
 * Offers the twelve countdown styles as preview tiles; a tapped position goes back to the caller
 * as the style index.
 */
public class ColorStyleAdapter extends RecyclerView.Adapter<ColorStyleAdapter.Holder> {
    private final ItemWidget itemWidget;
    private final StyleResult styleResult;

    public ColorStyleAdapter(ItemWidget itemWidget, StyleResult styleResult) {
        this.itemWidget = itemWidget;
        this.styleResult = styleResult;
    }

    public interface StyleResult {
        void onStyleClick(int position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemColorStyle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The adapter position is the style index passed to the renderer.
        holder.im.setImageBitmap(CountdownRenderer.renderWidget(holder.im.getContext(), itemWidget.getSize(), position, itemWidget));
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView im;

        Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(ViewIds.colorStyleImage);
            final RelativeLayout.LayoutParams param;
            final int px = (int) itemView.getResources().getDimension(DimenIds.colorStyleMargin);
            // Size 2 lays tiles in two columns at the 800x377 bitmap aspect; others use three
            // square columns.
            if (itemWidget.getSize() == 2) {
                int width = (itemView.getResources().getDisplayMetrics().widthPixels - px * 4) / 2;
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 377 / 800);
            } else {
                int width = (itemView.getResources().getDisplayMetrics().widthPixels - px * 6) / 3;
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
            }
            param.setMargins(px, 0, px, 0);
            im.setLayoutParams(param);
            im.setOnClickListener(v -> styleResult.onStyleClick(getLayoutPosition()));
        }
    }
}
