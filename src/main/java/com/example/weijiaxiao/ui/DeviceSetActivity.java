/*
 * Screen for binding a device to a student and editing its phone lists and alarm settings.
 * initData reads the intent, initView and bindDataToView adapt the form to deviceType, and the
 * user can add whitelist rows, snap a location interval and pick a ring mode. Pressing confirm
 * starts one round: packageSubmitData copies the whitelist rows into arrays, submitDataBind posts
 * the binding, and for type 4 with no iOS URL the family list and whitelist are sent through
 * WanQinApi. Each request raises taskNumber and each success raises finishFlag. When the two
 * match, a snapshot of the entered numbers is saved to SharedPreferences under the student id plus
 * IMEI.
 */
package com.example.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.JiMiApi;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ReadXML;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.WanQinApi;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state here belongs to the current confirm round. onRightAction resets the counters, each
 * submit method adds the requests it sends, and each success callback adds to finishFlag until it
 * reaches taskNumber.
 */
public class DeviceSetActivity extends ImageAndTextBaseActivity {
	private Intent dataIntent;
	private String id;
	/**
	 * Selects the layout and the submit path. 1 hides the A1_A3 block, 2 caps the whitelist at
	 * five, and 4 uses the WanQinApi requests and the four-entry family form.
	 */
	private int deviceType;
	private String appUrl_ios;
	private String appPackage;
	private String IMEI;
	private EditText imei_ed;
	private EditText device_num;
	private EditText hc_sos1;
	private EditText hc_sos2;
	private EditText hc_sos3;
	private EditText hc_qin_name1;
	private EditText hc_qin_phone1;
	private EditText hc_qin_name2;
	private EditText hc_qin_phone2;
	private EditText hc_qin_name3;
	private EditText hc_qin_phone3;
	private Button hc_white_name_add;
	private TextView seekBar_num;
	private SeekBar seekBar;
	/**
	 * Interval in minutes set by the seek bar, where 0 shows as off. Only 0, 3, 5, 10, 15, 30, 60
	 * or 120 is ever stored.
	 */
	private int num = 0;
	/**
	 * Cap on whitelist rows the user can add. It must not exceed the 15 slots of whiteName and
	 * whiteNumber, and bindDataToView lowers it to 5 for type 2.
	 */
	private int maxWhiteCount = 15;
	/**
	 * Successful responses counted in the current round. onRightAction resets it to 0.
	 */
	private int finishFlag = 0;
	/**
	 * Round number, raised on every confirm. JiMi and WanQin posts capture the value they were
	 * sent with.
	 */
	private int postNumber = 0;
	/**
	 * Requests issued in the current round. It must be complete before the first response is
	 * counted, or the round may finish early.
	 */
	private int taskNumber = 0;


	/**
	 * Number of whitelist rows added to the layout. It only grows here, and packageSubmitData
	 * reads exactly this many rows.
	 */
	private int current_wn_count = 0;
	/**
	 * Slot i holds the i-th row from packageSubmitData. Slots past current_wn_count stay null or
	 * keep values from an earlier round.
	 */
	private String[] whiteName = new String[15];
	private String[] whiteNumber = new String[15];
	private StudentBean studentBean;
	/**
	 * Cleared when a response reports offline. Once false, the rest of that round's responses are
	 * ignored until the next confirm sets it back to true.
	 */
	private boolean successFlag = true;
	/**
	 * Static, so these survive closing the activity and are shared by all instances in the
	 * process. A setting is only re-sent when its new URL differs from the last one that
	 * succeeded.
	 */
	public static String oldSOSUrl = "";        //上次设置成功的URL
	public static String oldWhiteUrl = "";
	public static String oldFamilyUrl = "";
	public static String oldRingModeUrl = "";
	public static String oldTimeLocationUrl = "";
	private String newSOSUrl = "";              //点击确认后组包的新URL
	private String newWhiteUrl = "";
	private String newFamilyUrl = "";
	private String newRingModeUrl = "";
	private String newTimeLocationUrl = "";

	private EditText qin_name4;
	private EditText qin_phone4;
	private String deviceID = "";
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencesDeviceID;
	private String localPackageString = "";
	private String loacalIdToken = "";

	public static String showSOS = "";
	public static String showWhite = "";
	public static String showFamily = "";

	private View A1_A3_layout;

	/**
	 * Index into voice_list in onSetVoiceClick, so 0 to 2. submitRingMode sends it.
	 */
	private int alarm = 0;

	@Override
	public void initData() {
		dataIntent = getIntent();
		id = dataIntent.getStringExtra(Globals.IntentKey.ID);
		deviceType = dataIntent.getIntExtra("devicetype", 0);
		appUrl_ios = dataIntent.getStringExtra("appurl_ios");
		appPackage = dataIntent.getStringExtra("apppackage");
		IMEI = dataIntent.getStringExtra("imei");
		studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");

		// Holds the snapshots written by setLocalJson and setWanQinLocalJson.
		sharedPreferences = getSharedPreferences("loacalimei", Context.MODE_PRIVATE);

		sharedPreferencesDeviceID = getSharedPreferences("deviceID", Context.MODE_PRIVATE);

		// Gives each student and IMEI pair its own snapshot key. Java concatenation turns a null
		// part into the text null.
		loacalIdToken = id + IMEI;

	}

	@Override
	public void initView() {
		imei_ed = findViewById(R.id.imei_ed);
		device_num = findViewById(R.id.device_num);
		hc_sos1 = findViewById(R.id.hc_sos1);
		hc_sos2 = findViewById(R.id.hc_sos2);
		hc_sos3 = findViewById(R.id.hc_sos3);
		hc_qin_name1 = findViewById(R.id.hc_qin_name1);
		hc_qin_name2 = findViewById(R.id.hc_qin_name2);
		hc_qin_name3 = findViewById(R.id.hc_qin_name3);
		hc_qin_phone1 = findViewById(R.id.hc_qin_phone1);
		hc_qin_phone2 = findViewById(R.id.hc_qin_phone2);
		hc_qin_phone3 = findViewById(R.id.hc_qin_phone3);
		hc_white_name_add = findViewById(R.id.hc_white_name_add);
		A1_A3_layout = findViewById(R.id.device_setting_A1_A3_Linear);
		seekBar = findViewById(R.id.hc_switch);
		// Range is 0 to 160. The listener snaps the thumb to multiples of 20.
		seekBar.setMax(160);
		seekBar_num = findViewById(R.id.hc_switch_num);

	}

	@Override
	public void bindDataToView() {
		try {
			imei_ed.setText(IMEI);
			// A null studentBean throws here. The catch below then skips every layout change that
			// follows, including the type 4 setup.
			device_num.setText(studentBean.getDevicetel());
			// The A1_A3 block is hidden when an iOS URL was passed or the device type is 1.
			if (!TextUtils.isEmpty(appUrl_ios)) {
				A1_A3_layout.setVisibility(View.GONE);
			}

			if(1==deviceType){
				A1_A3_layout.setVisibility(View.GONE);
			}

			if (2 == deviceType) { //侦听器
				((TextView) findViewById(R.id.textView5)).setText("监听号");
				findViewById(R.id.TableRow07).setVisibility(View.GONE);
				findViewById(R.id.TableRow08).setVisibility(View.GONE);
				((TextView) findViewById(R.id.textView2)).setText("设备S/N");
				// onAddFriendTelClick reads this cap, so type 2 accepts at most five whitelist
				// rows.
				maxWhiteCount = 5;
			}

			if (4 == deviceType) { //晚晴
				findViewById(R.id.soslinear).setVisibility(View.GONE);
				findViewById(R.id.addtion_qin).setVisibility(View.VISIBLE);
				findViewById(R.id.locationlinear).setVisibility(View.GONE);
				// These two fields are only bound for type 4. setWanQinLocalJson and the WanQin
				// family branch read them, and both run only when deviceType is 4.
				qin_phone4 = findViewById(R.id.hc_qin_phone4);
				qin_name4 = findViewById(R.id.hc_qin_name4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initListener() {
		seekBar.setOnSeekBarChangeListener(seekbarlistener);
	}


	@Override
	public void onLeftAction(View view) {
		this.finish();
	}

	@Override
	public void onRightAction(View view) {
		try {
			//组包
			packageSubmitData();
			// Reset before any submit call, so the counts describe only this round.
			taskNumber = 0;   //任务数量

			postNumber++;
			finishFlag = 0;
			successFlag = true;

			// The binding post always counts as one task. For types other than 4, taskNumber stays
			// 1 and the round completes on that single success.
			submitDataBind();

			// Example for type 4 with both lists changed: bind, family and white give taskNumber
			// 3, and the third success saves the snapshot. An unchanged list adds no task.
			if (TextUtils.isEmpty(appUrl_ios)) {
				if (4 == deviceType) {
					submitFamilyNumber();
					submitWhiteNumber();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 铃声设置
	 */
	private void submitRingMode() {
		//组包
		newRingModeUrl = JiMiApi.setRingMode(imei_ed.getText().toString().trim(), alarm);
		//提交
		if (!newRingModeUrl.equals(oldRingModeUrl)) {
			// taskNumber rises only when a request is really sent, so an unchanged setting does
			// not hold up the round's completion.
			taskNumber++;
			postJiMiDeviceSettingTask("RINGMODE", newRingModeUrl, postNumber);
		}

	}

	/**
	 * 时间段定位设置
	 */
	private void submitTimeLocation() {
		//组包
		newTimeLocationUrl = JiMiApi.setTimeLocation(imei_ed.getText().toString().trim(), num);
		//提交
		if (!newTimeLocationUrl.equals(oldTimeLocationUrl)) {
			taskNumber++;
			postJiMiDeviceSettingTask("TIMELOCATION", newTimeLocationUrl, postNumber);
		}
	}

	/**
	 * 提交SOS
	 */
	private void submitSOS() {
		//组包
		newSOSUrl = JiMiApi.setJiMiSOS(imei_ed.getText().toString().trim(),
				hc_sos1.getText().toString(),
				hc_sos2.getText().toString(),
				hc_sos3.getText().toString());

		//提交
		if (!newSOSUrl.equals(oldSOSUrl)) {
			taskNumber++;
			postJiMiDeviceSettingTask("SOS", newSOSUrl, postNumber);
		}
	}


	/**
	 * 提交白名单
	 */
	private void submitWhiteNumber() {
		// Type 4 builds a WanQinApi request keyed by deviceID. Other types build a JiMiApi request
		// keyed by the IMEI typed into the form.
		if (4 == deviceType) {
			//组包
			newWhiteUrl = WanQinApi.setWanQinWhite(deviceID,
					whiteName[0], whiteNumber[0],
					whiteName[1], whiteNumber[1],
					whiteName[2], whiteNumber[2],
					whiteName[3], whiteNumber[3],
					whiteName[4], whiteNumber[4],
					whiteName[5], whiteNumber[5],
					whiteName[6], whiteNumber[6],
					whiteName[7], whiteNumber[7],
					whiteName[8], whiteNumber[8],
					whiteName[9], whiteNumber[9],
					whiteName[10], whiteNumber[10],
					whiteName[11], whiteNumber[11],
					whiteName[12], whiteNumber[12],
					whiteName[13], whiteNumber[13],
					whiteName[14], whiteNumber[14]
			);

			// Removes every occurrence of the text null, as produced by unset slots, and every
			// space. String.replace also strips that text inside a name or number.
			newWhiteUrl = newWhiteUrl.replace("null", "");
			newWhiteUrl = newWhiteUrl.replace(" ", "");
//			并且要去掉空格
			//提交
			if (!newWhiteUrl.equals(oldWhiteUrl)) {
				// The cleaned URL is both compared and posted, so it is the same string stored in
				// oldWhiteUrl on success.
				taskNumber++;
				postWanQinDeviceSettingTask("WHITE", newWhiteUrl, postNumber);
			}
		} else {
			//组包
			newWhiteUrl = JiMiApi.setWhiteNumber(imei_ed.getText().toString().trim(),
					whiteName[0], whiteNumber[0],
					whiteName[1], whiteNumber[1],
					whiteName[2], whiteNumber[2],
					whiteName[3], whiteNumber[3],
					whiteName[4], whiteNumber[4],
					whiteName[5], whiteNumber[5],
					whiteName[6], whiteNumber[6],
					whiteName[7], whiteNumber[7],
					whiteName[8], whiteNumber[8],
					whiteName[9], whiteNumber[9],
					whiteName[10], whiteNumber[10],
					whiteName[11], whiteNumber[11],
					whiteName[12], whiteNumber[12],
					whiteName[13], whiteNumber[13],
					whiteName[14], whiteNumber[14]);

			newWhiteUrl = newWhiteUrl.replace("null", "");
			//提交
			if (!newWhiteUrl.equals(oldWhiteUrl)) {
				taskNumber++;
				postJiMiDeviceSettingTask("WHITE", newWhiteUrl, postNumber);
			}
		}
	}

	/**
	 * 提交亲情号码
	 */
	private void submitFamilyNumber() {
		if (4 == deviceType) {
			//组包
			newFamilyUrl = WanQinApi.setWanQinSEEFNQuery(deviceID,
					hc_qin_name1.getText().toString(), hc_qin_phone1.getText().toString().trim(),
					hc_qin_name2.getText().toString(), hc_qin_phone2.getText().toString().trim(),
					hc_qin_name3.getText().toString(), hc_qin_phone3.getText().toString().trim(),
					qin_name4.getText().toString(), qin_phone4.getText().toString().trim());

			// Every space is removed, including spaces inside the family names.
			newFamilyUrl = newFamilyUrl.replace(" ", "");
			//提交
			if (!newFamilyUrl.equals(oldFamilyUrl)) {
				taskNumber++;
				postWanQinDeviceSettingTask("FAMILY", newFamilyUrl, postNumber);
			}
		} else {
			//组包
			newFamilyUrl = JiMiApi.setJiMiFamilyNumber(imei_ed.getText().toString().trim(),
					hc_qin_name1.getText().toString(), hc_qin_phone1.getText().toString().trim(),
					hc_qin_name2.getText().toString(), hc_qin_phone2.getText().toString().trim(),
					hc_qin_name3.getText().toString(), hc_qin_phone3.getText().toString().trim());
			//提交
			if (!newFamilyUrl.equals(oldFamilyUrl)) {
				taskNumber++;
				// An empty interface name matches no case in the callback. The success is counted,
				// but oldFamilyUrl is not updated, so the same family list is sent again next
				// round.
				postJiMiDeviceSettingTask("", newFamilyUrl, postNumber);
			}
		}
	}


	/**
	 * 吉米设备提交
	 */
	private void postJiMiDeviceSettingTask(final String remoteInterface, final String url, final int postNumber) {
		// onFailure and onError do nothing. A transport failure leaves the round unfinished and
		// shows no message.
		OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {

			@Override
			public void onFailure(Call call, Exception e) {
			}

			@Override
			public void onError(Call call, Response response) {
			}

			@Override
			public void onSuccess(Call call, String response) {
				String status = "";
				try {
					// ReadXML extracts the payload from the XML response, which is parsed as JSON.
					// State 100 means set and 1001 means offline, per the comment below.
					String xmlResult = ReadXML.getXMLResult(response);
					JSONObject jsonObject;
					jsonObject = new JSONObject(xmlResult);

					int state = jsonObject.getInt("state"); //100 设置成功  1001 设备不在线
					if (100 == state) {
						status = "success";
						// Remembers the URL that succeeded, so the same setting is skipped next
						// round.
						switch (remoteInterface) {
							case "SOS":
								oldSOSUrl = url;
								break;
							case "WHITE":
								oldWhiteUrl = url;
								break;
							case "FAMILY":
								oldFamilyUrl = url;
								break;
							case "TIMELOCATION":
								oldTimeLocationUrl = url;
								break;
							case "RINGMODE":
								oldRingModeUrl = url;
								break;
						}

					} else if (1001 == state) {
						status = "noline";
					}
				} catch (JSONException e) {
					e.printStackTrace();

				} finally {
					// The round number is appended on both sides, so each branch reduces to a test
					// of status. An empty status, from any other state or a JSON error, matches no
					// branch, and the response is neither counted nor reported.
					String statusKey = status + postNumber;
					if (successFlag) {

						if (statusKey.equals("fail" + postNumber)) {
							successFlag = false;
							Toast.makeText(mContext, "设置失败", Toast.LENGTH_LONG).show();
						} else if (statusKey.equals("success" + postNumber)) {
							finishFlag++;
							// Only the response that brings finishFlag up to taskNumber shows
							// success and writes the snapshot. Earlier successes just count.
							if (finishFlag == taskNumber) {
								Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
								if (4 == deviceType) {
									setWanQinLocalJson();
								} else {
									setLocalJson();
								}
							}
						} else if (statusKey.equals("noline" + postNumber)) {
							successFlag = false;
							ToastUtil.toastString("设置失败,设备不在线");
						} else if (statusKey.equals("nores" + postNumber)) {
						}
					}
				}

			}
		});
	}

	/**
	 * 晚晴提交
	 */
	private void postWanQinDeviceSettingTask(final String remoteInterface, final String url, final int postNumber) {
		OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {

			@Override
			public void onFailure(Call call, Exception e) {

			}

			@Override
			public void onError(Call call, Response response) {

			}

			@Override
			public void onSuccess(Call call, String response) {
				String status = null;
				// After XML extraction, WanQin replies are a bare integer code rather than JSON.
				String xmlResult = ReadXML.getXMLResult(response);
				try {
					// A non-numeric reply throws NumberFormatException. The catch logs it and
					// status stays null.
					int state = Integer.valueOf(xmlResult); //1001 设备不在线
					// These four codes leave status null. The finally block then neither counts
					// the response nor shows the offline message.
					if (1001 == state || 1002 == state || 2001 == state || 2002 == state) {

					} else {
						status = "success";
						switch (remoteInterface) {
							case "FAMILY":
								oldFamilyUrl = url;
								break;
							case "WHITE":
								oldWhiteUrl = url;
								break;
							default:
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.printErrorLog(TAG + ":" + e.toString());
				} finally {
					// A null status becomes the text null plus the round number, which matches no
					// branch.
					String statusKey = status + postNumber;
					if (successFlag) {

						if (statusKey.equals("fail" + postNumber)) {
							successFlag = false;
							Toast.makeText(mContext, "设置失败", Toast.LENGTH_LONG).show();
						} else if (statusKey.equals("success" + postNumber)) {
							finishFlag++;
							if (finishFlag == taskNumber) {
								Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
								if (4 == deviceType) {
									setWanQinLocalJson();
								} else {
									setLocalJson();
								}
							}
						} else if (statusKey.equals("noline" + postNumber)) {
							successFlag = false;
							Toast.makeText(mContext, "设置失败,设备不在线", Toast.LENGTH_LONG).show();
						} else if (statusKey.equals("nores" + postNumber)) {
						}
					}
				}

			}
		});
	}


	/**
	 * 设置全部成功后将设置内容存入本地
	 */
	private void setWanQinLocalJson() {
		// WanQin snapshot with capitalized keys Number1..15 and Name1..15. It is built by plain
		// concatenation, so values go in without JSON escaping.
		String whiteJson = "{" + "\"Number1\":\"" + whiteNumber[0] + "\"," + "\"Number2\":\"" + whiteNumber[1]
				+ "\"," + "\"Number3\":\"" + whiteNumber[2] + "\"," + "\"Number4\":\"" + whiteNumber[3]
				+ "\"," + "\"Number5\":\"" + whiteNumber[4] + "\"," + "\"Number6\":\"" + whiteNumber[5]
				+ "\"," + "\"Number7\":\"" + whiteNumber[6] + "\"," + "\"Number8\":\"" + whiteNumber[7]
				+ "\"," + "\"Number9\":\"" + whiteNumber[8] + "\"," + "\"Number10\":\"" + whiteNumber[9]
				+ "\"," + "\"Number11\":\"" + whiteNumber[10] + "\"," + "\"Number12\":\"" + whiteNumber[11]
				+ "\"," + "\"Number13\":\"" + whiteNumber[12] + "\"," + "\"Number14\":\"" + whiteNumber[13]
				+ "\"," + "\"Number15\":\"" + whiteNumber[14] + "\","
				+ "\"Name1\":\"" + whiteName[0] + "\"," + "\"Name2\":\"" + whiteName[1]
				+ "\"," + "\"Name3\":\"" + whiteName[2] + "\"," + "\"Name4\":\"" + whiteName[3]
				+ "\"," + "\"Name5\":\"" + whiteName[4] + "\"," + "\"Name6\":\"" + whiteName[5]
				+ "\"," + "\"Name7\":\"" + whiteName[6] + "\"," + "\"Name8\":\"" + whiteName[7]
				+ "\"," + "\"Name9\":\"" + whiteName[8] + "\"," + "\"Name10\":\"" + whiteName[9]
				+ "\"," + "\"Name11\":\"" + whiteName[10] + "\"," + "\"Name12\":\"" + whiteName[11]
				+ "\"," + "\"Name13\":\"" + whiteName[12] + "\"," + "\"Name14\":\"" + whiteName[13]
				+ "\"," + "\"Name15\":\"" + whiteName[14] + "\"" + "}";
		// Clears the text null left by unset slots. For example, with two rows, Number3 to
		// Number15 become empty strings.
		whiteJson = whiteJson.replace("null", "");

		// The family part covers four entries, including qin_phone4 and qin_name4, which exist
		// only for type 4.
		String familyJson = "{" + "\"Number1\":\"" + hc_qin_phone1.getText().toString().trim() + "\""
				+ ",\"Number2\":\"" + hc_qin_phone2.getText().toString().trim() + "\""
				+ ",\"Number3\":\"" + hc_qin_phone3.getText().toString().trim() + "\""
				+ ",\"Number4\":\"" + qin_phone4.getText().toString().trim() + "\""
				+ ",\"Name1\":\"" + hc_qin_name1.getText().toString() + "\""
				+ ",\"Name2\":\"" + hc_qin_name2.getText().toString() + "\""
				+ ",\"Name3\":\"" + hc_qin_name3.getText().toString() + "\""
				+ ",\"Name4\":\"" + qin_name4.getText().toString() + "\""
				+ "}";
		try {
			JSONObject jsonObject = new JSONObject();
			// The inner objects are stored as JSON string values, not nested objects. A reader
			// must parse each one a second time.
			jsonObject.put("white", whiteJson);
			jsonObject.put("family", familyJson);
			localPackageString = jsonObject.toString();

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			// commit writes synchronously and replaces any earlier snapshot under the same key.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设置全部成功后将设置内容存入本地
	 */
	private void setLocalJson() {
		// Non-WanQin snapshot with lowercase keys. It adds an sos part and has three family
		// entries instead of four.
		String whiteJson = "{" + "\"number1\":\"" + whiteNumber[0] + "\"," + "\"number2\":\"" + whiteNumber[1]
				+ "\"," + "\"number3\":\"" + whiteNumber[2] + "\"," + "\"number4\":\"" + whiteNumber[3]
				+ "\"," + "\"number5\":\"" + whiteNumber[4] + "\"," + "\"number6\":\"" + whiteNumber[5]
				+ "\"," + "\"number7\":\"" + whiteNumber[6] + "\"," + "\"number8\":\"" + whiteNumber[7]
				+ "\"," + "\"number9\":\"" + whiteNumber[8] + "\"," + "\"number10\":\"" + whiteNumber[9]
				+ "\"," + "\"number11\":\"" + whiteNumber[10] + "\"," + "\"number12\":\"" + whiteNumber[11]
				+ "\"," + "\"number13\":\"" + whiteNumber[12] + "\"," + "\"number14\":\"" + whiteNumber[13]
				+ "\"," + "\"number15\":\"" + whiteNumber[14] + "\","
				+ "\"name1\":\"" + whiteName[0] + "\"," + "\"name2\":\"" + whiteName[1]
				+ "\"," + "\"name3\":\"" + whiteName[2] + "\"," + "\"name4\":\"" + whiteName[3]
				+ "\"," + "\"name5\":\"" + whiteName[4] + "\"," + "\"name6\":\"" + whiteName[5]
				+ "\"," + "\"name7\":\"" + whiteName[6] + "\"," + "\"name8\":\"" + whiteName[7]
				+ "\"," + "\"name9\":\"" + whiteName[8] + "\"," + "\"name10\":\"" + whiteName[9]
				+ "\"," + "\"name11\":\"" + whiteName[10] + "\"," + "\"name12\":\"" + whiteName[11]
				+ "\"," + "\"name13\":\"" + whiteName[12] + "\"," + "\"name14\":\"" + whiteName[13]
				+ "\"," + "\"name15\":\"" + whiteName[14] + "\"" + "}";
		// Same cleanup as the WanQin snapshot: unset whitelist slots become empty strings.
		whiteJson = whiteJson.replace("null", "");

		String familyJson = "{" + "\"number1\":\"" + hc_qin_phone1.getText().toString().trim() + "\""
				+ ",\"number2\":\"" + hc_qin_phone2.getText().toString().trim() + "\""
				+ ",\"number3\":\"" + hc_qin_phone3.getText().toString().trim() + "\""
				+ ",\"name1\":\"" + hc_qin_name1.getText().toString() + "\""
				+ ",\"name2\":\"" + hc_qin_name2.getText().toString() + "\""
				+ ",\"name3\":\"" + hc_qin_name3.getText().toString() + "\""
				+ "}";

		String sosJson = "{" + "\"number1\":\"" + hc_sos1.getText().toString() + "\""
				+ ",\"number2\":\"" + hc_sos2.getText().toString() + "\""
				+ ",\"number3\":\"" + hc_sos3.getText().toString() + "\""
				+ "}";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sos", sosJson);
			jsonObject.put("white", whiteJson);
			jsonObject.put("family", familyJson);
			localPackageString = jsonObject.toString();

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 封装数据
	 */
	private void packageSubmitData() {
		JSONArray whitenameArray;
		try {
			TextView white_name_title = (TextView) (findViewById(R.id.white_name_title));
			// Whitelist rows are siblings of the title in its parent LinearLayout. The layout must
			// keep that parent a LinearLayout, or the cast throws.
			LinearLayout hc_screen_set_root_layout = (LinearLayout) white_name_title.getParent();
			// Example: if the title is child 4, rows are read from children 5, 6 and so on, which
			// is where onAddFriendTelClick inserts them.
			int positon = hc_screen_set_root_layout.indexOfChild(white_name_title) + 1;
			whitenameArray = new JSONArray();
			for (int i = 0; i < current_wn_count; i++) {
				TableLayout tl_wn = (TableLayout) hc_screen_set_root_layout.getChildAt(positon + i);
				// Each row is a TableLayout. Row 0 holds the name, row 1 holds the number, and the
				// EditText is child 1 of each.
				TableRow tr_name = (TableRow) tl_wn.getChildAt(0);
				TableRow tr_pstn = (TableRow) tl_wn.getChildAt(1);
				EditText wn_name = (EditText) tr_name.getChildAt(1);
				EditText wn_phoneNumber = (EditText) tr_pstn.getChildAt(1);
				String nameStr = wn_name.getText().toString();
				String numberStr = wn_phoneNumber.getText().toString();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", nameStr);
				jsonObject.put("number", numberStr);
				// Overwrites only slots 0 to current_wn_count-1. Higher slots keep whatever they
				// held before.
				whiteName[i] = nameStr;
				whiteNumber[i] = numberStr;
				whitenameArray.put(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitDataBind() {
		// Counted before the request is made, so this task always belongs to the round.
		taskNumber++;
		String testUrl = Globals.DOMAIN + "index.php?r=webInterface/devicenew";
		// Posts imei, devicetel and studentid as a JSON body. Failures and HTTP errors are only
		// logged and never finish the round.
		OKHttpUtils.getInstance().doPostJsonOnMain(testUrl,false,packageSubmitDataNew().toString(), new BaseCallBack<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
            	LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onError(Call call, Response response) {
            	LogUtil.printDataLog(TAG + ":" + response.code());
            }

            @Override
            public void onSuccess(Call call, String response) {
                String status = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("state");
                    // State 200 means bound. Any other state shows the server's state_msg.
                    if (200 == state) {
                        status = "success";
						// Updates the app-wide student list in place so other screens see the new
						// binding. The entry is matched by id and stops at the first match.
						ArrayList<StudentBean> studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
						if(studentBeanArrayList==null){
							// A missing list is replaced by an empty one, so the loop is skipped
							// rather than throwing.
							studentBeanArrayList = new ArrayList<>();
						}
						for(int i=0,a=studentBeanArrayList.size();i<a;i++){
							if(studentBeanArrayList.get(i).getId().equals(studentBean.getId())){
								// Stores the IMEI received in the intent, while the posted body
								// uses the text in imei_ed.
								studentBeanArrayList.get(i).setImei(IMEI);
								studentBeanArrayList.get(i).setDevicetel(device_num.getText().toString());
								break;
							}
						}
                    }else {
						// nores falls into an empty branch below. The round stops counting, and
						// only the state_msg toast is shown.
						status = "nores";
                    	ToastUtil.toastString(jsonObject.getString("state_msg"));
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                } finally {
                    // postNumber here is the field read when the response arrives. It sits on both
                    // sides of the comparison, so only status decides the branch.
                    String statusKey = status + postNumber;
                    if (successFlag) {

                        if (statusKey.equals("fail" + postNumber)) {
                            successFlag = false;
                            Toast.makeText(mContext, "设置失败", Toast.LENGTH_LONG).show();
                        } else if (statusKey.equals("success" + postNumber)) {
                            finishFlag++;
                            if (finishFlag == taskNumber) {
                                Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
                                if (4 == deviceType) {
                                    setWanQinLocalJson();
                                } else {
                                    setLocalJson();
                                }
                            }
                        } else if (statusKey.equals("noline" + postNumber)) {
                            successFlag = false;
                            Toast.makeText(mContext, "设置失败,设备不在线", Toast.LENGTH_LONG).show();
                        } else if (statusKey.equals("nores" + postNumber)) {
                        }
                    }
                }
            }
        });
	}

	private JSONObject packageSubmitDataNew() {
		/**新建*/
		JSONObject jsonObject = new JSONObject();
		try {
			// The IMEI and device phone are trimmed. The student id comes from studentBean, so a
			// null studentBean throws outside the try.
			jsonObject.put("imei", imei_ed.getText().toString().trim());
			jsonObject.put("devicetel", device_num.getText().toString().trim());
			jsonObject.put("studentid", studentBean.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	@Override
	public void initToolBar() {
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_device_setting_acitvity;
	}


	/**
	 * Inserts a new row at the clicked view's own index, pushing that view down. Rows therefore
	 * stack between the title and the clicked view in the order they were added.
	 */
	public void onAddFriendTelClick(View v) {
		try {
			LinearLayout root_layout_ll = (LinearLayout) v.getParent();
			int curViewIndex = root_layout_ll.indexOfChild(v);
			// With maxWhiteCount at 15, the sixteenth tap shows the limit message instead of
			// adding a row.
			if (current_wn_count < maxWhiteCount) {
				View wn_single_row = LayoutInflater.from(this).inflate(R.layout.hc_white_name_item, null);
				root_layout_ll.addView(wn_single_row, curViewIndex);
				current_wn_count++;
			} else {
				ToastUtil.toastString("最多可以添加" + maxWhiteCount + "个好友号码");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//seekBar监听事件
	private SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();

			// Snaps the released thumb to the lower multiple of 20 and maps it to minutes. For
			// example, 73 snaps to 60 and gives 10. Exactly 120 meets the 100 to 120 test first
			// and gives 30, so the next branch only takes 121 to 139.
			if (progress < 20) {
				seekBar.setProgress(0);
				num = 0;
			} else if (progress >= 20 && progress < 40) {
				seekBar.setProgress(20);
				num = 3;
			} else if (progress >= 40 && progress < 60) {
				seekBar.setProgress(40);
				num = 5;
			} else if (progress >= 60 && progress < 80) {
				seekBar.setProgress(60);
				num = 10;
			} else if (progress >= 80 && progress < 100) {
				seekBar.setProgress(80);
				num = 15;
			} else if (progress >= 100 && progress <= 120) {
				seekBar.setProgress(100);
				num = 30;
			} else if (progress >= 120 && progress < 140) {
				seekBar.setProgress(120);
				num = 60;
			} else if (progress >= 140) {
				seekBar.setProgress(140);
				num = 120;
			}
			// The label shows the snapped minutes, or off when num is 0.
			if (0 == num) {
				seekBar_num.setText("已关闭");
			} else {
				seekBar_num.setText(num + "分钟");
			}
		}
	};


	public void onSetVoiceClick(View v) {
		final String[] voice_list = {"铃声", "震动", "铃声+震动"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The dialog preselects the current alarm. The tapped index is stored and its label shown
		// before the dialog closes.
		builder.setSingleChoiceItems(voice_list, alarm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alarm = which;
				((TextView) (findViewById(R.id.voice_set_tv))).setText(voice_list[alarm]);
				dialog.dismiss();
			}
		});
		builder.show();
	}

}
