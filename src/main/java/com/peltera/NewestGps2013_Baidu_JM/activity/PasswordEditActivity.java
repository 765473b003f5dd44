/*
 * Shows a password-change form under a custom title bar that holds back and save buttons. Back
 * closes the screen. Save reads the old, new and confirm fields and, when the new and confirm
 * entries differ, shows a toast and returns.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class PasswordEditActivity extends Activity{
	private TextView textview_title;
	private Button button_Back;
	private Button button_Save;

	private EditText editTextPwdOld;
	private EditText editTextPwdNew;
	private EditText editTextPwdConfirm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and its layout set after it,
		// and initView must come last. The title buttons it looks up live in main_title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.passwordedit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_title);
		initView();

		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_Save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPwd = editTextPwdOld.getText().toString();
				String newPwd = editTextPwdNew.getText().toString();
				String cfmPwd = editTextPwdConfirm.getText().toString();
				// The comparison is exact and case-sensitive; two empty fields count as matching.
				if(!newPwd.equals(cfmPwd)){
					Toast.makeText(PasswordEditActivity.this, R.string.password_Inconsistent, 3000).show();
					return;
				}
			}
		});
	}

	private void initView() {
		textview_title = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.password_edit);
		textview_title.setVisibility(View.VISIBLE);

		// The left and right title views are cast to Button, so main_title must define them as
		// buttons for these casts to succeed.
		button_Back = (Button) this.findViewById(R.id.main_title_button_left);
		button_Back.setText(R.string.app_back);
		button_Back.setVisibility(View.VISIBLE);

		button_Save = (Button) this.findViewById(R.id.main_title_button_right);
		button_Save.setText(R.string.password_save);
		button_Save.setVisibility(View.VISIBLE);
		
		editTextPwdOld = (EditText)this.findViewById(R.id.password_old_edittext);
		editTextPwdNew = (EditText)this.findViewById(R.id.password_new_edittext);
		editTextPwdConfirm = (EditText)this.findViewById(R.id.password_confirm_edittext);
	}
}
