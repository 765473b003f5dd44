/*
 * Builds the shared order screen and wires the two buttons to send orders 1 and 2 with the entered
 * numbers. It starts with a query, send(3). sendOrder picks the DAL for the order and returns its
 * state string. DeviceOrderActivity polls with that string and passes a query's answer back to
 * showQuery.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberDeleteDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberQueryDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberSetDAL;

/**
 * 亲情号码设置：打开时查询设备的两个亲情号码，可设置（1）或删除（2）
 */
public class SetFamilyNumberActivity extends DeviceOrderActivity {
	private EditText number1Edit, number2Edit;
	private String number1 = "", number2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets the layout, so the findViewById calls only work after it.
		onCreate(savedInstanceState, R.layout.familynumberview, "亲情号码设置");
		number1Edit = (EditText) findViewById(R.id.familynumber1);
		number2Edit = (EditText) findViewById(R.id.familynumber2);
		findViewById(R.id.confirmText).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendWithNumbers(1);
			}
		});
		findViewById(R.id.Delete).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendWithNumbers(2);
			}
		});
		send(3);
	}

	/**
	 * The numbers are read here on the main thread and kept in fields, because sendOrder runs on a
	 * background thread and reads the fields there, not the EditTexts.
	 */
	private void sendWithNumbers(int order) {
		number1 = number1Edit.getText().toString().trim();
		number2 = number2Edit.getText().toString().trim();
		// Only two empty numbers are refused; a single number is sent with the other as an empty
		// string.
		if (number1.length() == 0 && number2.length() == 0) {
			Toast.makeText(context, "亲情号码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			send(order);
		}
	}

	@Override
	protected String sendOrder(int order, int deviceID) {
		if (order == 1) {
			FamilyNumberSetDAL dal = new FamilyNumberSetDAL();
			dal.familyNumberSet(context, deviceID, number1, number2);
			return dal.returnStateStr(context);
		} else if (order == 2) {
			FamilyNumberDeleteDAL dal = new FamilyNumberDeleteDAL();
			dal.familyNumberDelete(context, deviceID, number1, number2);
			return dal.returnStateStr(context);
		}
		// Any order other than 1 or 2, in practice 3, runs the query.
		FamilyNumberQueryDAL dal = new FamilyNumberQueryDAL();
		dal.familyNumberQuery(context, deviceID);
		return dal.returnStateStr(context);
	}

	/** 查询的返回为"号码1,号码2" */
	@Override
	protected void showQuery(String result) {
		// The added comma makes numbers[1] exist even when the reply has no comma: "123" becomes
		// ["123", ""] and "123,456" becomes ["123", "456", ""]. The limit of -1 keeps the trailing
		// empty strings.
		String[] numbers = (result + ",").split(",", -1);
		number1Edit.setText(numbers[0]);
		number2Edit.setText(numbers[1]);
	}
}
