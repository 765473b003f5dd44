/*
 * Plays back a device's recorded track on a Baidu map, one point per timer tick. The start and end
 * date pop-ups return their choice through the shared preference key PickDate. Choosing a valid
 * end time submits getDataThread, which fetches points on a pooled thread and then posts to
 * getDataHandler. On success getDataHandler starts a java.util.Timer whose task posts every
 * TimeGreed milliseconds to handler, and handler forwards each tick to UIChangedHandler on the
 * main thread. Each tick draws the next point, and halfway through a batch another fetch starts
 * from the batch's last time so playback continues. The timer is replaced on pause, resume, speed
 * change and lifecycle events, and the counters and three point lists are shared by these steps.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.util.DatePicker_PopView;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

  /**
  *Description : 轨迹回放
  *
  */
public class JiMiDevicesHistoryActivity extends Activity{
	private Context context;
	private TextView deviceHistoryTittleTxt,deviceHistoryLocationTimeTxt,deviceHistoryLatTxt,
	deviceHistoryLonTxt,deviceHistorySpeedTxt,radiusTxt;
	private TextView popHistoryTime,popHistoryLat,popHistoryLng,popHistoryNo;
	private  ImageView deviceHistoryBackBtn,deviceHistoryRightBtn,fangda,suoxiao;
	private DeviceHistoryDAL devicehistoryDal;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	/**
	 * Every batch played so far, appended when each batch starts; pointCount indexes it so the
	 * pop-up number keeps counting across batches.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListClick;
	private List<LatLng> geoPointList;
	private ExecutorService executorService;
	private Resources res;
	private ProgressDialog mProgressDialogSend;
	private Handler getDataHandler_2,UIChangedHandler;
	/**
	 * TimeGreed is the tick period in milliseconds. It stays 650 until the speed bar is moved,
	 * then becomes one of 1200, 1000, 800, 600 or 400.
	 */
	private int state,showLBSInt,zoomlevel=15,TimeGreed=650;	
	/**
	 * Index of the next point in deviceHistoryListBackUp; reset to 0 whenever a new batch is taken
	 * in.
	 */
	private int timeCount=0;//用于计数
	/**
	 * Index into deviceHistoryListClick; only the replay branch of the play button resets it, so
	 * it runs on across batches.
	 */
	private int pointCount=0;
	/**
	 * Set once the last point has been shown; the next press of the play button then refetches
	 * from the first chosen start time instead of resuming.
	 */
	private boolean STOP=false;
	private boolean isplay=true;
	/**
	 * Lets the end-of-playback dialog appear only once until its confirm button is pressed.
	 */
	private boolean isshowpopupWindow=true;
	/**
	 * True only during a replay, so getDataThread reads StartTimeStr2 instead of the advancing
	 * StartTimeStr.
	 */
	private boolean second=false;
	/**
	 * True while the user has paused, so onResume does not restart the timer.
	 */
	private boolean isstope=false;
	private boolean solution=true;
	private SharedPreferences globalvariablesp;
	/**
	 * The batch currently being played; it stays empty when a fetched list has two points or
	 * fewer.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private DeviceHistoryModel deviceHistoryM,deviceHistoryclickM;
	private TextView endTimeText,startTimeText,startButton;
	private SeekBar radiusSeekBar;
	private RelativeLayout seekbarRelativeLayout;
	private PopupWindow popupWindow;
	private DatePicker_PopView datePicker_Pop ;
	private int startDay,endDay;
	private Timer timer;
	private TimerTask task;
	private int size;
	private MapView mapView;
	private String mapTypeStr;
	private BaiduMap mapController;
	private LatLng geoPoint;
	private Double latitude,longitude;
	private View mPopupW;
	private ScreenListener screenListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.jimidevicehistory);
		mPopupW=LayoutInflater.from(this).inflate(R.layout.popwindowlayout_history, null);
		globalvariablesp= getSharedPreferences("globalvariable", 0);		
		// The timer and task are created here but not scheduled, so the seek bar, onPause and
		// onDestroy can cancel them before any data has loaded.
		timer=new Timer();
		task=new TimerTask() {
			public void run() {
				Message message=new Message();
				message.what=100;
				handler.sendMessage(message);
			}
		};
		seekbarRelativeLayout=(RelativeLayout)findViewById(R.id.maplayout);
		seekbarRelativeLayout.setVisibility(ViewGroup.GONE);
		context=this;
		screenListener=new ScreenListener(context);

		showLBSInt=0;
		mapTypeStr="Baidu";
		geoPointList=new ArrayList<LatLng>();
		deviceHistoryListBackUp=new ArrayList<DeviceHistoryModel>();
		deviceHistoryListClick=new ArrayList<DeviceHistoryModel>();
		res=getResources();
		getView();
		mapView=(MapView)findViewById(R.id.deviceHistoryMapview_baidu);
		mapController=mapView.getMap();
		mapView.showZoomControls(false);
		// The map starts at zoom 16 while zoomlevel starts at 15, so the first zoom-in press sets
		// 16 again.
		MapStatusUpdate mapZoom=MapStatusUpdateFactory.zoomTo(16.0f);//设置地图显示比例
		mapController.animateMapStatus(mapZoom);
		executorService=Executors.newCachedThreadPool();
		
		devicehistoryDal=new DeviceHistoryDAL();
		getDataHandler_2 = new getDataHandler();
		UIChangedHandler =  new UIChangedHandler();
		mProgressDialogSend = new ProgressDialog(this);		
		mProgressDialogSend.setMessage((String)res.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		endTimeText=(TextView)findViewById(R.id.endTimeText);
		startTimeText=(TextView)findViewById(R.id.startTimeText);
		startTimeText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				datePicker_Pop=new DatePicker_PopView(JiMiDevicesHistoryActivity.this); 
				datePicker_Pop.showAtLocation(deviceHistoryTittleTxt, Gravity.BOTTOM, 0, 0);		
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Only a non-empty PickDate counts as a choice. It is saved as StartTimeStr,
					// which later batch fetches overwrite, and as StartTimeStr2, which keeps the
					// first choice for replay.
					if(!globalvariablesp.getString("PickDate","").equals("")){
						globalvariablesp.edit().putString("StartTimeStr",globalvariablesp.getString("PickDate", "")).commit();
						globalvariablesp.edit().putString("StartTimeStr2",globalvariablesp.getString("PickDate", "")).commit();
						startTimeText.setText(globalvariablesp.getString("PickDate", ""));
						globalvariablesp.edit().putString("CurrentPickDate",globalvariablesp.getString("PickDate", "")).commit();
						Log.v("设置了开始时间", "设置了开始时间");
						}																
					}
				});
			}
		});
		endTimeText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				datePicker_Pop=new DatePicker_PopView(JiMiDevicesHistoryActivity.this); 
				datePicker_Pop.showAtLocation(deviceHistoryTittleTxt, Gravity.BOTTOM, 0, 0);		
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(!globalvariablesp.getString("PickDate","").equals("")) {
						// The dash placeholder text means no start time has been chosen yet.
						if("----.--.-- --:--".equals(startTimeText.getText().toString().trim())){
							popoFilterMenu("请先选择开始时间！", 100);
							return;
						}
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							// Both times are parsed with the picker's text format and reduced to
							// day of the year. For example, start on day 100 and end on day 103
							// gives 3 and is refused, while day 102 is accepted. If parsing fails,
							// the method returns and the end time is not set.
							Date endTime = sdf.parse(startTimeText.getText().toString().trim());//用开始时间算出开始时间是今年的第多少天
							Calendar c = Calendar.getInstance();
							c.setTime(endTime);
							startDay = c.get(Calendar.DAY_OF_YEAR);
							endTime = sdf.parse(globalvariablesp.getString("PickDate", ""));//用结束时间算出结束时间是今年的第多少天
							c.setTime(endTime);
							endDay = c.get(Calendar.DAY_OF_YEAR);
							if(endDay-startDay >= 3){//三天
								popoFilterMenu("选择的天数不能超过3天", 100);
								return;
							}
						} catch (Exception e) {
							return;
						}
						endTimeText.setText(globalvariablesp.getString("PickDate", ""));
						globalvariablesp.edit().putString("CurrentPickDate",globalvariablesp.getString("PickDate", "")).commit();
						globalvariablesp.edit().putString("EndTimeStr",globalvariablesp.getString("PickDate", "")).commit();
						// Choosing the end time is what starts loading; the fetch reads the
						// preference values written just above.
						executorService.submit(new getDataThread());
					    mProgressDialogSend.show();

						}																
					
					}
				});
			}
		});
		startButton=(TextView)findViewById(R.id.startButton);
		startButton.setVisibility(ViewGroup.GONE);
		startButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Hidden button; it checks that both times are chosen before fetching.
				if("----.--.-- --:--".equals(startTimeText.getText().toString().trim())&&"----.--.-- --:--".equals(endTimeText.getText().toString().trim())){
					popoFilterMenu("请选择时间！", 100);
					return;
				}else if("----.--.-- --:--".equals(startTimeText.getText().toString().trim())){
					popoFilterMenu("请选择开始时间！", 100);
					return;
				}else if("----.--.-- --:--".equals(endTimeText.getText().toString().trim())){
					popoFilterMenu("请选择结束时间！", 100);
					return;
				}else {			
					executorService.submit(new getDataThread());
				  mProgressDialogSend.show();
				}
			}
		});
		
		radiusTxt=(TextView)findViewById(R.id.SeekBar_CurrentTxt);
		radiusTxt.setText("2");
		
		radiusSeekBar=(SeekBar)findViewById(R.id.SeekBar);
		radiusSeekBar.setProgress(2);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				radiusTxt.setText(String.valueOf(progress));
				// Progress 0 to 4 maps to periods of 1200 down to 400 ms in steps of 200; any
				// other value keeps the current period.
				switch (progress) {
				case 0:
					TimeGreed=1200;
					break;
				case 1:
					TimeGreed=1000;
					break;
				case 2:
					TimeGreed=800;
					break;
				case 3:
					TimeGreed=600;
					break;
				case 4:
					TimeGreed=400;
					break;					
				default:
					break;
				}
				
				// A canceled java.util.Timer cannot be scheduled again, so a new Timer and
				// TimerTask are built. The delay of 0 fires a tick at once, and this runs whether
				// or not playback was paused.
				timer.cancel();
				Log.i("task", "timer.cancel()");
				task.cancel();
				Log.i("task", "task.cancel()");
				timer = new Timer();
				task = new TimerTask(){
					public void run(){
						 Message message = new Message();
						 message.what = 100;
						 handler.sendMessage(message);
					}
				};
				timer.schedule(task, 0, TimeGreed);
			}
		});
		deviceHistoryRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing cancels the timer; timeCount and pointCount keep their values, so
				// resuming continues from the same point.
				if(isplay){
					isplay=!isplay;
					isstope=true;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
					timer.cancel();
					Log.i("task", "timer.cancel()");
					task.cancel();
					Log.i("task", "task.cancel()");
				}else{
					isplay=!isplay;
					isstope=false;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.pausebtn_old));	
					try {						
						// After playback has ended, counters, lists and map overlays are cleared
						// and the track is fetched again with second set. getDataHandler then sees
						// timeCount 0 and starts a new timer.
						if(STOP){//判断是不是播放完了,是，则在播放一次；否，则根据时间间隔接着上次的时间点播放
							STOP=false;
							second=true;
                            timeCount=0;
                            pointCount=0;
  					      	deviceHistoryListClick.clear();        //用于播放回路时清除本地
  					      	mapController.clear();
							geoPointList.clear();
							deviceHistoryList.clear();
							deviceHistoryListBackUp.clear();
							executorService.submit(new getDataThread());
							// A fresh dialog is built for the replay load; getDataHandler
							// dismisses whichever one the field holds.
							mProgressDialogSend = new ProgressDialog(JiMiDevicesHistoryActivity.this);		
							mProgressDialogSend.setMessage((String)res.getText(R.string.app_dialog_loading));
							mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						}else{							
							// Resume branch: a new timer picks up at the current timeCount.
							timer = new Timer();
							task = new TimerTask(){
								public void run(){
									 Message message = new Message();
									 message.what = 100;
									 handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, TimeGreed);//执行定时
							Log.i("task", "timer.schedule(task,0,1000)");
						}						 
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
		});		
		
		fangda=(ImageView)findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Zoom-in is capped at 18: reaching 19 steps back to 18 and shows a toast.
				zoomlevel+=1;
				if(zoomlevel==19){
					zoomlevel=(zoomlevel-1);
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}
				setZoom(zoomlevel);
			}
		});
		
		suoxiao=(ImageView)findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Zoom-out is floored at 4: reaching 3 steps back to 4.
				zoomlevel-=1;
				if(zoomlevel==3){
					zoomlevel=(zoomlevel+1);
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}
				setZoom(zoomlevel);
			}
		});
		
		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				 JiMiDevicesHistoryActivity.this.finish();
			}
		});	
	}

	/**
	 * Built in a field initializer on the main thread, so it posts to the main looper. Timer
	 * threads send what=100 here, and it forwards the tick to UIChangedHandler so map and view
	 * work stays on the main thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 100) {		
				Log.i("task", "更新UI");
				Message message = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(message);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The pop-up fields are looked up in mPopupW, so onCreate inflates mPopupW before calling
	 * this.
	 */
	private void getView(){
		deviceHistoryLocationTimeTxt=(TextView)findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt=(TextView)findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt=(TextView)findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt=(TextView)findViewById(R.id.deviceHistorySpeed);
		deviceHistoryTittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(TextView.VISIBLE);
		deviceHistoryTittleTxt.setText("轨迹回放");
		deviceHistoryBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
		deviceHistoryRightBtn=(ImageView)findViewById(R.id.main_title_button_right);
		deviceHistoryRightBtn.setVisibility(View.VISIBLE);
		deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);
		popHistoryTime=(TextView)mPopupW.findViewById(R.id.history_time);
		popHistoryLat=(TextView)mPopupW.findViewById(R.id.deviceHistoryLat);
		popHistoryLng=(TextView)mPopupW.findViewById(R.id.deviceHistoryLon);
		popHistoryNo=(TextView)mPopupW.findViewById(R.id.history_no);
	}
	/**
	 * Shows the current point held in deviceHistoryM, which UIChangedHandler sets before calling
	 * this.
	 */
	private void setView(){
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la)+deviceHistoryM.lat);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo)+deviceHistoryM.lng);
		deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed)+deviceHistoryM.s+res.getString(R.string.app_unit));
	}
	public void showLine(List<LatLng> geoPoints){
		for(int i=1;i< geoPoints.size();i++){
		}
	}
	//画轨迹
	private void drawLine(List<LatLng> geoPoints){
		PolylineOptions polylineOpt = new PolylineOptions()
									    .width(5)
									    .color(0xAA00FF00)
									    .points(geoPoints);
		mapController.addOverlay(polylineOpt);
	}
	private void moveToPoint(LatLng geoPoint){
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(geoPoint);
		mapController.animateMapStatus(mapStatusUpdate);//使用updatemapstatus移动到指定位置（经纬度）
	}
	private void setZoom(int zoom){
		MapStatusUpdate mapZoom=MapStatusUpdateFactory.zoomTo(zoom);//设置地图显示比例
		mapController.animateMapStatus(mapZoom);
	}
	//设置popview的属性
	private void showCarInfoView(View carInfoView, LatLng geoPoint, int i) {
		MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(geoPoint).align(1, 0).width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).yOffset(i).build();
		mapView.removeView(carInfoView);
		mapView.addView(carInfoView, layoutParam);
	}
	private void setPopView(int i){//用于点击显示
		// Shown numbering is 1-based, so pointCount 0 appears as 1.
		popHistoryNo.setText("序号:"+(i+1));
		popHistoryTime.setText("时间:"+deviceHistoryclickM.date);
		popHistoryLat.setText(res.getString(R.string.popcarstatus_la)+deviceHistoryclickM.lat);
		popHistoryLng.setText(res.getString(R.string.popcarstatus_lo)+deviceHistoryclickM.lng);
	}
	/** 弹窗 */
	private void popoFilterMenu(String str,int type) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = layoutInflater.inflate(
				R.layout.setlocationwarmdialog, null,
				true);
		
		TextView titleTxt = (TextView)popView.findViewById(R.id.dialog_title);
		EditText edi = (EditText)popView.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button)popView.findViewById(R.id.confirm);
		Button cancle = (Button)popView.findViewById(R.id.cancle);
		if(type == 2 || type == 3){
			edi.setVisibility(View.GONE);
		}
		if(type == 100){
			edi.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(str);
		confirm.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {					
				popupWindow.dismiss();
				// Re-arms the end-of-playback dialog for the next time a track finishes.
				isshowpopupWindow = true;
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			popupWindow.dismiss();
			}
		});
		// 创建PopupWindow对象
		popupWindow=new PopupWindow(popView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.showAtLocation((View) findViewById(R.id.device_history_title),Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	private String getDate(){
		Date dt=new Date();
		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateformat.format(dt);
	}
	private String getYesterday(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1 );
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateformat.format(calendar.getTime());
	}
	
	@Override
	protected void onResume() {
		// Restarts the timer only when the user had not paused and a batch is loaded. The screen
		// listener is started on every resume and released in onDestroy.
		mapView.setVisibility(ViewGroup.VISIBLE);
		mapView.onResume();
		screenListener.begin(new ScreenListener.ScreenStateListener() {		
			@Override
			public void onUserPresent() {
				solution=false;
				Log.v("-----", "解屏");
			}		
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}		
			@Override
			public void onScreenOff() {
				solution=false;
				Log.v("-----", "锁屏");
			}
		});
		if(!isstope&&deviceHistoryListBackUp.size()!=0){
			timer = new Timer();
			task = new TimerTask(){
				public void run(){
					 Message message = new Message();
					 message.what = 100;
					 handler.sendMessage(message);
				}
			};
			timer.schedule(task, 0, TimeGreed);//执行定时
		}		
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Ticks stop while the activity is hidden; onResume schedules a new timer.
		timer.cancel();
		task.cancel();
		mapView.setVisibility(ViewGroup.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Releases the screen receiver registered in onResume.
		screenListener.unregisterListener();
		timer.cancel();
		task.cancel();
		mapView.onDestroy();
		super.onDestroy();		
	}
	//获取历史数据
	class getDataThread implements Runnable{
         public void run() {
			try {
				devicehistoryDal=new DeviceHistoryDAL();
                // During replay the original start time is used; otherwise StartTimeStr, which the
                // midpoint fetch moves forward to the last loaded point's time.
                if(second){//重新播放时使用最初选择的开始时间
	            	devicehistoryDal.getDeviceData(JiMiDevicesHistoryActivity.this, 
	                		 globalvariablesp.getInt("DeviceID", -1), 
	                		 globalvariablesp.getString("StartTimeStr2", "开始时间"),
	                		 globalvariablesp.getString("EndTimeStr", "结束时间"),
	    		             globalvariablesp.getString("TimeZone", "时区获取失败"),1,mapTypeStr);
	                	Log.v("StartTimeStr2", "重新加载");
	                }else {
				     devicehistoryDal.getDeviceData(JiMiDevicesHistoryActivity.this, 
		                		 globalvariablesp.getInt("DeviceID", -1), 
		                		 globalvariablesp.getString("StartTimeStr", "开始时间"),
		                		 globalvariablesp.getString("EndTimeStr", "结束时间"),
		    		             globalvariablesp.getString("TimeZone", "时区获取失败"),1,mapTypeStr);
				}				
				Message message = getDataHandler_2.obtainMessage();
				getDataHandler_2.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class getDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// State 0 means success and 100 means a network timeout; any other value is reported
			// as a failed load.
			state = devicehistoryDal.returnState();
			mProgressDialogSend.dismiss();
			if (state == 0) {//state=0是成功
				deviceHistoryList = devicehistoryDal.returnDeviceHistoryList();
				// The timer is started only for a load made at timeCount 0. A midpoint fetch just
				// replaces deviceHistoryList, and the running timer picks it up when the current
				// batch ends.
				if(timeCount ==0){
					timer = new Timer();
					task = new TimerTask(){
						public void run(){
							 Message message = new Message();
							 message.what = 100;
							 handler.sendMessage(message);
						}
					};
					timer.schedule(task, 0, TimeGreed);//执行定时
				}
			}else if(state == 100){//网络超时
				try {
					// The try covers the case where no list has loaded yet and deviceHistoryList
					// is still null.
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				Toast.makeText(JiMiDevicesHistoryActivity.this,"网络连接超时...", Toast.LENGTH_SHORT).show();	
				}else{
					try {
						deviceHistoryList.clear();
					} catch (Exception e) {
					}
					Toast.makeText(JiMiDevicesHistoryActivity.this,"获取历史数据失败...", Toast.LENGTH_SHORT).show();		
				}
				 }
	}
	
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				 Log.v("deviceHistoryListBackUp.size():", deviceHistoryListBackUp.size()+"");
				// A new batch is taken in when none is loaded or the last one is used up. The
				// fetched list is appended to the click list, and it becomes the playing batch
				// only if it has more than two points. Otherwise n is 0 and the end branch runs.
				if (deviceHistoryListBackUp.size() == 0 || timeCount == deviceHistoryListBackUp.size()){    
					deviceHistoryListClick.addAll(deviceHistoryList);
					deviceHistoryListBackUp.clear();
					Log.v("deviceHistoryList.shze():", deviceHistoryList.size()+"");
					if(deviceHistoryList.size() >2){
					   deviceHistoryListBackUp.addAll(deviceHistoryList);//用于计数
					}
					timeCount = 0;
					Log.v("timeCount", timeCount+"");
				}
				int n =deviceHistoryListBackUp.size();
				Log.v("task", "timeCount="+timeCount+",n="+n);
				if (timeCount < n) {//判断循环几次				
					deviceHistoryM= deviceHistoryListBackUp.get(timeCount);
					Drawable drawable;
					BitmapDescriptor bdUnpress;
					// Type "2" or "3" uses the grey icon, and "1" or anything else uses the normal
					// icon. The Drawable is used only for its height, to offset the pop-up.
					if (deviceHistoryM.dataType.trim().equals("1")) {
						drawable = getResources().getDrawable(R.drawable.trackingonline);
						bdUnpress = BitmapDescriptorFactory.fromResource(R.drawable.trackingonline);	
					} else if (deviceHistoryM.dataType.trim().equals("2")
							|| deviceHistoryM.dataType.trim().equals("3")) {
						drawable = getResources().getDrawable(
								R.drawable.trackingonlinegree);
						bdUnpress = BitmapDescriptorFactory.fromResource(R.drawable.trackingonlinegree);
					} else {
						drawable = getResources().getDrawable(R.drawable.trackingonline);
						bdUnpress = BitmapDescriptorFactory.fromResource(R.drawable.trackingonline);
					}
					latitude = Double.parseDouble(deviceHistoryM.lat);
					longitude = Double.parseDouble(deviceHistoryM.lng);
					// geoPoint is set back to null at the end of this block, so the block runs on
					// every tick.
					if (geoPoint == null) {
						geoPoint = new LatLng(latitude,longitude);
						setView();
						moveToPoint(geoPoint);
						// Each tick adds a marker and none are removed, so the markers build up
						// into the played trail.
						MarkerOptions option = new MarkerOptions()
			        	.position(geoPoint)
			        	.icon(bdUnpress);
						mapController.addOverlay(option);
						// The pop-up uses the cumulative list at pointCount. For example, after a
						// first batch of 7 points pointCount is 7, which is the first entry of the
						// second batch appended after it.
						deviceHistoryclickM= deviceHistoryListClick.get(pointCount);
						latitude = Double.parseDouble(deviceHistoryclickM.lat);
						longitude = Double.parseDouble(deviceHistoryclickM.lng);
						geoPoint = new LatLng(latitude,longitude);
						moveToPoint(geoPoint);
						setPopView(pointCount);
						showCarInfoView(mPopupW, geoPoint, -drawable.getIntrinsicHeight());		
						
						geoPoint=null;
					}
				}else {
					// Playback has run out: the end dialog is shown once, the timer stops, and
					// STOP makes the play button refetch.
					if(isshowpopupWindow){
						isshowpopupWindow=false;
						popoFilterMenu("历史轨迹播放结束!", 100);//点击跳出对话框暂停回放
					    try {
						   timer.cancel();
						   task.cancel();
						   STOP=true;
						   second=false;
						   isplay=false;
                          deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));   
					    } catch (Exception e) {
						   e.printStackTrace();
                        }
					}
				}

				// n/2 is integer division before Math.ceil, so a batch of 7 points fetches at
				// timeCount 3 and a batch of 8 at 4. The next batch starts at the last point's
				// time, and second is cleared so getDataThread reads that new StartTimeStr.
				if (timeCount == (int)Math.ceil(n/2)&&n>0){
					second=false;
					globalvariablesp.edit().putString("StartTimeStr",deviceHistoryListBackUp.get(n-1).date).commit();//用最后一个点的时间作为开始时间继续加载
					Log.v("Math重新加载", "------");
					executorService.submit(new getDataThread());
				}
				// Both counters advance after every tick, including ticks that only reach the end
				// branch.
				timeCount++;
				pointCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class AsyncGetHistoryAdress extends AsyncTask<Integer, Integer, Integer>{
		//异步处理界面
		@Override
		protected Integer doInBackground(Integer... params) {
			deviceHistoryclickM=deviceHistoryListClick.get(params[0]);
			return params[0];
		}
		@Override
		protected void onPostExecute(Integer result) {
			latitude = Double.parseDouble(deviceHistoryclickM.lat);
			longitude = Double.parseDouble(deviceHistoryclickM.lng);
			if (geoPoint == null) {
				geoPoint = new LatLng(latitude,longitude);

				if(mPopupW!=null){
					mPopupW.setVisibility(ViewGroup.GONE);
				}
				setPopView(result);
				showCarInfoView(mPopupW, 
						geoPoint, 
						-getResources().getDrawable(R.drawable.trackingonlinegree).getIntrinsicHeight());
				geoPoint=null;
			}
			super.onPostExecute(result);
		}
	}
}
