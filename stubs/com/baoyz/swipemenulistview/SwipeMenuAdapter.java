// Stand-in for the SwipeMenuListView library's SwipeMenuAdapter: the wrapper the list view installs.
package com.baoyz.swipemenulistview;

import android.widget.ListAdapter;

public class SwipeMenuAdapter extends c {
    public SwipeMenuAdapter(ListAdapter adapter) {
        super(adapter);
    }
}
