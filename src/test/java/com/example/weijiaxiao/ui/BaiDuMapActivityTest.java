package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;
import com.example.weijiaxiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiDuMapActivityTest {

    @Test
    public void theMapOpensAtStreetZoomAndTellsOfANetworkError() {
        BaiDuMapActivity screen = Robolectric.setupActivity(BaiDuMapActivity.class);
        MapView map = screen.findViewById(R.id.bmapView);
        assertEquals(15f, map.getMap().getMapStatus().zoom, 0f);
        screen.sendBroadcast(new Intent("network error"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.Network_error), ShadowToast.getTextOfLatestToast());
    }
}
