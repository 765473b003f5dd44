// Stands in for the swipe-menu list library's earlier API (com.yanzhenjie.recyclerview.swipe, not
// served in that form): told which menu item of which row was clicked.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    /** direction: SwipeMenuRecyclerView.RIGHT_DIRECTION for the menu on the right of the row. */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
