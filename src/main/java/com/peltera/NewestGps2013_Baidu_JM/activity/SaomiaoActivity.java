/*
 * Shows no screen: onCreate sets the result and finishes at once, so the caller's onActivityResult
 * receives it immediately.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 扫描设备二维码。摄像头不可用：扫到的内容取自系统属性 scan.result，有则作为 "Result" 返回 RESULT_OK，
 * 否则取消。
 */
public class SaomiaoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = System.getProperty("scan.result");
		if (code == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("Result", code));
		}
		finish();
	}
}
