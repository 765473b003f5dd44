/*
 * Asks the device platform for the terminal profile of one serial and shows the first record. It
 * places a marker at the record's latitude and longitude, centres the map there at zoom 16, and
 * shows a line with its name and time. A tip appears when the reply has no record or the request
 * fails. setRootView finds the map view, and BaseActiciy runs it before initData starts the
 * request.
 */
package yh.org.shunqinglib.aty;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.yh.library.okhttp.YHRequestFactory;
import org.yh.library.okhttp.callback.HttpCallBack;
import org.yh.library.ui.YHViewInject;
import org.yh.library.utils.JsonUitl;

import yh.org.shunqinglib.R;
import yh.org.shunqinglib.base.BaseActiciy;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.utils.GlobalUtils;

/**
 * Where the device GlobalUtils.DEIVER_SN is: its last position from the terminal profile, marked
 * on the map, with the time it was taken.
 */
public class LocationByGDActivity extends BaseActiciy {

    private MapView mapView;
    /**
     * Set in onDestroy, so a reply that arrives after the screen is gone leaves the destroyed map
     * alone.
     */
    private boolean destroyed;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_location_gd);
        mapView = (MapView) findViewById(R.id.sq_map);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        toolbar.setLeftTitleText("返回");
        toolbar.setMainTitle("设备位置");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/terminal_profile", null, "{\"sns\":\"" + GlobalUtils.DEIVER_SN + "\"}", new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (destroyed) {
                    return;
                }
                JsonEquipmentModel model = JsonUitl.stringToTObject(result, JsonEquipmentModel.class);
                // A null model, missing datas and an empty list all lead to the same tip.
                if (model == null || model.getDatas() == null || model.getDatas().isEmpty()) {
                    YHViewInject.create().showTips("未查询到您孩子的设备信息！");
                    return;
                }
                JsonEquipmentModel.EquipmentModel device = model.getDatas().get(0);
                LatLng point = new LatLng(device.getLat(), device.getLng());
                BaiduMap map = mapView.getMap();
                // Earlier overlays are removed, so the map holds just this marker.
                map.clear();
                map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.sq_marker)));
                // Unlike an animated move, this sets the centre and the zoom in one step.
                map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
                ((TextView) findViewById(R.id.sq_location)).setText(device.getName() + " " + device.getTime());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                YHViewInject.create().showTips("获取设备位置失败");
            }
        }, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        mapView.onDestroy();
        super.onDestroy();
    }
}
