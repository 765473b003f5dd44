/*
 * Robolectric tests for the geofence list, the fence map and form screens, and the tap-to-add map
 * screen, all checked against the "geofences" array of the stub GPS server. Robolectric only
 * records started activities, so next builds each screen from the intent its predecessor started,
 * and the test clicks through list → map → form. Popups and Baidu map listeners are reached
 * through private fields by reflection, so renaming those fields breaks these tests. The model
 * string given to device decides which fence rules apply, for example GT06 allows only one fence.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivityTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.XListView.XListView;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends ServerTestBase {

    /**
     * Returns the server's live array, so a read after an action shows what that action stored.
     */
    static JsonArray fences() {
        return StubServers.gps().state().getAsJsonArray("geofences");
    }

    static ListAdapter rows(Activity list, int count) {
        XListView view = list.findViewById(R.id.geoFenceListView);
        // The list adapter holds one position more than there are fences, so fence n sits at
        // position n; the wait ends when exactly count fences are listed.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count + 1);
        return view.getAdapter();
    }

    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds and sets up the activity named in the recorded intent, passing that intent along
        // so the extras reach it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Opens a popup of the fence form and gives it the name. */
    static void name(Activity change, String name) {
        change.findViewById(R.id.geofence_name_relative).performClick();
        // The popup is held in the private field geofenceChosePopWindow, which is read by
        // reflection.
        View popup = ReflectionHelpers.<PopupWindow>getField(change, "geofenceChosePopWindow").getContentView();
        ((EditText) popup.findViewById(R.id.geofence_name_edit)).setText(name);
        popup.findViewById(R.id.text_confirm).performClick();
    }

    @Test
    public void aFenceAddedOnTheMapIsListedNextTime() throws Exception {
        device(3001, "GT03");
        Activity list = Robolectric.buildActivity(NewGeofenceListActivity.class).setup().get();
        // Position 1 is the first fence, the seeded one.
        assertEquals("学校", ((GeofenceModel) rows(list, 1).getItem(1)).name);
        list.findViewById(R.id.main_title_button_right).performClick();
        Activity map = next(list);
        // The radius label is filled only once the map screen has loaded, so its text is the
        // signal to continue.
        waitFor(() -> ((TextView) map.findViewById(R.id.changeedText)).getText().length() > 0);
        map.findViewById(R.id.main_title_text_right).performClick();
        Activity change = next(map);

        change.findViewById(R.id.main_title_text_right).performClick();
        // Saving with no name gives a toast and saves nothing.
        assertEquals("请输入围栏名称", ShadowToast.getTextOfLatestToast());
        name(change, "公园");
        change.findViewById(R.id.main_title_text_right).performClick();
        // A successful save finishes both the form and the map screen that opened it.
        waitFor(() -> change.isFinishing() && map.isFinishing());

        JsonObject saved = fences().get(1).getAsJsonObject();
        assertEquals("公园", saved.get("name").getAsString());
        // The new fence keeps the default radius of 300 and gets fenceNo 2, after the seeded
        // fence's number.
        assertEquals(300, saved.get("radius").getAsInt());
        assertEquals(2, saved.get("fenceNo").getAsInt());
        XListView view = list.findViewById(R.id.geoFenceListView);
        // A drag from y 0 to y 300 pulls the XListView down, which makes it reload the fences from
        // the server.
        for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
        }
        assertEquals("公园", ((GeofenceModel) rows(list, 2).getItem(2)).name);
    }

    @Test
    public void aFenceIsEditedAndDeleted() throws Exception {
        device(3001, "GT03");
        Activity list = Robolectric.buildActivity(NewGeofenceListActivity.class).setup().get();
        XListView view = list.findViewById(R.id.geoFenceListView);
        rows(list, 1);
        // Position 1 opens the seeded fence for editing.
        view.performItemClick(null, 1, 1);
        Activity map = next(list);
        map.findViewById(R.id.main_title_text_right).performClick();
        Activity change = next(map);
        change.findViewById(R.id.geofence_AlarmType_relative).performClick();
        ReflectionHelpers.<PopupWindow>getField(change, "geofenceChosePopWindow").getContentView()
                .findViewById(R.id.geofence_AlarmType_Out).performClick();
        change.findViewById(R.id.main_title_text_right).performClick();
        waitFor(change::isFinishing);
        // Choosing "Out" in the alarm popup is stored as "OUT" on that fence.
        assertEquals("OUT", fences().get(0).getAsJsonObject().get("AlarmType").getAsString());

        // a model that keeps its fences on the platform: the delete is done at once ("1000")
        StubServers.gps().find("devices", "id", "3001").addProperty("type", "GK309");
        device(3001, "GK309");
        // The long-click listener is called directly because Robolectric does not simulate long
        // presses.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
        // In this dialog the negative button is the one that deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait ends only when the server has no fences left and the list is back to its single
        // extra position.
        waitFor(() -> fences().size() == 0 && view.getAdapter().getCount() == 1);
    }

    @Test
    public void fenceFormRulesNameRadiusAndModelLimit() {
        device(3002, "GT06");
        JsonObject fence = fences().get(0).getAsJsonObject();
        // The seeded fence is moved to device 3002, so that GT06 device already has the one fence
        // its model allows.
        fence.addProperty("deviceID", 3002);
        Activity list = Robolectric.buildActivity(NewGeofenceListActivity.class).setup().get();
        rows(list, 1);
        list.findViewById(R.id.main_title_button_right).performClick();
        assertEquals("该型号只能添加1个电子围栏", ShadowToast.getTextOfLatestToast());

        // The form and map screens are opened directly in "Add" mode with an empty model rather
        // than through the list.
        Intent add = new Intent().putExtra("FromMark", "Add").putExtra("GeoFenceModel", new GeofenceModel());
        Activity map = Robolectric.buildActivity(NewGeoFecneMapSetActivity.class, add).setup().get();
        TextView radius = map.findViewById(R.id.changeedText);
        waitFor(() -> radius.getText().toString().equals("300米"));
        for (int i = 0; i < 3; i++) {
            map.findViewById(R.id.seekbar_minus_Btn).performClick();
        }
        // Three minus presses bring the default of 300米 down to 100米.
        assertEquals("100米", radius.getText().toString());

        Activity change = Robolectric.buildActivity(NewGeoFenceChangeActivity.class, add).setup().get();
        // A name of only spaces counts as no name.
        name(change, "  ");
        assertEquals("请输入围栏名称", ShadowToast.getTextOfLatestToast());
        // The surrogate pair forms an emoji, which is refused, and the name label stays empty.
        name(change, "家\uD83D\uDE00");
        assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) change.findViewById(R.id.geofence_name)).getText().toString());
    }

    static Marker marker(BaiduMap map, int index) {
        // Keeps only the Marker overlays, in the order they were added; get throws if there are
        // index or fewer markers.
        return ReflectionHelpers.<List<Overlay>>getField(map, "overlays").stream()
                .filter(Marker.class::isInstance).map(Marker.class::cast).skip(index).findFirst().get();
    }

    @Test
    public void mapScreenAddsAFenceWhereTheMapIsTappedAndDeletesIt() {
        device(3001, "GT03");
        Activity screen = Robolectric.buildActivity(GeoFecneMapSet.class).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.geofenceMapview_baidu)).getMap();
        // The bubble view is held in the private field mPopupW and shows the name of the selected
        // fence.
        TextView bubble = ((View) ReflectionHelpers.getField(screen, "mPopupW")).findViewById(R.id.geogecneName);
        waitFor(() -> bubble.getText().toString().equals("学校"));
        // The click listener is called directly with a coordinate; the fence is then added at that
        // point.
        ReflectionHelpers.<BaiduMap.OnMapClickListener>getField(map, "mapClickListener").onMapClick(new LatLng(30.266, 120.147));
        screen.findViewById(R.id.geoFenceAddBtn).performClick();
        View popup = ReflectionHelpers.<PopupWindow>getField(screen, "GeoFecnepopupWindow").getContentView();
        ((EditText) popup.findViewById(R.id.GeofecneName)).setText("家");
        popup.findViewById(R.id.confirm).performClick();
        waitFor(() -> fences().size() == 2 && bubble.getText().toString().equals("家"));
        // The address is resolved on the server side from the tapped coordinate; this screen's
        // default radius is 200, not the 300 of the form screen.
        assertEquals("浙江省杭州市上城区湖滨街道平海路", fences().get(1).getAsJsonObject().get("Address").getAsString());
        assertEquals(200, fences().get(1).getAsJsonObject().get("radius").getAsInt());

        // each fence's own marker selects it
        BaiduMap.OnMarkerClickListener markers = ReflectionHelpers.getField(map, "markerClickListener");
        markers.onMarkerClick(marker(map, 0));
        assertEquals("学校", bubble.getText().toString());
        markers.onMarkerClick(marker(map, 1));
        // Delete acts on the fence selected last, the new one, and the bubble then falls back to
        // the remaining fence.
        screen.findViewById(R.id.geoFenceDelectBtn).performClick();
        waitFor(() -> fences().size() == 1 && bubble.getText().toString().equals("学校"));
        assertTrue(fences().get(0).getAsJsonObject().get("name").getAsString().equals("学校"));
    }
}
