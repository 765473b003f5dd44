// Stands in for the map SDK's web navigation: with no navigation page here, it hands the
// destination to whatever app views a geo: address.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    /**
     * The start point and name are ignored here: the geo: address carries only the destination.
     */
    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Uri uri = Uri.parse("geo:" + option.endPoint.latitude + "," + option.endPoint.longitude
                + "?q=" + option.endPoint.latitude + "," + option.endPoint.longitude + "(" + Uri.encode(option.endName) + ")");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
