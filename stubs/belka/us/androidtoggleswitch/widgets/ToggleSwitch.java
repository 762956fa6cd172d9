/*
 * Stand-in for the toggle switch library (no registry we reach serves it), written from the app's
 * calls: each child view given in the layout is a labelled position, one checked at a time,
 * position 0 at the start. A tap checks its position and tells the listener.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ToggleSwitch extends BaseToggleSwitch {
    private int checkedPosition;
    private OnToggleSwitchChangeListener listener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check(position);
                }
            });
        }
        showChecked();
    }

    private void check(int position) {
        if (position == checkedPosition) {
            return;
        }
        int unchecked = checkedPosition;
        checkedPosition = position;
        showChecked();
        if (listener != null) {
            listener.onToggleSwitchChangeListener(unchecked, false);
            listener.onToggleSwitchChangeListener(position, true);
        }
    }

    private void showChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setBackgroundColor(i == checkedPosition ? 0xFF075E54 : 0xFFE0E0E0);
            label.setTextColor(i == checkedPosition ? Color.WHITE : Color.BLACK);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }
}
