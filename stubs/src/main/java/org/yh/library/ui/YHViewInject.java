// Stands in for the view helper of the YH helper library (org.yh.library): short tips as toasts.
package org.yh.library.ui;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class YHViewInject {

    private final Context context;

    private YHViewInject(Context context) {
        this.context = context;
    }

    /** A helper over the running application. */
    public static YHViewInject create() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new YHViewInject(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void showTips(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
