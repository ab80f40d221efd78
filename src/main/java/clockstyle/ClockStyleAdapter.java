/*
 * Fills a RecyclerView with clock-style previews drawn by ClockWidgetRenderer from one shared
 * ItemWidget, and reports taps through StyleResult. Each holder sizes its ImageView from the
 * screen width once, when it is created. Each bind then renders a fresh bitmap for the bound
 * position, so the widget's size decides the tile shape and its settings decide what every preview
 * shows.
 */
package clockstyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemWidget;

import app.widget.render.ClockWidgetRenderer;

/**
 * Offers eight clock styles as preview tiles; a tapped position goes back to the caller as the
 * style index.
 */
public class ClockStyleAdapter extends RecyclerView.Adapter<ClockStyleAdapter.Holder> {
    /**
     * Read on every bind and in every holder's constructor, so it must be set before the list is
     * shown.
     */
    private final ItemWidget itemWidget;
    private final StyleResult styleResult;
    public ClockStyleAdapter(ItemWidget itemWidget,StyleResult styleResult) {
        this.itemWidget=itemWidget;
        this.styleResult=styleResult;
    }
    /**
     * Receives the tapped tile's layout position, which is also the style index, 0 to 7.
     */
    public interface StyleResult{
        void onStyleClick(int position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_clock_style,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
// The adapter position doubles as the style index, so previews stay in step with getItemCount.
holder.im.setImageBitmap(ClockWidgetRenderer.renderWidget(holder.im.getContext(), itemWidget.getSize(),position,itemWidget));
    }

    @Override
    public int getItemCount() {
        // Fixed style count; the positions 0 to 7 are passed to renderWidget.
        return 8;
    }

    class Holder extends RecyclerView.ViewHolder{
        ImageView im;
        public Holder(@NonNull View itemView) {
            super(itemView);
            im=itemView.findViewById(R.id.im_clock_style);
            final RelativeLayout.LayoutParams param;
            final int px= (int) itemView.getResources().getDimension(R.dimen._5sdp);
            // Size 2 lays tiles in two columns at the 800x377 bitmap aspect; others use three
            // square columns. Example: 1080 px screen, 10 px margin gives (1080-40)/2=520 wide,
            // 520*377/800=245 tall.
            if(itemWidget.getSize()==2){
                int width=(itemView.getResources().getDisplayMetrics().widthPixels-px*4)/2;
                param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,width*377/800);
            }else {
                int width=(itemView.getResources().getDisplayMetrics().widthPixels-px*6)/3;
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,width);
            }
            // A margin of px on each side is why the width above subtracts px*4 for two columns
            // and px*6 for three: two px for each column.
            param.setMargins(px,0,px,0);
           im.setLayoutParams(param);
            // getLayoutPosition is read when the tile is clicked, not when the holder is built, so
            // a recycled holder reports the position it currently shows.
            im.setOnClickListener(v->styleResult.onStyleClick(getLayoutPosition()));
        }
    }
}
