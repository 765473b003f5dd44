/*
 * Lets the user view and edit an on/off status and 24 time ranges for the device whose id is
 * stored under "DeviceID" in preferences, then read or save them. The ranges are eight per day
 * group: workdays, Saturday and Sunday. A read or save runs in two stages on background threads.
 * AsyncSendOrder submits the request and gets back an id string, then hands it to
 * AsyncGetResponse, which polls for the device reply and updates the views. The field orderMark
 * decides which request is sent and how the reply is handled, so it must be set before each
 * AsyncSendOrder is executed. A read is also started from onResume until a screen-off or unlock
 * event clears the solution flag.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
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
import com.peltera.NewestGps2013_Baidu_JM.logic.ClassDaySetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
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

public class JiMiStealthTimeSettingActivity extends Activity implements
		OnClickListener {
	private Context context;
	private GetResponseDAL getResponseDAL;
	private SharedPreferences globalvariablesp;
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	private ImageView button_Back;
	/**
	 * Set by the open and close buttons and by a read reply, then passed unchanged to classDaySet
	 * on save; the confirm button refuses to save while it is -1.
	 */
	private int ClassStatus = -1;// -1 未选择, 0 关闭, 1 打开
	private TextView Workday, Saturday, Sunday;
	private LinearLayout WorkdayLinearLayout, SaturdayLinearLayout,
			SundayLinearLayout;
	/**
	 * Selected day tab: 1 workdays, 2 Saturday, 3 Sunday. Each tab handler compares against it so
	 * that clicking the tab already shown does nothing.
	 */
	private int TimeInt = 1;
	/**
	 * timeTexts has 48 views: entries 2k and 2k+1 hold the start and end of range k, with 0-15 for
	 * workdays, 16-31 for Saturday and 32-47 for Sunday. emptyTexts has 24 views, and
	 * emptyTexts[k] fills range k.
	 */
	private TextView[] timeTexts, emptyTexts;
	private TextView textview_title, confirmText, getNewsSetting;
	/**
	 * Keyed by the same indices as the arrays; onClick and the reply parser look views up by index
	 * through these maps.
	 */
	private Map<Integer, TextView> timeTextsMap, emptyTextsMap;
	/**
	 * Cleared by the confirm handler when any range has exactly one end filled, which blocks the
	 * save.
	 */
	private boolean istimeFormat = true;
	/**
	 * Holds exactly 24 entries after a confirm click, one per range in timeTexts pair order;
	 * AsyncSendOrder reads them by index 0 to 23.
	 */
	private List<String> Params;
	private ImageView openBtn, closeBtn;
	private ResolveData resolveData;
	private ProgressDialog mProgressDialogSend;
	private ClassDaySetDAL classDaySetDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private PopupWindow popupWindow;
	private ScreenListener screenListener;
	/**
	 * Guards ScreenListener so begin runs once and unregisterListener runs at most once per
	 * registration.
	 */
	private boolean screenRegistered = false;
	/**
	 * While true, every onResume starts a read. The screen-off and unlock callbacks set it to
	 * false.
	 */
	private boolean solution = true;
	/**
	 * Created anew each time the picker opens, around the single timePickView inflated in
	 * initView.
	 */
	private PopupWindow TimePickPopupWindow;
	private View timePickView;
	private Button popWinComfirmBtn, popWinCancelBtn;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;
	/**
	 * Loaded from resources in initiWheelView; the wheels' current item positions index into these
	 * arrays.
	 */
	private String[] hour, mins;
	// 标识当前指令："GetNewsSetting" 为读取设置，空串为保存设置
	private String orderMark = "";
	/**
	 * Builds the helpers and the progress dialog before initView, because initView's listeners and
	 * the later tasks use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimistealthtimesetting);
		context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable", 0);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		classDaySetDAL = new ClassDaySetDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		resolveData = new ResolveData();
		// One dialog serves both tasks. It stays up from the send until the response task finishes
		// or an error message is shown.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Because the dialog is not cancelable, the back key does not cancel it. The key listener
		// below dismisses it and cancels both tasks through dismissDialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts a running doInBackground, which makes the polling loop
				// in AsyncGetResponse leave its sleep and stop.
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		initView();
	}

	/**
	 * Binds all views and listeners. The tab handlers refer to Saturday and Sunday before those
	 * fields are assigned, which works because the fields are only read when a click happens.
	 */
	private void initView() {
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only repaints when the status is not already on; the close handler below
				// repaints unconditionally.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}
			}
		});
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
			}
		});
		getNewsSetting = (TextView) findViewById(R.id.getNewsSetting);
		getNewsSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears every range first, so a range the reply cannot fill stays blank instead
				// of showing an older value.
				for (int i = 0; i < timeTexts.length; i++) {
					timeTextsMap.get(i).setText("");
				}
				// Set before execute because doInBackground reads orderMark to choose the read
				// command.
				orderMark = "GetNewsSetting";
				// A new task is created because an AsyncTask instance can be executed only once.
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});
		Workday = (TextView) findViewById(R.id.Workday);
		Workday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimeInt != 1) {
					Workday.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					Workday.setTextColor(context.getResources().getColor(
							R.color.white));
					Saturday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Saturday.setTextColor(context.getResources().getColor(
							R.color.black));
					Sunday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Sunday.setTextColor(context.getResources().getColor(
							R.color.black));
					TimeInt = 1;
					WorkdayLinearLayout.setVisibility(View.VISIBLE);
					SaturdayLinearLayout.setVisibility(View.GONE);
					SundayLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		Saturday = (TextView) findViewById(R.id.Saturday);
		Saturday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimeInt != 2) {
					Saturday.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					Saturday.setTextColor(context.getResources().getColor(
							R.color.white));
					Workday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Workday.setTextColor(context.getResources().getColor(
							R.color.black));
					Sunday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Sunday.setTextColor(context.getResources().getColor(
							R.color.black));
					TimeInt = 2;
					SundayLinearLayout.setVisibility(View.GONE);
					WorkdayLinearLayout.setVisibility(View.GONE);
					SaturdayLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		Sunday = (TextView) findViewById(R.id.Sunday);
		Sunday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimeInt != 3) {
					Sunday.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					Sunday.setTextColor(context.getResources().getColor(
							R.color.white));
					Workday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Workday.setTextColor(context.getResources().getColor(
							R.color.black));
					Saturday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Saturday.setTextColor(context.getResources().getColor(
							R.color.black));
					TimeInt = 3;
					SundayLinearLayout.setVisibility(View.VISIBLE);
					SaturdayLinearLayout.setVisibility(View.GONE);
					WorkdayLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		WorkdayLinearLayout = (LinearLayout) findViewById(R.id.WorkdayLinearLayout);
		SaturdayLinearLayout = (LinearLayout) findViewById(R.id.SaturdayLinearLayout);
		SundayLinearLayout = (LinearLayout) findViewById(R.id.SundayLinearLayout);
		// The index follows view order. For example, WorkdayTime31 is index 4, the start of the
		// third workday range, and SaturdayTime11 is index 16, the start of the first Saturday
		// range.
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
		// Routes every time view click to this activity's onClick, which finds the view by
		// comparing ids.
		for (int i = 0; i < timeTexts.length; i++) {
			timeTexts[i].setOnClickListener(this);
			timeTextsMap.put(i, timeTexts[i]);
		}
		// emptyTexts[k] is paired with timeTexts 2k and 2k+1. For example, EmptyTime9 at index 8
		// fills indices 16 and 17, the first Saturday range.
		emptyTexts = new TextView[24];
		emptyTexts[0] = (TextView) findViewById(R.id.EmptyTime1);
		emptyTexts[1] = (TextView) findViewById(R.id.EmptyTime2);
		emptyTexts[2] = (TextView) findViewById(R.id.EmptyTime3);
		emptyTexts[3] = (TextView) findViewById(R.id.EmptyTime4);
		emptyTexts[4] = (TextView) findViewById(R.id.EmptyTime5);
		emptyTexts[5] = (TextView) findViewById(R.id.EmptyTime6);
		emptyTexts[6] = (TextView) findViewById(R.id.EmptyTime7);
		emptyTexts[7] = (TextView) findViewById(R.id.EmptyTime8);
		emptyTexts[8] = (TextView) findViewById(R.id.EmptyTime9);
		emptyTexts[9] = (TextView) findViewById(R.id.EmptyTime10);
		emptyTexts[10] = (TextView) findViewById(R.id.EmptyTime11);
		emptyTexts[11] = (TextView) findViewById(R.id.EmptyTime12);
		emptyTexts[12] = (TextView) findViewById(R.id.EmptyTime13);
		emptyTexts[13] = (TextView) findViewById(R.id.EmptyTime14);
		emptyTexts[14] = (TextView) findViewById(R.id.EmptyTime15);
		emptyTexts[15] = (TextView) findViewById(R.id.EmptyTime16);
		emptyTexts[16] = (TextView) findViewById(R.id.EmptyTime17);
		emptyTexts[17] = (TextView) findViewById(R.id.EmptyTime18);
		emptyTexts[18] = (TextView) findViewById(R.id.EmptyTime19);
		emptyTexts[19] = (TextView) findViewById(R.id.EmptyTime20);
		emptyTexts[20] = (TextView) findViewById(R.id.EmptyTime21);
		emptyTexts[21] = (TextView) findViewById(R.id.EmptyTime22);
		emptyTexts[22] = (TextView) findViewById(R.id.EmptyTime23);
		emptyTexts[23] = (TextView) findViewById(R.id.EmptyTime24);
		emptyTextsMap = new HashMap<Integer, TextView>();
		for (int i = 0; i < emptyTexts.length; i++) {
			emptyTexts[i].setOnClickListener(this);
			emptyTextsMap.put(i, emptyTexts[i]);
		}
		// 绑定一个时间选择器
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused by every picker popup; popoFilterTimePicker rebinds the confirm
		// button to whichever view was tapped.
		timePickView = layoutInflater.inflate(R.layout.hour_minute_timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		// Must run after the two WheelView lookups above, because it configures them.
		initiWheelView();
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText("隐身时间段设置");
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unregisters before finish so the screen receiver is released even if onDestroy
				// comes later.
				unregisterScreenListener();
				finish();
			}
		});
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the flag and rebuilds Params on every press, so the results of an earlier
				// attempt do not carry over.
				istimeFormat = true;
				Params = new ArrayList<String>();
				// Steps over the 24 start/end pairs, i = 0, 2, ..., 46. For example, "08:00" and
				// "12:00" give "08:00-12:00". Two blanks give "". One blank gives "" and clears
				// istimeFormat. Either way, exactly one entry is added per pair.
				for (int i = 0; i < timeTexts.length - 1; i += 2) {
					if (timeTextsMap.get(i).getText().toString().trim()
							.equals("")
							&& timeTextsMap.get(i + 1).getText().toString()
									.trim().equals("")) {
						Params.add("");
						continue;
					} else if (!timeTextsMap.get(i).getText().toString()
							.trim().equals("")
							&& timeTextsMap.get(i + 1).getText().toString()
									.trim().equals("")) {
						Params.add("");
						istimeFormat = false;
						continue;
					} else if (timeTextsMap.get(i).getText().toString().trim()
							.equals("")
							&& !timeTextsMap.get(i + 1).getText().toString()
									.trim().equals("")) {
						Params.add("");
						istimeFormat = false;
						continue;
					} else {
						Params.add(timeTextsMap.get(i).getText().toString()
								+ "-"
								+ timeTextsMap.get(i + 1).getText().toString());
					}
				}
				// Format is checked before status, so a bad range is reported even when no status
				// is chosen.
				if (!istimeFormat) {
					Toast.makeText(context, "请选择正确的时间格式!", Toast.LENGTH_SHORT)
							.show();
				} else if(ClassStatus == -1){
					Toast.makeText(context, "请选择隐身状态！", Toast.LENGTH_SHORT).show();
				} else {
					// The empty mark selects the save branch in AsyncSendOrder and the
					// message-only branch when the reply arrives.
					orderMark = "";
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	/**
	 * A tapped time view opens the picker bound to that view. A tapped fill view sets both ends of
	 * its range to "00:00". For example, emptyTexts[3] sets timeTexts 6 and 7, the fourth workday
	 * range.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < timeTextsMap.size(); i++) {
			if (timeTextsMap.get(i).getId() == v.getId()) {
				// 弹出时间选择器
				popoFilterTimePicker(timeTextsMap.get(i));
			}
		}
		for (int i = 0; i < emptyTextsMap.size(); i++) {
			if (emptyTextsMap.get(i).getId() == v.getId()) {
				timeTextsMap.get(2 * i).setText("00:00");
				timeTextsMap.get(2 * i + 1).setText("00:00");
			}
		}
	}

	// 按下BACK键时关闭对话框并取消任务
	private OnKeyListener onKeyListener = new OnKeyListener() {

		// Handles the back key sent to the progress dialog. It acts only on key-down, so the
		// key-up of the same press does not call dismissDialog a second time.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the event unconsumed, so the dialog's own key handling still
			// runs.
			return false;
		}
	};

	/**
	 * Dismissed the dialog
	 */
	public void dismissDialog() {
		// Skipped while the activity is finishing, to avoid touching the dialog during teardown.
		if (isFinishing()) {
			return;
		}
		// Both tasks are cancelled only when the dialog is showing, which is the case for the
		// whole time a request is in flight.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	/**
	 * 拦截手机的back事件，跟直接点 dialog 的取消是一样的。
	 */
	@Override
	public void onBackPressed() {
		// While a request is running, back only stops the request; the screen stays open.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	// 弹出时间选择器
	private void popoFilterTimePicker(final TextView textView) {
		// The popup is focusable (last argument true), so it takes touch and key input until it is
		// dismissed.
		try {
			TimePickPopupWindow = new PopupWindow(timePickView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

			popWinComfirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The wheel positions index straight into the resource arrays, so the arrays'
					// order defines what each position means.
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String mintueStr = mins[timePicker_Min.getCurrentItem()];
					// Only the hour is padded, for example "7" becomes "07". Minutes are used as
					// stored in the array.
					if (hourStr.length() == 1) {
						hourStr = "0" + hourStr;
					}
					// Writes into the view captured when the picker opened, so each popup edits
					// only the tapped range end.
					textView.setText(hourStr + ":" + mintueStr);
					TimePickPopupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TimePickPopupWindow.dismiss();
				}
			});
			// The title view serves only as the anchor that supplies a window; the popup is placed
			// at the bottom of the screen.
			TimePickPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM,
					0, 0);
			TimePickPopupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化时间滚轮
	private void initiWheelView() {
		// Both wheels start at the current time, assuming position n holds hour or minute n. For
		// example, at 14:05 the hour wheel starts at position 14 and the minute wheel at position
		// 5.
		hour = getResources().getStringArray(R.array.timepicker_hour_array);// 可按照此方式修改每列滚轮显示的值
		mins = getResources().getStringArray(R.array.timepicker_mins_array);

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));// 设置每列滚轮的Adapter
		timePicker_Hour.setVisibleItems(5); // Number of items
		// Cyclic wheels wrap from the last entry back to the first.
		timePicker_Hour.setCyclic(true);
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5); // Number of items
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}

	/**
	 * Shows a centred message popup with one confirm button that closes it. The height argument
	 * only acts as a flag: 100 hides the cancel button, and every call here passes 100.
	 */
	private void NormalpopoFilterMenu(String title, int height) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(
				R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) popupWindow_view
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) popupWindow_view
				.findViewById(R.id.confirm);
		Button cancle = (Button) popupWindow_view
				.findViewById(R.id.cancle);
		if (height == 100) {
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(title);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Each call replaces the popupWindow field, so the confirm handler always dismisses the
		// popup created by this same call.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Sends either the read command or the save request, depending on orderMark, and returns the
	 * state string that the response task polls with.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String GeneralID = "";
			// The read sends command code 11 with empty extra arguments. The device id falls back
			// to -1 when none is stored.
			if (orderMark.equals("GetNewsSetting")) {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				int code = 11;
				sendDeviceCommandDAL.sendDeviceCommand(context,
						globalvariablesp.getInt("DeviceID", -1), code, "", "",
						"");
				GeneralID = sendDeviceCommandDAL.returnStateStr(context);
			} else {
				classDaySetDAL = new ClassDaySetDAL();
				// Params order matches timeTexts pair order: 0-7 workday ranges, 8-15 Saturday,
				// 16-23 Sunday.
				classDaySetDAL.classDaySet(context,
						globalvariablesp.getInt("DeviceID", -1), ClassStatus,
						Params.get(0), Params.get(1), Params.get(2),
						Params.get(3), Params.get(4), Params.get(5),
						Params.get(6), Params.get(7), Params.get(8),
						Params.get(9), Params.get(10), Params.get(11),
						Params.get(12), Params.get(13), Params.get(14),
						Params.get(15), Params.get(16), Params.get(17),
						Params.get(18), Params.get(19), Params.get(20),
						Params.get(21), Params.get(22), Params.get(23));
				GeneralID = classDaySetDAL.returnStateStr(context);
			}
			return GeneralID;
		}

		/**
		 * Any result other than the four fixed failure texts is treated as a request id and passed
		 * to AsyncGetResponse. The progress dialog stays shown in that case, because the response
		 * task dismisses it later.
		 */
		@Override
		protected void onPostExecute(String GeneralID) {
			try {
				if (!GeneralID.trim().equals("设备不在线!")
						&& !GeneralID.trim().equals("DeviceID无效")
						&& !GeneralID.trim().equals("设备无返回")
						&& !GeneralID.trim().equals("Error")) {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(GeneralID);
				} else if(GeneralID.trim().equals("Error")){
					NormalpopoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(GeneralID, 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				// Reached if, for example, GeneralID is null and trim throws; the user gets a
				// short notice and the dialog is closed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Polls for the device reply using the id from AsyncSendOrder and fills the screen from it.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String returnLocationStr = "";
			// Up to 12 requests, each followed by a 5 second wait when nothing came back, so the
			// poll can take about a minute before returning an empty string.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				returnLocationStr = getResponseDAL.returnStateStr(context);
				// "Error" becomes a timeout text with four dots; onPostExecute compares against
				// that exact string to avoid parsing it as settings.
				if (returnLocationStr.trim().equals("Error")) {
					returnLocationStr = "网络连接超时....";
					break;
				}
				// Any non-blank reply ends the poll at once.
				if (returnLocationStr.trim().length() > 0) {
					break;
				}
				try {
					// 5 秒
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// An interrupt comes from cancel(true) in dismissDialog or the cancel
					// listener, and it ends polling early.
					break;
				}
			}
			return returnLocationStr;
		}

		@Override
		protected void onPostExecute(String returnLocationStr) {
			try {
				// A blank result means the device never answered, so the no-reply message is
				// shown.
				if (returnLocationStr.trim().length() > 0) {
					// Only a read reply is parsed. A save reply, or the timeout text, is shown as
					// a message instead.
					if (orderMark.equals("GetNewsSetting")
							&& !returnLocationStr.equals("网络连接超时....")) {
						Toast.makeText(context, "获取隐身时间段设置成功....",
								Toast.LENGTH_SHORT).show();
						JiMiStealthTimeModel jiMiStealthTimeModel = new JiMiStealthTimeModel();
						jiMiStealthTimeModel = resolveData
								.returnJiMiStealthTimeModel(returnLocationStr);
						// Status 1 and 0 set the images and ClassStatus to match. Any other value
						// shows both as off and sets -1, so the user must choose a status again
						// before saving.
						if(jiMiStealthTimeModel.status == 1) {
							openBtn.setImageResource(R.drawable.openbtn);
							closeBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = 1;
						} else if(jiMiStealthTimeModel.status == 0){
							closeBtn.setImageResource(R.drawable.openbtn);
							openBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = 0;
						} else {
							closeBtn.setImageResource(R.drawable.closebtn);
							openBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = -1;
						}
						// Visits each pair start index. The switch maps 0-14 to WorkS1-WorkS8,
						// 16-30 to SaturdayS1-SaturdayS8 and 32-46 to SunDayS1-SunDayS8. Each
						// field is split on "-", so "08:00-12:00" fills the pair with "08:00" and
						// "12:00".
						for (int i = 0; i < timeTexts.length - 1; i += 2) {
							// Parsing is guarded per range. A null field, or one without "-" (for
							// example "" splits to [""] and str[1] throws), leaves that pair as it
							// was while later ranges are still filled.
							try {
								switch (i) {
								case 0: {
									String[] str = jiMiStealthTimeModel.WorkS1
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									Log.v("Time", "i=" + i);
									Log.v("Time", "time1="
											+ timeTextsMap.get(i).getText()
													.toString());
									Log.v("Time", "time1="
											+ timeTextsMap.get(i + 1).getText()
													.toString());
									break;
								}
								case 2: {
									String[] str = jiMiStealthTimeModel.WorkS2
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									Log.v("Time2", "i=" + i);
									Log.v("Time2", "time1="
											+ timeTextsMap.get(i).getText()
													.toString());
									Log.v("Time2", "time1="
											+ timeTextsMap.get(i + 1).getText()
													.toString());
									break;
								}
								case 4: {
									String[] str = jiMiStealthTimeModel.WorkS3
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 6: {
									String[] str = jiMiStealthTimeModel.WorkS4
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 8: {
									String[] str = jiMiStealthTimeModel.WorkS5
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 10: {
									String[] str = jiMiStealthTimeModel.WorkS6
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 12: {
									String[] str = jiMiStealthTimeModel.WorkS7
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 14: {
									String[] str = jiMiStealthTimeModel.WorkS8
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 16: {
									String[] str = jiMiStealthTimeModel.SaturdayS1
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 18: {
									String[] str = jiMiStealthTimeModel.SaturdayS2
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 20: {
									String[] str = jiMiStealthTimeModel.SaturdayS3
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 22: {
									String[] str = jiMiStealthTimeModel.SaturdayS4
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 24: {
									String[] str = jiMiStealthTimeModel.SaturdayS5
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 26: {
									String[] str = jiMiStealthTimeModel.SaturdayS6
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 28: {
									String[] str = jiMiStealthTimeModel.SaturdayS7
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 30: {
									String[] str = jiMiStealthTimeModel.SaturdayS8
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 32: {
									String[] str = jiMiStealthTimeModel.SunDayS1
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 34: {
									String[] str = jiMiStealthTimeModel.SunDayS2
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 36: {
									String[] str = jiMiStealthTimeModel.SunDayS3
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 38: {
									String[] str = jiMiStealthTimeModel.SunDayS4
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 40: {
									String[] str = jiMiStealthTimeModel.SunDayS5
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 42: {
									String[] str = jiMiStealthTimeModel.SunDayS6
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 44: {
									String[] str = jiMiStealthTimeModel.SunDayS7
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								case 46: {
									String[] str = jiMiStealthTimeModel.SunDayS8
											.split("-");
									timeTextsMap.get(i).setText(str[0]);
									timeTextsMap.get(i + 1).setText(str[1]);
									break;
								}
								}
							} catch (Exception e) {
								// 时间段格式不正确时跳过该项
							}
						}
						
						
					} else {
						NormalpopoFilterMenu(returnLocationStr, 100);
					}
					// Dismissed on both the parsed-read path and the message path, which ends the
					// dialog shown since the send started.
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * The flag is cleared first, so the back button and onDestroy together unregister only once.
	 */
	private void unregisterScreenListener() {
		if (screenRegistered) {
			screenRegistered = false;
			screenListener.unregisterListener();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterScreenListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Registered once on the first resume. It is unregistered by the back button or at destroy.
		if (!screenRegistered) {
			screenRegistered = true;
			// Screen-off and unlock clear the solution flag, so returning to this screen
			// afterwards does not reload settings; screen-on only logs.
			screenListener.begin(new ScreenStateListener() {

				@Override
				public void onUserPresent() {
					solution = false;
					Log.v("-----", "解屏");
				}

				@Override
				public void onScreenOn() {
					Log.v("-----", "开屏");
				}

				@Override
				public void onScreenOff() {
					solution = false;
					Log.v("-----", "锁屏");
				}
			});
		}
		// True on the first resume because solution starts true, so opening the screen always
		// starts one read of the current settings.
		if (solution) {
			solution = true;
			orderMark = "GetNewsSetting";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
		}
		super.onResume();
	}
}
