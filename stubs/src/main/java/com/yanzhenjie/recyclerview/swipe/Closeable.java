// Stands in for the swipe-menu list library's earlier API (com.yanzhenjie.recyclerview.swipe, not
// served in that form): a row whose swipe menu is open and can be closed.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    void smoothCloseMenu();
}
