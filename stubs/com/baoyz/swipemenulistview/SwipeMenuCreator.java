// Stand-in for the SwipeMenuListView library's menu creator: only the members the app calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
