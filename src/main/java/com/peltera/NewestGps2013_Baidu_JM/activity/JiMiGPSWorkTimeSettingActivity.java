/*
 * Shows and edits a device's GPS working-time schedule: 48 time cells form 8 start/end pairs for
 * each of three day groups (workday, Saturday, Sunday), and two images act as an on/off switch
 * whose state is kept in ClassStatus. Fetching and saving both run through two chained AsyncTasks.
 * AsyncSendOrder sends the command that orderMark selects, and unless its reply is one of the
 * known error strings, it hands that reply to AsyncGetResponse, which polls for the device's
 * answer. For a fetch, the answer is parsed into a JiMiStealthTimeModel and written back into the
 * switch and cells. The progress dialog is shown by each trigger and dismissed by the result
 * handlers, and orderMark must be set before a task is executed because both tasks read it.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GpsClassDaySetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiStealthTimeModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the click listener shared by all 48 time cells and 24 fill cells, and its
 * onClick tells them apart by view id.
 */
public class JiMiGPSWorkTimeSettingActivity extends Activity implements OnClickListener
{

	/**
	 * The open and close images swap drawables so that the active side shows the "open" picture;
	 * that is the only visible switch state.
	 */
	private ImageView openBtn, closeBtn, button_Back;
	
	/**
	 * At most one of these three layouts is visible at a time, as chosen by TimeInt.
	 */
	private LinearLayout WorkdayLinearLayout,SaturdayLinearLayout,SundayLinearLayout;
	
	private TextView textview_title,Workday,Saturday,Sunday,confirmText,getNewsSetting;

	private ProgressDialog mProgressDialogSend;

	private Context context;
	private Button popWinComfirmBtn, popWinCancelBtn;
	private View timePickView;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;
	/**
	 * TimePickPopupWindow is rebuilt on every cell click around the shared timePickView.
	 * popupWindow holds the most recent message popup so that its confirm button can dismiss it.
	 */
	private PopupWindow TimePickPopupWindow, popupWindow;

	/**
	 * Before each execute these are replaced with new instances, because an AsyncTask can run only
	 * once. The instances created in onCreate give the cancel calls a non-null target before any
	 * send has happened.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GpsClassDaySetDAL gpsClassDaySetDAL;
	private SharedPreferences globalvariablesp;

	/**
	 * These hold the wheel labels from resources, and a wheel's current item index reads straight
	 * into these arrays.
	 */
	private String[] hour;
	private String[] mins;

	/**
	 * Holds 24 entries, one per start/end pair in timeTexts order (8 workday, then 8 Saturday,
	 * then 8 Sunday). Each entry is "" or "start-end". The confirm click builds it, and the
	 * GPSSetting branch of AsyncSendOrder reads indexes 0 to 23.
	 */
	private List<String> Params;

	private String type;

	/**
	 * 1 means open, 0 means closed and -1 means neither. The switch images set it, and so does the
	 * status of a fetched model.
	 */
	private int ClassStatus = -1;
	
	/**
	 * Reset to true on each confirm click and cleared by any pair that has only one side filled,
	 * which blocks the send.
	 */
	private boolean istimeFormat = true;
	
	/**
	 * 1 is workday, 2 is Saturday and 3 is Sunday. It starts at 1, so tapping Workday first does
	 * nothing.
	 */
	private int TimeInt = 1;
	
	/**
	 * Index layout is group*16 + (slot-1)*2 + side, where side 0 is the start and 1 is the end.
	 * For example, Saturday slot 3 end is 16 + 4 + 1 = 21, the SaturdayTime32 cell.
	 */
	private TextView[] timeTexts,emptyTexts;
	
	/**
	 * These maps are keyed by array index and hold the same views as the arrays, so get(i) and
	 * timeTexts[i] are the same cell.
	 */
	private Map<Integer, TextView> timeTextsMap,emptyTextsMap;
	
	private ScreenListener screenListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimigpsworktimesetting);

		this.context = this;
		
		// Only constructed here; its callbacks are registered in onResume through begin.
		screenListener = new ScreenListener(context);
		globalvariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		gpsClassDaySetDAL = new GpsClassDaySetDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		resolveData = new ResolveData();
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, the back key does not close it by default;
		// onKeyListener below handles back instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		// Runs last, because the click listeners built there use the tasks, dialog and preferences
		// set up above.
		initView();
	}

	private void initView()
	{
		
		openBtn = (ImageView) findViewById(R.id.openBtn);
		// Only acts when the switch is not already open. closeBtn is assigned further down, but
		// the listener reads the field only at click time.
		openBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (ClassStatus != 1) {

					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);

					ClassStatus = 1;
				}
			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		// Unlike the open side, this listener restyles and sets ClassStatus to 0 on every click.
		closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);

				ClassStatus = 0;
				
			}
		});

		getNewsSetting = (TextView) findViewById(R.id.getNewsSetting);
		// Clears all 48 cells before fetching, so that any pair the reply cannot fill stays blank
		// instead of showing stale times.
		getNewsSetting.setOnClickListener(new android.view.View.OnClickListener()
		 {
			public void onClick(View v)
			{
				for (int i = 0; i < timeTexts.length; i++)
				{
					timeTextsMap.get(i).setText("");
				}
				orderMark = "GetNewsSetting";
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});
		
		Workday = (TextView) findViewById(R.id.Workday);
		Workday.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v) {
				// The guard skips restyling when the tapped group is already selected. Each group
				// handler colors its own tab and resets the other two.
				if (TimeInt != 1)
				{
					Workday.setBackgroundColor(context.getResources().getColor(R.color.huang));
					Workday.setTextColor(context.getResources().getColor(R.color.white));
					
					Saturday.setBackgroundColor(context.getResources().getColor(R.color.white));
					Saturday.setTextColor(context.getResources().getColor(R.color.black));
					
					Sunday.setBackgroundColor(context.getResources().getColor(R.color.white));
					Sunday.setTextColor(context.getResources().getColor(R.color.black));
					TimeInt = 1;
					WorkdayLinearLayout.setVisibility(View.VISIBLE);
					SaturdayLinearLayout.setVisibility(View.GONE);
					SundayLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		
		Saturday = (TextView) findViewById(R.id.Saturday);
		Saturday.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v) {
				if (TimeInt != 2)
				{
					Saturday.setBackgroundColor(context.getResources().getColor(R.color.huang));
					Saturday.setTextColor(context.getResources().getColor(R.color.white));
					
					Workday.setBackgroundColor(context.getResources().getColor(R.color.white));
					Workday.setTextColor(context.getResources().getColor(R.color.black));
					
					Sunday.setBackgroundColor(context.getResources().getColor(R.color.white));
					Sunday.setTextColor(context.getResources().getColor(R.color.black));
					TimeInt = 2;
					SundayLinearLayout.setVisibility(View.GONE);
					WorkdayLinearLayout.setVisibility(View.GONE);
					SaturdayLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		Sunday = (TextView) findViewById(R.id.Sunday);
		Sunday.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v) {
				if (TimeInt != 3)
				{
					Sunday.setBackgroundColor(context.getResources().getColor(R.color.huang));
					Sunday.setTextColor(context.getResources().getColor(R.color.white));
					
					Workday.setBackgroundColor(context.getResources().getColor(R.color.white));
					Workday.setTextColor(context.getResources().getColor(R.color.black));
					
					Saturday.setBackgroundColor(context.getResources().getColor(R.color.white));
					Saturday.setTextColor(context.getResources().getColor(R.color.black));
					TimeInt = 3;
					SundayLinearLayout.setVisibility(View.VISIBLE);
					SaturdayLinearLayout.setVisibility(View.GONE);
					WorkdayLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		
		// These are looked up after the day listeners are attached, which works because those
		// listeners only read the fields when clicked.
		WorkdayLinearLayout = (LinearLayout) findViewById(R.id.WorkdayLinearLayout);
		SaturdayLinearLayout = (LinearLayout) findViewById(R.id.SaturdayLinearLayout);
		SundayLinearLayout = (LinearLayout) findViewById(R.id.SundayLinearLayout);
		
		// Order matters: the reply parser and the fill cells both address cells by this index, 0
		// to 15 for workday, 16 to 31 for Saturday and 32 to 47 for Sunday.
		timeTexts = new TextView[48];
		
		timeTexts[0] = (TextView) findViewById(R.id.WorkdayTime11);
		timeTexts[1] = (TextView) findViewById(R.id.WorkdayTime12);
		timeTexts[2] = (TextView) findViewById(R.id.WorkdayTime21);
		timeTexts[3] = (TextView) findViewById(R.id.WorkdayTime22);
		timeTexts[4] = (TextView) findViewById(R.id.WorkdayTime31);
		timeTexts[5] = (TextView) findViewById(R.id.WorkdayTime32);
		timeTexts[6] = (TextView) findViewById(R.id.WorkdayTime41);
		timeTexts[7] = (TextView) findViewById(R.id.WorkdayTime42);
		timeTexts[8] = (TextView) findViewById(R.id.WorkdayTime51);
		timeTexts[9] = (TextView) findViewById(R.id.WorkdayTime52);
		timeTexts[10] = (TextView) findViewById(R.id.WorkdayTime61);
		timeTexts[11] = (TextView) findViewById(R.id.WorkdayTime62);
		timeTexts[12] = (TextView) findViewById(R.id.WorkdayTime71);
		timeTexts[13] = (TextView) findViewById(R.id.WorkdayTime72);
		timeTexts[14] = (TextView) findViewById(R.id.WorkdayTime81);
		timeTexts[15] = (TextView) findViewById(R.id.WorkdayTime82);
		
		timeTexts[16] = (TextView) findViewById(R.id.SaturdayTime11);
		timeTexts[17] = (TextView) findViewById(R.id.SaturdayTime12);
		timeTexts[18] = (TextView) findViewById(R.id.SaturdayTime21);
		timeTexts[19] = (TextView) findViewById(R.id.SaturdayTime22);
		timeTexts[20] = (TextView) findViewById(R.id.SaturdayTime31);
		timeTexts[21] = (TextView) findViewById(R.id.SaturdayTime32);
		timeTexts[22] = (TextView) findViewById(R.id.SaturdayTime41);
		timeTexts[23] = (TextView) findViewById(R.id.SaturdayTime42);
		timeTexts[24] = (TextView) findViewById(R.id.SaturdayTime51);
		timeTexts[25] = (TextView) findViewById(R.id.SaturdayTime52);
		timeTexts[26] = (TextView) findViewById(R.id.SaturdayTime61);
		timeTexts[27] = (TextView) findViewById(R.id.SaturdayTime62);
		timeTexts[28] = (TextView) findViewById(R.id.SaturdayTime71);
		timeTexts[29] = (TextView) findViewById(R.id.SaturdayTime72);
		timeTexts[30] = (TextView) findViewById(R.id.SaturdayTime81);
		timeTexts[31] = (TextView) findViewById(R.id.SaturdayTime82);

		timeTexts[32] = (TextView) findViewById(R.id.SundayTime11);
		timeTexts[33] = (TextView) findViewById(R.id.SundayTime12);
		timeTexts[34] = (TextView) findViewById(R.id.SundayTime21);
		timeTexts[35] = (TextView) findViewById(R.id.SundayTime22);
		timeTexts[36] = (TextView) findViewById(R.id.SundayTime31);
		timeTexts[37] = (TextView) findViewById(R.id.SundayTime32);
		timeTexts[38] = (TextView) findViewById(R.id.SundayTime41);
		timeTexts[39] = (TextView) findViewById(R.id.SundayTime42);
		timeTexts[40] = (TextView) findViewById(R.id.SundayTime51);
		timeTexts[41] = (TextView) findViewById(R.id.SundayTime52);
		timeTexts[42] = (TextView) findViewById(R.id.SundayTime61);
		timeTexts[43] = (TextView) findViewById(R.id.SundayTime62);
		timeTexts[44] = (TextView) findViewById(R.id.SundayTime71);
		timeTexts[45] = (TextView) findViewById(R.id.SundayTime72);
		timeTexts[46] = (TextView) findViewById(R.id.SundayTime81);
		timeTexts[47] = (TextView) findViewById(R.id.SundayTime82);
		
		timeTextsMap = new HashMap<Integer, TextView>();
		
		for (int i = 0; i < timeTexts.length; i++)
		{
			timeTexts[i].setOnClickListener(this);
			timeTextsMap.put(i, timeTexts[i]);
		}
		
		// Fill cell j covers pair j: cells 2j and 2j+1. So fill cells 1 to 8 belong to workday, 9
		// to 16 to Saturday and 17 to 24 to Sunday.
		emptyTexts = new TextView[24];
		
		emptyTexts[0] = (TextView) findViewById(R.id.Empty1);
		emptyTexts[1] = (TextView) findViewById(R.id.Empty2);
		emptyTexts[2] = (TextView) findViewById(R.id.Empty3);
		emptyTexts[3] = (TextView) findViewById(R.id.Empty4);
		emptyTexts[4] = (TextView) findViewById(R.id.Empty5);
		emptyTexts[5] = (TextView) findViewById(R.id.Empty6);
		emptyTexts[6] = (TextView) findViewById(R.id.Empty7);
		emptyTexts[7] = (TextView) findViewById(R.id.Empty8);
		emptyTexts[8] = (TextView) findViewById(R.id.Empty9);
		emptyTexts[9] = (TextView) findViewById(R.id.Empty10);
		emptyTexts[10] = (TextView) findViewById(R.id.Empty11);
		emptyTexts[11] = (TextView) findViewById(R.id.Empty12);
		emptyTexts[12] = (TextView) findViewById(R.id.Empty13);
		emptyTexts[13] = (TextView) findViewById(R.id.Empty14);
		emptyTexts[14] = (TextView) findViewById(R.id.Empty15);
		emptyTexts[15] = (TextView) findViewById(R.id.Empty16);
		emptyTexts[16] = (TextView) findViewById(R.id.Empty17);
		emptyTexts[17] = (TextView) findViewById(R.id.Empty18);
		emptyTexts[18] = (TextView) findViewById(R.id.Empty19);
		emptyTexts[19] = (TextView) findViewById(R.id.Empty20);
		emptyTexts[20] = (TextView) findViewById(R.id.Empty21);
		emptyTexts[21] = (TextView) findViewById(R.id.Empty22);
		emptyTexts[22] = (TextView) findViewById(R.id.Empty23);
		emptyTexts[23] = (TextView) findViewById(R.id.Empty24);

		emptyTextsMap = new HashMap<Integer, TextView>();
		
		for (int j = 0; j < emptyTexts.length; j++)
		{
			emptyTexts[j].setOnClickListener(this);
			emptyTextsMap.put(j, emptyTexts[j]);
			Log.i("j", "j=" + j);
		}
		
		// The picker view is inflated once and reused; only its PopupWindow wrapper is created per
		// use.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		timePickView = inflater.inflate(R.layout.hour_minute_timepicker_view,
				null, true);
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);
		// Must follow the two wheel lookups above, since it configures those views.
		initiWheelView();

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title comes from the "TitleText" intent extra. The title view also serves as the
		// anchor for both popups.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				screenListener.unregisterListener();

				finish();
			}
		});
		
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				istimeFormat = true;
				Params = new ArrayList<String>();
				// Steps i by 2 from 0 to 46, adding one entry per pair for 24 in all. Both sides
				// empty gives "", one side empty gives "" and marks the input invalid, and both
				// sides filled gives, for example, "08:00-12:30". The loop continues after an
				// invalid pair, but nothing is sent in that case.
				for (int i = 0; i < timeTexts.length - 1; i = i + 2)
				{
					if (timeTextsMap.get(i).getText().toString().trim().equals("") && timeTextsMap.get(i+1).getText().toString().trim().equals(""))
					{
						Params.add("");
					}else if (!timeTextsMap.get(i).getText().toString().trim().equals("") && timeTextsMap.get(i+1).getText().toString().trim().equals("")){
						Params.add("");
						istimeFormat = false;
					}else if (timeTextsMap.get(i).getText().toString().trim().equals("") && !timeTextsMap.get(i+1).getText().toString().trim().equals("")){
						Params.add("");
						istimeFormat = false;
					}else{
						Params.add(timeTextsMap.get(i).getText().toString() + "-" + timeTextsMap.get(i+1).getText().toString());
					}
				}
				
				if (!istimeFormat)
				{
					Toast.makeText(context, "请选择正确的时间格式!", Toast.LENGTH_SHORT).show();
				}else{
					// orderMark is set before execute because doInBackground branches on it.
					orderMark = "GPSSetting";
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Compares the clicked view's id against every time cell; a match opens the picker bound
		// to that cell.
		for (int i = 0; i < timeTextsMap.size(); i++)
		{
			if (timeTextsMap.get(i).getId() == v.getId())
			{
				popoFilterTimePicker(timeTextsMap.get(i));
			}
		}
		
		// A fill cell sets both sides of its pair to "00:00". For example, Empty3 (j = 2) gives k
		// = 4 and fills WorkdayTime31 and WorkdayTime32.
		for (int j = 0; j < emptyTextsMap.size(); j++)
		{
			if (emptyTextsMap.get(j).getId() == v.getId())
			{
				int k = j * 2;
				timeTextsMap.get(k).setText("00:00");
				timeTextsMap.get(k + 1).setText("00:00");
			}
		}
	}
	
	/**
	 * Returns early while the activity is finishing. Otherwise it closes a showing dialog and
	 * cancels both tasks; cancel(true) can interrupt the polling sleep.
	 */
	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	// 弹出时间选择器
	private void popoFilterTimePicker(final TextView textView) {

		try {
			// The popup is focusable (the last argument is true), so it takes input while shown.
			TimePickPopupWindow = new PopupWindow(timePickView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// The listeners are replaced on every call so that confirm writes into the cell that
			// was just clicked, which is captured as textView.
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String hour_start = hour[timePicker_Hour.getCurrentItem()];
					String min_start = mins[timePicker_Min.getCurrentItem()];

					// A one-character hour is zero-padded, so "8" with minutes "05" becomes
					// "08:05". Minutes are used exactly as the array holds them.
					if (hour_start.length() == 1) {
						hour_start = "0" + hour_start;
					}
					textView.setText(hour_start + ":" + min_start);

					TimePickPopupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					TimePickPopupWindow.dismiss();
				}
			});
			// Anchored to the title view and placed at the bottom of the screen.
			TimePickPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM,
					0, 0);
			TimePickPopupWindow.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initiWheelView() {
		// Wheel item indexes map one-to-one onto these arrays, and the picker's confirm button
		// reads them by index.
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);
		// 小时
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);// 显示条目数
		timePicker_Hour.setCyclic(true);// 是否可循环
		// 获得系统时间，并显示到控件上
		Date date = new Date();// 获取当前时间
		int hours = date.getHours();
		// Selects the item whose index equals the current hour; at 14:37 the hour wheel opens on
		// item 14 and the minute wheel, below, on item 37.
		timePicker_Hour.setCurrentItem(hours);
		timePicker_Hour.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));
		// 分钟
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		date = new Date();// 获取当前时间
		int mm = date.getMinutes();
		timePicker_Min.setCurrentItem(mm);
		timePicker_Min.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}

	/**
	 * Polls for the device's answer to a sent command. Its single argument is the reply that
	 * AsyncSendOrder received.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Makes up to 12 attempts. "Error" becomes the timeout message and stops the loop, and
			// any non-blank reply stops it too. A blank reply waits 5 seconds, so a silent device
			// costs about 60 seconds and the method returns "". An interrupt, such as from
			// cancel(true), ends the loop early.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				str = getResponseDAL.returnStateStr(context);
				if (str.trim().equals("Error")) {
					str = "网络连接超时....";
					break;
				}

				if (str.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}

			return str;
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				// A blank result means the device never answered and shows the no-return message.
				// The timeout text from doInBackground is non-blank, so it reaches the popup in
				// the non-fetch branch or the parser in the fetch branch.
				if (s.trim().length() > 0) {

					// Only a fetch is parsed here. For a save, the device's reply text is shown as
					// it is.
					if (orderMark.equals("GetNewsSetting")) {
						Toast.makeText(context, "获取GPS工作时间设置成功....",
								Toast.LENGTH_SHORT).show();
						JiMiStealthTimeModel model = new JiMiStealthTimeModel();
						model = resolveData.returnJiMiStealthTimeModel(s);
						// A status of 1 or 0 picks the matching switch picture. Any other value
						// shows both sides as closed and sets ClassStatus to -1.
						if (model.status == 1) {
							openBtn.setImageResource(R.drawable.openbtn);
							closeBtn.setImageResource(R.drawable.closebtn);

							ClassStatus = 1;

						} else if (model.status == 0) {
							closeBtn.setImageResource(R.drawable.openbtn);
							openBtn.setImageResource(R.drawable.closebtn);

							ClassStatus = 0;

						} else {
							closeBtn.setImageResource(R.drawable.closebtn);
							openBtn.setImageResource(R.drawable.closebtn);

							ClassStatus = -1;
						}

						// i takes the even values 0 to 46 (the test is i < 47), each matched by a
						// case, so default is never reached. Each case splits its model field on
						// "-", for example "08:00-12:00" into cells i and i+1. A null field leaves
						// both cells untouched, and a field with no "-" puts the whole string in
						// the start cell and leaves the end cell as it was.
						for (int i = 0; i < timeTexts.length - 1;) {
							Log.v("i", "------" + i);
							Log.v("timeTexts.length", "--" + timeTexts.length);
							switch (i) {
							case 0:
								try {
									String[] WorkS1 = model.WorkS1.split("-");
									timeTextsMap.get(i).setText(WorkS1[0]);
									timeTextsMap.get(i + 1).setText(WorkS1[1]);
									Log.v("WorkS1", "i=" + i);
									Log.v("WorkS1", "time1="
											+ timeTextsMap.get(i).getText()
													.toString());
									Log.v("WorkS1", "time1="
											+ timeTextsMap.get(i + 1).getText()
													.toString());
								} catch (Exception e) {
								}
								break;
							case 2:
								try {
									String[] WorkS2 = model.WorkS2.split("-");
									timeTextsMap.get(i).setText(WorkS2[0]);
									timeTextsMap.get(i + 1).setText(WorkS2[1]);
								} catch (Exception e) {
								}
								break;
							case 4:
								try {
									String[] WorkS3 = model.WorkS3.split("-");
									timeTextsMap.get(i).setText(WorkS3[0]);
									timeTextsMap.get(i + 1).setText(WorkS3[1]);
								} catch (Exception e) {
								}
								break;
							case 6:
								try {
									String[] WorkS4 = model.WorkS4.split("-");
									timeTextsMap.get(i).setText(WorkS4[0]);
									timeTextsMap.get(i + 1).setText(WorkS4[1]);
								} catch (Exception e) {
								}
								break;
							case 8:
								try {
									String[] WorkS5 = model.WorkS5.split("-");
									timeTextsMap.get(i).setText(WorkS5[0]);
									timeTextsMap.get(i + 1).setText(WorkS5[1]);
								} catch (Exception e) {
								}
								break;
							case 10:
								try {
									String[] WorkS6 = model.WorkS6.split("-");
									timeTextsMap.get(i).setText(WorkS6[0]);
									timeTextsMap.get(i + 1).setText(WorkS6[1]);
								} catch (Exception e) {
								}
								break;
							case 12:
								try {
									String[] WorkS7 = model.WorkS7.split("-");
									timeTextsMap.get(i).setText(WorkS7[0]);
									timeTextsMap.get(i + 1).setText(WorkS7[1]);
								} catch (Exception e) {
								}
								break;
							case 14:
								try {
									String[] WorkS8 = model.WorkS8.split("-");
									timeTextsMap.get(i).setText(WorkS8[0]);
									timeTextsMap.get(i + 1).setText(WorkS8[1]);
								} catch (Exception e) {
								}
								break;
							case 16:
								try {
									String[] SaturdayS1 = model.SaturdayS1
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS1[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS1[1]);
									Log.v("SaturdayS1", "i=" + i);
									Log.v("SaturdayS1", "time1="
											+ timeTextsMap.get(i).getText()
													.toString());
									Log.v("SaturdayS1", "time1="
											+ timeTextsMap.get(i + 1).getText()
													.toString());
								} catch (Exception e) {
								}
								break;
							case 18:
								try {
									String[] SaturdayS2 = model.SaturdayS2
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS2[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS2[1]);
								} catch (Exception e) {
								}
								break;
							case 20:
								try {
									String[] SaturdayS3 = model.SaturdayS3
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS3[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS3[1]);
								} catch (Exception e) {
								}
								break;
							case 22:
								try {
									String[] SaturdayS4 = model.SaturdayS4
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS4[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS4[1]);
								} catch (Exception e) {
								}
								break;
							case 24:
								try {
									String[] SaturdayS5 = model.SaturdayS5
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS5[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS5[1]);
								} catch (Exception e) {
								}
								break;
							case 26:
								try {
									String[] SaturdayS6 = model.SaturdayS6
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS6[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS6[1]);
								} catch (Exception e) {
								}
								break;
							case 28:
								try {
									String[] SaturdayS7 = model.SaturdayS7
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS7[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS7[1]);
								} catch (Exception e) {
								}
								break;
							case 30:
								try {
									String[] SaturdayS8 = model.SaturdayS8
											.split("-");
									timeTextsMap.get(i).setText(SaturdayS8[0]);
									timeTextsMap.get(i + 1).setText(
											SaturdayS8[1]);
								} catch (Exception e) {
								}
								break;
							case 32:
								try {
									String[] SunDayS1 = model.SunDayS1
											.split("-");
									timeTextsMap.get(i).setText(SunDayS1[0]);
									timeTextsMap.get(i + 1).setText(SunDayS1[1]);
								} catch (Exception e) {
								}
								break;
							case 34:
								try {
									String[] SunDayS2 = model.SunDayS2
											.split("-");
									timeTextsMap.get(i).setText(SunDayS2[0]);
									timeTextsMap.get(i + 1).setText(SunDayS2[1]);
								} catch (Exception e) {
								}
								break;
							case 36:
								try {
									String[] SunDayS3 = model.SunDayS3
											.split("-");
									timeTextsMap.get(i).setText(SunDayS3[0]);
									timeTextsMap.get(i + 1).setText(SunDayS3[1]);
								} catch (Exception e) {
								}
								break;
							case 38:
								try {
									String[] SunDayS4 = model.SunDayS4
											.split("-");
									timeTextsMap.get(i).setText(SunDayS4[0]);
									timeTextsMap.get(i + 1).setText(SunDayS4[1]);
								} catch (Exception e) {
								}
								break;
							case 40:
								try {
									String[] SunDayS5 = model.SunDayS5
											.split("-");
									timeTextsMap.get(i).setText(SunDayS5[0]);
									timeTextsMap.get(i + 1).setText(SunDayS5[1]);
								} catch (Exception e) {
								}
								break;
							case 42:
								try {
									String[] SunDayS6 = model.SunDayS6
											.split("-");
									timeTextsMap.get(i).setText(SunDayS6[0]);
									timeTextsMap.get(i + 1).setText(SunDayS6[1]);
								} catch (Exception e) {
								}
								break;
							case 44:
								try {
									String[] SunDayS7 = model.SunDayS7
											.split("-");
									timeTextsMap.get(i).setText(SunDayS7[0]);
									timeTextsMap.get(i + 1).setText(SunDayS7[1]);
								} catch (Exception e) {
								}
								break;
							case 46:
								try {
									String[] SunDayS8 = model.SunDayS8
											.split("-");
									timeTextsMap.get(i).setText(SunDayS8[0]);
									timeTextsMap.get(i + 1).setText(SunDayS8[1]);
								} catch (Exception e) {
								}
								break;
							default:
								break;
							}
							// i advances here and not in the for header, moving one pair per pass.
							i = i + 2;
							Log.v("i2", "-----" + i);
						}
					} else {
						NormalpopoFilterMenu(s, 100);
					}
					mProgressDialogSend.dismiss();

				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				// Any failure while parsing or updating views ends up here, so the dialog is still
				// dismissed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	// 标记当前发送的指令
	private String orderMark = "";

	private ResolveData resolveData;

	/**
	 * The first step of both fetch and save; its onPostExecute either ends the flow with a message
	 * or starts AsyncGetResponse.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {

			String str = "";

			if (orderMark.equals("GetNewsSetting")) {

				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				// The device id comes from the "DeviceID" preference, with -1 when it is absent.
				// Command 10 is sent with three empty arguments.
				sendDeviceCommandDAL
						.sendDeviceCommand(
								context,
								globalvariablesp.getInt("DeviceID", -1),
								10,
								"", "", "");

				str = sendDeviceCommandDAL.returnStateStr(context);

			} else if (orderMark.equals("GPSSetting")) {

				gpsClassDaySetDAL = new GpsClassDaySetDAL();
				// Passes all 24 Params entries in order. Params must already hold 24 items, which
				// the confirm click guarantees before it sets this mark.
				gpsClassDaySetDAL
						.gpsClassDaySet(context, globalvariablesp.getInt(
								"DeviceID", -1),
								Params.get(0),Params.get(1),Params.get(2),Params.get(3),Params.get(4),Params.get(5),Params.get(6),Params.get(7),Params.get(8),Params.get(9),Params.get(10),Params.get(11),Params.get(12),Params.get(13),Params.get(14),Params.get(15),
								Params.get(16),Params.get(17),Params.get(18),Params.get(19),Params.get(20),Params.get(21),Params.get(22),Params.get(23));

				str = gpsClassDaySetDAL.returnStateStr(context);
			} 

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These four replies end the flow at once, with "Error" shown as the timeout text.
				// Any other reply, including "", is passed on to AsyncGetResponse while the
				// progress dialog stays up.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回") || result.trim().equals("Error")) {

					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}

				} else {

					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

		}

	}

	/**
	 * Shows str in a centered popup. A status of 100 hides the cancel button, leaving a single
	 * confirm that closes the popup.
	 */
	private void NormalpopoFilterMenu(String str, int status) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.dialog_nomal, null, true);

		TextView titel = (TextView) conentView.findViewById(R.id.dialog_title);

		Button confirm = (Button) conentView.findViewById(R.id.confirm);
		final Button cancle = (Button) conentView.findViewById(R.id.cancle);

		if (status == 100) {
			cancle.setVisibility(View.GONE);
		}
		titel.setText(str);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});
		// The field is reassigned before the popup is shown, so confirm dismisses the most
		// recently created message popup.
		popupWindow = new PopupWindow(conentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * Because the progress dialog is not cancelable, this is how a back press closes it. It
	 * returns false, so the key event is not consumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	
	@Override
	protected void onResume()
	{
		// Registers the screen callbacks on every resume. They run later and only affect the next
		// resume, not the check below.
		screenListener.begin(new ScreenStateListener()
		{
			@Override
			public void onUserPresent()
			{
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn()
			{
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff()
			{
				solution = false;
				Log.v("-----", "锁屏");
			}
		});

		// solution starts true, so the first resume fetches the current settings. The fetch
		// repeats on each resume until a screen-off or unlock callback clears the flag; after
		// that, resumes no longer fetch.
		if (solution) {
			solution = true;
			orderMark = "GetNewsSetting";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
		}

		super.onResume();
	}

	/**
	 * Cleared only by the screen callbacks in onResume; it decides whether a resume triggers a
	 * fetch.
	 */
	private boolean solution = true;

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}

}
