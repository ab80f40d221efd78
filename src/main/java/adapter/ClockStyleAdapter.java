package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemWidget;

import analogclock.ClockFaceDrawer;

/**
 * Shows one preview per clock face style; each tapped position is reported back as that style's
 * number.
 */
public class ClockStyleAdapter extends RecyclerView.Adapter<ClockStyleAdapter.Holder> {
    private final FaceClockResult faceClockResult;
    private final ItemWidget itemWidget;

    public ClockStyleAdapter(ItemWidget itemWidget, FaceClockResult faceClockResult) {
        this.faceClockResult = faceClockResult;
        this.itemWidget = itemWidget;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.im.setImageBitmap(ClockFaceDrawer.renderClockFace(holder.im.getContext(), position,itemWidget));
    }

    @Override
    public int getItemCount() {
       // Positions 0 to 14 are passed straight to renderClockFace as the face style, matching the 15
       // cases it draws.
       return 15;
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView im;

        public Holder(View itemView) {

            super(itemView);
            int margin = (int) itemView.getResources().getDimension(R.dimen.pa_rv_icon);
            // Three cards per row: a third of the screen minus the margin on both sides. Example:
            // 1080 px wide and a 10 px margin gives 360 - 20 = 340 px cards.
            int cardSize = itemView.getResources().getDisplayMetrics().widthPixels / 3 - 2 * margin;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardSize, cardSize);
            params.setMargins(margin, margin, margin, margin);
            CardView cv = itemView.findViewById(R.id.cv);
            cv.setLayoutParams(params);
            cv.setCardBackgroundColor(Color.parseColor("#aaaaaa"));
            im = itemView.findViewById(R.id.v_color);
            // The layout position is the face style index that the listener receives.
            im.setOnClickListener(v -> faceClockResult.onResultFaceClock(getLayoutPosition()));

        }
    }

    public interface FaceClockResult {
        void onResultFaceClock(int position);
    }
}
