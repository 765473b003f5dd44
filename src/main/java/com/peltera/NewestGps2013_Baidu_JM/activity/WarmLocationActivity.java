/*
 * Shows one alarm's position on a Baidu map. onCreate reads the alarm id and address from the
 * Intent and shows the address. It sets up the title bar, whose back image finishes the screen,
 * zooms the map and starts AsyncGetWarmLocation. That task's background step asks
 * GetWarmLocationDAL for the alarm's data and returns the reply string. Its main-thread step
 * parses latitude and longitude from that string, adds a red marker there and moves the map to it.
 * The map view is passed each of the screen's resume, pause and destroy steps.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetWarmLocationDAL;

import org.json.JSONObject;

/**
 * 报警位置：报警列表点击一条报警打开，按 ExceptionID 取报警的经纬度标在地图上，下方显示地址（Adress）。
 */
public class WarmLocationActivity extends Activity {
	private MapView mapView;
	private BaiduMap mapController;
	private TextView tittleTxt, addressTxt;
	private ImageView backBtn;
	private int exceptionIDInt;
	private GetWarmLocationDAL getWarmLocationDal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlocation);

		Intent _Intent = getIntent();
		// A missing extra yields 0, and that 0 is still sent as the id.
		exceptionIDInt = _Intent.getIntExtra("ExceptionID", 0);
		addressTxt = (TextView) findViewById(R.id.warmLocationAddress);
		addressTxt.setText(_Intent.getStringExtra("Adress"));

		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlocation);
		tittleTxt.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mapView = (MapView) findViewById(R.id.warmLocation_MapView_baidu);
		mapController = mapView.getMap();
		// The zoom is set first, and the later move to the point only recentres, so the marker
		// shows at level 16.
		mapController.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));

		getWarmLocationDal = new GetWarmLocationDAL();
		new AsyncGetWarmLocation().execute(0);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	class AsyncGetWarmLocation extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				getWarmLocationDal.getWarmLocationData(WarmLocationActivity.this, exceptionIDInt);
				return getWarmLocationDal.returnWarmLocationStr();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The reply is {"latitude":"..","longitude":".."}; without a point the map stays empty.
			try {
				JSONObject jsonObject = new JSONObject(result);
				LatLng geoPoint = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
				mapController.addOverlay(new MarkerOptions().position(geoPoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.iconmarka_red)));
				mapController.animateMapStatus(MapStatusUpdateFactory.newLatLng(geoPoint));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
