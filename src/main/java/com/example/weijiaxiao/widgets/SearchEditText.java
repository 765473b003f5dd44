/*
 * An EditText with the three standard view constructors, each passing on to the next with null
 * attributes and a zero default style.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SearchEditText extends EditText
{
    public SearchEditText(Context c)
    {
        this(c, null);
    }

    public SearchEditText(Context c, AttributeSet attrs)
    {
        this(c, attrs, 0);
    }

    public SearchEditText(Context c, AttributeSet attrs, int defStyle)
    {
        super(c, attrs, defStyle);
    }
}
