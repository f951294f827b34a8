// A plain stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuCreator, not the real library.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each row as the row is made.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
