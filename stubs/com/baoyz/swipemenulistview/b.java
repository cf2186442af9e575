// Stand-in for the SwipeMenuListView library's menu: only the members the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class b {
    final List<e> items = new ArrayList<>();

    public b(Context context) {
    }

    public void a(e item) {
        items.add(item);
    }
}
