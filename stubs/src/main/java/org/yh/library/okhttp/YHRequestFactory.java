// Stands in for the request factory of the YH helper library (org.yh.library): hands out the one
// request manager.
package org.yh.library.okhttp;

public final class YHRequestFactory {

    private static YHRequestManager manager;

    private YHRequestFactory() {
    }

    public static synchronized YHRequestManager getRequestManger() {
        if (manager == null) {
            manager = new YHRequestManager();
        }
        return manager;
    }
}
