/*
 * Plays back a device's recorded positions on a Baidu map one point per timer tick. onCreate reads
 * the device ID, time zone and time range from the "globalvariable" preferences and submits
 * getDataThread, which fetches a batch through DeviceHistoryDAL off the main thread.
 * getDataHandler then stores the batch and starts a Timer. Each tick posts message 100 to handler,
 * which forwards it to UIChangedHandler; that handler advances timeCount through
 * deviceHistoryListBackUp, adds a marker, redraws the polyline and refreshes the text views. The
 * timer, task, timeCount and list fields are shared by all these handlers, and each restart builds
 * a new Timer and TimerTask because a cancelled Timer cannot be scheduled again.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 轨迹回放页面:控制轨迹的速度
 */
public class DevicesHistoryActivity extends Activity {
	private Context context;

	private BaiduMap mapController;
	private LatLng geoPoint;
	
	private Resources res;
	private CaseData caseData;

	private TextView deviceHistoryLocationTimeTxt, deviceHistoryLatTxt,
			deviceHistoryLonTxt, deviceHistorySpeedTxt, deviceHistoryTittleTxt,
			radiusTxt;
	private ImageView deviceHistoryBackBtn, deviceHistoryRightBtn, fangda,
			suoxiao;

	/**
	 * Level last requested by the zoom buttons, kept between 4 and 18 by their listeners; the
	 * first button press moves from 15.
	 */
	private int zoomlevel = 15; // 放大、缩小控制级别

	/**
	 * Latest batch returned by the DAL; a mid-playback fetch replaces it without touching the
	 * batch being played.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	/**
	 * Batch currently being played; it is refilled from deviceHistoryList only when it is empty or
	 * fully played.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private DeviceHistoryDAL devicehistoryDal;
	private DeviceHistoryModel deviceHistoryM;

	private Handler getDataHandler_2;
	private Handler UIChangedHandler;

	private ProgressDialog mProgressDialogSend;
	private ExecutorService executorService;
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private String timeZoneStr, startTimeStr, endTimeStr, mapTypeStr;

	private int deviceIDInt, showLBSInt;
	/**
	 * Coordinates in microdegrees, i.e. the parsed degree value times 1E6, truncated to int.
	 */
	private int latitude, longitude;
	private MapView mapView;
	/**
	 * Every point played so far, across batches; the polyline is drawn through the whole list.
	 */
	private List<LatLng> geoPointList;
	private int size, state;
	/**
	 * Milliseconds between playback ticks; the seek bar maps positions 0 to 4 to 1200, 1000, 800,
	 * 600 and 400 ms.
	 */
	private int TimeGreed = 650;
	/**
	 * Index in deviceHistoryListBackUp of the next point to play.
	 */
	private int timeCount = 0;
	/**
	 * Set once playback has ended, so the next play press reloads the whole range instead of
	 * resuming.
	 */
	private boolean STOP = false;
	private boolean isplay = true;
	/**
	 * Keeps the end-of-playback popup from opening again on later ticks; only its confirm button
	 * sets it back to true.
	 */
	private boolean isshowpopupWindow=true;

	private RelativeLayout seekbarRelativeLayout;
	private int IconId;
	private SeekBar radiusSeekBar;
	private Timer timer;
	private TimerTask task;
	private String toastStr;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistory);

		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        // Created but not scheduled here, so that the cancel calls in onPause and onDestroy have
        // objects even before any data arrives.
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 100;
                handler.sendMessage(message);
            }
        };
	    seekbarRelativeLayout=(RelativeLayout)this.findViewById(R.id.maplayout);
	    seekbarRelativeLayout.setVisibility(View.GONE);
		context = this;
		caseData = new CaseData();
		// -1 is used when no device ID has been stored.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
		endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
		showLBSInt = 0;

		mapTypeStr = "Baidu";
		geoPointList = new ArrayList<LatLng>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		res = getResources();
		getView();
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapController = mapView.getMap();
		mapView.showZoomControls(false);
		mapController.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));

		executorService = Executors.newCachedThreadPool();
		devicehistoryDal = new DeviceHistoryDAL();
		getDataHandler_2 = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();
		// The fetch runs on the executor; its result reaches getDataHandler on the main thread,
		// which dismisses the dialog shown below.
		executorService.submit(new getDataThread());
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String) res
				.getText(R.string.app_dialog_loading));
		mProgressDialogSend
				.setProgressStyle(mProgressDialogSend.STYLE_SPINNER);
		mProgressDialogSend.show();

		radiusTxt = (TextView) findViewById(R.id.SeekBar_CurrentTxt);
		// Set before the listener is attached, so TimeGreed keeps its initial 650 ms until the
		// user moves the bar.
		radiusTxt.setText("2");
		radiusSeekBar = (SeekBar) findViewById(R.id.SeekBar);
		radiusSeekBar.setProgress(2);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					                      boolean fromUser) {
				radiusTxt.setText(progress + "");
				// Progress values outside 0 to 4 leave TimeGreed unchanged.
				switch (progress) {
				case 0:
					TimeGreed = 1200;
					break;
				case 1:
					TimeGreed = 1000;
					break;
				case 2:
					TimeGreed = 800;
					break;
				case 3:
					TimeGreed = 600;
					break;
				case 4:
					TimeGreed = 400;
					break;
				}
	            // Reschedules only while playing and after at least one tick; delay 0 fires the
	            // next tick immediately at the new rate.
	            if (isplay && timeCount > 0) {
	            timer.cancel();
	            Log.i("task", "timer.cancel()");
	            task.cancel();
	            Log.i("task", "task.cancel()");
	            timer = new Timer();
	            task = new TimerTask() {
	                public void run() {
	                    Message message = new Message();
	                    message.what = 100;
	                    handler.sendMessage(message);
	                }
	            };
	            timer.schedule(task, 0, TimeGreed);
	            }
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		deviceHistoryRightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Pausing cancels the timer; timeCount is kept, so resuming continues from the
				// same point.
				if (isplay) {
					isplay = !isplay;
					deviceHistoryRightBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.playbtn_old));
		            timer.cancel();
		            Log.i("task", "timer.cancel()");
		            task.cancel();
		            Log.i("task", "task.cancel()");
				} else {
					isplay = !isplay;
					deviceHistoryRightBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.pausebtn_old));
					try {
					// After the end, playback restarts from scratch: the time range is reread
					// because startTimeStr was advanced by mid-batch fetches, the lists are
					// cleared, and getDataHandler starts the timer again because timeCount is 0.
					if (STOP) {
						STOP = false;
						timeCount = 0;
					    startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
					    endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
					    mapView.removeAllViews();
					    geoPointList.clear();
					    deviceHistoryList.clear();
					    deviceHistoryListBackUp.clear();
				        executorService.submit(new getDataThread());
						mProgressDialogSend = new ProgressDialog(DevicesHistoryActivity.this);
		                mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_loading));
		                mProgressDialogSend.setProgressStyle(mProgressDialogSend.STYLE_SPINNER);
		                mProgressDialogSend.show();
					}else{
						timer = new Timer();
						task = new TimerTask() {
						        public void run() {
						            Message message = new Message();
						            message.what = 100;
						            handler.sendMessage(message);
						        }
						    };
						timer.schedule(task, 0, TimeGreed);
						Log.i("task", "timer.schedule(task,0,1000)");
					}
	                }catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		fangda = (ImageView) this.findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				zoomlevel++;
				// At 19 the map is still sent to 19, but the counter is held at 18, so later
				// presses request 19 again.
				if (zoomlevel == 19) {
					mapController.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomlevel));
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT)
							.show();
				} else {
					mapController.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomlevel));
				}
			}
		});

		suoxiao = (ImageView) this.findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				zoomlevel--;
				// At 3 the counter is pushed back to 4 before zooming, so the map never receives a
				// level below 4.
				if (zoomlevel == 3) {
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT)
							.show();
				}
				mapController.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomlevel));
			}
		});

		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getView() {
		deviceHistoryLocationTimeTxt = (TextView) findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView) findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView) findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView) findViewById(R.id.deviceHistorySpeed);
		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText("轨迹回放");
		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
		deviceHistoryRightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceHistoryRightBtn.setVisibility(View.VISIBLE);
		deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);
	}

	/**
	 * Shows the current point (deviceHistoryM) in the text views; speed is followed by the unit
	 * string.
	 */
	private void setView() {
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		deviceHistoryLatTxt.setText(new StringBuilder(res.getString(R.string.popcarstatus_la)).append(deviceHistoryM.lat).toString());
		deviceHistoryLonTxt.setText(new StringBuilder(res.getString(R.string.popcarstatus_lo)).append(deviceHistoryM.lng).toString());
		deviceHistorySpeedTxt.setText(new StringBuilder(res.getString(R.string.popcarstatus_speed))
				.append(deviceHistoryM.s).append(res.getString(R.string.app_unit)).toString());
	}

	public void showLine(List<LatLng> geoPointList) {

	}

	/**
	 * Each call adds another 5-pixel translucent green polyline overlay through every point in the
	 * list; earlier polylines are not removed here.
	 */
	private void drawLine(List<LatLng> geoPoints) {
		OverlayOptions mPolyline = new PolylineOptions().width(5)
				.color(0xAA00FF00).points(geoPoints);
		mapController.addOverlay(mPolyline);
	}

	private void moveToPoint(LatLng geoPoint) {
		MapStatusUpdate mLatLng = MapStatusUpdateFactory.newLatLng(geoPoint);
		mapController.animateMapStatus(mLatLng);
	}

	private void setZoom(int zoomlevel) {
		MapStatusUpdate mZoom = MapStatusUpdateFactory.zoomTo(zoomlevel);
		mapController.animateMapStatus(mZoom);
	}

	/**
	 * state 2 or 3 hides the text field; state 100 also hides the cancel button, leaving only
	 * confirm.
	 */
	private void popoFilterMenu(String messageStr, int state) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(R.layout.setlocationwarmdialog,null, true);

		TextView titleTxt = (TextView) popupWindow_view.findViewById(R.id.dialog_title);

		EditText locationEdit = (EditText) popupWindow_view.findViewById(R.id.locationwarmEdi);
		Button confirmBtn = (Button) popupWindow_view.findViewById(R.id.confirm);
		Button cancelBtn = (Button) popupWindow_view.findViewById(R.id.cancle);
		// Only the confirm button resets isshowpopupWindow.
		if (state == 2 || state == 3) {
			locationEdit.setVisibility(View.GONE);
		}
		if (state ==100) {
			locationEdit.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}
		titleTxt.setText(messageStr);

		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				isshowpopupWindow=true;
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.device_history_title),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * The timer restarts only while playing and once a batch is loaded; otherwise playback waits
	 * for getDataHandler or the play button.
	 */
	@Override
	protected void onResume() {
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		if (isplay && deviceHistoryListBackUp.size() != 0) {
			timer = new Timer();
			task = new TimerTask() {
			    public void run() {
			        Message message = new Message();
			        message.what = 100;
			        handler.sendMessage(message);
			    }
			};
			timer.schedule(task, 0,TimeGreed);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		timer.cancel();
		task.cancel();
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		task.cancel();
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Handles one playback tick on the main thread.
	 */
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A batch is copied in only if it has more than 2 points; with 2 or fewer, n stays
				// 0 and the tick takes the end branch.
				if ((deviceHistoryListBackUp.size() == 0) || (timeCount == deviceHistoryListBackUp.size())) {
					deviceHistoryListBackUp.clear();
					if (deviceHistoryList.size() > 2) {
						deviceHistoryListBackUp.addAll(deviceHistoryList);
					}
					timeCount=0;
				}

				int n = deviceHistoryListBackUp.size();
				Log.i("task", "timeCount=" + timeCount + ",n=" + n);
				if (timeCount < n) {
					deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
					getResources().getDrawable(R.drawable.historymark);
					latitude = (int) (Double.parseDouble(deviceHistoryM.lat) * 1E6);
					longitude = (int) (Double.parseDouble(deviceHistoryM.lng) * 1E6);
					// geoPoint is set back to null at the end of this block, so the block runs on
					// every tick.
					if (geoPoint == null) {
						// LatLng takes degrees, the stored values are in microdegrees
						geoPoint = new LatLng(latitude / 1E6, longitude / 1E6);
						setView();
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
								.fromResource(R.drawable.historymark);

						moveToPoint(geoPoint);
						OverlayOptions option = new MarkerOptions()
								.position(geoPoint).icon(bitmapDescriptor);
						mapController.addOverlay(option);
						geoPointList.add(geoPoint);
						geoPoint = null;
					}
					// A line needs at least two points, so the first tick draws only a marker.
					size = geoPointList.size();
					if (size >= 2) {
						drawLine(geoPointList);
					}
				} else {
				// Reached only when n is 0, because the refill above resets timeCount to 0
				// whenever it equals the batch size.
				if(isshowpopupWindow){
				isshowpopupWindow=false;
				popoFilterMenu("历史轨迹播放结束!",100);
					try {
					        timer.cancel();
		                    task.cancel();
					        STOP=true;
					        isplay = false;
					        deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
					} catch (Exception e) {
						e.printStackTrace();
					 }
				}
                }
				// Halfway through a batch the next one is fetched, starting at the last point's
				// date. n/2 is integer division, so n = 7 gives ceil(3) = 3, and the fetch runs
				// when timeCount is 3.
				if (timeCount == (int)Math.ceil(n/2) && n > 0) {
					startTimeStr = deviceHistoryListBackUp.get(n - 1).date;
					executorService.submit(new getDataThread());
				}
				// Skipped if parsing or drawing throws, so the same index is tried again on the
				// next tick.
				timeCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each run creates a new DAL, whose state and list getDataHandler reads afterwards; the fields
	 * it reads may be changed by the main thread while it runs.
	 */
	class getDataThread implements Runnable {
		public void run() {
			try {
				devicehistoryDal = new DeviceHistoryDAL();
				devicehistoryDal.getDeviceData(DevicesHistoryActivity.this,
						deviceIDInt, startTimeStr, endTimeStr, timeZoneStr,
						showLBSInt, mapTypeStr);
				Message message = getDataHandler_2.obtainMessage();
				getDataHandler_2.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * state 0 means success, 100 means a network timeout, and any other value is a general
	 * failure.
	 */
	class getDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			state = devicehistoryDal.returnState();
			mProgressDialogSend.dismiss();
			if (state == 0) {
				deviceHistoryList = devicehistoryDal
						.returnDeviceHistoryList();
				// The timer starts only on the first load or after a restart; fetches made during
				// playback just swap deviceHistoryList.
				if (timeCount == 0) {
					  timer = new Timer();
			          task = new TimerTask() {
			              public void run() {
				              Message message = new Message();
				              message.what = 100;
				              handler.sendMessage(message);
				              }
			               };
		             timer.schedule(task, 0, TimeGreed);
					}
			} else if (state == 100) {
				try {
					// The empty catch covers deviceHistoryList still being null before any
					// successful fetch.
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				Toast.makeText(DevicesHistoryActivity.this, "网络连接超时...", Toast.LENGTH_SHORT).show();
			} else {
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				Toast.makeText(DevicesHistoryActivity.this, "获取历史数据失败...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives ticks posted from the Timer thread and relays them to UIChangedHandler, so all map
	 * and view updates happen on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				Log.i("task", "更新UI");
				Message message = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(message);
			}
			super.handleMessage(msg);
		}
	};
}
