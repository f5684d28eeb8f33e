/*
 * Same switch as LFSwitchButton but with different track drawables: after the parent constructor
 * loads its set, this rereads the Switch styleable and overwrites the off and on drawables,
 * keeping the parent's thumb and text padding.
 */
package com.milarix.launcherframework.desktopsetting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.milarix.launcherframework.R;

public class TemperatureSwitchButton extends LFSwitchButton {
    public TemperatureSwitchButton(Context context) {
        this(context, null);
    }

    public TemperatureSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 
         * Get the various switch arguments
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, R.attr.switchStyle,0);
        offDrawable = a.getDrawable(4);
        onDrawable = a.getDrawable(3);
        a.recycle();
    }
}
