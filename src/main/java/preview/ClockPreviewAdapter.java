package preview;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

/**
 * The three size previews (1 to 3) of a setup screen. In update mode only the widget's own size
 * stays visible. A null bitmap shows the bundled placeholder.
 */
public class ClockPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ItemClick itemClick;
    private final boolean isUpdate;
    private final int updateWidgetSize;
    private Bitmap bm1, bm2, bm3;

    public ClockPreviewAdapter(ItemClick itemClick, boolean isUpdate, int updateWidgetSize) {
        this.itemClick = itemClick;
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    public void setPreviewBitmaps(Bitmap bm1, Bitmap bm2, Bitmap bm3) {
        this.bm1 = bm1;
        this.bm2 = bm2;
        this.bm3 = bm3;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPreviewClock, parent, false);
        return new Holder(view, viewType + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView im = ((Holder) holder).im;
        Bitmap bm = position == 0 ? bm1 : position == 1 ? bm2 : bm3;
        if (bm != null) im.setImageBitmap(bm);
        else im.setImageResource(position == 2 ? DrawableIds.previewClockWide : DrawableIds.previewClockSquare);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public interface ItemClick {
        void onItemClick(int position);
    }

    class Holder extends VisibilityViewHolder {
        ImageView im;

        Holder(View itemView, int size) {
            super(itemView, isUpdate, size, updateWidgetSize);
            im = itemView.findViewById(ViewIds.im);
            DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int margin = (int) itemView.getResources().getDimension(DimenIds.previewMargin);
            RelativeLayout.LayoutParams params;
            // Sizes 1 and 2 are squares of 40% of the screen width; size 3 is 80% wide with the
            // 800:377 ratio of the large widgets. Each sits centred with 30% side margins.
            if (size == 3) {
                int w = 8 * width / 10;
                params = new RelativeLayout.LayoutParams(w, w * 377 / 800);
                int d = 3 * width / 10 - margin;
                params.setMargins(d, 0, d, 0);
            } else {
                int w = 4 * width / 10;
                params = new RelativeLayout.LayoutParams(w, w);
                int d = 3 * width / 10;
                params.setMargins(d, 0, d - margin, 0);
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                if (itemClick != null) itemClick.onItemClick(getLayoutPosition());
            });
        }
    }
}
