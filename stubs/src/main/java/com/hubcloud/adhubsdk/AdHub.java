// Stands in for the first ad SDK's entry point: there is no ad service here to set up.
package com.hubcloud.adhubsdk;

import android.content.Context;

public class AdHub {

    public static void initialize(Context context, String appId) {
    }
}
