// Stand-in for the SwipeMenuListView library's menu item: only the members the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {
    Drawable background;
    int width;
    ViewGroup.LayoutParams iconSize;
    int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Keeps only the id; the library loads the drawable through its context.
     */
    public void setIcon(int iconResId) {
        icon = iconResId;
    }

    public void setIconSize(ViewGroup.LayoutParams iconSize) {
        this.iconSize = iconSize;
    }
}
