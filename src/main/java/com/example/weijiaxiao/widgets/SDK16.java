/*
 * Runs a Runnable on the view's next animation frame through the API 16 call.
 */
package com.example.weijiaxiao.widgets;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class SDK16
{

    public static void postOnAnimation(View v, Runnable r)
    {
        v.postOnAnimation(r);
    }
    
}
