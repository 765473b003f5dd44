// Stands in for the crash screen library (com.simple.spiderman): shows no crash screen and installs
// no handler, so uncaught exceptions go to whatever handler the app sets.
package com.simple.spiderman;

import android.content.Context;

public final class SpiderMan {

    private SpiderMan() {
    }

    public static void init(Context context) {
    }
}
