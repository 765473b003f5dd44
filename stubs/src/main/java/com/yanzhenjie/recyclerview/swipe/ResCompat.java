// Stands in for the swipe list library's ResCompat (com.yanzhenjie.recyclerview.swipe), which the
// served 1.1.4 AAR no longer holds: a drawable of the app's resources, handed on to ContextCompat.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResCompat {

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
