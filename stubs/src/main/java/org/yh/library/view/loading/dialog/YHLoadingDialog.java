// Stands in for the loading dialog of the YH helper library (org.yh.library): one spinner with a
// message at a time, shown by make(...).show() and closed by cancel().
package org.yh.library.view.loading.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class YHLoadingDialog {

    private static ProgressDialog showing;

    private final ProgressDialog dialog;

    private YHLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
    }

    public static YHLoadingDialog make(Context context) {
        return new YHLoadingDialog(context);
    }

    public YHLoadingDialog setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public YHLoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        cancel();
        showing = dialog;
        dialog.show();
    }

    public static void cancel() {
        if (showing != null) {
            if (showing.isShowing()) {
                showing.dismiss();
            }
            showing = null;
        }
    }
}
