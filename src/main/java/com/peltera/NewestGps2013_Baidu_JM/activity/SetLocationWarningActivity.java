package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MovingQueryDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MovingSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MovingSetOFFDAL;

/**
 * 位移报警设置：打开时查询设备当前的位移报警，可开启（半径、报警方式）或关闭
 */
public class SetLocationWarningActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private CheckBox switchCheck;
	private EditText radiusEdit;
	private RadioButton smsRadio, platformRadio;
	private TextView textview_title;
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	// 1 开启, 2 关闭, 3 查询
	private int mark;
	private String radius = "", mode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setlocationwarning);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText("位移报警设置");
		textview_title.setVisibility(View.VISIBLE);
		ImageView button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		switchCheck = (CheckBox) findViewById(R.id.locationswitch);
		radiusEdit = (EditText) findViewById(R.id.locationwarmEdi);
		platformRadio = (RadioButton) findViewById(R.id.radioButton1);
		smsRadio = (RadioButton) findViewById(R.id.radioButton2);
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setCancelable(false);
		findViewById(R.id.confirmText).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!switchCheck.isChecked()) {
					send(2);
				} else if (radiusEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(context, "请输入位移半径!", Toast.LENGTH_SHORT).show();
				} else {
					radius = radiusEdit.getText().toString().trim();
					mode = smsRadio.isChecked() ? "1" : "0";
					send(1);
				}
			}
		});
		send(3);
	}

	private void send(int order) {
		mark = order;
		new AsyncSendOrder().execute(order);
		mProgressDialogSend.show();
	}

	private void NormalpopoFilterMenu(String str) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_nomal, null, true);
		((TextView) view.findViewById(R.id.dialog_title)).setText(str);
		view.findViewById(R.id.cancle).setVisibility(View.GONE);
		((Button) view.findViewById(R.id.confirm)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			int deviceID = globalvariablesp.getInt("DeviceID", -1);
			if (params[0] == 1) {
				MovingSetDAL dal = new MovingSetDAL();
				dal.movingSet(context, deviceID, "ON", radius, mode);
				return dal.returnStateStr(context);
			} else if (params[0] == 2) {
				MovingSetOFFDAL dal = new MovingSetOFFDAL();
				dal.movingSetOFF(context, deviceID);
				return dal.returnStateStr(context);
			}
			MovingQueryDAL dal = new MovingQueryDAL();
			dal.movingQuery(context, deviceID);
			return dal.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.trim().equals("Error")) {
				NormalpopoFilterMenu("网络连接超时...");
				mProgressDialogSend.dismiss();
			} else if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
				NormalpopoFilterMenu(result);
				mProgressDialogSend.dismiss();
			} else {
				new AsyncGetResponse().execute(result);
			}
		}
	}

	/**
	 * 轮询设备返回，最多12次，每次间隔5秒；查询的返回为"开关,半径,报警方式"，如"ON,300,1"
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String str = "";
			for (int i = 1; i <= 12; i++) {
				GetResponseDAL getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				str = getResponseDAL.returnStateStr(context);
				if (str.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialogSend.dismiss();
			if (result.trim().length() == 0) {
				NormalpopoFilterMenu(getString(R.string.nodevicereturn));
			} else if (result.trim().equals("Error")) {
				NormalpopoFilterMenu("网络连接超时....");
			} else if (mark == 3) {
				String[] values = (result + ",,").split(",", -1);
				switchCheck.setChecked("ON".equals(values[0]));
				radiusEdit.setText(values[1]);
				smsRadio.setChecked("1".equals(values[2]));
				platformRadio.setChecked(!"1".equals(values[2]));
			} else {
				NormalpopoFilterMenu(result);
			}
		}
	}
}
