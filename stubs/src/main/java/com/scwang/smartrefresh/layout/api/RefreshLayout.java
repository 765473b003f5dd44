// Stands in for the refresh layout library's RefreshLayout (com.scwang.smartrefresh): the layout
// as its refresh listener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh: the spinner stops. */
    RefreshLayout finishRefresh();
}
