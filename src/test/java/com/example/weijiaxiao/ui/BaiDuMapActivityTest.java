/*
 * Checks the map screen's location flow: a position fed through the location.fix system property
 * is marked once on the map at zoom 17, and a network-error broadcast shows a toast. The property
 * is set before the activity starts and cleared in finally, so it does not leak into other tests.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.weijiaxiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiDuMapActivityTest {

    @Test
    public void theMapMarksThePhonesFixAndTellsOfANetworkError() {
        // Latitude, then longitude; it has to be set before the activity is created.
        System.setProperty("location.fix", "30.2741,120.1551");
        try {
            BaiDuMapActivity screen = Robolectric.setupActivity(BaiDuMapActivity.class);
            // Idling the main looper lets the queued location result reach the screen.
            shadowOf(Looper.getMainLooper()).idle();
            // the wait is over and the fix, turned into the map's coordinates, is marked at zoom 17
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            MapView map = screen.findViewById(R.id.bmapView);
            // The map's markers sit in a private overlays field, read by reflection.
            List<?> marks = ReflectionHelpers.getField(map.getMap(), "overlays");
            assertEquals(1, marks.size());
            LatLng marked = ReflectionHelpers.getField(ReflectionHelpers.getField(marks.get(0), "options"), "position");
            // The marked point is shifted from the fix: latitude 30.2741 becomes about 30.28001
            // (+0.0059) and longitude 120.1551 about 120.16164 (+0.0065).
            assertEquals(30.28001, marked.latitude, 1e-5);
            assertEquals(120.16164, marked.longitude, 1e-5);
            assertEquals(17f, map.getMap().getMapStatus().zoom, 0f);
            // The screen reacts to a broadcast with exactly this action string.
            screen.sendBroadcast(new Intent("network error"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.Network_error), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("location.fix");
        }
    }
}
