/*
 * Subclasses call the three-argument onCreate with their layout and title, then call send(order).
 * AsyncSendOrder runs the subclass's sendOrder off the main thread, using the DeviceID from the
 * "globalvariable" preferences. A reply that is not an error message goes to AsyncGetResponse,
 * which polls GetResponseDAL for the device's answer. That answer goes to showQuery when the order
 * was 3, or to a popup otherwise. send shows the progress dialog, and every end path dismisses it.
 */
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;

/**
 * 指令设置页的共用部分：打开时查询（3），发送指令后轮询设备返回
 */
public abstract class DeviceOrderActivity extends Activity {
	protected Context context;
	private SharedPreferences globalvariablesp;
	private TextView textview_title;
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	private int mark;

	/** 发送指令 order（3 为查询），返回平台的应答 */
	protected abstract String sendOrder(int order, int deviceID);

	/** 显示查询的设备返回 */
	protected abstract void showQuery(String result);

	protected void onCreate(Bundle savedInstanceState, int layout, String title) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Subclasses and the background tasks read context, so it is set before any send.
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(title);
		textview_title.setVisibility(View.VISIBLE);
		ImageView button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		// Not cancelable, so the user can't close it while a task runs; only the tasks' end paths
		// dismiss it.
		mProgressDialogSend.setCancelable(false);
	}

	protected void send(int order) {
		// mark holds the last order sent and is read when polling ends to tell a query from a
		// setting; a second send before the first finishes overwrites it.
		mark = order;
		new AsyncSendOrder().execute(order);
		// The task's result is posted back to the main thread, so show always runs before either
		// onPostExecute.
		mProgressDialogSend.show();
	}

	/**
	 * Shows str in a popup whose only button, confirm, dismisses it; the listener reads the
	 * popupWindow field on click, so it closes the most recent popup.
	 */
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
		// The title view only supplies a window token; Gravity.CENTER places the popup in the
		// middle of the window.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// -1 is passed when no DeviceID has been stored.
			return sendOrder(params[0], globalvariablesp.getInt("DeviceID", -1));
		}

		@Override
		protected void onPostExecute(String result) {
			// "Error" and the three device messages end the flow here; any other reply is taken as
			// the key to poll with.
			if (result.trim().equals("Error")) {
				NormalpopoFilterMenu("网络连接超时...");
				mProgressDialogSend.dismiss();
			} else if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
				NormalpopoFilterMenu(result);
				mProgressDialogSend.dismiss();
			} else {
				// The progress dialog stays up while polling.
				new AsyncGetResponse().execute(result);
			}
		}
	}

	/**
	 * 轮询设备返回，最多12次，每次间隔5秒
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Each empty try is followed by a 5-second sleep, so twelve empty tries sleep a minute
			// in all before returning an empty string.
			for (int i = 1; i <= 12; i++) {
				GetResponseDAL getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				str = getResponseDAL.returnStateStr(context);
				// Any non-blank state ends the loop, including "Error".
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
			// Blank means all 12 tries returned nothing.
			if (result.trim().length() == 0) {
				NormalpopoFilterMenu(getString(R.string.nodevicereturn));
			} else if (result.trim().equals("Error")) {
				NormalpopoFilterMenu("网络连接超时....");
			} else if (mark == 3) {
				showQuery(result);
			} else {
				NormalpopoFilterMenu(result);
			}
		}
	}
}
