/*
 * Shows a list of terminal settings for the current device type and, on a row click, either opens
 * that setting's screen or, for the defense-mode row, runs a command round trip with the server.
 * init reads the device ID and type from shared preferences. getData picks rows from listText by
 * type, and the click handler maps each row position to a screen through a switch for the same
 * type, so the two must stay in the same order. Commands go through AsyncSendOrder, whose returned
 * command ID is polled by AsyncGetResponse, and results are shown in the NormalpopoFilterMenu
 * popup. That popup and the async tasks pass state through shared fields such as Switch, sheFang,
 * cheFang, commandID and popupWindow.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DefenseModeDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.DefenseSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MoneyQueryDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ParamSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.RelayDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ResetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSGetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SenSorSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.VibrationSetDAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiMiOrderSetActivity extends Activity {
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	/**
	 * Labels of the rows on screen, rebuilt by getData; a row's index here is the position the
	 * click handler switches on.
	 */
	private List<String> data;

	/**
	 * Holds the "globalvariable" preferences; read in init and again by
	 * AsyncGetDeviceCommandByNewAll for DeviceID.
	 */
	private SharedPreferences globalvariablesp;
	/**
	 * Device ID from the preferences, or -1 when the key is absent; passed unchanged to every DAL
	 * call in AsyncSendOrder.
	 */
	private int deviceIDInt;

	/**
	 * Sensitivity level sent with command code 1; it stays 10 because nothing in this class
	 * assigns it again.
	 */
	private int levelId = 10;
	private int oilswitch = 10;
	/**
	 * Chosen defense state, "OFF", "ON" or empty; set by the code-14 popup, read when key_1 picks
	 * command 9 or 10, and passed as-is to the DALs for codes 12 and 13.
	 */
	private String Switch = "";
	private AsyncSendOrder asyncSendOrder;
	private RelayDAL relayDAL;
	private MoneyQueryDAL moneyQueryDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	private SOSGetDAL sosGetDAL;
	private Resources res;
	private String deviceType;
	private DefenseSetDAL defenseSetDAL;

	private String orderStr;
	private Context context;
	/**
	 * Label table indexed by getData; the on-screen row order follows the order of getData's
	 * picks, not this array. Example: for GT300 the rows are indexes 0, 1, 2, 9 and 25, so row 3
	 * shows 铃声模式设置 and row 4 shows 超速报警设置.
	 */
	private static String[] listText = { "SOS号码设置", "亲情号码设置", "白名单设置",
			"隐身时间段设置", "GPS工作时间设置", "GPS/LBS上传时间间隔", "GPS定时定位", "限制关机",
			"铃声设置", "铃声模式设置", "SOS报警模式设置", "高级选项", "换卡提醒设置", "盲区提醒设置",
			"低电提醒设置", "开机提醒设置", "关机提醒设置", "电话簿设置", "报警拨打模式设置", "电话接听模式设置",
			"自动锁屏","更改终端密码","位置上报策略","GPS、LBS上传间隔","地点提醒设置","超速报警设置","震动报警设置",
			"工作模式设置","设防模式","追踪模式","基准时间点","上传间隔"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiordersetview);
		// Must be loaded before init, which reads DeviceID and DeviceType from it.
		globalvariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		checkingListAdapter = new CheckingListAdapter();
		senSorSetDAL = new SenSorSetDAL();
		resetDAL = new ResetDAL();
		relayDAL = new RelayDAL();
		paramSetDAL = new ParamSetDAL();

		moneyQueryDAL = new MoneyQueryDAL();
		getResponseDAL = new GetResponseDAL();
		defenseSetDAL = new DefenseSetDAL();
		sosGetDAL = new SOSGetDAL();
		vibrationSetDAL = new VibrationSetDAL();
		defenseModeDAL = new DefenseModeDAL();
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();

		// These first instances give the cancel listener and onDestroy non-null tasks to cancel;
		// each send replaces them with fresh ones, since an AsyncTask can be executed only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
		// Order matters: init sets deviceType and finds the views, setListener needs the back
		// button found by init, and getData must fill data before the adapter is attached so
		// getCount sees the rows.
		init();
		setListener();
		getData();
		checkingListView.setAdapter(checkingListAdapter);
		// One spinner dialog is reused by every command; it is shown when a task starts and
		// dismissed by whichever onPostExecute ends the chain.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// cancel(true) interrupts the sleep in AsyncGetResponse's poll loop, and a
					// cancelled AsyncTask skips onPostExecute, so no result popup appears
					// afterwards.
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});

		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions inside the current data list are handled; each branch below is
				// keyed to the rows getData built for the same device type, so adding or
				// reordering a row needs the matching case here.
				if (position <= data.size() - 1) {
					Intent intent = new Intent();
					// deviceType is trimmed before comparing, so stored values with surrounding
					// spaces still match; a type not listed below, including the "DeviceType"
					// default, falls to the final branch.
					if (deviceType.trim().equals("GS100")) {
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSNumberSettingActivity.class);
							intent.putExtra("TitleText", "SOS号码设置");
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiFamilyNumberSettingActivity.class);
							intent.putExtra("TitleText", "亲情号码设置");
							startActivity(intent);
							break;
						case 2:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSWorkTimeSettingActivity.class);
							intent.putExtra("TitleText", "GPS工作时间设置");
							startActivity(intent);
							break;
						case 3:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSLBSUpLoadTimeActivity.class);
							intent.putExtra("TitleText", "上传时间间隔设置");
							startActivity(intent);
							break;
						case 4:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSTimingLocationSettingActivity.class);
							intent.putExtra("TitleText", "GPS定时定位");
							startActivity(intent);
							break;
						}

					} else if (deviceType.trim().equals("GS200")) {
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSNumberSettingActivity.class);
							intent.putExtra("TitleText", "SOS号码设置");
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSWorkTimeSettingActivity.class);
							intent.putExtra("TitleText", "GPS工作时间设置");
							startActivity(intent);
							break;
						}
					} else if (deviceType.trim().equals("GK306D")) {
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSNumberSettingActivity.class);
							intent.putExtra("TitleText", "SOS号码设置");
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									FamarlyNumberSet306DActivity.class);
							intent.putExtra("TitleText", "亲情号码设置");
							startActivity(intent);
							break;
						case 2:
							intent.setClass(JiMiOrderSetActivity.this,
									PhoneBookSeetingActivity.class);
							intent.putExtra("TitleText", "电话簿设置");
							startActivity(intent);
							break;
						case 3:
							intent.setClass(JiMiOrderSetActivity.this,
									PhoneAnswerSeetingActivity.class);
							intent.putExtra("TitleText",
									context.getString(R.string.orderset_dianhua_jieting));
							startActivity(intent);
							break;
						case 4:
							intent.setClass(JiMiOrderSetActivity.this,
									AutomaticLockScreenActivity.class);
							intent.putExtra("TitleText",
									context.getString(R.string.orderset_auto_locked));
							startActivity(intent);
							break;
						case 5:
							intent.setClass(JiMiOrderSetActivity.this,
									ChangeTerminalPasswordActivity.class);
							intent.putExtra("TitleText",
									context.getString(R.string.orderset_change_terminal_password));
							startActivity(intent);
							break;
						case 6:
							intent.setClass(JiMiOrderSetActivity.this,
									LocationReportActivity.class);
							intent.putExtra("TitleText",
									context.getString(R.string.orderset_location_report));
							startActivity(intent);
							break;
						case 7:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiStealthTimeSettingActivity.class);
							startActivity(intent);
							break;
						case 8:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSWorkTimeSettingActivity.class);
							intent.putExtra("TitleText", "GPS工作时间设置");
							startActivity(intent);
							break;
						case 9:
							intent.setClass(JiMiOrderSetActivity.this,
									GpsLbsTimeActivity.class);
							intent.putExtra("TitleText",
									context.getString(R.string.orderset_gps_lbs_shang_chuang));
							startActivity(intent);
							break;
						case 10:
							intent.setClass(JiMiOrderSetActivity.this,
									SOSAlarm306DActivity.class);
							intent.putExtra("TitleText", "SOS报警模式设置");
							startActivity(intent);
							break;
						case 11:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiMangQuTiXingSettingActivity.class);
							intent.putExtra("TitleText", "盲区提醒设置");
							startActivity(intent);
							break;
						case 12:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiDiDianTiXingSettingActivity.class);
							intent.putExtra("TitleText", "低电提醒设置");
							startActivity(intent);
							break;
						}
					} else if (deviceType.trim().equals("GT300")) {
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSNumberSettingActivity.class);
							intent.putExtra("TitleText", "SOS号码设置");
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiFamilyNumberSettingActivity.class);
							intent.putExtra("TitleText", "亲情号码设置");
							startActivity(intent);
							break;
						case 2:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiWhiteListActivity.class);
							intent.putExtra("TitleText", "白名单设置");
							startActivity(intent);
							break;
						case 3:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiRingModeSettingActivity.class);
							intent.putExtra("TitleText", "铃声模式设置");
							startActivity(intent);
							break;
						case 4:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSpeedAlarmActivity.class);
							intent.putExtra("TitleText", "超速报警设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						}
					} else if (deviceType.trim().equals("GT350")) {
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									SetSOSNumberActivity.class);
							intent.putExtra("TitleText", "SOS号码设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiDiDianTiXingSettingActivity.class);
							intent.putExtra("TitleText", "低电提醒设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 2:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiMangQuTiXingSettingActivity.class);
							intent.putExtra("TitleText", "盲区提醒设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 3:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSpeedAlarmActivity.class);
							intent.putExtra("TitleText", "超速报警设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 4:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSAlarmSettingActivity.class);
							intent.putExtra("TitleText", "SOS报警模式设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 5:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiVibrationAlarmActivity.class);
							intent.putExtra("TitleText", "震动报警设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 6:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGpsTimeActivity.class);
							intent.putExtra("TitleText", "GPS工作时间设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 7:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiOperatingModeActivity.class);
							intent.putExtra("TitleText", "工作模式设置");
							intent.putExtra("DeviceType", deviceType);
							startActivity(intent);
							break;
						case 8:
							// Defense mode needs the device's current state first: a new task is
							// created because an AsyncTask runs only once, and its onPostExecute
							// opens the mode popup and closes the dialog shown here.
							asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
							asyncGetDeviceCommandByNewAll.execute(0);
							mProgressDialogSend.show();
							break;
						}

					}else if (deviceType.trim().equals("GT400")){
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiTrackingModeActivity.class);
							intent.putExtra("TitleText", "追踪模式");
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiReferenceTimeActivity.class);
							intent.putExtra("TitleText", "基准时间点");
							startActivity(intent);
							break;
						case 2:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiUploadIntervalActivity.class);
							intent.putExtra("TitleText", "上传间隔");
							startActivity(intent);
							break;
						}
					} 
					else {
						// Cases follow the 15 rows of the fallback list in getData; row 8 is 高级选项
						// and row 9 is SOS报警模式设置 because getData adds index 11 before index 10.
						switch (position) {
						case 0:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSNumberSettingActivity.class);
							intent.putExtra("TitleText", "SOS号码设置");
							startActivity(intent);
							break;
						case 1:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiFamilyNumberSettingActivity.class);
							intent.putExtra("TitleText", "亲情号码设置");
							startActivity(intent);
							break;
						case 2:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiWhiteListActivity.class);
							intent.putExtra("TitleText", "白名单设置");
							startActivity(intent);
							break;
						case 3:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiStealthTimeSettingActivity.class);
							startActivity(intent);
							break;
						case 4:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSTimingLocationSettingNewActivity.class);
							intent.putExtra("TitleText", "GPS定时定位");
							startActivity(intent);
							break;
						case 5:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiShutDownLimitSettingActivity.class);
							intent.putExtra("TitleText", "限制关机");
							startActivity(intent);
							break;
						case 6:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiRingSettingActivity.class);
							intent.putExtra("TitleText", "铃声设置");
							startActivity(intent);
							break;
						case 7:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiRingModeSettingActivity.class);
							intent.putExtra("TitleText", "铃声模式设置");
							startActivity(intent);
							break;
						case 8:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGPSWorkTimeSettingActivity.class);
							intent.putExtra("TitleText", "高级选项");
							startActivity(intent);
							break;
						case 9:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiSOSAlarmSettingActivity.class);
							intent.putExtra("TitleText", "SOS报警模式设置");
							startActivity(intent);
							break;
						case 10:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiHuanKaTiXingSettingActivity.class);
							intent.putExtra("TitleText", "换卡提醒设置");
							startActivity(intent);
							break;
						case 11:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiMangQuTiXingSettingActivity.class);
							intent.putExtra("TitleText", "盲区提醒设置");
							startActivity(intent);
							break;
						case 12:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiDiDianTiXingSettingActivity.class);
							intent.putExtra("TitleText", "低电提醒设置");
							startActivity(intent);
							break;
						case 13:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiKaiJiTiXingSettingActivity.class);
							intent.putExtra("TitleText", "开机提醒设置");
							startActivity(intent);
							break;
						case 14:
							intent.setClass(JiMiOrderSetActivity.this,
									JiMiGuanJiTiXingSettingActivity.class);
							intent.putExtra("TitleText", "关机提醒设置");
							startActivity(intent);
							break;
						}
					}
				}
			}
		});
	}

	private void init() {
		res = this.getResources();

		// Defaults are -1 for a missing device ID and the literal "DeviceType" for a missing type;
		// that literal matches no known model, so it selects the fallback list and click branch.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		Log.i("", "");
		tittleCenterTxt = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("终端设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);

		checkingListView = (ListView) this.findViewById(R.id.checkingListView);

	}

	private void setListener() {
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JiMiOrderSetActivity.this.finish();
			}
		});
	}

	/**
	 * Rebuilds data from scratch for the current deviceType and also returns it; each branch adds
	 * listText entries by index, and the order of adding is the row order the click handler
	 * depends on.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		if (deviceType.trim().equals("GS100")) {
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[4]);
			data.add(listText[5]);
			data.add(listText[6]);
		} else if (deviceType.trim().equals("GS200")) {
			data.add(listText[0]);
			data.add(listText[4]);
		} else if (deviceType.trim().equals("GT300")) {
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[2]);
			data.add(listText[9]);
			data.add(listText[25]);
		} else if (deviceType.trim().equals("GK306D")) {
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[17]);
			data.add(listText[19]);
			data.add(listText[20]);
			data.add(listText[21]);
			data.add(listText[22]);
			data.add(listText[3]);
			data.add(listText[4]);
			data.add(listText[23]);
			data.add(listText[10]);
			data.add(listText[13]);
			data.add(listText[14]);
		} else if (deviceType.trim().equals("GT350")) {
			data.add(listText[0]);
			data.add(listText[14]);
			data.add(listText[13]);
			data.add(listText[25]);
			data.add(listText[10]);
			data.add(listText[26]);
			data.add(listText[4]);
			data.add(listText[27]);
			data.add(listText[28]);
		}else if (deviceType.trim().equals("GT400")) {
			data.add(listText[29]);
			data.add(listText[30]);
			data.add(listText[31]);
		}else {
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[2]);
			data.add(listText[3]);
			data.add(listText[6]);
			data.add(listText[7]);
			data.add(listText[8]);
			data.add(listText[9]);
			data.add(listText[11]);
			data.add(listText[10]);
			data.add(listText[12]);
			data.add(listText[13]);
			data.add(listText[14]);
			data.add(listText[15]);
			data.add(listText[16]);
		}
		return data;
	}

	/**
	 * Serves rows straight from data and keeps one inflated view per position instead of recycling
	 * convertView.
	 */
	private class CheckingListAdapter extends BaseAdapter {
		/**
		 * Cache keyed by position; a row is inflated and labelled once, so later changes to data
		 * do not relabel rows already built.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = checkingViews.get(position);
			if (view == null) {
				view = LayoutInflater.from(JiMiOrderSetActivity.this).inflate(
						R.layout.jimiorderlistitemview, null);
				TextView txt = (TextView) view.findViewById(R.id.nameTxt);
				// itemStr is written only here, when a row is first built, and the label is
				// trimmed before display.
				itemStr = data.get(position).trim();
				txt.setText(itemStr);
			}
			return view;
		}
	}

	private ProgressDialog mProgressDialogSend;

	private String commandID;
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	private PopupWindow popupWindow;

	private SenSorSetDAL senSorSetDAL;
	private ResetDAL resetDAL;
	private ParamSetDAL paramSetDAL;

	private String sheFang = "";
	private String cheFang = "";
	private VibrationSetDAL vibrationSetDAL;
	private DefenseModeDAL defenseModeDAL;

	/**
	 * Sends one device command chosen by an integer code and returns the server's state string,
	 * which is either a known status or the new command ID.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String stateStr = null;
			// Codes: 1 sensor level, 3 reset, 4 and 5 relay with 1 and 0, 6 parameter set, 7 and 8
			// balance query with "1" and "2", 9 and 10 device commands 42 and 43, 11 SOS read, 12
			// vibration and 13 defense mode with Switch. Each code creates a fresh DAL and reads
			// the result through returnStateStr.
			if (params[0] == 1) {
				senSorSetDAL = new SenSorSetDAL();
				senSorSetDAL.sendSorSet(context, deviceIDInt, levelId);
				stateStr = senSorSetDAL.returnStateStr(context);
			} else if (params[0] == 3) {
				resetDAL = new ResetDAL();
				resetDAL.reset(context, deviceIDInt);
				stateStr = resetDAL.returnStateStr(context);
			} else if (params[0] == 4) {
				relayDAL = new RelayDAL();
				relayDAL.relay(context, deviceIDInt, 1);
				stateStr = relayDAL.returnStateStr(context);
			} else if (params[0] == 5) {
				relayDAL = new RelayDAL();
				relayDAL.relay(context, deviceIDInt, 0);
				stateStr = relayDAL.returnStateStr(context);
			} else if (params[0] == 6) {
				paramSetDAL = new ParamSetDAL();
				paramSetDAL.paramSet(context, deviceIDInt);
				stateStr = paramSetDAL.returnStateStr(context);
			} else if (params[0] == 7 || params[0] == 8) {
				orderStr = "余额查询指令";
				moneyQueryDAL = new MoneyQueryDAL();
				if (params[0] == 7)
					moneyQueryDAL.moneyQuery(context, deviceIDInt, "1");
				else
					moneyQueryDAL.moneyQuery(context, deviceIDInt, "2");
				stateStr = moneyQueryDAL.returnStateStr(context);
			} else if (params[0] == 9) {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				sendDeviceCommandDAL.sendDeviceCommand(context, deviceIDInt,
						42, "", "", "");
				stateStr = sendDeviceCommandDAL.returnStateStr(context);
			} else if (params[0] == 10) {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				sendDeviceCommandDAL.sendDeviceCommand(context, deviceIDInt,
						43, "", "", "");
				stateStr = sendDeviceCommandDAL.returnStateStr(context);
			} else if (params[0] == 11) {
				sosGetDAL = new SOSGetDAL();
				sosGetDAL.sosGet(context, deviceIDInt);
				stateStr = sosGetDAL.returnStateStr(context);
			} else if (params[0] == 12) {
				vibrationSetDAL = new VibrationSetDAL();
				vibrationSetDAL.getVibrationSetData(context, deviceIDInt,
						Switch);
				stateStr = vibrationSetDAL.returnStateStr(context);
			} else if (params[0] == 13) {
				defenseModeDAL = new DefenseModeDAL();
				defenseModeDAL.getDefenseModeData(context, deviceIDInt, Switch);
				stateStr = defenseModeDAL.returnStateStr(context);
			}
			// Any other code leaves stateStr null; onPostExecute's trim then throws, and its catch
			// shows the "Wrong" toast and dismisses the dialog.
			return stateStr;
		}

		@Override
		protected void onPostExecute(String stateStr) {
			try {
				// Five replies end the command here: "Error" shows a timeout text, "1999" says the
				// command was queued, and the other three are shown as they are; the dialog is
				// dismissed in each case.
				if (stateStr.trim().equals("设备不在线!")
						|| stateStr.trim().equals("DeviceID无效")
						|| stateStr.trim().equals("设备无返回")
						|| stateStr.trim().equals("Error")
						|| stateStr.trim().equals("1999")) {
					if (stateStr.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else if (stateStr.trim().equals("1999")) {
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(stateStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// Any other reply is taken as the command ID. Example: "8812" becomes
					// commandID and AsyncGetResponse polls for it, and the progress dialog stays
					// up until that task finishes.
					commandID = stateStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(JiMiOrderSetActivity.this, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Polls the server for the reply to commandID and shows it in the popup.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String stateStr = "";
			// Up to 12 requests with a 5 s sleep after each empty reply, so the wait is capped at
			// 60 s of sleeping plus the request times.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, commandID);
				stateStr = getResponseDAL.returnStateStr(context);
				// "Error" is replaced by a timeout text, so the loop ends with a non-empty
				// message.
				if (stateStr.trim().equals("Error")) {
					stateStr = "网络连接超时....";
					break;
				} else if (stateStr.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag set by cancel(true) and stops polling,
						// returning the empty string.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			return stateStr;
		}

		@Override
		protected void onPostExecute(String stateStr) {
			try {
				// An empty string means no answer came within the polls, so the nodevicereturn
				// resource text is shown instead.
				if (stateStr.trim().length() > 0) {
					{
						NormalpopoFilterMenu(stateStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					NormalpopoFilterMenu(res
							.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(JiMiOrderSetActivity.this, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Pending work is cancelled when the screen closes; a pause lets it end and show its answer.
	 * Exceptions from cancelling are ignored so that super.onDestroy() always runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	// 公共弹出框
	private void NormalpopoFilterMenu(final String tvphone, int flag) {
		// mark keeps flag for the click listeners. Flags 6, 7, 9, 10, 11 and 14 send a command
		// from key_1, flag 7 also sends from key_2, and flag 100 is an information popup.
		final int mark = flag;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) contentView
				.findViewById(R.id.dialog_title);

		Button key_1 = (Button) contentView.findViewById(R.id.confirm);
		Button key_2 = (Button) contentView.findViewById(R.id.close);
		Button key_3 = (Button) contentView.findViewById(R.id.cancle);
		// flag为7时令key_2可见，并修改按钮文字
		if (flag == 7) {
			key_1.setText("移动卡");
			key_2.setText("联通卡");
			key_2.setVisibility(View.VISIBLE);
		}
		// Defense popup: the radio buttons are preset from sheFang and cheFang as fetched by
		// AsyncGetDeviceCommandByNewAll, where "1" checks and "0" unchecks; any other value leaves
		// the button as the layout has it. Example: sheFang "1" and cheFang "0" check OFF.
		if (flag == 14) {
			final RadioGroup radioGroup = (RadioGroup) contentView
					.findViewById(R.id.shefang);
			final RadioButton OFF = (RadioButton) contentView
					.findViewById(R.id.OFF);
			final RadioButton ON = (RadioButton) contentView
					.findViewById(R.id.ON);
			radioGroup.setVisibility(View.VISIBLE);
			try {
				Log.i("sheFang", "sheFang=" + sheFang + ",cheFang=" + cheFang);
				if ("1".equals(sheFang))
					OFF.setChecked(true);
				else if ("0".equals(sheFang))
					OFF.setChecked(false);
				if ("1".equals(cheFang))
					ON.setChecked(true);
				else if ("0".equals(cheFang))
					ON.setChecked(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Switch starts from the button shown as checked and then follows the user's pick.
			if (OFF.isChecked())
				Switch = "OFF";
			else if (ON.isChecked())
				Switch = "ON";
			else
				Switch = "";
			// The listener is attached after the preset, so the setChecked calls above do not
			// reach it; it only tracks what the user picks.
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if (OFF.getId() == checkedId) {
								Switch = "OFF";
							} else if (ON.getId() == checkedId) {
								Switch = "ON";
							}
						}
					});
		}

		// Flag 100 hides the third button, and every result popup from the async tasks uses it.
		if (flag == 100) {
			key_3.setVisibility(View.GONE);
		}
		// 给文字赋值
		dialog_title.setText(tvphone);
		// 对应三个按钮的单击监听
		key_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags 6, 7, 9, 10 and 11 send the command with the same code and show the
				// progress dialog.
				if (mark == 6) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(6);
					mProgressDialogSend.show();
				} else if (mark == 7) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(7);
					mProgressDialogSend.show();
				} else if (mark == 9) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(9);
					mProgressDialogSend.show();
				} else if (mark == 10) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(10);
					mProgressDialogSend.show();
				} else if (mark == 11) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(new Integer[] { 11 });
					mProgressDialogSend.show();
				} else if (mark == 14) {
					// Maps the chosen state to a command: OFF sends code 9 and ON sends code 10;
					// with Switch empty nothing is sent and the popup just closes.
					if (Switch.equals("OFF")) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(9);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					} else if (Switch.equals("ON")) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(10);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}
				// Every key_1 click closes the popup, whether or not a command was sent.
				popupWindow.dismiss();
			}
		});
		key_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For flag 7 the second button runs the balance query with code 8, the "2"
				// variant.
				if (mark == 7) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(new Integer[] { 8 });
				}
				popupWindow.dismiss();
				mProgressDialogSend.show();
			}
		});
		key_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 配置popupWindow
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The listeners above read the popupWindow field only when clicked, so it can be assigned
		// after them; the window is focusable and centred over the title view.
		popupWindow.showAtLocation((View) this.findViewById(R.id.checkingTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Reads the device's current defense settings and then opens the defense-mode popup.
	 */
	class AsyncGetDeviceCommandByNewAll extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			// Reads DeviceID from the preferences again rather than using deviceIDInt; 46 is the
			// command number passed to the DAL.
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID", -1), 46);

			// onPostExecute treats 100 as success and every other value as failure.
			return getDeviceCommandByNewAllDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 100) {
				String str = "";
				// This local array shadows the data field, so the list of rows is not touched.
				String[] data = new String[] {};
				try {
					str = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The reply is comma-separated: field 0 goes to sheFang and field 1 to
					// cheFang, each in its own try so a short reply keeps what was read. Example:
					// "1" sets sheFang to "1", data[1] throws, and cheFang keeps its previous
					// value.
					data = str.split(",");
				} catch (Exception e1) {

					e1.printStackTrace();
				}
				try {
					sheFang = data[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cheFang = data[1];
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// On failure the popup still opens below, preset from whatever sheFang and cheFang
				// held before.
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// 请选择设防/撤防模式
			NormalpopoFilterMenu("请选择设防/撤防模式", 14);

			// Closes the dialog shown by the GT350 row click that started this task.
			mProgressDialogSend.dismiss();
		}
	}

}
