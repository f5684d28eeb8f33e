package com.melrelix.livesdk.commons.ui.menu;

import android.content.Context;
import android.util.AttributeSet;

import net.simonvt.menudrawer.SlidingDrawer;

/**
 * The store screens' side menu: the served library's sliding drawer, placed in a layout.
 */
public class MenuDrawer extends SlidingDrawer {

    public MenuDrawer(Context context) {
        super(context);
    }

    public MenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
