package com.example.weijiaxiao.im;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index beside the members to choose for a new group: the address book's one.
 */
public class SideBar extends com.example.weijiaxiao.widgets.SideBar {

    /**
     * Adds nothing of its own. The two-argument constructor is the one layout inflation calls.
     */
    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
