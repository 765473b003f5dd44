/*
 * Configures the device's displacement alarm through the base screen's order flow. On open it
 * sends order 3, and showQuery fills the switch, radius and alarm-mode views from the reply. The
 * confirm button sends order 2 when the switch is off. Otherwise it stores the radius and mode in
 * fields and sends order 1, which sendOrder turns into a switch-on request carrying those two
 * values.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.MovingQueryDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MovingSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MovingSetOFFDAL;

/**
 * 位移报警设置：打开时查询设备当前的位移报警，可开启（1：半径、报警方式）或关闭（2）
 */
public class SetLocationWarningActivity extends DeviceOrderActivity {
	private CheckBox switchCheck;
	private EditText radiusEdit;
	private RadioButton smsRadio, platformRadio;
	/**
	 * Kept in fields because sendOrder reads them, not the views; mode "1" means SMS, "0" the
	 * platform.
	 */
	private String radius = "", mode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.setlocationwarning, "位移报警设置");
		switchCheck = (CheckBox) findViewById(R.id.locationswitch);
		radiusEdit = (EditText) findViewById(R.id.locationwarmEdi);
		platformRadio = (RadioButton) findViewById(R.id.radioButton1);
		smsRadio = (RadioButton) findViewById(R.id.radioButton2);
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
		// Any order other than 1 or 2 falls through to the query branch of sendOrder.
		send(3);
	}

	@Override
	protected String sendOrder(int order, int deviceID) {
		if (order == 1) {
			MovingSetDAL dal = new MovingSetDAL();
			dal.movingSet(context, deviceID, "ON", radius, mode);
			return dal.returnStateStr(context);
		} else if (order == 2) {
			MovingSetOFFDAL dal = new MovingSetOFFDAL();
			dal.movingSetOFF(context, deviceID);
			return dal.returnStateStr(context);
		}
		MovingQueryDAL dal = new MovingQueryDAL();
		dal.movingQuery(context, deviceID);
		return dal.returnStateStr(context);
	}

	/** 查询的返回为"开关,半径,报警方式"，如"ON,300,1" */
	@Override
	protected void showQuery(String result) {
		// The two extra commas keep three entries even for a short reply: "OFF" becomes "OFF", ""
		// and "", so the radius clears and the platform mode is checked.
		String[] values = (result + ",,").split(",", -1);
		switchCheck.setChecked("ON".equals(values[0]));
		radiusEdit.setText(values[1]);
		smsRadio.setChecked("1".equals(values[2]));
		platformRadio.setChecked(!"1".equals(values[2]));
	}
}
