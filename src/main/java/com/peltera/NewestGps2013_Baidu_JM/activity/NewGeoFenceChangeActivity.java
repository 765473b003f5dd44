/*
 * Edits a geofence's name and two alarm settings, then submits it to the server as either a new
 * fence or an edit. initView reads the GeofenceModel and "FromMark" from the launching Intent,
 * turns the model's codes into labels, and hides rows based on the DeviceType stored in the
 * "globalvariable" preferences. Picks made in the chooser popup are written straight back into the
 * shared geofenceModel, which the background tasks later send. createGeofence starts one of four
 * send tasks, and each either finishes at once or stores a command ID and starts AsyncGetResponse
 * to poll for the device's reply. On success both this activity and
 * NewGeoFecneMapSetActivity.instance are finished; failures show a one-button popup from
 * popoFilterMenu.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL2;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew3DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.util.ArrayList;
import java.util.List;

public class NewGeoFenceChangeActivity extends Activity {

	/**
	 * Left title button; initTitle makes it visible and wires it to finish the activity without
	 * sending anything.
	 */
	private ImageView backBtn;
	private RelativeLayout geofenceNameRelative,geofenceAlarmTypeRelative,geofenceFencealarmTypeRelative;
	private TextView rightText,geofenceNameText,geofenceAlarmTypeText,geofenceFencealarmTypeText;
	private Context context;
	/**
	 * The fence being edited, taken from the Intent in initView; every chooser writes into it and
	 * every send task reads its fields, so it is the single source of what gets submitted.
	 */
	private GeofenceModel geofenceModel;
	private List<GeofenceModel> geofenceModelList;
	/**
	 * Replaced by the "FromMark" Intent extra in initView; createGeofence only acts when it is
	 * "Add" or "Edit".
	 */
	private String FromMark = "";
	private ProgressDialog mProgressDialogSend;
	/**
	 * Read from the "DeviceID" preference, defaulting to -1 when that key is absent, and passed to
	 * every send call.
	 */
	private int deviceInt;
	/**
	 * Mirrors the last alarm-type pick: "IN", "OUT", or "" for both directions.
	 */
	private String AlarmType = "";
	/**
	 * Mirrors the last fence-alarm pick: "0", "1" or "3".
	 */
	private String FencealarmType = "0";
	private SendGeofenceNew2DAL sendGeofenceNew2DAL;
	private SendGeofenceNew3DAL sendGeofenceNew3DAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	private SendGeofenceEditDAL2 sendGeofenceEditDAL2;
	private GetResponseDAL getResponseDAL;
	/**
	 * Set by a send task's onPostExecute when the reply is not a known error, then read by
	 * AsyncGetResponse, so a send must complete before polling starts.
	 */
	private String commandID;
	private SharedPreferences globalvariablesp;
	private GetGeofenceListDAL getGeofenceListDAL;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncSendGeoFenceNew3 asyncSendGeoFenceNew3;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;
	private AsyncSendGeofenceEdit2 asyncSendGeofenceEdit2;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetGeofenceList asyncGetGeofenceList;
	/**
	 * Message popup built by popoFilterMenu; its buttons dismiss whatever popup this field holds
	 * when they are tapped.
	 */
	private PopupWindow popupWindow;
    /**
     * Chooser popup rebuilt on every showPopWindow call; the option handlers in onClickListener
     * dismiss it after a pick.
     */
    private PopupWindow geofenceChosePopWindow;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// The no-title feature must be requested before the content view is set, so this call
    	// comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.new_geofence_change);
	    // initView must run before initTitle: it fills globalvariablesp and context, which the
	    // title's send button and the dialogs later rely on.
	    initView();
	    initTitle();
	}
	
    private void initView() {
    	context = NewGeoFenceChangeActivity.this;
    	// All device-specific decisions in this screen read "DeviceType" and "DeviceID" from this
    	// preferences file.
    	globalvariablesp=getSharedPreferences("globalvariable", 0);
    	geofenceNameRelative = (RelativeLayout) findViewById(R.id.geofence_name_relative);
    	geofenceAlarmTypeRelative = (RelativeLayout) findViewById(R.id.geofence_AlarmType_relative);
    	geofenceFencealarmTypeRelative = (RelativeLayout) findViewById(R.id.geofence_FencealarmType_relative);
    	geofenceNameText = (TextView) findViewById(R.id.geofence_name);
    	geofenceAlarmTypeText = (TextView) findViewById(R.id.geofence_AlarmType);
    	geofenceFencealarmTypeText = (TextView) findViewById(R.id.geofence_FencealarmType);
    	geofenceNameRelative.setOnClickListener(onClickListener);
    	geofenceAlarmTypeRelative.setOnClickListener(onClickListener);
    	geofenceFencealarmTypeRelative.setOnClickListener(onClickListener);
    	
    	sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
    	sendGeofenceNew3DAL = new SendGeofenceNew3DAL();
    	getResponseDAL = new GetResponseDAL();
    	sendGeofenceEditDAL = new SendGeofenceEditDAL();
    	sendGeofenceEditDAL2 = new SendGeofenceEditDAL2();
    	geofenceModelList = new ArrayList<GeofenceModel>();
    	
    	geofenceModel = (GeofenceModel)getIntent().getSerializableExtra("GeoFenceModel");
    	FromMark = getIntent().getStringExtra("FromMark");
    	geofenceNameText.setText(geofenceModel.name);
    	deviceInt = globalvariablesp.getInt("DeviceID", -1);
    	// Maps the incoming alarm code, which may be a word or a digit, to a label. For example
    	// "2" and "OUT" both show the Out label. "ALL", "All" and "3" are normalised to "", the
    	// same value the All option sets. Any other value keeps its code but still shows the All
    	// label.
    	String AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_All);
    	if(geofenceModel.AlarmType.equals("IN") || geofenceModel.AlarmType.equals("1")) {
    		AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_In);
    	} else if(geofenceModel.AlarmType.equals("OUT") || geofenceModel.AlarmType.equals("2")) {
    		AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_Out);
    	} else if(geofenceModel.AlarmType.equals("ALL") || geofenceModel.AlarmType.equals("All") || geofenceModel.AlarmType.equals("3")) {
    		geofenceModel.AlarmType = "";
    		AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_All);
    	}
    	geofenceAlarmTypeText.setText(AlarmTypeStr);
    	
    	// Only "0", "1" and "3" are recognised; anything else is reset to "0" so the later send
    	// uses a known code, and the label falls back to the "0" text.
    	String fencealarmTypeStr = context.getString(R.string.geofence_AlarmType_pingtai);
    	if(geofenceModel.FencealarmType.equals("0")) {
    		fencealarmTypeStr = context.getString(R.string.geofence_AlarmType_pingtai);
    	} else if(geofenceModel.FencealarmType.equals("1")) {
    		fencealarmTypeStr = context.getString(R.string.geofence_AlarmType_all);
    	} else if(geofenceModel.FencealarmType.equals("3")) {
    		fencealarmTypeStr = context.getString(R.string.geofence_AlarmType_pingtai_dianhua);
    	} else {
    		geofenceModel.FencealarmType = "0";
    		fencealarmTypeStr = context.getString(R.string.geofence_AlarmType_pingtai);
    	}
    	geofenceFencealarmTypeText.setText(fencealarmTypeStr);
    	
    	// Devices outside the isHaveFenceAlarmType list get no fence-alarm row; they also take the
    	// send paths that do not pass FencealarmType.
    	if(isHaveFenceAlarmType() == false) {
    		geofenceFencealarmTypeRelative.setVisibility(View.GONE);
    	}
    	
    	// For these two DeviceType values the alarm-type row is hidden and AlarmType is cleared to
    	// "", so the sends carry the same value as the All option.
    	if(globalvariablesp.getString("DeviceType", "").equals("GT350") || globalvariablesp.getString("DeviceType", "").equals("GT200")) {
    		geofenceAlarmTypeRelative.setVisibility(View.GONE);
    		geofenceModel.AlarmType = "";
    	}
	}

	private void initTitle() {
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGeoFenceChangeActivity.this.finish();
					}
				});
		
		rightText = (TextView) findViewById(R.id.main_title_text_right);
		rightText.setVisibility(View.VISIBLE);
		// Right title text that submits the form through createGeofence.
		rightText.setText("完成");
		rightText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createGeofence();
					}
				});
		
		// One shared spinner dialog covers both the send and the polling phase; it is shown by
		// whoever starts a send and dismissed by whichever task ends the flow.
		mProgressDialogSend = new ProgressDialog(NewGeoFenceChangeActivity.this);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Each cancel is wrapped on its own because any of these task fields may
						// still be null when no task of that kind has been started.
						try {
							asyncSendGeoFenceNew.cancel(true);
						} catch (Exception e) {

						}
						try {
							asyncSendGeoFenceNew3.cancel(true);
						} catch (Exception e) {

						}
						try {
							asyncSendGeofenceEdit.cancel(true);
						} catch (Exception e) {

						}
						try {
							asyncSendGeofenceEdit2.cancel(true);
						} catch (Exception e) {

						}
						try {
							asyncGetResponse.cancel(true);
						} catch (Exception e) {

						}
					}
				});
	}

	/**
	 * Handles both the three row taps and the option taps inside the chooser popup. The popup type
	 * keys are crossed relative to the row ids: the alarm-type row opens the "FencealarmType"
	 * section, which holds the In/Out/All options, and the fence-alarm row opens "AlarmType",
	 * which holds the 0/1/3 options. So each row still ends up editing its own field.
	 */
	private OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.geofence_name_relative:
				showPopWindow(v,"GeofenceName");
				break;
			case R.id.geofence_AlarmType_relative:
				showPopWindow(v,"FencealarmType");
				break;
			case R.id.geofence_FencealarmType_relative:
				showPopWindow(v,"AlarmType");
				break;
			// These three options set the fence-alarm code: "0", "1" and "3" respectively.
			case R.id.geofence_FencealarmType_pingtai:
				FencealarmType = "0";
				geofenceModel.FencealarmType = FencealarmType;
				geofenceFencealarmTypeText.setText(context.getString(R.string.geofence_AlarmType_pingtai));
				geofenceChosePopWindow.dismiss();
				break;
			case R.id.geofence_FencealarmType_All:
				FencealarmType = "1";
				geofenceModel.FencealarmType = FencealarmType;
				geofenceFencealarmTypeText.setText(context.getString(R.string.geofence_AlarmType_all));
				geofenceChosePopWindow.dismiss();
				break;
			case R.id.geofence_FencealarmType_pingtai_dianhua:
				FencealarmType = "3";
				geofenceModel.FencealarmType = FencealarmType;
				geofenceFencealarmTypeText.setText(context.getString(R.string.geofence_AlarmType_pingtai_dianhua));
				geofenceChosePopWindow.dismiss();
				break;
			// These three options set the alarm type; "All" stores "", matching how initView
			// normalises the all-direction codes.
			case R.id.geofence_AlarmType_In:
				AlarmType = "IN";
				geofenceModel.AlarmType = AlarmType;
				geofenceAlarmTypeText.setText(context.getString(R.string.geofence_FencealarmType_In));
				geofenceChosePopWindow.dismiss();
				break;
			case R.id.geofence_AlarmType_Out:
				AlarmType = "OUT";
				geofenceModel.AlarmType = AlarmType;
				geofenceAlarmTypeText.setText(context.getString(R.string.geofence_FencealarmType_Out));
				geofenceChosePopWindow.dismiss();
				break;
			case R.id.geofence_AlarmType_All:
				AlarmType = "";
				geofenceModel.AlarmType = AlarmType;
				geofenceAlarmTypeText.setText(context.getString(R.string.geofence_FencealarmType_All));
				geofenceChosePopWindow.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Builds a new chooser popup each time from one layout, then makes visible only the section
	 * chosen by type: "GeofenceName" shows the name editor prefilled from geofenceModel.name,
	 * "AlarmType" shows the fence-alarm codes, and "FencealarmType" shows In/Out/All. Option views
	 * are wired to onClickListener, which dismisses this popup after a pick.
	 */
	private void showPopWindow(View v,String type) {
		// 加载弹出框的布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.geofence_chose_popwindow, null);
		TextView textTitle = (TextView) contentView.findViewById(R.id.text_title);
		TextView textCancel = (TextView) contentView.findViewById(R.id.text_cancel);
		LinearLayout geofenceNameLinear = (LinearLayout) contentView.findViewById(R.id.geofence_Name_Linear);
		final EditText geofenceNameEdit = (EditText) contentView.findViewById(R.id.geofence_name_edit);
		TextView textConfirm = (TextView) contentView.findViewById(R.id.text_confirm);
		LinearLayout geofenceAlarmTypeLinear = (LinearLayout) contentView.findViewById(R.id.geofence_AlarmType_Linear);
		TextView geofenceFencealarmTypePingtai = (TextView) contentView.findViewById(R.id.geofence_FencealarmType_pingtai);
		TextView geofenceFencealarmTypeAll = (TextView) contentView.findViewById(R.id.geofence_FencealarmType_All);
		TextView geofenceFencealarmTypeDiandua = (TextView) contentView.findViewById(R.id.geofence_FencealarmType_pingtai_dianhua);
		TextView GeofenceFencealarmTypeDiandua1 = (TextView) contentView.findViewById(R.id.geofence_FencealarmType_pingtai_dianhua_line);
		LinearLayout geofenceFencealarmTypeLinear = (LinearLayout) contentView.findViewById(R.id.geofence_FencealarmType_Linear);
		TextView geofenceAlarmTypeIn = (TextView) contentView.findViewById(R.id.geofence_AlarmType_In);
		TextView geofenceAlarmTypeOut = (TextView) contentView.findViewById(R.id.geofence_AlarmType_Out);
		TextView geofenceAlarmTypeAll = (TextView) contentView.findViewById(R.id.geofence_AlarmType_All);
		
		if(type.equals("GeofenceName")) {
			textTitle.setText("围栏名称");
			geofenceNameLinear.setVisibility(View.VISIBLE);
			geofenceNameEdit.setText(geofenceModel.name);
		} else if(type.equals("AlarmType")) {
			textTitle.setText("报警类型");
			geofenceFencealarmTypeLinear.setVisibility(View.VISIBLE);
			// The third fence-alarm option ("3") and its divider are shown only for one DeviceType
			// value; other devices can pick only "0" or "1".
			if(globalvariablesp.getString("DeviceType", "").equals("GT300A")) {
				geofenceFencealarmTypeDiandua.setVisibility(View.VISIBLE);
				GeofenceFencealarmTypeDiandua1.setVisibility(View.VISIBLE);
			}
		} else if(type.equals("FencealarmType")) {
			textTitle.setText("报警方式");
			geofenceAlarmTypeLinear.setVisibility(View.VISIBLE);
		}
		textConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm saves the trimmed name into both the row label and the model. An empty
				// name only shows a toast, and a name that ToolClass.containsEmoji flags leaves
				// the popup open without saving.
				if(geofenceNameEdit.getText().toString().trim().equals("")) {
					Toast.makeText(context, "请输入围栏名称", Toast.LENGTH_SHORT).show();
				} else {
					if(ToolClass.containsEmoji(context, geofenceNameEdit.getText().toString().trim()) == false) {
						geofenceNameText.setText(geofenceNameEdit.getText().toString().trim());
						geofenceModel.name = geofenceNameEdit.getText().toString().trim();
						geofenceChosePopWindow.dismiss();
					}
				}
			}
		});
		geofenceFencealarmTypePingtai.setOnClickListener(onClickListener);
		geofenceFencealarmTypeAll.setOnClickListener(onClickListener);
		geofenceFencealarmTypeDiandua.setOnClickListener(onClickListener);
		geofenceAlarmTypeIn.setOnClickListener(onClickListener);
		geofenceAlarmTypeOut.setOnClickListener(onClickListener);
		geofenceAlarmTypeAll.setOnClickListener(onClickListener);
		textCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				geofenceChosePopWindow.dismiss();
			}
		});

		// 得到屏幕的宽
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Width is 80% of the screen, with the multiply done before the divide: 1080 px gives
		// 1080*80/100 = 864, where dividing first would give 1080/100*80 = 800.
		int displayWidth = display.getWidth();
		// 创建弹出框
		geofenceChosePopWindow = new PopupWindow(contentView, displayWidth * 80 / 100, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// 设置弹出框背景
		geofenceChosePopWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取焦点
		geofenceChosePopWindow.setFocusable(true);
		// 不响应外部点击
		geofenceChosePopWindow.setOutsideTouchable(false);
		// 关联键盘
		geofenceChosePopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This later call replaces the mode set on the line above, so the popup resizes for the
		// keyboard.
		geofenceChosePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 在指定位置显示
		geofenceChosePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		geofenceChosePopWindow.update();
	}
	
	/**
	 * Validates against the name shown on screen, which the name popup keeps in step with
	 * geofenceModel.name. Devices on the isHaveFenceAlarmType list use the task that also sends
	 * FencealarmType; any FromMark other than "Add" or "Edit" does nothing.
	 */
	private void createGeofence() {
		if (geofenceNameText.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请输入围栏名称", Toast.LENGTH_SHORT).show();
		} else {
			if (FromMark.equals("Add")) {
				if(isHaveFenceAlarmType()) {
					asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
					// The dialog is shown right after execute; this is fine because onPostExecute,
					// which dismisses it, cannot run until this click handler returns on the main
					// thread.
					asyncSendGeoFenceNew3.execute(new Integer[] { 0 });
					mProgressDialogSend.show();
				} else {
					asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
					asyncSendGeoFenceNew.execute(new Integer[] { 0 });
					mProgressDialogSend.show();
				}
			} else if (FromMark.equals("Edit")) {
				if(isHaveFenceAlarmType()) {
					asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();
					asyncSendGeofenceEdit2.execute(new String[] {});
					mProgressDialogSend.show();
				} else {
					asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
					asyncSendGeofenceEdit.execute(new String[] {});
					mProgressDialogSend.show();
				}
			}
		}
	}
	
	/**
	 * Creates a fence without the fence-alarm code. The radius is sent divided by 100, so a radius
	 * of 500 goes out as 5.
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg0) {
			if (isCancelled()) {
				return null;
			} else {
				sendGeofenceNew2DAL.sendGeofenceNew2(context, deviceInt, geofenceModel.name, geofenceModel.latitude, geofenceModel.longitude, geofenceModel.radius/100, geofenceModel.AlarmType);
				return sendGeofenceNew2DAL.returnStateStr(context);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// When ToolClass.isDeviceFence holds, the send reply is final: "1000" means
				// success and anything else is a failure. Otherwise the reply is either one of the
				// listed error texts or a command ID to poll. A null result throws here and the
				// catch only dismisses the dialog.
				if (ToolClass.isDeviceFence(globalvariablesp)) {
					if (result.equals("1000")) {
						mProgressDialogSend.dismiss();
						NewGeoFenceChangeActivity.this.finish();
						NewGeoFecneMapSetActivity.instance.finish();
					} else {
						mProgressDialogSend.dismiss();
						popoFilterMenu("创建围栏失败", 100);
					}
				} else {
					if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("围栏个数超过限制")
							|| result.trim().equals("设备无返回") || result.trim().equals("Error") || result.trim().equals("1009")) {
						if (result.trim().equals("Error")) {
							popoFilterMenu("网络连接超时...", 100);
							mProgressDialogSend.dismiss();
						} else if (result.trim().equals("1009")) {
							popoFilterMenu("下发失败", 100);
							mProgressDialogSend.dismiss();
						} else {
							popoFilterMenu(result, 100);
							mProgressDialogSend.dismiss();
						}
					} else {
						// Any reply not in the error list is taken as the command ID, and the
						// spinner stays up while AsyncGetResponse polls.
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(new Integer[] { 0 });
					}
				}
			} catch (Exception ex) {
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Same flow as AsyncSendGeoFenceNew, but FencealarmType is sent as well; used for devices on
	 * the isHaveFenceAlarmType list.
	 */
	class AsyncSendGeoFenceNew3 extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg0) {
			if (isCancelled()) {
				return null;
			} else {
				sendGeofenceNew3DAL.sendGeofenceNew3(context, deviceInt, geofenceModel.name, geofenceModel.latitude, geofenceModel.longitude, geofenceModel.radius/100, geofenceModel.AlarmType, geofenceModel.FencealarmType);
				return sendGeofenceNew3DAL.returnStateStr(context);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (ToolClass.isDeviceFence(globalvariablesp)) {
					if (result.equals("1000")) {
						mProgressDialogSend.dismiss();
						NewGeoFenceChangeActivity.this.finish();
						NewGeoFecneMapSetActivity.instance.finish();
					} else {
						mProgressDialogSend.dismiss();
						popoFilterMenu("创建围栏失败", 100);
					}
				} else {
					if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("围栏个数超过限制")
							|| result.trim().equals("设备无返回") || result.trim().equals("Error") || result.trim().equals("1009")) {
						if (result.trim().equals("Error")) {
							popoFilterMenu("网络连接超时...", 100);
							mProgressDialogSend.dismiss();
						} else if (result.trim().equals("1009")) {
							popoFilterMenu("下发失败", 100);
							mProgressDialogSend.dismiss();
						} else {
							popoFilterMenu(result, 100);
							mProgressDialogSend.dismiss();
						}
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(new Integer[] { 0 });
					}
				}
			} catch (Exception ex) {
				Toast.makeText(NewGeoFenceChangeActivity.this, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Edits an existing fence by geofenceModel.id, passing a fixed map tag string. Its error list
	 * has no fence-count text, so that reply would be handled as a command ID and polled.
	 */
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			sendGeofenceEditDAL.sendGeofenceEdit(context, deviceInt, geofenceModel.id, geofenceModel.name, geofenceModel.latitude,
					geofenceModel.longitude, geofenceModel.radius/100, geofenceModel.AlarmType, "baidu");
			return sendGeofenceEditDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (ToolClass.isDeviceFence(globalvariablesp)) {
					if (result.equals("1000")) {
						mProgressDialogSend.dismiss();
						NewGeoFenceChangeActivity.this.finish();
						NewGeoFecneMapSetActivity.instance.finish();
					} else {
						mProgressDialogSend.dismiss();
						popoFilterMenu("修改围栏失败", 100);
					}
				} else {
					if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
							|| result.trim().equals("设备无返回") || result.trim().equals("Error") || result.trim().equals("1009")) {
						if (result.trim().equals("Error")) {
							popoFilterMenu("网络连接超时...", 100);
							mProgressDialogSend.dismiss();
						} else if (result.trim().equals("1009")) {
							popoFilterMenu("下发失败", 100);
							mProgressDialogSend.dismiss();
						} else {
							popoFilterMenu(result, 100);
							mProgressDialogSend.dismiss();
						}
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(new Integer[] { 0 });
					}
				}
			} catch (Exception ex) {
				Toast.makeText(NewGeoFenceChangeActivity.this, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Edit variant that also sends FencealarmType; chosen for devices on the isHaveFenceAlarmType
	 * list, with the same result handling as AsyncSendGeofenceEdit.
	 */
	class AsyncSendGeofenceEdit2 extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			sendGeofenceEditDAL2.sendGeofenceEdit2(context, deviceInt, geofenceModel.id, geofenceModel.name, geofenceModel.latitude,
					geofenceModel.longitude, geofenceModel.radius/100, geofenceModel.AlarmType, "baidu", geofenceModel.FencealarmType);
			return sendGeofenceEditDAL2.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (ToolClass.isDeviceFence(globalvariablesp)) {
					if (result.equals("1000")) {
						mProgressDialogSend.dismiss();
						NewGeoFenceChangeActivity.this.finish();
						NewGeoFecneMapSetActivity.instance.finish();
					} else {
						mProgressDialogSend.dismiss();
						popoFilterMenu("修改围栏失败", 100);
					}
				} else {
					if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
							|| result.trim().equals("设备无返回") || result.trim().equals("Error") || result.trim().equals("1009")) {
						if (result.trim().equals("Error")) {
							popoFilterMenu("网络连接超时...", 100);
							mProgressDialogSend.dismiss();
						} else if (result.trim().equals("1009")) {
							popoFilterMenu("下发失败", 100);
							mProgressDialogSend.dismiss();
						} else {
							popoFilterMenu(result, 100);
							mProgressDialogSend.dismiss();
						}
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(new Integer[] { 0 });
					}
				}
			} catch (Exception ex) {
				Toast.makeText(NewGeoFenceChangeActivity.this, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg0) {
			// Stays null only if the loop never runs; with 12 passes it always holds the last
			// reply.
			String resultString = null;
			// 最多查询12次，每次间隔5秒
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				resultString = getResponseDAL.returnStateStr(context);
				if (resultString.trim().equals("Error")) {
					resultString = "网络连接超时....";
					break;
				} else if (resultString.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The timeout text produced in doInBackground is shown as a failure. Any other
				// non-empty reply counts as success. Only an empty reply after all 12 polls shows
				// the no-return message.
				if (result.trim().equals("网络连接超时....")) {
					popoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else if (result.trim().length() > 0) {
					mProgressDialogSend.dismiss();
					NewGeoFenceChangeActivity.this.finish();
					NewGeoFecneMapSetActivity.instance.finish();
				} else {
					popoFilterMenu(context.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Shows a centred message popup anchored to the title view. i selects the layout variant: 2 or
	 * 3 hides the text field, and 100 also hides the cancel button, leaving a single confirm.
	 * Every caller in this screen passes 100.
	 */
	private void popoFilterMenu(String str,int i) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(R.layout.setlocationwarmdialog, null, true);
		TextView mDialogTextView = (TextView) textEntryView.findViewById(R.id.dialog_title);
		EditText mEditText = (EditText) textEntryView.findViewById(R.id.locationwarmEdi);
		Button confirmButton = (Button)textEntryView.findViewById(R.id.confirm);
		Button cancleButton = (Button)textEntryView.findViewById(R.id.cancle);
		
		if(i==2||i==3){
		mEditText.setVisibility(View.GONE);
		}
		if(i==100){
			mEditText.setVisibility(View.GONE);
			cancleButton.setVisibility(View.GONE);
		}
		
		mDialogTextView.setText(str);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		
		cancleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		
		// Focusable, so the popup takes input while shown until one of its buttons dismisses it.
		popupWindow = new PopupWindow(textEntryView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * True only when the stored DeviceType exactly matches one of this fixed set of strings; the
	 * match is case-sensitive, and a missing key reads as "" and gives false. The result decides
	 * whether the fence-alarm row is shown and which send task runs.
	 */
	private boolean isHaveFenceAlarmType() {
		boolean isHave = false;
		if (globalvariablesp.getString("DeviceType", "").equals("GT06N") || globalvariablesp.getString("DeviceType", "").equals("GT100")
				|| globalvariablesp.getString("DeviceType", "").equals("GS300") || globalvariablesp.getString("DeviceType", "").equals("GS100")
				|| globalvariablesp.getString("DeviceType", "").equals("gk306D") || globalvariablesp.getString("DeviceType", "").equals("gw110")
				|| globalvariablesp.getString("DeviceType", "").equals("GW100") || globalvariablesp.getString("DeviceType", "").equals("PA06")
				|| globalvariablesp.getString("DeviceType", "").equals("GR100") || globalvariablesp.getString("DeviceType", "").equals("GT220")
				|| globalvariablesp.getString("DeviceType", "").equals("GT230") || globalvariablesp.getString("DeviceType", "").equals("GT250")
				|| globalvariablesp.getString("DeviceType", "").equals("GT280") || globalvariablesp.getString("DeviceType", "").equals("GT600")
				|| globalvariablesp.getString("DeviceType", "").equals("PA100") || globalvariablesp.getString("DeviceType", "").equals("PA200")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03D") || globalvariablesp.getString("DeviceType", "").equals("WK03D")
				|| globalvariablesp.getString("DeviceType", "").equals("ET100") || globalvariablesp.getString("DeviceType", "").equals("ET130")
				|| globalvariablesp.getString("DeviceType", "").equals("ET150") || globalvariablesp.getString("DeviceType", "").equals("ET200")
				|| globalvariablesp.getString("DeviceType", "").equals("GT500") || globalvariablesp.getString("DeviceType", "").equals("GT520") 
				|| globalvariablesp.getString("DeviceType", "").equals("GT300") || globalvariablesp.getString("DeviceType", "").equals("TR300")
				|| globalvariablesp.getString("DeviceType", "").equals("V10") || globalvariablesp.getString("DeviceType", "").equals("GT500S")
				|| globalvariablesp.getString("DeviceType", "").equals("GT300+") || globalvariablesp.getString("DeviceType", "").equals("ET300") 
				|| globalvariablesp.getString("DeviceType", "").equals("ET210") || globalvariablesp.getString("DeviceType", "").equals("TR130") 
				|| globalvariablesp.getString("DeviceType", "").equals("GT300A")
				) {
			isHave = true;
		}
		return isHave;
	}
	
	/**
	 * Time of the last accepted ACTION_DOWN, in epoch milliseconds; 0 means the first press is
	 * always accepted.
	 */
	private long lastClickTime = 0;
	// 一秒内重复按下的触摸事件直接忽略
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean returnCheck = false;
		// Only the down event is checked. A swallowed press returns true so no view sees it, while
		// later move or up events still pass through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			returnCheck = isFastDoubleClick();
		}
		if (returnCheck == true) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Presses within 1000 ms of the last accepted one are rejected, and they do not move the
	 * window. For example, presses at t, t+500 and t+1200 give accepted, rejected, accepted. A
	 * negative gap, from the clock going back, counts as a new accepted press.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= 1000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}
	
	/**
	 * Loads the device's fence list and creates the new fence only while the count is under
	 * ToolClass.getGeofenceNumber.
	 */
	private class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context, globalvariablesp.getInt("DeviceID", -1), "baidu");
			return getGeofenceListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A state of 0 means the list was loaded. With a limit of 5, four stored fences allow
			// the send, and five show the limit toast instead.
			if (result == 0) {
				geofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				if (geofenceModelList.size() < ToolClass.getGeofenceNumber(globalvariablesp)) {
					// Picks the same send task as the "Add" branch of createGeofence.
					if(isHaveFenceAlarmType()) {
						asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
						asyncSendGeoFenceNew3.execute(new Integer[] { 0 });
						mProgressDialogSend.show();
					} else {
						asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
						asyncSendGeoFenceNew.execute(new Integer[] { 0 });
						mProgressDialogSend.show();
					}
				} else {
					Toast.makeText(context, "该型号只能添加"+ToolClass.getGeofenceNumber(globalvariablesp)+"个电子围栏", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
}
