/*
 * Locates the device with the Baidu location client and marks the position on a Baidu map.
 * initView binds the map, and initData builds a progress dialog and a location client. onResume
 * starts the client and onPause stops it, so fixes arrive only while the screen is visible. Each
 * fix goes to MyLocationListener, which dismisses the dialog, skips coordinates identical to the
 * static lastLocation, redraws a single marker and centres the map. A receiver registered in
 * initListener shows toasts for two broadcast actions, and onDestroy stops the client, releases
 * the map and unregisters the receiver.
 */
package com.example.weijiaxiao.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;

public class BaiDuMapActivity extends ImageAndTextBaseActivity {

    /**
     * Registered in initListener and unregistered in onDestroy. onDestroy's catch absorbs any
     * error thrown during unregistration.
     */
    private BaiDuSDKReceiver mBaiDuSDKReceiver;

    /**
     * Held in a static field; cleared when the activity that set it is destroyed.
     */
    static MapView mMapView;
    private BaiduMap mBaiDuMap;
    /**
     * Created in showMapWithLocationClient and dismissed by the first non-null fix; cancelling it
     * finishes the activity.
     */
    ProgressDialog progressDialog;
    LocationClient mLocClient;
    /**
     * Created together with the activity, so it already exists when showMapWithLocationClient
     * registers it with the client.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Raw coordinates of the latest accepted fix, saved before conversion.
     */
    private Double static_latitude, static_longtitude;//用于保存经纬度
    /**
     * Static, so it is shared by all instances. Each fix is compared with it, and onPause resets
     * it so the first fix after resuming always redraws.
     */
    static BDLocation lastLocation = null;
    /**
     * The most recently created instance; cleared when that instance is destroyed.
     */
    public static BaiDuMapActivity instance = null;

    @Override
    public void initToolBar() {
        setToolBarTitle("定位信息");
    }

    @Override
    public void initData() {
        // onDestroy clears this only while it still points at the same instance.
        instance = this;
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The client is only built here; it first starts in onResume.
        showMapWithLocationClient();
    }

    @Override
    public void initView() {
        // The static field is overwritten by each new instance; onDestroy nulls it only if it
        // still holds this activity's view.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setLongClickable(true);
        mBaiDuMap = mMapView.getMap();
    }

    @Override
    public void bindDataToView() {
        try {
            // Zoom 15 applies until the first accepted fix animates to zoom 17; failures are
            // printed and ignored.
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        IntentFilter iFilter = new IntentFilter();
        // These two action strings are the only ones BaiDuSDKReceiver.onReceive reacts to.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiDuSDKReceiver = new BaiDuSDKReceiver();
        registerReceiver(mBaiDuSDKReceiver, iFilter);
    }

    @Override
    public void onLeftAction(View leftTV) {
        finish();
    }

    @Override
    public void onRightAction(View leftTV) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.get_location;
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiDuSDKReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                String s = intent.getAction();
                // A missing string resource throws NotFoundException, which the catch below prints
                // without showing a toast.
                String str_network_error = getResources().getString(R.string.Network_error);
                if (s.equals("permission check error")) {
                    String str_check = getResources().getString(R.string.please_check);
                    Toast.makeText(BaiDuMapActivity.this, str_check, Toast.LENGTH_SHORT)
                            .show();
                } else if (s.equals("network error")) {
                    Toast.makeText(BaiDuMapActivity.this, str_network_error, Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the progress dialog stays open.
            if (location == null) {
                return;
            }
            try {
                StringBuffer sb = new StringBuffer(256);
                sb.append("On FileUtils change received:");
                sb.append(location);
                Log.d("map", sb.toString());
                sb = new StringBuffer(256);
                sb.append("addr:");
                sb.append(location.getAddrStr());
                Log.d("map", sb.toString());

                // The dialog is dismissed before the duplicate check, so even a repeated position
                // hides it.
                if (progressDialog != null){
                    progressDialog.dismiss();
                }

                if (lastLocation != null) {
                    // Uses exact double equality. For example, two fixes 30 seconds apart at
                    // identical latitude and longitude skip the second, leaving the marker
                    // unchanged; any difference redraws it.
                    if (lastLocation.getLatitude() == location.getLatitude()
                            && lastLocation.getLongitude() == location.getLongitude()) {
                        Log.d("map", "same FileUtils, skip refresh");
                        return;
                    }

                }
                lastLocation = location;
                // 每次定位前，先清空地图
                mBaiDuMap.clear();
                LatLng desLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                static_latitude = lastLocation.getLatitude();
                static_longtitude = lastLocation.getLongitude();
                // 坐标转换
                CoordinateConverter converter  = new CoordinateConverter();
                // The client is asked for gcj02 coordinates; the converter treats them as the
                // COMMON type and returns coordinates for drawing on the Baidu map.
                converter.coord(desLatLng);
                converter.from(CoordinateConverter.CoordType.COMMON);
                desLatLng = converter.convert();

                // 用mark标注出来
                MarkerOptions markOptions = new MarkerOptions()
                        .position(desLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka))
                        .zIndex(4).draggable(true);
                // The marker is draggable and drawn at z-index 4.
                mBaiDuMap.addOverlay(markOptions);

                // 设置地图中心位置
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 17);
                // The view animates to the converted point at zoom 17, closer than the initial
                // zoom of 15.
                mBaiDuMap.animateMapStatus(mMapStatusUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same conversion, marker and zoom as the listener to given coordinates and hides
     * the toolbar's right layout. It does not clear the map, so existing markers stay.
     */
    private void showMap(double latitude, double longitude, String address) {
        try {
            setRightLayoutVisibility(View.GONE);
            LatLng desLatLng = new LatLng(latitude, longitude);
            // 坐标转换
            CoordinateConverter converter  = new CoordinateConverter();
            converter.coord(desLatLng);
            converter.from(CoordinateConverter.CoordType.COMMON);
            desLatLng = converter.convert();

            // 用mark标注出来
            MarkerOptions markOptions = new MarkerOptions()
                    .position(desLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka))
                    .zIndex(4).draggable(true);
            mBaiDuMap.addOverlay(markOptions);

            // 设置地图中心位置
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 17);
            mBaiDuMap.animateMapStatus(mMapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMapWithLocationClient() {
        try {
            String str_message = getResources().getString(R.string.Making_sure_your_location);
            progressDialog = new ProgressDialog(this);
            // Touching outside cannot cancel the dialog; only a back-key cancel can, and that
            // finishes the activity.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(str_message);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Log.d("map", "cancel retrieve FileUtils");
                    finish();
                }
            });
            progressDialog.show();

            // 注册监听函数
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("gcj02"); // 设置坐标类型
            // A scan span of 30000 ms asks for a fix roughly every 30 seconds while the client is
            // started.
            option.setScanSpan(30000);
            mLocClient.setLocOption(option);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is looked up through findViewById rather than the static field, so this instance's
     * own map is paused even if another instance replaced mMapView.
     */
    @Override
    protected void onPause() {
        ((MapView) findViewById(R.id.bmapView)).onPause();
        if (mLocClient != null){
            mLocClient.stop();
        }
        super.onPause();
        // The reset comes after stopping the client, so the next start redraws even an unchanged
        // position.
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        try {
            // The null check covers a resume before initData has built the client; in that case
            // nothing starts.
            if (mLocClient != null){
                mLocClient.start();
            }
            MapView ownMapView = (MapView) findViewById(R.id.bmapView);
            if (ownMapView != null){
                ownMapView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mLocClient != null) {
                mLocClient.stop();
            }
            MapView ownMapView = (MapView) findViewById(R.id.bmapView);
            if (ownMapView != null){
                ownMapView.onDestroy();
            }
            // Only this activity's own view reference is cleared, so a newer instance keeps its
            // map in the static field.
            if (mMapView == ownMapView) {
                mMapView = null;
            }
            if (instance == this) {
                instance = null;
            }
            // Pairs with registerReceiver in initListener.
            unregisterReceiver(mBaiDuSDKReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
