// Stands in for the swipe-menu list library's earlier API (com.yanzhenjie.recyclerview.swipe, not
// served in that form): fills a row's left and right menus when the row is created.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
