// Stand-in for the SwipeMenuListView library's menu item: only the members the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class e {
    public Drawable c;
    public int f;
    public ViewGroup.LayoutParams g;
    int icon;

    public e(Context context) {
    }

    public void a(int iconResId) {
        icon = iconResId;
    }
}
