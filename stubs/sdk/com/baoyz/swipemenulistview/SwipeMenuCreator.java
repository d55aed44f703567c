// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (com.baoyz.swipemenulistview):
// fills the menu a row reveals when swiped.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
