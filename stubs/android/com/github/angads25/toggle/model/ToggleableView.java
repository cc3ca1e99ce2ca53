/*
 * Stand-in for the android-toggle library (com.github.angads25.toggle), which no registry here
 * serves: a switch that is on or off. Setting it by code tells no listener; a user's tap does.
 */
package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.github.angads25.toggle.interfaces.OnToggledListener;

public class ToggleableView extends Switch {

    private OnToggledListener onToggledListener;

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOn() {
        return isChecked();
    }

    public void setOn(boolean on) {
        setChecked(on);
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isChecked());
        }
    }
}
