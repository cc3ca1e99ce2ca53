/*
 * Stand-in for the android-toggle library's labelled switch (see ToggleableView); its label is
 * the view's text.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
