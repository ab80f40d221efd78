/*
 * Lists fixed update intervals as options, colours the one stored in shared preferences, and
 * passes the chosen value to a listener. Each option's view id is the duration itself, so the id
 * the base class reports on a click maps straight back to a value.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.fentanor.colorwidgets.ColorIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.utils.SharedPrefs;

public class DurationDialog extends OptionDialog {


    private int[] durations = {1, 5, 10, 30, 60};
    private DurationListener listener;

    public DurationDialog(Context context, DurationListener durationListener) {
        super(context);
        listener=durationListener;
    }

    @Override
    void onOptionSelected(int id) {
        // An id that matches no duration, such as a footer or cancel click, triggers no callback.
        for (int duration : durations) {
            if(id==duration){
                listener.onDurationSelected(duration);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int activeDuration= SharedPrefs.getTimeUpdateInterval(getContext());
        for (int duration : durations) {
            int color=getContext().getResources().getColor(ColorIds.optionText);
            if(duration==activeDuration){
                // The stored interval is drawn in a distinct colour so the user can see the
                // current choice.
                color= Color.parseColor("#ffff4444");
            }
            addOption(duration, duration+" "+getContext().getString(StringIds.durationUnit),color);
            // No divider follows the last entry. This check is tied to the literal 60, so it has
            // to change if the array's last value changes.
            if (duration != 60) addDivider();
        }
    }


    public interface DurationListener {
        void onDurationSelected(int duration);
    }
}
