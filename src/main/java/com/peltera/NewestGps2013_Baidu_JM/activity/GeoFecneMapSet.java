/*
 * Shows a device's geofences on a Baidu map and lets the user add, resize, rename, retype and
 * delete them. onResume starts AsyncGetGeofenceList, which fills defultgeofenceModelList, and
 * drawPoint turns that list into markers, circles and an info bubble for the entry at
 * currentPoint. A tap on blank map appends one unsaved entry at the end of the list, and the seek
 * bar changes its radius in steps of 100 metres. The add, edit and delete dialogs start background
 * tasks that either finish at once or return a command ID, which AsyncGetResponse polls before the
 * list is reloaded. The list, currentPoint, Progress and the isAdd, isAddlast, isFirst and
 * isDrawPoint flags are shared by the UI listeners and every task callback, all of which run on
 * the main thread.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeleteGeofenceNew1DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL2;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew3DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.ArrayList;

public class GeoFecneMapSet extends Activity {
	private MapView mapView;
	private BaiduMap mapController;
	private ImageView backBtn,fangda,suoxiao, deviceListBtn, PopfenceInformation;
	private TextView tittleCenterTxt,PopfenceNo,PopfenceName,PopfenceRadius,PopfenceAlarmType,PopfenceAlarmUpType;
	private Button geoFenceAddBtn, geoFenceChangeBtn, geoFenceDelectBtn;
	// 抓取服务器围栏
	private ArrayList<GeofenceModel> geofenceModelList;
	// 绘制点列表
	private ArrayList<GeofenceModel> defultgeofenceModelList;
	/**
	 * One spinner dialog is shared by every network task: each caller shows it before starting a
	 * task, and each result path dismisses it.
	 */
	private ProgressDialog mProgressDialogSend;
	/**
	 * Every task field is replaced with a new instance before each execute, because an AsyncTask
	 * instance can run only once, so each field holds the most recently started task.
	 */
	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncGetResponse asyncGetResponse;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;
	private GetGeofenceListDAL getGeofenceListDAL;
	private SendGeofenceNew2DAL sendGeofenceNew2DAL;
	private GetResponseDAL getResponseDAL;
	private DeleteGeofenceNew1DAL deleteGeofenceNew1DAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	private AsyncSendGeofenceEdit2 asyncSendGeofenceEdit2;
	private SendGeofenceNew3DAL sendGeofenceNew3DAL;
	private AsyncSendGeoFenceNew3 asyncSendGeoFenceNew3; 
	private SendGeofenceEditDAL2 sendGeofenceEditDAL2;
	/**
	 * The "globalvariable" preferences supply DeviceType, DeviceID, Latitude and Longitude.
	 */
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow,GeoFecnepopupWindow,MenupopupWindow;
	private Context context;
	private ScreenListener screenListener;
	//气泡
	private View mPopupW;
	//设备菜单
	private View deviceListMenuView;
	/**
	 * CarLocationGeoPoint is built from the stored Latitude and Longitude, and the map is centred
	 * on it when the fence list comes back empty.
	 */
	private LatLng CarLocationGeoPoint,geopoint;
	/**
	 * TemporaryLat and TemporaryLng hold the coordinate strings of the last list entry, which is
	 * the unsaved fence after a map tap, so a marker click can put that entry back at the tapped
	 * spot. commandID holds a non-final server reply that AsyncGetResponse polls with.
	 */
	private String TemporaryLat = "",TemporaryLng = "",commandID;
	// 圆半径 单位
	private int radiusUnit = 100;
	private SeekBar radiusSeekBar;
	private TextView radiusTxt;
	/**
	 * Maximum number of fences for the current device type, set to 1, 5 or 10 in onCreate and
	 * compared with the list size to decide whether a map tap may append another entry.
	 */
	private int geoFecneNumber = 10;
	// 圆经纬度
	private double latDou = 0, lngDou = 0;
	private Drawable marker;
	private String alarmType = "null";
	// 地图等级
	private int zoomlevel = 15 , currentPoint = 0, Progress = 0 , deviceInt;
	/**
	 * isFirst makes the first draw after a list load take the seek bar value from the stored
	 * radius. isAdd is true once an unsaved entry has been appended, or when the loaded list is
	 * already full. isAddlast marks an entry appended while still within the limit. isDrawPoint
	 * guards drawPoint against re-entry from the seek bar listener.
	 */
	private boolean isFirst = true,isAdd = false,isExistNewGeoFecne = false, isDrawPoint = false,isAddlast = false;
	//围栏是否为管壳机型
	private boolean fenceaDevice = false;
	/**
	 * Fence alarm mode sent by the GK309/GK306D add and edit paths: "0" or "1" as chosen in a
	 * dialog, or the initial "null", which AsyncSendGeofenceEdit2 sends as an empty string.
	 */
	private String fencealarmType= "null";
	/**
	 * Stays true until the screen listener reports screen-off or unlock; while true, each onResume
	 * reloads the fence list.
	 */
	private boolean solution = true;

	// 开始
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen before any data arrives: it reads the device limits from preferences,
		// creates the DAL objects, tasks and dialog, and wires the map, zoom, seek bar and button
		// listeners. The first fence fetch happens in onResume, which runs after onCreate.
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "GeoFecneMapSetonCreate");
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//抓取到的围栏列表
		defultgeofenceModelList = new ArrayList<GeofenceModel>();
		// UI结构
		setContentView(R.layout.geofenceset);
		// 定义全局变量
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// 设置围栏个数
		if (globalvariablesp.getString("DeviceType", "").equals("GS200")
				|| globalvariablesp.getString("DeviceType", "").equals("GS503D")
				|| globalvariablesp.getString("DeviceType", "").equals("GT06N")
				|| globalvariablesp.getString("DeviceType", "").equals("GT100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT200")
				|| globalvariablesp.getString("DeviceType", "").equals("GT230")
				|| globalvariablesp.getString("DeviceType", "").equals("GT250")
				|| globalvariablesp.getString("DeviceType", "").equals("GT280")
				|| globalvariablesp.getString("DeviceType", "").equals("GT600")
				|| globalvariablesp.getString("DeviceType", "").equals("PA100")
				|| globalvariablesp.getString("DeviceType", "").equals("PA200")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03D")
				|| globalvariablesp.getString("DeviceType", "").equals("WK03D")
				|| globalvariablesp.getString("DeviceType", "").equals("ET100")
				|| globalvariablesp.getString("DeviceType", "").equals("ET130")
				|| globalvariablesp.getString("DeviceType", "").equals("ET150")
				|| globalvariablesp.getString("DeviceType", "").equals("ET200")
				|| globalvariablesp.getString("DeviceType", "").equals("GK306D")){
			// Device types in this group allow a single fence, so the first appended entry already
			// reaches the limit.
			geoFecneNumber = 1;
		}else if(globalvariablesp.getString("DeviceType", "").equals("GK309")
				|| globalvariablesp.getString("DeviceType", "").equals("GS100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT300")
				|| globalvariablesp.getString("DeviceType", "").equals("TR300")
				|| globalvariablesp.getString("DeviceType", "").equals("GW100")){
			// These device types allow five fences; any other type, including a missing
			// DeviceType, gets ten.
			geoFecneNumber = 5;
		}else{
			geoFecneNumber = 10;
		}
		// 赋值
		context = this;
		// 锁屏监听
		screenListener = new ScreenListener(context);
		// 创建围栏链表
		geofenceModelList = new ArrayList<GeofenceModel>();
		// 创建数据库操作
		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
		sendGeofenceNew3DAL = new SendGeofenceNew3DAL();
		deleteGeofenceNew1DAL = new DeleteGeofenceNew1DAL();
		getResponseDAL = new GetResponseDAL();
		sendGeofenceEditDAL = new SendGeofenceEditDAL();
		sendGeofenceEditDAL2 = new SendGeofenceEditDAL2();
		// 创建异步
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
		asyncGetResponse = new AsyncGetResponse();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
	    asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
	    asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();
		
		// 窗口
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the spinner cancels the task objects held in the five fields named here. With
		// cancel(true) the worker thread is interrupted, and a cancelled AsyncTask skips
		// onPostExecute.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling a task that has already finished or never started has no effect, so
				// all five can be cancelled whatever is running.
				asyncGetGeofenceList.cancel(true);
				asyncSendGeoFenceNew.cancel(true);
				asyncGetResponse.cancel(true);
				asyncDelectGeoFenceNew.cancel(true);
				asyncSendGeofenceEdit.cancel(true);
				
			}
		});
		// 接收交互信息
		deviceInt = globalvariablesp.getInt("DeviceID", -1);
		//创建地图控件
		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		// The map is zoomed to level 14 at start, while zoomlevel starts at 15, so the first press
		// of a zoom button steps from 15.
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getMap();
		setZoom(14);
		
		
		// 气泡
		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_geofecne, null);
		PopfenceNo = (TextView) mPopupW.findViewById(R.id.fenceNo);
		PopfenceName = (TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType = (TextView) mPopupW.findViewById(R.id.AlarmType);
		PopfenceAlarmUpType = (TextView) mPopupW.findViewById(R.id.FencealAlarmType);
		//气泡弹窗
		this.PopfenceInformation = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		// The bubble's detail button starts hidden; its click would open the add dialog for the
		// last list entry.
		PopfenceInformation.setVisibility(View.GONE);
		this.PopfenceInformation.setOnClickListener(new OnClickListener() {
	
		@Override
			public void onClick(View v) {
		GeoFecneInformationPop();
	
		}
	
	});
		
		
	
	// 上中间标题
	tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
	tittleCenterTxt.setText(R.string.app_geofence);
	tittleCenterTxt.setVisibility(TextView.VISIBLE);
	
	// 车位置
	CarLocationGeoPoint = new LatLng(Double.parseDouble(globalvariablesp.getString("Latitude", "")), Double.parseDouble(globalvariablesp.getString("Longitude", "")));
	// Both preferences must hold decimal text, or parseDouble throws NumberFormatException and
	// onCreate fails. The car marker added here is removed by the first mapController.clear() in
	// drawPoint.
	addCarLocationMark(CarLocationGeoPoint);
	fangda = (ImageView) findViewById(R.id.fangda);
	fangda.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			zoomlevel++;
			// Keeps the zoom level within 4 to 18: pressing zoom-in at 18 raises it to 19, which
			// is put back to 18 with a toast, so the map stays at 18.
			if (zoomlevel == 19) {
			zoomlevel = 18;
			Toast.makeText(context, "已放大到最大级别",Toast.LENGTH_SHORT).show();
			}
			setZoom(zoomlevel);
		}
		});
	
	suoxiao = (ImageView) findViewById(R.id.suoxiao);
	suoxiao.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			zoomlevel--;
			// Pressing zoom-out at 4 lowers it to 3, which is put back to 4 with a toast.
			if (zoomlevel == 3) {
			zoomlevel = 4;
			Toast.makeText(context, "已缩小到最小级别",Toast.LENGTH_SHORT).show();
			}
			setZoom(zoomlevel);
		}
		});
	// 上左后退
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
	
		public void onClick(View v) {
			// Releases the screen receiver before finishing, and onDestroy calls
			// unregisterListener again.
			screenListener.unregisterListener();
			// 关闭当前activity
			finish();
		}
	});
	
	deviceListBtn = (ImageView) findViewById(R.id.main_title_button_right);
	deviceListBtn.setImageResource(R.drawable.devicelist);
	deviceListBtn.setVisibility(View.GONE);
	deviceListBtn.setOnClickListener(new OnClickListener() {
	
		@Override
		public void onClick(View v) {
	
		}
	});
	// SeekBar事件
	radiusSeekBar = (SeekBar) GeoFecneMapSet.this.findViewById(R.id.geoFenceSeekBar);
	radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(SeekBar seekbar, 
				int progress, boolean fromUser) {
			// Only acts once the list has entries, because drawPoint reads the entry at
			// currentPoint.
			if(defultgeofenceModelList.size() != 0){
				// A progress of 0 is treated as 2, that is 200 metres, and the label is updated
				// here because drawPoint only rewrites it for the selected fence.
				if(progress>0){
					Progress = progress;
				}else{
					Progress = 2;
					radiusTxt.setText((Progress * radiusUnit) + "M");
				}
				// Only the last entry, which may be the unsaved fence, has its stored radius
				// changed live, e.g. progress 5 gives 500. For other selected fences, Progress
				// alone carries the new size to AsyncSendGeofenceEdit.
				if(currentPoint == defultgeofenceModelList.size()-1){
					defultgeofenceModelList.get(currentPoint).radius = Progress*radiusUnit;
				}
				// drawPoint itself calls setProgress, which fires this listener again; the
				// isDrawPoint check stops that from recursing.
				if (!isDrawPoint) {
					drawPoint(defultgeofenceModelList);
				}
			}
			
		}
	});
	radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
	// Shows "0M" until the first draw sets the real value.
	radiusTxt.setText((radiusUnit * 0) + "M");
	geoFenceAddBtn = (Button) findViewById(R.id.geoFenceAddBtn);
	geoFenceAddBtn.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		// Opens the add dialog only while an unsaved fence is active (set by a map tap or a marker
		// check) and the list has an entry to fill.
		if (isExistNewGeoFecne&&(defultgeofenceModelList.size() != 0)) {
		GeoFecneInformationPop();
		}else{
		Toast.makeText(context, "请点击地图空白处新建围栏...", Toast.LENGTH_SHORT).show();
				}
			}
	});
	
	geoFenceChangeBtn = (Button) findViewById(R.id.geoFenceChangeBtn);
	geoFenceChangeBtn.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Below the device limit, the unsaved new fence sits at size-1 once a map tap appended it
		// (isAdd). At the limit, it sits there only when the map tap appended it (isAddlast).
		if (defultgeofenceModelList.size() < geoFecneNumber) {
			if (defultgeofenceModelList.size() == 0) {
			Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
			} else if (isExistNewGeoFecne&&isAdd&&(currentPoint == defultgeofenceModelList.size()-1)) {
			Toast.makeText(context,"此围栏暂未添加，请选中您要修改的围栏...", Toast.LENGTH_SHORT).show();
			} else {
			EditGeoFecneInformationPop();
			}
				} else {
					if (defultgeofenceModelList.size() == 0) {
					Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					} else if (isExistNewGeoFecne&&isAddlast&&(currentPoint == defultgeofenceModelList.size()-1)) {
						Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...",Toast.LENGTH_SHORT).show();
					
					} else {
						EditGeoFecneInformationPop();
							}
						}
					}
				});
	
	geoFenceDelectBtn = (Button) findViewById(R.id.geoFenceDelectBtn);
	geoFenceDelectBtn.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
	// Same rule as the edit button: below the limit, an unsaved entry selected at size-1 is
	// blocked when isAdd is set; at the limit it is blocked only when isAddlast is set.
	if (defultgeofenceModelList.size() < geoFecneNumber) {
		if (defultgeofenceModelList.size() == 0) {
			Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
			} else if (isExistNewGeoFecne&&isAdd&&(currentPoint == defultgeofenceModelList.size() - 1)) {
			Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...",Toast.LENGTH_SHORT).show();
			} else {
			// Deletes the fence at currentPoint, and the task reads currentPoint and the list when
			// it runs in the background.
			asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
			asyncDelectGeoFenceNew.execute(0);
			mProgressDialogSend.show();
			}
	} else {
		if (defultgeofenceModelList.size() == 0) {
		Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
		} else if (isExistNewGeoFecne&&isAddlast&&(currentPoint == defultgeofenceModelList.size() - 1)) {
			Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...",Toast.LENGTH_SHORT).show();
		} else {
			asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
			asyncDelectGeoFenceNew.execute(0);
			mProgressDialogSend.show();
			}
		}
	}
	});
	
	// A tap on blank map either appends a new unsaved fence or moves the one already appended; a
	// tap on a marker goes to the marker listener instead.
	mapController.setOnMapClickListener(new OnMapClickListener() {
		
		@Override
		public void onMapClick(LatLng point) {
		Log.i("onTap", "空白区域");

		// Any blank-map tap marks an unsaved fence as active, so the Add button will open its
		// dialog.
		isExistNewGeoFecne = true;
		// 当前圆
		if (!isAdd) {
			// First tap since the last load: appends an entry with a 200 metre radius, empty name
			// and empty alarm type (empty is shown as in-and-out).
			GeofenceModel geofenceModel = new GeofenceModel();
			geofenceModel.AlarmType = "";
			geofenceModel.name = "";
			geofenceModel.radius = 200;
			geofenceModel.latitude = String.valueOf(point.latitude);
			geofenceModel.longitude = String.valueOf(point.longitude);
			defultgeofenceModelList.add(geofenceModel);
			// isAddlast is set when the append keeps the list within the limit. Example: limit 5
			// with 4 saved fences gives size 5, so it is set; on a full list, isAdd is already
			// true and this branch does not run.
			if (defultgeofenceModelList.size() <= geoFecneNumber) {
				isAddlast = true;
				}
			// Later taps skip the append and only move this same last entry.
			isAdd = true;
			TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
			TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
			Log.v("isAdd", isAdd + "" + defultgeofenceModelList.size());
			} else {
				// When isAdd is already true, this copies the current last entry's coordinates,
				// which may belong to a saved fence if the list was loaded full.
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
				Log.v("isAddelse", isAdd + "" + defultgeofenceModelList.size());
				}
		//如果新建围栏第一次
		if(!isAddlast){
			// At or over the limit with no appended entry, the tap only logs and nothing moves or
			// redraws.
			if (defultgeofenceModelList.size() >= geoFecneNumber) {
				Log.v("int","----------");
				} else {
					// Selects the last entry, moves it to the tap and redraws with its radius in
					// hundreds of metres.
					currentPoint = defultgeofenceModelList.size() - 1;
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(point.latitude);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(point.longitude);
					// Seek bar steps are 100 metres, so a 200 metre radius gives Progress 2.
					Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
					drawPoint(defultgeofenceModelList);
					
					}
		} else {
			// Usual path after an append: the new entry is selected, moved to the tap and
			// remembered in TemporaryLat/Lng for the marker listener.
			currentPoint = defultgeofenceModelList.size() - 1;
			defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(point.latitude);
			defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(point.longitude);
			TemporaryLat = defultgeofenceModelList.get(currentPoint).latitude;
			TemporaryLng = defultgeofenceModelList.get(currentPoint).longitude;
			Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
			drawPoint(defultgeofenceModelList);
			}
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
		return false;
		}
		});
	// Marker z-index is the fence's list position, because drawPoint gives each fence marker
	// zIndex(i), so a click selects that fence.
	mapController.setOnMarkerClickListener(new OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(Marker marker) {
		// 现在选中哪一个围栏点，动态改变seekbar位置以及地图中心点
		
		currentPoint = marker.getZIndex();
		// 判断现在选中点是否是新建点
		int check = -1;
		// Looks for an earlier entry (the last one is excluded) whose latitude and longitude are
		// the same String objects as TemporaryLat/Lng, using == identity; if none is found, the
		// unsaved fence is treated as still active.
		for (int i = 0; i < defultgeofenceModelList.size()-1; i++) {
			if ((defultgeofenceModelList.get(i).latitude == TemporaryLat)&& (defultgeofenceModelList.get(i).longitude == TemporaryLng)) {
				check = i;
				break;
			}
		}
		if (check == -1) {
			isExistNewGeoFecne = true;
		} else {
			isExistNewGeoFecne = false;
		}
		// The seek bar value follows the selected fence's stored radius, e.g. 300 metres gives 3.
		Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
		// Puts the last entry back at the remembered tap position before redrawing; this is
		// skipped while TemporaryLat is still "" from a list load.
		if (!"".equals(TemporaryLat)) {
		defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude = TemporaryLat;
		defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude = TemporaryLng;
		}
		drawPoint(defultgeofenceModelList);
		return false;
		}
		});
	}

	/**
	 * Places the shared bubble view above the fence's marker, after filling it from the model.
	 */
	public void showPopwindow(GeofenceModel geofenceModel){
		LatLng dpGeoPoint = new LatLng( Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude));
		setPopView(geofenceModel);
		// A negative offset equal to the marker icon's height lifts the bubble above the icon
		// instead of covering it.
		int markAHeight = -this.getResources().getDrawable(R.drawable.iconmarka_red).getIntrinsicHeight();
		this.showCarInfoView(mPopupW, dpGeoPoint, markAHeight);
	}
	
	/**
	 * Fills the bubble's text views from one fence model.
	 */
	public void setPopView(GeofenceModel geofenceModel){
		PopfenceNo.setText(geofenceModel.fenceNo+"");
		PopfenceName.setText(geofenceModel.name);
		PopfenceRadius.setText("半径:"+geofenceModel.radius+"米");
		String alarmType = "";
		// Alarm types arrive either as words or digit codes: "IN" or "1" shows as entry alarm,
		// "OUT" or "2" as exit alarm, "All", "3" or "" as both. Any other code leaves the label
		// empty.
		if(geofenceModel.AlarmType.equals("IN")||geofenceModel.AlarmType.equals("1")){
			alarmType = "进围栏报警";
		}else if(geofenceModel.AlarmType.equals("OUT")||geofenceModel.AlarmType.equals("2")){
			alarmType = "出围栏报警";
		}else if(geofenceModel.AlarmType.equals("All")||geofenceModel.AlarmType.equals("3")||geofenceModel.AlarmType.equals("")){
			alarmType = "进出围栏报警";
		}
		PopfenceAlarmType.setText("围栏类型:"+alarmType);
		// The fence alarm mode line is filled and shown only for GK309 and GK306D devices.
		if("GK309".equals(globalvariablesp.getString("DeviceType", "DeviceType")) || "GK306D".equals(globalvariablesp.getString("DeviceType", "DeviceType"))){
			String fencealarmType = "";
			// "0" shows as platform alarm, "1" as platform plus SMS; other values leave the text
			// empty.
			if("0".equals(geofenceModel.FencealarmType )){
				fencealarmType = "平台报警";
			}else if("1".equals(geofenceModel.FencealarmType)){
				fencealarmType = "平台+短信报警";
			}
			PopfenceAlarmUpType.setText("围栏报警方式："+ fencealarmType);
			PopfenceAlarmUpType.setVisibility(View.VISIBLE);
		}
	}
	
	
	// 添加车标
	private void addCarLocationMark(LatLng mGeoPoint) {
		// Adds the car icon at the given position as a plain marker without a z-index.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx);
		MarkerOptions markeroption = new MarkerOptions().position(mGeoPoint).icon(bd);
		mapController.addOverlay(markeroption);
	}
	/**
	 * Redraws every fence: it clears all overlays, then adds a marker and a circle per entry,
	 * centres the map on the entry at currentPoint, syncs the seek bar and label to it, and moves
	 * the bubble there. The list must be non-empty and currentPoint must be a valid index, or the
	 * final get throws.
	 */
	private void drawPoint(ArrayList<GeofenceModel> geofenceList) {
		// Set for the whole redraw, because setProgress below fires onProgressChanged, which would
		// otherwise call drawPoint again.
		isDrawPoint = true;
		int counts;
		try{
		// A failure while clearing overlays is ignored so the redraw still goes ahead.
		mapController.clear();
		}catch(Exception ex){
		}
		
		// Each entry's stored latitude and longitude strings are parsed here, so every one must be
		// numeric text.
		for (int i = 0; i < geofenceList.size(); i++) {
			getResources().getDrawable(
					R.drawable.iconmarka_red);
			Log.i("..........",  i+"");
			LatLng geopoint = new LatLng(Double.parseDouble(geofenceList.get(i).latitude), Double.parseDouble(geofenceList.get(i).longitude));
			// Only the selected fence moves the map and drives the seek bar; the others are drawn
			// with their stored radius in hundreds of metres.
			if(i == currentPoint){
				Log.i("定位到当前围栏", "选中第"+i+"个");
				moveToPoint(geopoint);
				// Right after a list load the selected fence shows its stored radius, e.g. 500
				// gives 5. Later redraws use Progress, which may hold an edit not yet saved.
				if(isFirst){
					counts = geofenceList.get(i).radius/100;
					radiusSeekBar.setProgress(counts);
					isFirst= false;
				}else{
					counts = Progress;
				}
				// Integer division drops remainders, so a stored radius of 250 is drawn and shown
				// as 2, that is 200M.
				radiusSeekBar.setProgress(counts);
				radiusTxt.setText((counts * radiusUnit) + "M");
			}else{
				counts = geofenceList.get(i).radius/100;
			}
			// zIndex(i) gives each fence marker its list position, which onMarkerClick reads back
			// as currentPoint.
			BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.iconmarka_red);
			MarkerOptions markeroption = new MarkerOptions().position(geopoint).icon(bd).zIndex(i);
			mapController.addOverlay(markeroption);
			// counts is in hundreds of metres; addCircle multiplies by 100 to get metres.
			addCircle(mapController, geopoint, counts);
			}
		// Cleared before the bubble is placed, so later seek bar moves redraw again.
		isDrawPoint = false;
		// The bubble follows the fence at currentPoint.
		this.showPopwindow(defultgeofenceModelList.get(this.currentPoint));
		}
		/**
		 * Add dialog for the unsaved fence at the end of the list: it edits that entry's name and
		 * alarm types in place and then starts the matching add task.
		 */
		private void GeoFecneInformationPop() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popview = mLayoutInflater.inflate(R.layout.geofecneinformation_popview, null,true);
		final EditText GeofecneName = (EditText) popview.findViewById(R.id.GeofecneName);
		Button confirm = (Button) popview.findViewById(R.id.confirm);
		Button cancle = (Button) popview.findViewById(R.id.cancle);
		RadioGroup radioGroup =  (RadioGroup) popview.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) popview.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) popview.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) popview.findViewById(R.id.ALL);
		
		LinearLayout Fence_Alarm = (LinearLayout) popview.findViewById(R.id.Fence_Alarm);
		RadioGroup Fence_radioGroup =  (RadioGroup) popview.findViewById(R.id.Fence_AlarmTypeRadioGroup);
		final RadioButton Fence_AlarmTypeOne = (RadioButton) popview.findViewById(R.id.Fence_AlarmTypeOne);
		final RadioButton Fence_AlarmTypeTwo = (RadioButton) popview.findViewById(R.id.Fence_AlarmTypeTwo);
		
		// Preselects the radio button from the last entry's stored type; the listener is attached
		// only after this, so preselecting does not change alarmType.
		confirm.setText("添加");
		GeofecneName.setText(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name);
		if (defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("IN")) {
		RadioIN.setChecked(true);
		} else if (defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("OUT")) {
		RadioOUT.setChecked(true);
		} else if(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("All")||defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("3")||defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType.equals("")){
		RadioALL.setChecked(true);
		}
		// Without touching the radio group the new fence is sent with "" (in and out), whichever
		// button appears checked.
		alarmType = "";
		// Maps the checked button to the value sent: "IN", "OUT" or "" for all.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 通过RadioButton对象获得id
					if (RadioIN.getId() == checkedId) {
					// 输入事件
					alarmType = "IN";
					} else if (RadioOUT.getId() == checkedId) {
					// 输出事件
					alarmType = "OUT";
					} else if (RadioALL.getId() == checkedId) {
					// 全部事件
					alarmType = "";
					}
				}
		});
			
			// GK309 and GK306D devices get the extra fence alarm mode group, and fenceaDevice
			// sends later adds and edits through the New3 and Edit2 tasks. fenceaDevice is only
			// cleared again by a successful list load.
			if("GK309".equals(globalvariablesp.getString("DeviceType", "DeviceType")) || "GK306D".equals(globalvariablesp.getString("DeviceType", "DeviceType"))){
				fenceaDevice = true;
				Fence_Alarm.setVisibility(View.VISIBLE);
				if(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType.equals("0")){
					Fence_AlarmTypeOne.setChecked(true);
				}else if(defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType.equals("1")){
					Fence_AlarmTypeTwo.setChecked(true);
				}
				// Defaults the mode to "0" for the send, even when the stored value checked the
				// second button.
				fencealarmType = "0";
				Fence_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 通过RadioButton对象获得id
						if (Fence_AlarmTypeOne.getId() == checkedId) {
							fencealarmType = "0";
						} else if (Fence_AlarmTypeTwo.getId() == checkedId) {
							fencealarmType = "1";
						} 
					}
				});
			}
			
			
			//添加
			confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
	// A blank or whitespace-only name is rejected with a toast and the dialog stays open.
	if (!"".equals(GeofecneName.getText().toString().trim())) {
		// Writes the dialog values into the last entry, which the add task reads in the
		// background, then closes the dialog and shows the spinner.
		if(fenceaDevice){
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name = GeofecneName.getText().toString().trim();
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType = alarmType;
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType = fencealarmType;
			asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
			asyncSendGeoFenceNew3.execute(0);
			GeoFecnepopupWindow.dismiss();
			mProgressDialogSend.show();
		}else{
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name = GeofecneName.getText().toString().trim();
			defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType = alarmType;
			asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
			asyncSendGeoFenceNew.execute(0);
			GeoFecnepopupWindow.dismiss();
			mProgressDialogSend.show();
		}
	} else {
	Toast.makeText(context, "请填写围栏名称",
	Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
	//取消
	cancle.setOnClickListener(new OnClickListener() {
	
		public void onClick(View v) {
			GeoFecnepopupWindow.dismiss();
			}
		});
	
		// Focusable popup centred over the title view; a new window is created each time and
		// replaces the previous reference.
		GeoFecnepopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) this.findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}
	/**
	 * Edit dialog for the fence at currentPoint: it only reads the entry, and passes name, alarm
	 * type and fence alarm mode as task parameters, so the local list changes only after a reload.
	 */
	private void EditGeoFecneInformationPop() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popview = mLayoutInflater.inflate(R.layout.geofecneinformation_popview, null,true);
		final EditText GeofecneName = (EditText) popview.findViewById(R.id.GeofecneName);
		Button confirm = (Button) popview.findViewById(R.id.confirm);
		Button cancle = (Button) popview.findViewById(R.id.cancle);
		RadioGroup radioGroup =  (RadioGroup) popview.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) popview.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) popview.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) popview.findViewById(R.id.ALL);
		LinearLayout Fence_Alarm = (LinearLayout) popview.findViewById(R.id.Fence_Alarm);
		RadioGroup Fence_radioGroup =  (RadioGroup) popview.findViewById(R.id.Fence_AlarmTypeRadioGroup);
		final RadioButton Fence_AlarmTypeOne = (RadioButton) popview.findViewById(R.id.Fence_AlarmTypeOne);
		final RadioButton Fence_AlarmTypeTwo = (RadioButton) popview.findViewById(R.id.Fence_AlarmTypeTwo);
		// The button text is the only visible difference from the add dialog's layout.
		confirm.setText("修改");
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		if (defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN")) {
		RadioIN.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).AlarmType.equals("OUT")) {
		RadioOUT.setChecked(true);
		} else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All")||defultgeofenceModelList.get(currentPoint).AlarmType.equals("3")||defultgeofenceModelList.get(currentPoint).AlarmType.equals("")){
		RadioALL.setChecked(true);
		}
		// Leaving the radio group untouched sends the type that the checked box shows.
		alarmType = RadioIN.isChecked() ? "IN" : (RadioOUT.isChecked() ? "OUT" : "");
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 通过RadioButton对象获得id
		if (RadioIN.getId() == checkedId) {
		// 输入事件
			alarmType = "IN";
		} else if (RadioOUT.getId() == checkedId) {
		// 输出事件
			alarmType = "OUT";
		} else if (RadioALL.getId() == checkedId) {
		// 全部事件
			alarmType = "";
		}
			}
		});
		// Unlike the add dialog, the fence alarm mode starts from the stored value. If that is
		// neither "0" nor "1", fencealarmType keeps whatever the last dialog set, or "null", which
		// AsyncSendGeofenceEdit2 sends as "".
		if("GK309".equals(globalvariablesp.getString("DeviceType", "DeviceType")) || "GK306D".equals(globalvariablesp.getString("DeviceType", "DeviceType"))){
			Fence_Alarm.setVisibility(View.VISIBLE);
			fenceaDevice = true;
			Fence_Alarm.setVisibility(View.VISIBLE);
			if(defultgeofenceModelList.get(currentPoint).FencealarmType.equals("0")){
				Fence_AlarmTypeOne.setChecked(true);
				fencealarmType = "0";
			}else if(defultgeofenceModelList.get(currentPoint).FencealarmType.equals("1")){
				Fence_AlarmTypeTwo.setChecked(true);
				fencealarmType = "1";
			}
			Fence_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// 通过RadioButton对象获得id
					if (Fence_AlarmTypeOne.getId() == checkedId) {
						fencealarmType = "0";
					} else if (Fence_AlarmTypeTwo.getId() == checkedId) {
						fencealarmType = "1";
					} 
				}
			});
		}
		
		
		//修改
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
// The name is required; the edit sends the selected fence's stored coordinates and the seek bar's
// current Progress as radius.
if (!"".equals(GeofecneName.getText().toString().trim())) {
	if(fenceaDevice){
		asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();
		asyncSendGeofenceEdit2.execute(GeofecneName.getText().toString().trim(),alarmType,fencealarmType);
		GeoFecnepopupWindow.dismiss();
		mProgressDialogSend.show();
	}else{
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
		asyncSendGeofenceEdit.execute(GeofecneName.getText().toString().trim(),alarmType);
		GeoFecnepopupWindow.dismiss();
		mProgressDialogSend.show();
	}
} else {
Toast.makeText(context, "请填写围栏名称",
Toast.LENGTH_SHORT).show();
			}
		}
	});
    
//取消
cancle.setOnClickListener(new OnClickListener() {

	public void onClick(View v) {
		GeoFecnepopupWindow.dismiss();
		}
	});
	
		GeoFecnepopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
GeoFecnepopupWindow.showAtLocation((View) this.findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
GeoFecnepopupWindow.update();
	}
	/**
	 * Shows a centred message popup; num 2 or 3 hides the text field, and num 100 also hides the
	 * cancel button. Every call in this class passes 100, and both buttons only dismiss.
	 */
	private void popoFilterMenu(String str, final int num) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popup_exception = mLayoutInflater.inflate(
		R.layout.setlocationwarmdialog, null, true);
		TextView warn = (TextView) popup_exception
		.findViewById(R.id.dialog_title);
		EditText info = (EditText) popup_exception
		.findViewById(R.id.locationwarmEdi);
		Button btnYes = (Button) popup_exception.findViewById(R.id.confirm);
		Button btnNo = (Button) popup_exception.findViewById(R.id.cancle);
		
		if (num == 2 || num == 3) {
		info.setVisibility(View.GONE);
		}
		if (num == 100) {
		info.setVisibility(View.GONE);
		btnNo.setVisibility(View.GONE);
		}
		warn.setText(str);
		btnYes.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		btnNo.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

// Each call replaces popupWindow, so the buttons dismiss the window shown most recently.
popupWindow = new PopupWindow(popup_exception,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
popupWindow.showAtLocation((View) this.findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
popupWindow.update();
	}

	@Override
	protected void onResume() {
		// Each resume registers the screen listener again and reloads the fence list only while
		// solution is still true.
		Log.i("Trackinglift", "GeoFecneMapSetonResume");
		// 回到前台
				screenListener.begin(new ScreenListener.ScreenStateListener() {

					@Override
					public void onUserPresent() {

						// call this method when system unlock;
						solution = false;

					}

					@Override
					public void onScreenOn() {

						// call this method when screen on;

					}

					@Override
					public void onScreenOff() {
						// call this method when screen off;
						solution = false;
					}
				});
				// Once screen-off or unlock has cleared solution, later resumes keep the list
				// already loaded, because nothing sets the flag back to true.
				if(solution){
					solution=true;
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
					mProgressDialogSend.show();
				}
		
		// Makes the map visible again after onPause hid it, then resumes it.
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	// 定位到目标点
	private void moveToPoint(LatLng newLatLng) {
		// Animates the map centre to the point without changing the zoom.
		MapStatusUpdate newMapStatus = MapStatusUpdateFactory.newLatLng(newLatLng);
		mapController.animateMapStatus(newMapStatus);
	}
	/**
	 * Animates to an absolute zoom level; the buttons keep zoomlevel between 4 and 18.
	 */
	private void setZoom(int level) {
		MapStatusUpdate newMapStatus = MapStatusUpdateFactory.zoomTo(level);
		mapController.animateMapStatus(newMapStatus);
	}
	// 画半径
private void addCircle(BaiduMap mapview, LatLng point, int radius) {
		// radius is in hundreds of metres, so 3 gives a 300 metre circle.
		CircleOptions circle = new CircleOptions().center(point)
				.fillColor(R.color.geofencemap_circle).radius(radius * 100);
		mapview.addOverlay(circle);
	}

	//显示Popo窗口
	private void showCarInfoView(View view,LatLng gpoint, int yoffset) {
	// mapMode anchors the view to a map coordinate, so the bubble moves with the map.
	MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder()
	        .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
	        .position(gpoint)
	        .width(LayoutParams.WRAP_CONTENT)
	        .height(LayoutParams.WRAP_CONTENT)
	        .yOffset(yoffset)
	        .build();
	// Removing the single bubble view before adding it again lets it be placed at a new position
	// without being added twice.
	mapView.removeView(view);
	mapView.addView(view,layoutParam);
	}
	
	@Override
	protected void onPause() {
		Log.i("Trackinglift", "GeoFecneMapSetonPause");
		// Hides the map while paused, and onResume shows it again.
		mapView.setVisibility(View.INVISIBLE);
		this.mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The Baidu MapView must be destroyed together with the activity.
		Log.i("Trackinglift", "GeoFecneMapSetonDestroy");
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		this.mapView.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * 抓取围栏列表异步
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Fetches the device's fence list on a worker thread; onPostExecute resets the editing
		 * state and redraws. Every delete, add and edit path ends with this task.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {

			// A new DAL per fetch, so the list returned by returnGeofenceModelList comes from this
			// call.
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context,deviceInt,"baidu");
			return getGeofenceListDAL.returnState();
		}

	@Override
	protected void onPostExecute(Integer result) {

		// State 0 is success and 100 a timeout; any other state shows a generic failure toast.
		if (result == 0) {
			fenceaDevice = false;
			isExistNewGeoFecne = false;
			isFirst = true;
			TemporaryLat = "";
			TemporaryLng = "";
			// Loading drops any unsaved entry and remembered tap position, and the next draw takes
			// its radius from storage because isFirst is true again.
			defultgeofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
			if (defultgeofenceModelList.size()>0) {
				// A full list hides the Add button and sets isAdd and clears isAddlast, so map
				// taps neither append nor move any fence.
				if (defultgeofenceModelList.size() >= geoFecneNumber) {
					geoFenceAddBtn.setVisibility(View.GONE);
					isAdd = true;
					isAddlast = false;
				} else {
					geoFenceAddBtn.setVisibility(View.VISIBLE);
					isAdd = false;
					}
				// Keeps the selection in range after the list shrinks, e.g. currentPoint 2 with
				// only 2 fences left goes back to 0.
				if (currentPoint >= defultgeofenceModelList.size()) {
					currentPoint = 0;
					}
				drawPoint(defultgeofenceModelList);
			} else {
				// An empty list re-enables adding, recentres on the car and hides the bubble
				// without drawing.
				try {
					geoFenceAddBtn.setVisibility(View.VISIBLE);
					isAdd = false;
				} catch (Exception ex) {
					}
				moveToPoint(CarLocationGeoPoint);
				mPopupW.setVisibility(View.GONE);
				}
		} else if (result == 100) {
			Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			} else {
			Toast.makeText(context, "获取围栏列表失败...", Toast.LENGTH_SHORT).show();
			}
		// The spinner is dismissed on every outcome, including when a reload is started from
		// another task's result.
		mProgressDialogSend.dismiss();
		}
	}
	
	/**
	 * 删除围栏异步
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		/**
		 * Deletes the fence at currentPoint by fenceNo and id, and returns the server reply text.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			// currentPoint and the list are read on the worker thread, so both must not change
			// between the click and this call.
			deleteGeofenceNew1DAL = new DeleteGeofenceNew1DAL();
			deleteGeofenceNew1DAL.deleteGeofenceNew(context,deviceInt, defultgeofenceModelList.get(currentPoint).fenceNo,defultgeofenceModelList.get(currentPoint).id);
			return deleteGeofenceNew1DAL.returnStateStr(context);
		}
	
	@Override
		protected void onPostExecute(String result) {
			try {
			
			// Known failure texts are shown as they are, except "Error", which is shown as a
			// network timeout.
			if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")|| result.trim().equals("设备无返回")|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
			} else {
			popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
			}
					} else {
			// "1000" takes the finished path: it shows the state_0 string and reloads the list
			// straight away.
			if (result.trim().equals("1000")) {
			popoFilterMenu(getResources().getString(R.string.state_0), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
			} else {
					// Any other reply is taken as a command ID; the selection moves to the first
					// fence before AsyncGetResponse polls for the device's answer.
					commandID = result;
					currentPoint = 0;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
					}
				}
			} catch (Exception ex) {
			// Any exception, such as a null reply failing on trim(), ends in a short "Wrong" toast
			// and hides the spinner.
			Toast.makeText(context, "Wrong", 5000).show();
					mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * 获取GPS反馈信息异步
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		/**
		 * Polls for the device's reply to commandID: up to 12 requests, with a 5 second sleep
		 * after each empty reply, so at most 60 seconds of sleep.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String stastusStr = null;
			// Stops early on "Error", which becomes a timeout text, or on any non-empty reply. An
			// interrupt, as from cancel(true), also stops the loop and returns the last reply.
			for (int i = 1; i <= 12; i++) {
			getResponseDAL.getResponse(context, commandID);
			stastusStr = getResponseDAL.returnStateStr(context);
			if (stastusStr.trim().equals("Error")) {
			stastusStr = "网络连接超时....";
			break;
			} else if (stastusStr.trim().length() > 0) {
			break;
		} else {
		// An empty reply waits 5 seconds before the next request.
		try {
		Thread.sleep(5000);
		} catch (InterruptedException e) {
		break;
		}
		}
		}
		return stastusStr;
		}
	
		@Override
		protected void onPostExecute(String result) {
			try {
				// A non-empty reply is shown and the list is reloaded. An empty reply after all
				// attempts shows the nodevicereturn string and leaves the list as it is.
				if (result.trim().length() > 0) {
					// 返回信息
					popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu(getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
					}
			} catch (Exception ex) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * 新增围栏异步
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		/**
		 * Sends the last list entry, the fence being added, with its radius in hundreds of metres
		 * (e.g. 300 is sent as 3) and its alarm type.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			sendGeofenceNew2DAL.sendGeofenceNew2(context,deviceInt, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius / 100,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType);
			return sendGeofenceNew2DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Handled like the delete result, with the fence-count-limit message added to the
				// failure texts shown as they are.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
					|| result.trim().equals("围栏个数超过限制")|| result.trim().equals("设备无返回")|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
					} else {
					popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
					}
				} else {
					if (result.trim().equals("1000")) {
					popoFilterMenu(getResources().getString(R.string.state_0), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
				asyncGetGeofenceList.execute(0);
				} else {
					// currentPoint is kept here, unlike the delete path, so the reload can select
					// the same index if it still exists.
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
					}
				}
			} catch (Exception ex) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * 新增围栏异步
	 */
	class AsyncSendGeoFenceNew3 extends AsyncTask<Integer, Integer, String> {
		/**
		 * Same add flow as AsyncSendGeoFenceNew, but also sends the entry's FencealarmType for
		 * GK309 and GK306D devices.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			sendGeofenceNew3DAL.sendGeofenceNew3(context,deviceInt, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius / 100,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType);
			return sendGeofenceNew3DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
					|| result.trim().equals("围栏个数超过限制")|| result.trim().equals("设备无返回")|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
					} else {
					popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
					}
				} else {
					if (result.trim().equals("1000")) {
					popoFilterMenu(getResources().getString(R.string.state_0), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
				asyncGetGeofenceList.execute(0);
				} else {
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
					}
				}
			} catch (Exception ex) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * 编辑围栏异步
	 */
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, String> {
		/**
		 * Edits the fence at currentPoint with the dialog's name (params[0]) and alarm type
		 * (params[1]), keeping the stored coordinates and sending the live Progress as radius in
		 * hundreds of metres.
		 */
		@Override
		protected String doInBackground(String... params) {
			String alarmType = "";
			// "All" and "ALL" are both sent as "", the same value the dialog uses for in-and-out.
			if(params[1].equals("All")||params[1].equals("ALL")){
				alarmType = "";
			}else{
				alarmType = params[1];
			}
			sendGeofenceEditDAL.sendGeofenceEdit(context,deviceInt, defultgeofenceModelList.get(currentPoint).id,params[0],defultgeofenceModelList.get(currentPoint).latitude,defultgeofenceModelList.get(currentPoint).longitude,Progress,alarmType,"baidu");
			return sendGeofenceEditDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
			if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")|| result.trim().equals("设备无返回")|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
					} else {
					popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
					}
			} else {
			if (result.trim().equals("1000")) {
				popoFilterMenu(getResources().getString(R.string.state_0), 100);
				mProgressDialogSend.dismiss();
				asyncGetGeofenceList = new AsyncGetGeofenceList();
				asyncGetGeofenceList.execute(0);
				} else {
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
					}
				}
			} catch (Exception ex) {
			Toast.makeText(context, "Wrong", 5000).show();
						mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * 编辑围栏异步
	 */
	class AsyncSendGeofenceEdit2 extends AsyncTask<String, Integer, String> {
		/**
		 * Same edit flow as AsyncSendGeofenceEdit with a third parameter for the fence alarm mode.
		 */
		@Override
		protected String doInBackground(String... params) {
			String alarmType = "";
			String fencealarmType = "";
			if(params[1].equals("All")||params[1].equals("ALL")){
				alarmType = "";
			}else{
				alarmType = params[1];
			}
			// The field's initial "null" text is sent as an empty mode, and "0" or "1" are sent as
			// they are.
			if(params[2].equals("null")){
				fencealarmType = "";
			}else{
				fencealarmType = params[2];
			}
			sendGeofenceEditDAL2.sendGeofenceEdit2(context,deviceInt, defultgeofenceModelList.get(currentPoint).id,params[0],defultgeofenceModelList.get(currentPoint).latitude,defultgeofenceModelList.get(currentPoint).longitude,Progress,alarmType,"baidu",fencealarmType);
			return sendGeofenceEditDAL2.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
			if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")|| result.trim().equals("设备无返回")|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
					} else {
					popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
					}
			} else {
			if (result.trim().equals("1000")) {
				popoFilterMenu(getResources().getString(R.string.state_0), 100);
				mProgressDialogSend.dismiss();
				asyncGetGeofenceList = new AsyncGetGeofenceList();
				asyncGetGeofenceList.execute(0);
				} else {
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
					}
				}
			} catch (Exception ex) {
			Toast.makeText(context, "Wrong", 5000).show();
						mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * 围栏列表
	 *
	 */
	private class MenuDeviceListAdapter extends BaseAdapter{
	/**
	 * Adapter over the current defultgeofenceModelList, read on every call, so it follows the list
	 * that the last load put in place.
	 */
	private Context mContext;
	
	/**
	 * The context is only used to inflate row layouts.
	 */
	public MenuDeviceListAdapter(Context mContext) {
	this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return defultgeofenceModelList.size();
		}
	
	@Override
	public Object getItem(int position) {
	// The item is its position; callers look the fence up in the list themselves.
	return position;
		}
	
	@Override
	public long getItemId(int position) {
	return position;
	}
	//获取查看
	@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the MenuDeviceListView holder kept in the view tag, so
			// findViewById runs only when a row is first inflated.
			MenuDeviceListView views;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
					R.layout.menudevicelist_item, parent, false);
				views = new MenuDeviceListView();
				views.number = (TextView) convertView.findViewById(R.id.number);
				views.name = (TextView) convertView.findViewById(R.id.name);
				views.type = (TextView) convertView.findViewById(R.id.type);
				views.radius = (TextView) convertView.findViewById(R.id.radius);
				views.delectBtn = (ImageView) convertView.findViewById(R.id.delectBtn);
				convertView.setTag(views);
			} else {
				views = (MenuDeviceListView) convertView.getTag();
			}
			views.number.setText(defultgeofenceModelList.get(position).fenceNo+"");
			views.name.setText(defultgeofenceModelList.get(position).name);
			views.radius.setText("半径:"+defultgeofenceModelList.get(position).radius+"米");
			// Same code mapping as the bubble, except that an empty alarm type leaves the label
			// blank here.
			String alarmType = "";
			if(defultgeofenceModelList.get(position).AlarmType.equals("IN")||defultgeofenceModelList.get(position).AlarmType.equals("1")){
				alarmType = "进围栏报警";
			}else if(defultgeofenceModelList.get(position).AlarmType.equals("OUT")||defultgeofenceModelList.get(position).AlarmType.equals("2")){
				alarmType = "出围栏报警";
			}else if(defultgeofenceModelList.get(position).AlarmType.equals("All")||defultgeofenceModelList.get(position).AlarmType.equals("3")){
				alarmType = "进出围栏报警";
			}
			views.type.setText("围栏类型:"+alarmType);
			return convertView;
		}
	}
		
		
		
		
	/**
	 * Holds one row's views so a recycled row can be filled again without looking them up.
	 */
	static class MenuDeviceListView {
	TextView number;
	TextView name;
	TextView type;
	TextView radius;
	ImageView delectBtn;
	}
}
