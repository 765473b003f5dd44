package com.example.weijiaxiao.im;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.example.weijiaxiao.R;

/**
 * Tells the user that the chat service refused a request, with its response code.
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean isCenter) {
        // The response code fills the im_error_code string, so that string needs an int
        // placeholder.
        Toast toast = Toast.makeText(context, context.getString(R.string.im_error_code, status), Toast.LENGTH_SHORT);
        // Centred only on request; otherwise the toast keeps its default position.
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
