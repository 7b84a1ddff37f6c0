/*
 * Toggle drawn as a single image: a click anywhere on the layout flips the on flag, swaps between
 * the switch_on and switch_off drawables and then notifies the listener. setOn changes the state
 * and image without a callback. construct never calls refresh, so the image comes from the layout
 * until the first click or setOn.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;

@SuppressWarnings("unused")
public class GESwitchView extends LinearLayout {

    private final Context context;
    private boolean on = false;
    private ImageView switchImageView;

    public boolean isOn() {
        return on;
    }

    private OnSwitchViewListener onSwitchViewListener;

    public void setOnSwitchViewListener(OnSwitchViewListener onSwitchViewListener) {
        this.onSwitchViewListener = onSwitchViewListener;
    }

    public GESwitchView(Context context) {
        super(context);
        this.context = context;

        construct();
    }

    public GESwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        construct();
    }

    private void construct(){
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(layoutInflater == null) return;

        View view = layoutInflater.inflate(R.layout.view_switch, this, true);
        switchImageView = view.findViewById(R.id.switchImageView);

        // Set on the whole layout rather than the image, so the full area responds to taps.
        setOnClickListener((View v)-> onClickAction());
    }

    private void refresh(){
        switchImageView.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
    }

    private void onClickAction(){
        // Flips the flag before redrawing and notifying, so the listener's value matches isOn().
        on = !on;
        refresh();
        if(onSwitchViewListener != null)
            onSwitchViewListener.valueChanged(GESwitchView.this, on);
    }

    /**
     * Sends no callback, so setting the state in code does not loop back into the listener.
     */
    public void setOn(boolean on){
        this.on = on;
        refresh();
    }

    public interface OnSwitchViewListener{
        void valueChanged(GESwitchView switchView, boolean on);
    }

}
