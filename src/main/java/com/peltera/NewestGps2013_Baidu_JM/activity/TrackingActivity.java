/*
 * Shows one tracked device's latest position on a Baidu map, together with the phone's own
 * location, and opens the history, geofence, command and message screens. Creation logs in with
 * the credentials from the intent extras, fetches the device list, stores the first device in the
 * "globalvariable" preferences and starts TrackingService. TrackingReceiver catches the service's
 * broadcasts, keeps the payload in trackingMod and state, and posts to UIChangedHandler, which
 * redraws the marker, info popup and accuracy circle. An address lookup, an immediate-location
 * command with reply polling, and a device picker run as AsyncTasks whose results come back on the
 * main thread.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.service.TrackingService;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * The annotation silences lint's HandlerLeak check for UIChangedHandler, a non-static inner
 * Handler that keeps a reference to this activity while its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class TrackingActivity extends Activity
{
	private MapView mapView;
	private BaiduMap mapController;
	private ImageView titleLeftBtn;
	private TextView titleLeftText;
	private ImageView titleRightBtn;
	private ImageView MylocationBtn;
	private ImageView CarlocationBtn;
	private ImageView carDetailesBtn;
	private TextView satellitemaptypeText;
	/**
	 * Records which map type the layer button last chose, true meaning satellite. It flips on
	 * every tap together with changeMaptype, which only picks the button's icon.
	 */
	private boolean setSatellite = false;
	
	private TextView trackingTittleTxt;
	private TextView trackingLocationAddressTxt;
	
	private LinearLayout historyLinearLayout;
	private LinearLayout messageLinearLayout;
	private LinearLayout geofecneLinearLayout;
	private LinearLayout terminalLinearLayout;
	
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialog2;
	private Context context;
	private SharedPreferences globalvariablesp;
	private Resources res;
	
	private PopupWindow myMap;
	private PopupWindow popupWindow;
	private PopupWindow devicePopupWindow;
	private View deviceListMenuView;
	private View mPopupW;
	private DeviceListMenuAdapter deviceListMenuAdapter;
	private RelativeLayout titleRelativeLayout;
	private TextView Location_Type;
	private TextView maptypeText;
	private ImageView fangda;
	private ImageView suoxiao;
	private TextView popDeviceName;
	private TextView popLocationTime;
	private TextView poplastCommunicationTime;
	private TextView popSpeed;
	private TextView popPower;
	private TextView popAcc;
	private TextView popStatus;
	private TextView popLocationType;
	
	private boolean isShowPopView = true;
	private boolean changeMaptype = false;
	
	/**
	 * Current zoom, kept in step with the zoom buttons. Those buttons hold it between 4 and 18,
	 * and getView applies the starting value of 16.
	 */
	private int zoomlevel = 16;
	
	/**
	 * True while the map follows the phone instead of the device. The location listener recentres
	 * only in this mode, and the device redraw skips its own recentring while it is set.
	 */
	private boolean ismylocation = false;
	/**
	 * True until the first tracking broadcast has been handled. Error toasts and the automatic
	 * immediate-location prompt appear only for that first broadcast.
	 */
	private boolean isfirst = true;
	
	
	/**
	 * Latest tracking record. Each successful broadcast replaces it whole, and a device switch
	 * patches its coordinates and status in place. Latitude and longitude are strings, parsed with
	 * Double.parseDouble at every use.
	 */
	private TrackingModel trackingMod;
	private int deviceIdInt;
	private String DeviceType;
	private String LanguageStr;
	private CaseData caseData;
	private CaseData caseState;
	private String toastStr;
	/**
	 * Devices shown in the picker. It is refilled from the "DeviceListString" preference only when
	 * that string is non-empty.
	 */
	private ArrayList<DeviceStatusModel> deviceStatusModelList;
	private String timeZoneStr;
	private ResolveData resolveData;
	private ToolClass toolClass;

	private int loginType = 0;
	private String username = "";
	
	private DeviceDAL deviceDAL;
	private GetResponseDAL getResponseDAL;
	private Login2DAL login2dal;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private GetAddressDAL getAddress;
	private String addressStr;
	/**
	 * Result code of the last tracking broadcast. 0 means a position arrived, 100 a timeout, and
	 * anything else a failure. UIChangedHandler reads it to choose between drawing and an error
	 * toast.
	 */
	private int state;
	private Bundle bundle;
	
	/**
	 * Intent of the running TrackingService, kept so stopService targets the service that
	 * startTimeService started. It stays null until the first start.
	 */
	private Intent timerService;
	
	private Handler UIChangedHandler;
	private TrackingReceiver trackingRecever;
	
	private static Boolean isExit = false;
	
	/**
	 * Latest phone position from the location listener, used as the navigation start point. It is
	 * null until the first reading arrives.
	 */
	private LatLng myLocationLatLng;
	private ImageView Kids_ImageView;
	private ImageView Me_ImageView;
	private ImageView Battery_ImageView;
	private ImageView Tool_Image;
	private TextView Tool_Tips;
	/**
	 * Marker icon that UIChangedHandler picks from status and data type. It keeps its previous
	 * value when the status falls outside the handled cases.
	 */
	private int IconId;
	private int size;
	
	private ImageView maptypechangeImageView;
	private ImageView immediately_locateImageView;
	private RelativeLayout maptypechangerelativeLayout;
	
	private AsyncLogin asyncLogin;
	private AsyncGetTrackingAdress asyncGetTrackingAdress;
	private AsyncGetDeviceList asyncGetDeviceList;
	private LatLng geoPoint;
	/**
	 * Points drawn while the current device is shown. Each redraw appends one, and picking another
	 * device empties it.
	 */
	private List<LatLng> geoPointList;
	private Double latitude;
	private Double longitude;
	
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private Projection projection;

	private LocationClient mLocClient = null;
	/**
	 * Registered with mLocClient in getView. Its readings feed the phone marker and
	 * myLocationLatLng.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.jimi_tracking);
		context = this;
		
		resolveData = new ResolveData();
		globalvariablesp = this.getSharedPreferences("globalvariable", 0);
		toolClass = new ToolClass(globalvariablesp,context);

		// Maps the two locale languages to region tags for the address lookup, so "zh" becomes
		// "zh-CN" and "en" becomes "en-US". Any other language, such as "fr", is passed on
		// unchanged.
		LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh"))
		{
			LanguageStr = "zh-CN";
		}
		else if(LanguageStr.equals("en"))
		{
			LanguageStr = "en-US";
		}
		caseData = new CaseData();
		deviceStatusModelList = new ArrayList<DeviceStatusModel>();
		geoPointList = new ArrayList<LatLng>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		
		asyncGetTrackingAdress = new AsyncGetTrackingAdress();
		asyncGetDeviceList= new AsyncGetDeviceList();
		asyncSendOrder= new AsyncSendOrder();
		asyncGetResponse=new AsyncGetResponse();
		
		// The car info popup must be inflated before getView, because getView looks up the popup's
		// child views through mPopupW.
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_tracking
				, null);
		DeviceType = globalvariablesp.getString("DeviceType", "devicetype");
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		res = getResources();
		
		// getView creates the map, location client, UIChangedHandler and second spinner and wires
		// every button, so it must run before any code that touches them.
		getView();   
		
		// 进度条对话框
		mProgressDialog = new ProgressDialog(this);
		// This spinner stays up until TrackingReceiver handles its first broadcast, which
		// dismisses it whatever the state.
		mProgressDialog.setMessage((String) res
				.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		// Any exception from show() is swallowed, so the activity carries on without the spinner.
		try
		{
			mProgressDialog.show();
		} catch (Exception e)
		{
		}
		
		
		// Starts the chain of login, then device list, then tracking service, then broadcasts.
		login();
	}

	/**
	 * Reads "userName" and "password" from the intent extras and logs in on a background task.
	 * With no extras nothing is sent, and the spinner waits for a broadcast from the service that
	 * onResume starts.
	 */
	private void login()
	{
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			try
			{
				username = bundle.getString("userName");
				String password = bundle.getString("password");
				
				asyncLogin = new AsyncLogin();
				asyncLogin.execute(new String[] { username, password });
			}catch(Exception e)
			{
				
			}
		}
	}
	
	
	/**
	 * Draws a filled circle of the given radius in metres around the point to mark the uncertainty
	 * of a coarse position. The next redraw's mapController.clear() removes it with the other
	 * overlays.
	 */
	private void addCircle(BaiduMap mapController,LatLng geoPoint,int radius)
	{
		CircleOptions circleOptions = new  CircleOptions();
		circleOptions.center(geoPoint).fillColor(res.getColor(R.color.tracking_circle)).radius(radius);
		mapController.addOverlay(circleOptions);
	}
	
	/**
	 * Animates to the level rather than jumping there. Callers keep zoomlevel in step themselves.
	 */
	private void setZoom(int zoomlevel)
	{
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoomlevel);
		mapController.animateMapStatus(mapStatusUpdate);
	}
	
	private void moveToPoint(LatLng geoPoint)
	{
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(geoPoint);
		mapController.animateMapStatus(mapStatusUpdate);
	}
	
	/**
	 * Pins a view to a map coordinate so it moves with the map. The view is removed first because
	 * Android throws when adding a view that already has a parent, and the same popup view is
	 * re-added on every redraw. yOffset shifts it by the given pixels; the redraw passes the
	 * negated icon height, for example -64 for a 64-pixel icon.
	 */
	private void showCarInfoView(View view, LatLng geoPoint, int yOffset)
	{
		MapViewLayoutParams mParams = new MapViewLayoutParams.Builder()
		.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
		.position(geoPoint)
		.width(LayoutParams.WRAP_CONTENT)
		.height(LayoutParams.WRAP_CONTENT)
		.yOffset(yOffset)
		.build();
		
		mapView.removeView(view);
		mapView.addView(view, mParams);
	}
	
	/**
	 * Shows a centred modal chooser whose two images switch the map to normal or satellite. It
	 * leaves setSatellite and the layer button's icon as they were.
	 */
	private void MappopoFilterMenu() {	
	
	
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.changemaplayout, null, true);
		
		ImageView map=(ImageView)layout.findViewById(R.id.map);   //标准地图
		ImageView Satelliteimages=(ImageView)layout.findViewById(R.id.Satelliteimages);  //卫星地图
		
	
		map.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
	
				mapController.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				
			}
		});
		Satelliteimages.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// 卫星地图
				mapController.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				
				
			}
		});
		// The focusable flag lets the popup take touches and the back key.
		myMap = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		myMap.showAtLocation((View) findViewById(R.id.maplayout),
				Gravity.CENTER, 0, 0);
		myMap.update();

	}

	
	/**
	 * Looks up the views, attaches the click handlers, sets up the map and location client, and
	 * builds the second spinner. onCreate relies on all of these existing once it returns.
	 */
	private void getView()
	{
		historyLinearLayout = (LinearLayout)this.findViewById(R.id.historyLinearLayout);
		// Each of the four bottom tabs starts a separate activity and leaves this one underneath.
		historyLinearLayout.setOnClickListener(new OnClickListener()
		{		
			public void onClick(View v)
			{
				Intent historyIntent = new Intent();
				historyIntent.setClass(TrackingActivity.this.context,JiMiDevicesHistoryActivity.class);
				TrackingActivity.this.context.startActivity(historyIntent);
			}
		});
		
		geofecneLinearLayout = (LinearLayout)this.findViewById(R.id.geofecneLinearLayout);
		geofecneLinearLayout.setOnClickListener(new OnClickListener()
		{	
			public void onClick(View v)
			{
				Intent historyIntent = new Intent();
				historyIntent.setClass(TrackingActivity.this.context,NewGeofenceListActivity.class);
				TrackingActivity.this.context.startActivity(historyIntent);
			}
		});
		
		terminalLinearLayout = (LinearLayout)this.findViewById(R.id.terminalLinearLayout);
		terminalLinearLayout.setOnClickListener(new OnClickListener()
		{	
			public void onClick(View v)
			{
				Intent historyIntent = new Intent();
				historyIntent.setClass(TrackingActivity.this.context,JiMiOrderSetActivity.class);
				TrackingActivity.this.context.startActivity(historyIntent);
			}
		});
		
		messageLinearLayout = (LinearLayout)this.findViewById(R.id.messageLinearLayout);
		messageLinearLayout.setOnClickListener(new OnClickListener()
		{	
			public void onClick(View v)
			{
				Intent historyIntent = new Intent();
				historyIntent.setClass(TrackingActivity.this.context,JiMiWarmTabhostActivity.class);
				TrackingActivity.this.context.startActivity(historyIntent);
			}
		});

		
		titleRelativeLayout = (RelativeLayout)this.findViewById(R.id.titleRelativeLayout);
		trackingLocationAddressTxt = (TextView)this.findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView)this.findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		Location_Type = (TextView) this.findViewById(R.id.Location_Type);
		// These views live in the car info popup, not in the activity layout, so they are found
		// through mPopupW.
		popDeviceName = (TextView)mPopupW.findViewById(R.id.popcarstatus_name);
		popLocationTime = (TextView)mPopupW.findViewById(R.id.popcarstatus_time);
		popLocationTime.setVisibility(View.GONE);
		poplastCommunicationTime = (TextView)mPopupW.findViewById(R.id.popcarstatus_lastCommunicationtime);
		poplastCommunicationTime.setVisibility(View.GONE);
		maptypeText=(TextView) this.findViewById(R.id.maptype);
		satellitemaptypeText=(TextView) this.findViewById(R.id.satellitemaptype);
		
		popSpeed = (TextView)mPopupW.findViewById(R.id.popcarstatus_speed);
		popSpeed.setVisibility(View.GONE);
		popPower = (TextView)mPopupW.findViewById(R.id.maploc_popcarstatus_power);
		popAcc = (TextView)mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		// An "IsShowAcc" of 1 shows the ACC line and 0 hides it. Any other value leaves the
		// layout's default visibility.
		if(globalvariablesp.getInt("IsShowAcc", 0) == 1)
		{
			popAcc.setVisibility(View.VISIBLE);
		}
		else if(globalvariablesp.getInt("IsShowAcc", 0) == 0)
		{
			popAcc.setVisibility(View.GONE);
		}
		popStatus = (TextView)mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		popLocationType = (TextView)mPopupW.findViewById(R.id.maploc_popcarstatus_locationtype);
		popLocationType.setVisibility(View.GONE);
		
		titleLeftBtn = (ImageView)this.findViewById(R.id.main_title_button_left);
		titleLeftBtn.setImageResource(R.drawable.backbaijiantou);
		titleLeftBtn.setVisibility(View.VISIBLE);
		
		titleRightBtn = (ImageView)this.findViewById(R.id.main_title_button_right);
		titleRightBtn.setVisibility(View.VISIBLE);

		carDetailesBtn = (ImageView)mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		MylocationBtn = (ImageView)this.findViewById(R.id.tracking_getMyLocation);
		CarlocationBtn = (ImageView)this.findViewById(R.id.tracking_getCarLocation);
		
		

		// Created here on the main thread, so handleMessage runs on the main looper even when the
		// receiver posts to it.
		UIChangedHandler = new UIChangedHandler();

		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		mapController = mapView.getMap();
		mapView.showZoomControls(false);

		setZoom(zoomlevel);
		
	    //如果不包含坐标系信息，请注意这里的坐标系类型，默认是gcj02，这里定位sdk支持bd09ll、gcj02、wgs84
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); //注册监听函数
        // Requests a reading every 1000 ms in bd09ll, the coordinate type the Baidu map draws in,
        // so phone readings line up with device markers without conversion. The client only starts
        // in onResume or from the Me button.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
		
		mProgressDialog2 = new ProgressDialog(this);
		mProgressDialog2.setMessage((String) res
				.getText(R.string.app_dialog_getdata2));
		mProgressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog2.setCancelable(true);
		fangda=(ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				// Each tap steps one level, and 19 is pulled back to 18 with a toast. For example,
				// at 18 a tap makes 19, which resets to 18, so setZoom(18) reapplies the same
				// level.
				zoomlevel++;
				if (zoomlevel == 19)
				{
					zoomlevel = 18;
					Toast.makeText(TrackingActivity.this.context, "已放大到最大级别", Toast.LENGTH_SHORT)
							.show();
				}
				setZoom(zoomlevel);
			}
			
		});
		suoxiao=(ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Mirror of zoom-in: 3 is pulled back to 4, so a tap at level 4 stays at 4 and
				// shows a toast.
				zoomlevel--;
				if (zoomlevel == 3)
				{
					zoomlevel = 4;
					Toast.makeText(TrackingActivity.this.context, "已缩小到最小级别", Toast.LENGTH_SHORT)
							.show();
				}
					setZoom(zoomlevel);

			}
		});
		
		carDetailesBtn.setVisibility(View.GONE);
		carDetailesBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent mIntent = new Intent(TrackingActivity.this, DeviceDetailActivity.class);
				startActivity(mIntent);
			}
		});
		
		titleLeftBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v)
			{
				finish();
			}
		});
		titleRightBtn.setBackgroundResource(R.drawable.set_btn);
		titleRightBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent moreIntent = new Intent(TrackingActivity.this, MoreActivity.class);
				startActivity(moreIntent);
			}
		});
		
		
		
//查看下是否需要更换地图模式
		maptypechangeImageView = (ImageView) this
		.findViewById(R.id.maptypechangeImageView);
		// Flips two flags. changeMaptype picks the icon from its value before the flip, and
		// setSatellite picks the map type after its flip. Starting from false and false, the first
		// tap shows the normal icon with the satellite map, and the second shows the pressed icon
		// with the normal map.
		maptypechangeImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				if(changeMaptype == true)
				{
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);
				}else{
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}
			
				changeMaptype=!changeMaptype;
				if (setSatellite == false)
				{
					setSatellite = true;
				}
				else
				{
					setSatellite = false;
				}
					
					
				if (setSatellite == true)
				{
					// 卫星地图
					mapController.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

				} else {
					// 平面地图
					mapController.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}

			}
		 
			}
		);
		
		
//即时定位	
		immediately_locateImageView = (ImageView) this.findViewById(R.id.immediately_locateImageView);
		// One device type string hides the immediate-location button and all others show it. The
		// same check runs again after a device switch and on each successful broadcast, so the
		// button follows the current device.
		try
		{
			Log.i("GT400", ""+globalvariablesp.getString("DeviceType", "DeviceType"));
			if ("GT400".equals(globalvariablesp.getString("DeviceType", "DeviceType"))) {
				immediately_locateImageView.setVisibility(View.GONE);
			} else {
				immediately_locateImageView.setVisibility(View.VISIBLE);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		immediately_locateImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				LiJiDingWeiMenu("立即定位");
			}
		 
			}
		);
		
//Warm消息查看
		

		MylocationBtn = (ImageView)this.findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setVisibility(View.GONE);
		MylocationBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent warmIntent = new Intent(TrackingActivity.this, WarmActivity.class);
				startActivity(warmIntent);
			}
		});
		// Returns to following the device. It stops phone readings, turns off the phone marker and
		// recentres on the last device position. Missing or unparsable coordinates are caught, and
		// the map stays where it is.
		Kids_ImageView=(ImageView)this.findViewById(R.id.Kids_ImageView);
		 Kids_ImageView.setOnClickListener(new View.OnClickListener()
		 {
			 
			public void onClick(View v) 
			{
				ismylocation = false;
				if (mLocClient != null) {
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();
				}
				mapController.setMyLocationEnabled(false);
				try
				{	
					moveToPoint(new LatLng(Double.parseDouble(trackingMod.latitude),
							Double.parseDouble(trackingMod.longitude)));
				}catch(Exception e)
				{
					
				}
				
			}
		 });
		 
		 // Switches to following the phone. The listener is unregistered and the client stopped
		 // first, so the register-and-start that follows leaves exactly one registration.
		 Me_ImageView=(ImageView)this.findViewById(R.id.Me_ImageView);
		 Me_ImageView.setOnClickListener(new View.OnClickListener() 
		 {	
			public void onClick(View v) 
			{	
				if (mLocClient != null) {
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();
				}
				ismylocation = true;
				mapController.setMyLocationEnabled(true);
				mLocClient.registerLocationListener(myListener); //注册监听函数
				mLocClient.start();
				
			}
				
		 });
		 
		 Battery_ImageView=(ImageView)this.findViewById(R.id.Battery_ImageView);
		 Battery_ImageView.setVisibility(View.GONE);
		 Tool_Tips=(TextView)this.findViewById(R.id.Tool_Tips);
		 Tool_Tips.setVisibility(View.GONE);
		 Tool_Image=(ImageView)this.findViewById(R.id.Tool_Image);
		 // Statuses 0, 3 and 4 only show a toast. For statuses 1 and 2, data types 2, 3 and -1
		 // open the immediate-location dialog, and any other data type starts driving navigation
		 // from the phone to the device. A status outside 0 to 4 does nothing.
		 Tool_Image.setOnClickListener(new View.OnClickListener()
		 {	
			public void onClick(View v) 
			{	
				if((trackingMod.status==0)||(trackingMod.status==3)||(trackingMod.status==4))
				{
					Toast.makeText(context, "请检查设备!", Toast.LENGTH_SHORT).show();
					return;
				}
				else if((trackingMod.status==1)||(trackingMod.status==2))
				{
					if(trackingMod.dataType==2)
					{
						LiJiDingWeiMenu("立即定位");
						return;
					}
					else if(trackingMod.dataType==3)
					{
						LiJiDingWeiMenu("立即定位");
						return;
					}
					else if(trackingMod.dataType==-1)
					{
						LiJiDingWeiMenu("立即定位");
						return;
					}
					else
					{
				try 
				{
					//第一个参数定义导航起点，第二个参数为起点名称，可选，若不选则为我的位置，第三个参数为终点经纬度，第四个参数为终点名称，可选，若不选则显示为终点
					NaviParaOption para = new NaviParaOption()
							.startPoint(myLocationLatLng)
							.startName(context.getString(R.string.Navigation_Start))
							.endPoint(new LatLng(Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude)))
							.endName(context.getString(R.string.Navigation_End));
					// Whether the map app's data directory exists decides between launching the
					// installed Baidu map app and opening the web navigation page.
					File file = new File("/data/data/com.baidu.BaiduMap");
					if(file.exists())
					{
						Toast.makeText(context, "正在打开百度导航...", Toast.LENGTH_SHORT).show();
						
						// Intent.getIntent parses an intent URI whose origin is the phone position
						// and whose destination is the device, each written as "lat,lng". If no
						// phone reading has arrived, myLocationLatLng is null and throws here; the
						// catch below swallows it and nothing opens.
						Intent intent = Intent.getIntent(
							    "intent://map/direction?" +
							    "origin=latlng:"+myLocationLatLng.latitude+","+myLocationLatLng.longitude+
							    "|name:开始位置&" +     //起点信息，方式二，用名称标注
							    "destination=latlng:"+Double.parseDouble(trackingMod.latitude)+
							    ","+Double.parseDouble(trackingMod.longitude)+
							    "|name:结束位置&" +        //终点信息
							    "mode=driving&" +           //导航路线方式
							    "region=&" +           //位置名
							    "referer=Autohome|GasStation#Intent;" +
							    "scheme=bdapp;" +
							    "package=com.baidu.BaiduMap;" +
							    "end");
						startActivity(intent); //启动调用
					}
					else
					{
						Toast.makeText(context, "未安装百度地图,正在为您跳转至网页导航...", Toast.LENGTH_SHORT).show();
						//未安装百度客户端时打开网页版导航
						BaiduMapNavigation.openWebBaiduMapNavi(para,context);
					}
				} 
				catch (Exception e) 
				{
						
				}
					}
				}
				
				
				
				
			}
				
		 });
		 
		
		// This button is hidden. Its click toggles between the two follow modes that the Kids and
		// Me buttons set, and also swaps its icon and shows or hides the address line.
		CarlocationBtn = (ImageView)this.findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setVisibility(View.GONE);
		CarlocationBtn.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View v)
			{
				if(ismylocation)
				{
					CarlocationBtn.setBackgroundResource(R.drawable.mylocation_btn2);
					trackingLocationAddressTxt.setVisibility(View.VISIBLE);
					ismylocation = false;
					if (mLocClient != null) {
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();
					}
					mapController.setMyLocationEnabled(false);
					try
					{	
						moveToPoint(new LatLng(Double.parseDouble(trackingMod.latitude),
								Double.parseDouble(trackingMod.longitude)));
					}catch(Exception e)
					{
						
					}
				}
				else
				{
					if (mLocClient != null) {
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();
					}
					CarlocationBtn.setBackgroundResource(R.drawable.carlocation3);
					trackingLocationAddressTxt.setVisibility(View.GONE);
					ismylocation = true;
					mapController.setMyLocationEnabled(true);
					mLocClient.registerLocationListener(myListener); //注册监听函数
					mLocClient.start();
				}
			}
		});
		
		// Tapping any marker toggles the info popup. Returning false lets the map carry on with
		// its own marker handling.
		mapController.setOnMarkerClickListener(new OnMarkerClickListener()
		{

			@Override
			public boolean onMarkerClick(Marker arg0)
			{
				if(mPopupW.isShown()==false)
				{
					mPopupW.setVisibility(View.VISIBLE);
					isShowPopView = true;
				}
				else
				{
					mPopupW.setVisibility(View.GONE);
					isShowPopView = false;
				}
				return false;
			}
			
		});
		
	}

	/**
	 * Opens a drop-down device picker under the title bar, two fifths of the screen wide and
	 * offset three fifths across, so its right edge meets the screen edge. On a 1080-pixel screen
	 * it is 432 wide at x 648. It runs after AsyncGetDeviceList succeeds.
	 */
	private void DeviceListMenupopupWindow()
	{
		// 获得当前Activity的显示视图root view
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View contentView = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		// 获得Android系统状态栏的高度
		int contentTop = frame.top;

		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		deviceListMenuView = inflate.inflate(R.layout.devicelist_menu, null, true);	

		devicePopupWindow = new PopupWindow(deviceListMenuView, getResources().getDisplayMetrics().widthPixels*2/5,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because a PopupWindow closes on outside touches only when
		// it has one.
		devicePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		devicePopupWindow.setFocusable(true);
		devicePopupWindow.setTouchable(true);
		devicePopupWindow.setOutsideTouchable(true);
		devicePopupWindow.showAsDropDown(titleRelativeLayout, getResources().getDisplayMetrics().widthPixels*3/5, 0);
		devicePopupWindow.update();
		
		// 第一次get设备列表
		if (!globalvariablesp.getString("DeviceListString", "").equals(""))
		{
			deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
		}
		
		// 列表菜单
		ListView deviceListView = (ListView)deviceListMenuView.findViewById(R.id.menudevice_ListView);
		deviceListMenuAdapter = new DeviceListMenuAdapter(context);
		deviceListView.setAdapter(deviceListMenuAdapter);
		deviceListView.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v,int position, long id)
			{
				// Picking a device writes it to the keys the login step fills, so later reads of
				// "DeviceID", "DeviceType" and the rest see the new device.
				globalvariablesp.edit().putInt("DeviceID", deviceStatusModelList.get(position).id)
				.putString("DeviceName", deviceStatusModelList.get(position).name)
				.putString("DeviceType", deviceStatusModelList.get(position).type)
				.putInt("DeviceStatus", deviceStatusModelList.get(position).status)
				.putInt("IsShowAcc", deviceStatusModelList.get(position).isShowAcc)
				.putInt("IsCarDevice", deviceStatusModelList.get(position).isCarDevice)
				.commit();
				
				if ("GT400".equals(globalvariablesp.getString("DeviceType", "DeviceType"))) {
					immediately_locateImageView.setVisibility(View.GONE);
				} else {
					immediately_locateImageView.setVisibility(View.VISIBLE);
				}
				
				// Copies the entry's coordinates and status so the redraw below can place the new
				// device at once. The other fields of trackingMod still hold the previous device's
				// values until a broadcast replaces them.
				trackingMod.latitude = deviceStatusModelList.get(position).lat;
				trackingMod.longitude = deviceStatusModelList.get(position).lng;
				trackingMod.status = deviceStatusModelList.get(position).status;
				
				// The service is stopped and started again only after the new device's preferences
				// are committed.
				if(timerService != null)
				{
					stopService(timerService);
				}
				startTimeService();
				addressStr = "";
				// Clears all overlays and the trail so no trace of the previous device remains.
				mapController.clear();
				try
				{
					geoPointList.clear();
				}catch(Exception e)
				{
					
				}
				
				
				asyncGetTrackingAdress = new AsyncGetTrackingAdress();
				asyncGetTrackingAdress.execute(0);
				
				// The redraw uses the last broadcast's state. If that state was a failure, the
				// handler shows the error and stops the service just restarted instead of drawing.
				Message msg =UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
				
				devicePopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Fills the address line and the info popup from trackingMod. The address line shows only for
	 * data type 1 or status 3. Data types 1 to 4 each set a location-type label, and any other
	 * type leaves the previous text.
	 */
	private void setView()
	{
		if (trackingMod.dataType == 1 || trackingMod.status == 3)
		{
			trackingLocationAddressTxt.setVisibility(View.VISIBLE);
			trackingLocationAddressTxt.setText(addressStr);
		}
		else
		{
			trackingLocationAddressTxt.setVisibility(View.GONE);
		}

		
		popDeviceName.setText(globalvariablesp.getString("DeviceName", "设备名称"));
		popLocationTime.setText("定位时间:"+trackingMod.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+ trackingMod.speed + res.getString(R.string.app_unit));
		if(trackingMod.dataType == 1){
			popLocationType.setText("定位方式:卫星");
		}else if(trackingMod.dataType == 2){
			popLocationType.setText("定位方式:LBS");
		}else if(trackingMod.dataType == 3){
			popLocationType.setText("定位方式:WIFI");
		}else if(trackingMod.dataType == 4){
			popLocationType.setText("定位方式:网络");
		}
		popPower.setText("电量:" + trackingMod.battery);
		poplastCommunicationTime.setText("通讯时间:" + trackingMod.lastCommunication);
		popAcc.setText("ACC状态: " + caseData.returnStr(this, "acc", trackingMod.acc));
		String statusStr = caseData.returnStr(context, "status", trackingMod.status);
		popStatus.setText("状态:" + statusStr);
		
		// Expects a number with an optional percent sign, so "85%" becomes 85 for the icon lookup.
		// Other text throws NumberFormatException into the handler's inner catch, which skips the
		// popup placement, circle and trail steps after setView.
		Battery_ImageView.setImageResource(caseData.returnBatteryIcon(Integer.valueOf(trackingMod.battery.replace("%", ""))));
	}

	/**
	 * Shows a centred modal message whose confirm button closes it, and type 100 hides cancel. The
	 * window goes into popupWindow, the field LiJiDingWeiMenu also uses, so confirm closes
	 * whichever of the two dialogs was opened last.
	 */
	private void NormalpopoFilterMenu(String messsage,int type)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		if(type==100)    //TYPE为100为网络异常或警告
		{
			cancle.setVisibility(View.GONE);
		}
		
		
		
		title.setText(messsage);
		
		confirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		
		
		
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.CENTER, 0, 0);
		popupWindow.update();


	}
	
	
	
	/*
	 * 立即定位的菜单
	 */
	
	
	private void LiJiDingWeiMenu(String messsage) {

		
		
		// Builds the immediate-location dialog. Confirm sends the locate command through
		// AsyncSendOrder, shows the second spinner and closes the dialog; cancel only closes it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_lijidingwei, null, true);
		
		RelativeLayout Lijidingei_Rela = (RelativeLayout)layout.findViewById(R.id.Lijidingei_Rela);
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		EditText Lijidingwei_EditText = (EditText) layout.findViewById(R.id.Lijidingwei_EditText);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		
		
		title.setText(messsage);
		
		// A tap on the dialog background hides the soft keyboard.
		Lijidingei_Rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(v.getId()==R.id.Lijidingei_Rela){
					 InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 

			        m.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				}
				
			}
		});
		
		
		
		confirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A fresh task is created each time because an AsyncTask instance can execute only
				// once.
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialog2.show();
				popupWindow.dismiss();
			}
		});
		
		
		cancle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		

		
		
		// Stored in the shared popupWindow field. Confirm and cancel close through that field, so
		// if another dialog opens first, they close the newer one.
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.CENTER, 0, 0);
		popupWindow.update();


	
		
	}
	
	
	/**
	 * Starts TrackingService and keeps the intent in timerService. Calling startService on a
	 * service that is already running delivers the intent again without creating a second
	 * instance.
	 */
	private void startTimeService()
	{
		Log.i("MainActivity.startTimeService", "In");
		timerService = new Intent(this, TrackingService.class);
		startService(timerService);
	}
	
	/**
	 * Stops the service and the location client, then destroys the map view before
	 * super.onDestroy, in the order the MapView lifecycle expects.
	 */
	@Override
	protected void onDestroy() 
	{
		Log.v("TrackingonDestroy", "TrackingActivityonDestroy");
		if(timerService != null){
			stopService(timerService);
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mapView.onDestroy();
		super.onDestroy();
	}


	/**
	 * Stops everything that reports while the screen is hidden: phone readings, the address and
	 * list tasks, the map view, the receiver and the service. A throw inside the try skips the
	 * rest of that block, but the service stop after it still runs.
	 */
	@Override
	protected void onPause()
	{
		
		mLocClient.stop();
		try
		{
			Log.v("TrackingonPause", "TrackingActivityonPause");
			asyncGetTrackingAdress.cancel(true);
			asyncGetDeviceList.cancel(true);
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			// The receiver is registered in every onResume; if this unregister throws, the catch
			// skips nothing after it because it is the last statement.
			unregisterReceiver(trackingRecever);
			
		}catch(Exception e)
		{
			
		}
		
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if(timerService != null){
			stopService(timerService);
		}
		super.onPause();
	}

	

	/**
	 * Restarts the service and registers a new receiver on every resume, pairing with the
	 * unregister in onPause. The location client starts in both modes, so myLocationLatLng keeps
	 * updating for navigation even while the map follows the device.
	 */
	@Override
	protected void onResume()
	{
		Log.v("TrackingonResume", "TrackingActivityonResume");
		startTimeService();
		// Broadcast updates are received in both modes; in phone mode the location client also
		// drives the map.
		trackingRecever = new TrackingReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking");
		registerReceiver(trackingRecever, filter);
		if(ismylocation)
		{
			mLocClient.registerLocationListener(myListener); //注册监听函数
			mLocClient.start();
		}
		System.out.println("TrackingActivity --->onResume");
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.v("TrackingonSaveInstanceState", "TrackingActivityonSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("TrackingonRestoreInstanceState", "TrackingActivityonRestoreInstanceState");
	}
	
	/**
	 * Logs in off the main thread and returns the DAL state: 0 for success, 100 for a timeout, and
	 * any other value a code that CaseData turns into a message. Both failure paths finish the
	 * activity.
	 */
	@SuppressWarnings("unchecked")
	class AsyncLogin extends AsyncTask<String, Integer, Integer>
	{
		protected Integer doInBackground(String... params)
		{
			login2dal = new Login2DAL();
			
			// Passes the loginType field, which starts at 0 and is not reassigned in this class.
			login2dal.getLoginData(TrackingActivity.this, params[0], params[1], loginType);
		
			return login2dal.returnState();
		}
		protected void onPostExecute(Integer result)
		{
			if(result == 0)
			{
				// Type 0 stores the user's ID and time zone, and type 1 stores one device's ID,
				// name and time zone. The list request that follows chooses its ID key from this
				// stored type.
				int loginType = login2dal.returnLoginType();
				if(loginType == 0)
				{
					userInfo = login2dal.returnUserModel();
					globalvariablesp.edit().putInt("UserID", userInfo.userID)
					.putInt("LoginType", loginType)
					.putString("TimeZone", userInfo.timeZone)
					.commit();
				}
				else if(loginType == 1)
				{
					deviceInfo = new DeviceInfoModel();
					deviceInfo = login2dal.returnDeviceModel();
					globalvariablesp.edit().putInt("DeviceID", deviceInfo.deviceID)
					.putInt("LoginType", loginType)
					.putString("TimeZone", deviceInfo.timeZone)
					.putString("DeviceName", deviceInfo.deviceName)
					.commit();
				}
				
				// A new cached thread pool lets the list request start at once instead of queueing
				// behind other tasks on AsyncTask's default serial executor.
				new AsyncGetDeviceListLogin().executeOnExecutor(Executors.newCachedThreadPool(), 0);
			}
			else if(result == 100)
			{
				Toast.makeText(TrackingActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				TrackingActivity.this.finish();
			}
			else
			{
				caseState = new CaseData();
				toastStr = caseState.returnStr(TrackingActivity.this, "state", result);
				Toast.makeText(TrackingActivity.this, toastStr,
						Toast.LENGTH_SHORT).show();
				TrackingActivity.this.finish();
			}

		}
	}
	
	/**
	 * Looks up an address for trackingMod's coordinates in LanguageStr through GetAddressDAL and
	 * stores it in addressStr. A failure is printed and leaves addressStr unchanged. Both branches
	 * of onPostExecute set the same text.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String>
	{
		protected String doInBackground(Integer... params)
		{
			try
			{
				// trackingMod is read on the worker thread while the receiver may replace it on
				// the main thread, so the lookup uses whichever record is current at that moment.
				getAddress.getAddressData(TrackingActivity.this, trackingMod.latitude, trackingMod.longitude, LanguageStr);
				addressStr = getAddress.returnAddress();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			if (trackingMod.dataType == 2)
			{
				trackingLocationAddressTxt.setText(addressStr);
			}
			else
			{
				trackingLocationAddressTxt.setText(addressStr);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches devices for the stored user when the login type is 0, or for the stored device
	 * otherwise, and opens the picker on state 0. Any other state, or a throw while opening the
	 * picker, shows nothing.
	 */
	class AsyncGetDeviceList extends AsyncTask<Integer,Integer,Integer>
	{
		protected Integer doInBackground(Integer... params)
		{
			deviceDAL = new DeviceDAL();

			if (globalvariablesp.getInt("LoginType", 0) == 0)
			{
				deviceDAL.getDeviceData(context, globalvariablesp.getInt("UserID", 0),
						globalvariablesp.getInt("LoginType", 0), true);
			}
			else
			{
				deviceDAL.getDeviceData(context, globalvariablesp.getInt("DeviceID", 0),
						globalvariablesp.getInt("LoginType", 0), true);
			}
			return deviceDAL.returnState();
		}

		protected void onPostExecute(Integer result)
		{
			if (result == 0) 
			{
				try
				{
					DeviceListMenupopupWindow();
				} 
				catch (Exception e)
				{
					
				}
			}
		}
	}
	
	/**
	 * Sends the same request as AsyncGetDeviceList, run once after login. On success it makes the
	 * first device current instead of showing the picker.
	 */
	class AsyncGetDeviceListLogin extends AsyncTask<Integer,Integer,Integer>
	{
		protected Integer doInBackground(Integer... params)
		{
			deviceDAL = new DeviceDAL();
			// 根据登录类型判断是获取设备列表或者获取单个设备信息
			if (globalvariablesp.getInt("LoginType", 0) == 0)
			{
				deviceDAL.getDeviceData(context,globalvariablesp.getInt("UserID", 0),
						globalvariablesp.getInt("LoginType", 0), true);
			}
			else
			{
				deviceDAL.getDeviceData(context,globalvariablesp.getInt("DeviceID", 0),
						globalvariablesp.getInt("LoginType", 0), true);
			}
			return deviceDAL.returnState();
		}

		protected void onPostExecute(Integer result)
		{
			if (result == 0) // 获取设备成功
			{
				ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
			list = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
			
			// After login the first device in the stored list becomes the current device. An empty
			// list returns early, and then the tracking service is not restarted.
			if (list.isEmpty())
			{
				return;
			}
			globalvariablesp.edit().putInt("DeviceID", list.get(0).id)
					.putString("DeviceName", list.get(0).name)
					.putString("DeviceType", list.get(0).type)
					.putInt("DeviceStatus", list.get(0).status)
					.putInt("IsShowAcc", list.get(0).isShowAcc)
					.putInt("IsCarDevice", list.get(0).isCarDevice).commit();
			try
			{
				// Stops and then starts the service so it restarts after the first device's keys
				// are committed. A failure in either call is ignored.
				stopService(timerService);
			}catch(Exception e)
			{
				
			}
			
			try
			{
				startTimeService();
			}catch(Exception e)
			{
				
			}
		
			
			} 
		}
	}
	
	// 主界面切换监听
	class UIChangedHandler extends Handler
	{
		/**
		 * Redraws the device from trackingMod and state. It picks the icon and label from status
		 * and data type. On state 0 it clears the map, recentres unless following the phone, and
		 * adds the marker, popup, accuracy circle and trail point.
		 */
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg)
		{
			try{
			Log.i("TrackingModeParams","Status="+trackingMod.status+",datatype="+trackingMod.dataType);
			// Statuses 0, 3 and 4 use the offline icon and hide the tool button. Statuses 1 and 2
			// show the button: data type 1 gets the precise label and navigation image, and every
			// other type gets the coarse-position icon and red warning text.
			if((trackingMod.status==0)||(trackingMod.status==3)||(trackingMod.status==4))
			{
				IconId = R.drawable.trackingoffline;
				Tool_Image.setVisibility(View.GONE);
				Tool_Tips.setVisibility(View.GONE);
				Location_Type.setText("");
			}
			else if((trackingMod.status==1)||(trackingMod.status==2))
			{
				Tool_Image.setVisibility(View.VISIBLE);
				if(trackingMod.dataType==1)
				{
					Tool_Tips.setVisibility(View.GONE);
					Location_Type.setTextColor(res.getColor(R.color.black));
					Location_Type.setText("精确定位");
					IconId = R.drawable.trackingonline;
					Tool_Image.setImageResource(R.drawable.goto_image);
				}else if(trackingMod.dataType==2)
				{
					IconId = R.drawable.trackingonlinegree;
					Tool_Image.setImageResource(R.drawable.location_image);
					Location_Type.setTextColor(res.getColor(R.color.red));
					Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
				}else if(trackingMod.dataType==3)
				{
					IconId = R.drawable.trackingonlinegree;
					Tool_Image.setImageResource(R.drawable.location_image);
					Location_Type.setTextColor(res.getColor(R.color.red));
					Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
				}else if(trackingMod.dataType==4)
				{
					IconId = R.drawable.trackingonlinegree;
					Tool_Image.setImageResource(R.drawable.location_image);
					Location_Type.setTextColor(res.getColor(R.color.red));
					Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
				}else
				{
					IconId = R.drawable.trackingonlinegree;
					Tool_Image.setImageResource(R.drawable.location_image);
					Location_Type.setTextColor(res.getColor(R.color.red));
					Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
				}
			}
			
			
			
			// With a status outside 0 to 4, IconId keeps its previous value. Before any value is
			// set it is 0, so getDrawable throws and the outer catch ends the redraw.
			Drawable IconDrawable = getResources().getDrawable(IconId);
			IconDrawable.setBounds(0, 0, IconDrawable.getIntrinsicWidth(), IconDrawable
					.getIntrinsicHeight());
			BitmapFactory.decodeResource(getResources(), IconId);
			try
			{
				if (state == 0)
				{
					// Everything is redrawn from scratch on each message, so the previous marker
					// and circle do not linger.
					mapController.clear();
					latitude = Double.parseDouble(trackingMod.latitude);
					longitude = Double.parseDouble(trackingMod.longitude);
					geoPoint = new LatLng(latitude, longitude);
					
					if(!ismylocation)
					{
						moveToPoint(geoPoint);
					}
					
					BitmapDescriptor icon_map = BitmapDescriptorFactory.fromResource(IconId);
					MarkerOptions option = new MarkerOptions().position(geoPoint).icon(icon_map);
					mapController.addOverlay(option);
					
					setView();
					
					showCarInfoView(mPopupW, geoPoint, -IconDrawable.getIntrinsicHeight());
					
					// LBS定位与WIFI定位时画出误差范围
					if(trackingMod.dataType == 2)
					{
						// Data type 2, which setView labels LBS, gets a 500 m circle, and type 3,
						// labelled WIFI, gets an 80 m circle. Other types get no circle.
						addCircle(mapController, geoPoint, 500);
					}
					else if(trackingMod.dataType == 3)
					{
						addCircle(mapController, geoPoint, 80);
					}
					
					// 保存轨迹
					geoPointList.add(geoPoint);
					geoPoint = null;
				}
				else
				{
					// A non-zero state is turned into text by CaseData and shown. The service is
					// then stopped until onResume or a device switch starts it again.
					toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
					Toast.makeText(TrackingActivity.this, toastStr, 5000).show();
					
					stopService(timerService);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
	
	/**
	 * Handles the service's tracking broadcast on the main thread. The "state" extra defaults to
	 * 2002 when absent. On state 0 the serialized TrackingModel replaces trackingMod, its
	 * coordinates are saved as "Latitude" and "Longitude", an address lookup starts and the
	 * handler redraws.
	 */
	public class TrackingReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{	

			if (intent.getAction().equals(
					"com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking"))
			{
				
				state = intent.getIntExtra("state", 2002);
				
				if (state == 0)
				{
					bundle = intent.getExtras();
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
					Log.i("TrackingReceiver", "dataType="+trackingMod.dataType);
					asyncGetTrackingAdress = new AsyncGetTrackingAdress();
					asyncGetTrackingAdress.execute(0);
					if ("GT400".equals(globalvariablesp.getString("DeviceType", "DeviceType"))) {
						immediately_locateImageView.setVisibility(View.GONE);
					} else {
						immediately_locateImageView.setVisibility(View.VISIBLE);
					}
					globalvariablesp.edit().putString("Latitude", trackingMod.latitude).putString("Longitude", trackingMod.longitude).commit();
					
					Message msg =UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg);
					
					// Only the first broadcast after creation opens the immediate-location prompt
					// on its own, and only for data type 2 or 3.
					if(isfirst)
					{
						if(trackingMod.dataType==2)
						{
							LiJiDingWeiMenu("立即定位");
						}
						else if(trackingMod.dataType==3)
						{
							LiJiDingWeiMenu("立即定位");
						}
						
					}
				}
				else if (state == 100)
				{
					// Later timeouts and failures are silent here, because the handler is posted
					// only for state 0. The stored state still shapes the next device-switch
					// redraw.
					if(isfirst)
					Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(isfirst)
					Toast.makeText(context, "获取定位信息失败...", Toast.LENGTH_SHORT).show();
				}
				// Dismissed after every broadcast, so the spinner disappears on the first
				// broadcast whatever its state.
				mProgressDialog.dismiss();
				
				isfirst = false;
			}

		}
	}

	/**
	 * Holds a list row's views so each inflated row looks them up once and reuses them through the
	 * view tag.
	 */
	static class DevicesView
	{
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}

	/**
	 * Reads deviceStatusModelList on every call rather than keeping a copy, so it always reflects
	 * the field's current list.
	 */
	@SuppressLint("ShowToast")
	private class DeviceListMenuAdapter extends BaseAdapter
	{
		private Context mContext;

		public DeviceListMenuAdapter(Context context)
		{
			mContext = context;
		}

		/**
		 * A null list counts as zero rows through the catch.
		 */
		public int getCount()
		{
			int result = 0;
			try
			{
				result = deviceStatusModelList.size();
			} catch (Exception e)
			{
				result = 0;
			}
			return result;
		}

		/**
		 * Returns the position itself. The click handler indexes deviceStatusModelList by position
		 * and does not use this value.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is offered and otherwise reuses the holder
		 * stored in the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DevicesView holder = null;
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.trackingmenudevicelist_item, null);

				holder = new DevicesView();
				holder._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
				holder._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
				holder._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
				holder._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (DevicesView) convertView.getTag();
			}
			
			res = context.getResources();
			String statusStr;
			// Statuses 0, 3 and 4 get the offline icon and every other status the online icon, the
			// same split the map marker uses.
			int picId = (deviceStatusModelList.get(position).status == 0 || deviceStatusModelList.get(position).status == 3 || deviceStatusModelList.get(position).status == 4)?R.drawable.trackingoffline:R.drawable.trackingonline;
			
			statusStr = caseData.returnStr(context, "status", deviceStatusModelList.get(position).status);

			holder._deviceName.setText(deviceStatusModelList.get(position).name);
			
			// An empty car string shows a placeholder resource instead. A null one would throw on
			// length().
			String carStr = deviceStatusModelList.get(position).car;
			if(carStr.length()==0){
				carStr = res.getString(R.string.app_nocarnumber);
			}
			holder._deviceCar.setText(carStr);
			holder._deviceStatus.setText(statusStr);
			holder._deviceImage.setBackgroundResource(picId);

			// Text colour by status: 1 uses the moving colour, 2 the static colour, and any other
			// status the offline colour.
			if(deviceStatusModelList.get(position).status == 1)
			{
				holder._deviceCar.setTextColor(res.getColor(R.color.movingcolor));
			}
			else if(deviceStatusModelList.get(position).status == 2)
			{
				holder._deviceCar.setTextColor(res.getColor(R.color.staticcolor));
			}
			else
			{
				holder._deviceCar.setTextColor(res.getColor(R.color.offonlinecolor));
			}
			
			return convertView;
		}
	}
	
	  
    // 自定义定位监听器       
    public class MyLocationListenner implements BDLocationListener { 
              /**
               * Each phone reading becomes the map's my-location data, with the reading's radius
               * as accuracy and a constant direction, and is stored in myLocationLatLng. A null
               * reading, or a mapView set to null, is ignored. The map recentres on it only while
               * ismylocation is set.
               */
              @Override  
            public void onReceiveLocation(BDLocation location) {  
                    // map view 销毁后不在处理新接收的位置  
                    if (location == null || mapView == null)  
                              return;  
                    MyLocationData locData = new MyLocationData.Builder()  
                                     .accuracy(location.getRadius())  
                                     .direction(100)  
                                    .latitude(location.getLatitude())  
                                     .longitude(location.getLongitude()).build();  
                try
                {
                   // A failure here is ignored, so myLocationLatLng below is still updated.
                   mapController.setMyLocationData(locData);
                }catch(Exception e)
                {
                	
                }
                   myLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                   
                   if(ismylocation)
                   {
	                   MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(
	   						new LatLng(location.getLatitude(), location.getLongitude()));
	               	   mapController.animateMapStatus(mapStatusUpdate);
                   }
                   
            } 
            public void onReceivePoi(BDLocation poiLocation) {  
          } 
    } 
	
	
	
	/**
	 * Sends the locate command for the stored device. Two device type strings, compared
	 * case-insensitively, use command 199, and every other type uses 27, each with parameter "5".
	 * Both branches return the DAL's state string unchanged, whether error text or a command id.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	{
		protected String doInBackground(Integer... params)
		{
			String backdata;
			/*BD309系列使用199号指令，其他设备使用27号指令*/
			if(("BD309W".equalsIgnoreCase(globalvariablesp.getString("DeviceType", "DeviceType")))||("BD309".equalsIgnoreCase(globalvariablesp.getString("DeviceType", "DeviceType"))))
			{
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),
						199, "5", "", "");
				backdata = sendDeviceCommandDAL.returnStateStr(context);
				if((backdata.trim().equals("设备不在线!"))||(backdata.trim().equals("DeviceID无效"))||(backdata.trim().equals("设备无返回")) || (backdata.trim().equals("Error")))
				{
					return backdata;		// 返回的是错误信息
				}
				else{
					return backdata;		// 返回的是sid
				}
				
			}
			else
			{
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),
						27, "5", "", "");
				backdata = sendDeviceCommandDAL.returnStateStr(context);
				if((backdata.trim().equals("设备不在线!"))||(backdata.trim().equals("DeviceID无效"))||(backdata.trim().equals("设备无返回")) || (backdata.trim().equals("Error")))
				{
					return backdata;		// 返回的是错误信息
				}
				else{
					return backdata;		// 返回的是sid
				}
			}
			
		}
		protected void onPostExecute(String result)
		{
			try
			{
				// The four fixed error strings end the flow with a message dialog, with "Error"
				// shown as a network timeout. Any other text is taken as the command id and polled
				// by AsyncGetResponse. A null result throws on trim, and the catch shows a toast
				// and closes the spinner.
				if (result.trim().equals("设备不在线!") || (result.trim().equals("DeviceID无效")) || (result.trim().equals("设备无返回")) || (result.trim().equals("Error")))
				{
					if(result.trim().equals("Error"))
					{
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialog2.dismiss();
					}
					else
					{
						NormalpopoFilterMenu(result, 100);
						mProgressDialog2.dismiss();
					}
					
				}
				else
				{
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
								
			} catch (Exception e)
			{
				Toast.makeText(TrackingActivity.this.context, "Wrong", 5000).show();
				mProgressDialog2.dismiss();
			}
		}
	}
	
	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... params)
		{
			String backstr = "";
			// Polls up to 12 times for the reply to the command id. "Error" stops at once with the
			// timeout text, and any non-blank reply stops with that reply. Twelve empty replies
			// return "" after twelve five-second waits, about 60 seconds, since a wait also
			// follows the last attempt.
			for (int i = 1; i <= 12; i++)
			{
				getResponseDAL = new GetResponseDAL();

				getResponseDAL.getResponse(context, params[0]);
				backstr = getResponseDAL.returnStateStr(context);
				// 请求页面无返回
				if (backstr.trim().equals("Error"))
				{
					backstr = "网络连接超时....";
					break;
				}
				// 请求页面有返回且解析到返回的值，跳出循环
				else if (backstr.trim().length() > 0)
				{
					break;
				}
				// 请求页面有返回但未解析到需要的值，继续循环
				// Sleep 5s
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
			}
			
			return backstr;
		}
		/**
		 * Every branch closes the second spinner and shows a message dialog with no cancel button.
		 */
		protected void onPostExecute(String result)
		{
			try
			{
				// The timeout text set in doInBackground shows the network timeout message; any
				// other non-blank result counts as success and shows the "GPS opening" dialog;
				// only an empty string reaches the no-return message.
				if(result.trim().equals("网络连接超时...."))
				{
					NormalpopoFilterMenu("网络连接超时...", 100);
					mProgressDialog2.dismiss();
				}
				else if(result.trim().length()>0)
				{
					NormalpopoFilterMenu("GPS定位正在打开中", 100);
					mProgressDialog2.dismiss();
				}
				else
				{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialog2.dismiss();
				}
			} catch (Exception e)
			{
				Toast.makeText(TrackingActivity.this.context, "Wrong", 5000).show();
				mProgressDialog2.dismiss();
			}
		}
	}
	
	
	/**
	 * Back finishes the activity, and the key still goes to super, whose default back handling
	 * also finishes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// 这里重写了返回键
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	finish();
	        }
	        return super.onKeyDown(keyCode, event);
	}
	
}
