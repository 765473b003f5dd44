/*
 * Builds a list of remote commands for the device type stored in the "globalvariable" preferences
 * and sends the chosen command to that device. onCreate reads the device ID and type, fills the
 * parallel text and icon lists, and maps each row tap to either another activity or a popup.
 * Confirming a popup starts AsyncSendOrder with an integer command code; its result string is
 * either an error message, shown in a popup, or a command ID that AsyncGetResponse polls until an
 * answer arrives. Both tasks, the popup, the progress dialog and the values chosen in popups
 * (levelId, Switch, commandID) live in shared fields, so a popup's choices must be set before its
 * task runs.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MoneyQueryDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ParamSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.RelayDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ResetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSGetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SenSorSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.VibrationSetDAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下发指令集合界面
 */

public class OrderSetActivity extends Activity {

	/**
	 * Every DAL field is created here in onCreate, but the tasks replace each one with a fresh
	 * instance before every call, so each request runs on a new object.
	 */
	private GetResponseDAL getResponseDAL;
	/**
	 * These two fields always point at the latest task; the progress-dialog cancel listener and
	 * onDestroy cancel whatever they hold. Each send makes a new instance because an AsyncTask can
	 * be executed only once.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private SenSorSetDAL senSorSetDAL;
	private ResetDAL resetDAL;
	private RelayDAL relayDAL;
	private ParamSetDAL paramSetDAL;
	private MoneyQueryDAL moneyQueryDAL;
	private DefenseSetDAL defenseSetDAL;
	private SOSGetDAL sosGetDAL;
	private VibrationSetDAL vibrationSetDAL;
	private DefenseModeDAL defenseModeDAL;
	/**
	 * Device ID read from the "DeviceID" preference in init, or -1 when none is stored; it is
	 * passed to every send call.
	 */
	private int deviceIDInt;
	/**
	 * Vibration sensitivity sent with command 1. EditTextpopoFilterMenu resets it to 0, and the
	 * radio buttons set it to 3, 4, 5 or 6, so 0 means no level has been picked yet.
	 */
	private int levelId = 10;
	private int oilswitch = 10;
	private TextView tittleCenterTxt;
	private ImageView trackingBackBtn;
	private Context context;
	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	private ProgressDialog mProgressDialogSend;
	private DisplayMetrics dm;
	private Resources res;
	private PopupWindow popupWindow;
	private SharedPreferences globalvariablesp;
	private String deviceType;
	private Dialog dialog;
	private String orderStr;
	/**
	 * Row labels and row icons, filled in the same order by getData so that the same index gives a
	 * matching pair.
	 */
	private List<String> data;
	private List<Integer> icon;
	/**
	 * Indexed in parallel with listText: icon i belongs to label i, and getData always takes the
	 * same index from both arrays.
	 */
	private static int[] listIcon = { R.drawable.sos_old, R.drawable.vibration_old, R.drawable.location_old,
			R.drawable.restart_old, R.drawable.cutoil_old, R.drawable.restoreoil_old, R.drawable.parametersearch_old,
			R.drawable.momey_old, R.drawable.family_old, R.drawable.fortified_old, R.drawable.removal_old,
			R.drawable.sossynchronous_old, R.drawable.vibrationwarm_old, R.drawable.shenfangmoshi,
			R.drawable.removal_old };
	private static String[] listText = { "SOS号码设置", "震动灵敏度设置", "位移报警设置", "重启", "断油电", "恢复油电", "查询参数设置", "余额查询", "亲情号码设置",
			"远程设防", "远程撤防", "SOS号码同步", "震动报警", "设防模式", "远程设防/撤防" };

	/**
	 * Value returned by a successful send; AsyncGetResponse passes it to getResponse on each poll.
	 */
	private String commandID;
	/**
	 * Empty until an ON/OFF radio is picked, then "OFF" or "ON". It is sent as is for commands 12
	 * and 13, and it chooses between codes 9 and 10 for the arm/disarm popup.
	 */
	private String Switch = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, because Android rejects window
		// features requested after the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = OrderSetActivity.this;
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
		// Placeholder tasks are created so that the cancel listener and onDestroy have a non-null
		// object to cancel even before any command is sent.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		// Order matters here: init loads deviceType, getData needs it to fill data and icon, and
		// the adapter is attached only after the lists exist, because getCount reads data.size().
		init();
		setListener();
		getData();
		checkingListView.setAdapter(checkingListAdapter);
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(this.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);

		// Cancelling the spinner cancels both tasks with interruption, which also breaks
		// AsyncGetResponse out of its sleep between polls.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});

		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is an index into the list built by getData for this device type, so
				// each switch below must list its cases in the order of that branch's adds. For
				// example, for GT220 the list is label indices 0, 2, 1, 4, 5, 7, 3, 12, so
				// position 1 is the displacement-alarm row that opens SetLocationWarningActivity.
				// An unrecognized type gives an empty list and no rows to tap.
				if (position <= data.size() - 1) {
					Intent intent = new Intent();
					if (deviceType.trim().equals("ET100")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						case 2:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 3:
							// Mark 7 opens the two-button popup whose buttons send code 7 or code
							// 8; for ET100, position 3 holds listText[7], the balance-query row.
							NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
							break;
						case 4:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						case 5:
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;
						}
					} else if (deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07")
							|| deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A")
							|| deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N")
							|| deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06")
							|| deviceType.trim().equals("TR06B")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
							break;
						case 2:
							EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						}
					} else if (deviceType.trim().equals("GSP007") || deviceType.trim().equals("GT03A")
							|| deviceType.trim().equals("GT03B") || deviceType.trim().equals("TR03A")
							|| deviceType.trim().equals("TR03B")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						}
					} else if (deviceType.trim().equals("GT05")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 2:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						}
					} else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 2:
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
							break;
						case 4:
							EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
							break;
						case 5:
							NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
							break;
						case 6:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						case 7:
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;
						}
					} else if (deviceType.trim().equals("GT300")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							intent.setClass(OrderSetActivity.this, SetFamilyNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 2:
							// Mark 910 is a single popup for both arming and disarming: the choice
							// made in it becomes code 9 or code 10 on confirm.
							EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						}
					} else if (deviceType.trim().equals("GT03D")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							NormalpopoFilterMenu("您确定要下发SOS号码同步指令吗", 11);
							break;
						case 2:
							EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						}
					} else if (deviceType.trim().equals("GT12")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
							break;
						case 2:
							EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						}
					} else if (deviceType.trim().equals("GT500")) {
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("设置设防模式", 13);
							break;
						case 2:
							EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
							break;
						case 3:
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;
						case 4:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							OrderSetActivity.this.startActivity(intent);
							break;
						case 5:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;

						case 6:
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						}
					}
				}
			}

		});
	}

	/**
	 * 下发指令集合
	 * 
	 * @param ButtonsName
	 *            标题
	 * @param mark
	 *            指令类型
	 */
	@SuppressWarnings("deprecation")
	private void EditTextpopoFilterMenu(String ButtonsName, int mark) {
		// Resetting to 0 makes the sensitivity popup refuse to send until a level is picked in
		// this popup, instead of reusing a level from an earlier one.
		levelId = 0;
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.dialog_editor, null, true);

		TextView textView = (TextView) menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText) menuView.findViewById(R.id.passwordEdi);
		Button confirmBtn = (Button) menuView.findViewById(R.id.confirm);
		Button cancleBtn = (Button) menuView.findViewById(R.id.cancle);
		RadioGroup group = (RadioGroup) menuView.findViewById(R.id.level);
		RadioButton one = (RadioButton) menuView.findViewById(R.id.one);
		RadioButton two = (RadioButton) menuView.findViewById(R.id.two);
		RadioButton three = (RadioButton) menuView.findViewById(R.id.three);
		RadioButton four = (RadioButton) menuView.findViewById(R.id.four);
		RadioGroup group2 = (RadioGroup) menuView.findViewById(R.id.zhendong);
		RadioButton OFF = (RadioButton) menuView.findViewById(R.id.OFF);
		RadioButton ON = (RadioButton) menuView.findViewById(R.id.ON);
		// Mark 1 swaps the password field for the four sensitivity radios; marks 3, 4 and 5 keep
		// the password field as the only input.
		if (mark == 1) {
			group.setVisibility(View.VISIBLE);
			edittext.setVisibility(View.GONE);
		}
		// Marks 12 and 13 both use the ON/OFF group; mark 13 only relabels it. Clearing Switch
		// means confirm is refused until a choice is made in this popup.
		if (mark == 12 || mark == 13) {
			if (mark == 13) {
				OFF.setText("手动设防/撤防");
				ON.setText("自动设防/撤防");
			}
			Switch = "";
			group2.setVisibility(View.VISIBLE);
			group.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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

		// For mark 910 the radio labelled 设防 stores "OFF" and sends code 9, and the one labelled
		// 撤防 stores "ON" and sends code 10. With neither picked, confirm does nothing and the
		// popup stays open.
		if (mark == 910) {
			OFF.setText("设防");
			ON.setText("撤防");
			Switch = "";
			group2.setVisibility(View.VISIBLE);
			group.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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

		textView.setText(ButtonsName);

		// The radios map to levels 3 to 6 in order; for example, picking the third button sets
		// levelId to 5, which is then passed to sendSorSet.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (one.getId() == checkedId) {
					levelId = 3;
				} else if (two.getId() == checkedId) {
					levelId = 4;
				} else if (three.getId() == checkedId) {
					levelId = 5;
				} else if (four.getId() == checkedId) {
					levelId = 6;
				}

			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mark == 1) {// 选择灵敏度
					if (levelId == 0) {
						Toast.makeText(context, "请选择灵敏度等级！", 3000).show();
					} else {
						// A new task is made on every confirm, because the task in the field may
						// already have run.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(1);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				} else if (mark == 12) {
					if (Switch.equals("")) {
						Toast.makeText(context, "请设置震动报警！", Toast.LENGTH_SHORT).show();
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(12);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				} else if (mark == 13) {
					if (Switch.equals("")) {
						Toast.makeText(context, "请设置设防模式！", Toast.LENGTH_SHORT).show();
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(13);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				} else if (mark == 910) {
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
				} else {
					// 判断密码是否正确
					if (edittext.getText().toString().trim().length() == 0) {
						Toast.makeText(context, "下发指令密码不能为空!", Toast.LENGTH_SHORT).show();
					} else if (!edittext.getText().toString().trim()
							.equals(globalvariablesp.getString("Password", "123456"))) {
						Toast.makeText(context, "您输入的下发指令密码与登录密码不相等!", Toast.LENGTH_SHORT).show();
					} else {
						if (mark == 3) {// 重启
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(3);
						} else if (mark == 4) {// 断油电
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(4);
						} else if (mark == 5) {// 恢复油电
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(5);
						}
						// The popup is closed and the spinner shown right after execute; the
						// spinner stays up until one of the tasks' onPostExecute dismisses it.
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, // 宽，高
				true);
		popupWindow.showAtLocation((View) OrderSetActivity.this.findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
		// 刷新状态
	}

	/**
	 * 下发指令集合
	 * 
	 * @param ButtonsName
	 *            标题
	 * @param mark
	 *            指令类型
	 */
	@SuppressWarnings("deprecation")
	private void NormalpopoFilterMenu(String ButtonsName, int mark) {
		// Plain confirm popup, also used to show command results. Mark 7 adds a second button for
		// the other card type, and mark 100 hides cancel so a result popup closes only through its
		// remaining buttons.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.dialog_nomal, null, true);

		TextView textView = (TextView) menuView.findViewById(R.id.dialog_title);
		Button confirmBtn = (Button) menuView.findViewById(R.id.confirm);
		Button closebtn = (Button) menuView.findViewById(R.id.close);
		Button cancleBtn = (Button) menuView.findViewById(R.id.cancle);
		if (mark == 7) {
			confirmBtn.setText("移动卡");
			closebtn.setText("联通卡");
			closebtn.setVisibility(View.VISIBLE);
		}
		if (mark == 100) {
			cancleBtn.setVisibility(View.GONE);
		}
		textView.setText(ButtonsName);

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each mark is sent as the same command code. Mark 100, used for result popups,
				// matches no branch, so confirm only closes the popup.
				if (mark == 6) {// 查询参数设置
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(6);
					mProgressDialogSend.show();
				} else if (mark == 7) {// 移动卡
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
				} else if (mark == 11) {// SOS
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(11);
					mProgressDialogSend.show();
				}
				popupWindow.dismiss();
			}
		});
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For mark 7 this second button sends code 8, which becomes the "2" balance-query
				// variant in AsyncSendOrder.
				if (mark == 7) {// 联通卡
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(8);
				}
				popupWindow.dismiss();
				mProgressDialogSend.show();
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, // 宽，高
				true);
		popupWindow.showAtLocation((View) OrderSetActivity.this.findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
		// 刷新状态
	}

	private void init() {
		res = getResources();
		// If no device type is stored, the fallback string matches no known type, so getData
		// leaves the list empty.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		tittleCenterTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("下发指令集:" + deviceType);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		checkingListView = (ListView) findViewById(R.id.checkingListView);

	}

	private void setListener() {
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderSetActivity.this.finish();

			}
		});
	}

	/**
	 * 设置所有选项
	 * 
	 * @return
	 */
	private List<String> getData() {

		// Each branch picks listText and listIcon indices in the same order, and that order is
		// what onItemClick's switch for the same type relies on. For example, GT500 yields 0, 13,
		// 14, 12, 2, 3, 1, so position 6 is the sensitivity row.
		data = new ArrayList<String>();
		icon = new ArrayList<Integer>();
		if (deviceType.trim().equals("ET100")) {
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[2]);
			data.add(listText[7]);
			data.add(listText[3]);
			data.add(listText[12]);

			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
			icon.add(listIcon[2]);
			icon.add(listIcon[7]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);
		} else if (deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07")
				|| deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A")
				|| deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N")
				|| deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06")
				|| deviceType.trim().equals("TR06B")) {
			data.add(listText[0]);
			data.add(listText[4]);
			data.add(listText[5]);
			data.add(listText[3]);
			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GSP007") || deviceType.trim().equals("GT03A")
				|| deviceType.trim().equals("GT03B") || deviceType.trim().equals("TR03A")
				|| deviceType.trim().equals("TR03B")) {
			data.add(listText[0]);
			icon.add(listIcon[0]);
		} else if (deviceType.trim().equals("GT05")) {
			data.add(listText[0]);
			data.add(listText[2]);
			data.add(listText[3]);
			icon.add(listIcon[0]);
			icon.add(listIcon[2]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100")) {
			data.add(listText[0]);
			data.add(listText[2]);
			data.add(listText[1]);
			data.add(listText[4]);
			data.add(listText[5]);
			data.add(listText[7]);
			data.add(listText[3]);
			data.add(listText[12]);

			icon.add(listIcon[0]);
			icon.add(listIcon[2]);
			icon.add(listIcon[1]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[7]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);
		} else if (deviceType.trim().equals("GT300")) {
			data.add(listText[0]);
			data.add(listText[8]);
			data.add(listText[14]);
			data.add(listText[3]);

			icon.add(listIcon[0]);
			icon.add(listIcon[8]);
			icon.add(listIcon[14]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GT03D")) {
			data.add(listText[0]);
			data.add(listText[11]);
			data.add(listText[14]);
			data.add(listText[3]);

			icon.add(listIcon[0]);
			icon.add(listIcon[11]);
			icon.add(listIcon[14]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GT12")) {
			data.add(listText[0]);
			data.add(listText[4]);
			data.add(listText[5]);
			data.add(listText[3]);

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GT500")) {
			data.add(listText[0]);
			data.add(listText[13]);
			data.add(listText[14]);
			data.add(listText[12]);
			data.add(listText[2]);
			data.add(listText[3]);
			data.add(listText[1]);
			icon.add(listIcon[0]);
			icon.add(listIcon[13]);
			icon.add(listIcon[14]);
			icon.add(listIcon[12]);
			icon.add(listIcon[2]);
			icon.add(listIcon[3]);
			icon.add(listIcon[1]);
		}
		return data;
	}

	private class CheckingListAdapter extends BaseAdapter {

		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new row, ignoring convertView, and fills its image and label from
		 * the same index of icon and data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				checkingView = LayoutInflater.from(OrderSetActivity.this).inflate(R.layout.orderlistitemview, null);
				ImageView imageView = (ImageView) checkingView.findViewById(R.id.itemImage);
				imageView.setImageResource(icon.get(position));
				TextView nameTxt = (TextView) checkingView.findViewById(R.id.nameTxt);
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return checkingView;
		}
	}

	/**
	 * Runs the command selected by an integer code: 1 sets sensitivity (levelId), 3 restarts, 4
	 * and 5 call relay with 1 and 0, 6 queries parameters, 7 and 8 query the balance with "1" and
	 * "2", 9 and 10 call defenseSet with 1 and 2, 11 syncs SOS numbers, and 12 and 13 send Switch.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			String getStateString = null;
			if (params[0] == 1) {
				senSorSetDAL = new SenSorSetDAL();
				// levelId and Switch are read on the background thread, but they were set on the
				// UI thread before execute, so the value chosen in the popup is the one sent.
				senSorSetDAL.sendSorSet(context, deviceIDInt, levelId);
				getStateString = senSorSetDAL.returnStateStr(context);
			} else if (params[0] == 3) {
				resetDAL = new ResetDAL();
				resetDAL.reset(context, deviceIDInt);
				getStateString = resetDAL.returnStateStr(context);
			} else if (params[0] == 4) {
				relayDAL = new RelayDAL();
				relayDAL.relay(context, deviceIDInt, 1);
				getStateString = relayDAL.returnStateStr(context);
			} else if (params[0] == 5) {
				relayDAL = new RelayDAL();
				relayDAL.relay(context, deviceIDInt, 0);
				getStateString = relayDAL.returnStateStr(context);
			} else if (params[0] == 6) {
				paramSetDAL = new ParamSetDAL();
				paramSetDAL.paramSet(context, deviceIDInt);
				getStateString = paramSetDAL.returnStateStr(context);
			} else if (params[0] == 7 || params[0] == 8) {
				orderStr = "余额查询指令";
				moneyQueryDAL = new MoneyQueryDAL();
				if (params[0] == 7) {
					moneyQueryDAL.moneyQuery(context, deviceIDInt, "1");
				} else {
					moneyQueryDAL.moneyQuery(context, deviceIDInt, "2");
				}
				getStateString = moneyQueryDAL.returnStateStr(context);
			} else if (params[0] == 9) {
				defenseSetDAL = new DefenseSetDAL();
				defenseSetDAL.defenseSet(context, deviceIDInt, 1);
				getStateString = defenseSetDAL.returnStateStr(context);
			} else if (params[0] == 10) {
				defenseSetDAL = new DefenseSetDAL();
				defenseSetDAL.defenseSet(context, deviceIDInt, 2);
				getStateString = defenseSetDAL.returnStateStr(context);
			} else if (params[0] == 11) {
				sosGetDAL = new SOSGetDAL();
				sosGetDAL.sosGet(context, deviceIDInt);
				getStateString = sosGetDAL.returnStateStr(context);
			} else if (params[0] == 12) {
				vibrationSetDAL = new VibrationSetDAL();
				vibrationSetDAL.getVibrationSetData(context, deviceIDInt, Switch);
				getStateString = vibrationSetDAL.returnStateStr(context);
			} else if (params[0] == 13) {
				defenseModeDAL = new DefenseModeDAL();
				defenseModeDAL.getDefenseModeData(context, deviceIDInt, Switch);
				getStateString = defenseModeDAL.returnStateStr(context);
			}
			// Stays null for a code that matches no branch; result.trim() in onPostExecute then
			// throws, and the catch shows the short toast and closes the spinner.
			return getStateString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// Four fixed replies mean failure; any other string is taken as a command ID. For
				// example, "Error" shows the network-timeout popup, "设备不在线!" is shown as is, and a
				// value such as an ID starts polling.
				if (!result.trim().equals("设备不在线!") && !result.trim().equals("DeviceID无效") && !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error")) {
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					// The spinner is left showing while polling runs; AsyncGetResponse's
					// onPostExecute is what dismisses it on this path.
					asyncGetResponse.execute(0);
				} else {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			String getStateString = "";

			// 最多轮询12次，每次间隔5秒
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, commandID);
				getStateString = getResponseDAL.returnStateStr(context);
				if (getStateString.trim().equals("Error")) {
					getStateString = "网络连接超时....";
					break;
				} else if (getStateString.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// cancel(true) interrupts the sleeping thread, so cancelling ends polling
					// early instead of waiting out the remaining attempts.
					break;
				}
			}
			return getStateString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result means the device never answered within the polling window, so
				// the nodevicereturn text is shown instead; either way the result appears in a
				// mark-100 popup.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled when the screen closes so their results do not arrive in popups
		// after the user has left; a pause lets them end and show their answer.
		try {
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		} catch (Exception ex) {

		}

		super.onDestroy();
	}

}
