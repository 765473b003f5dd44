/*
 * Lets the user switch information push on or off and stores the choice as "1" or "0" under
 * "informationpusBtn" in the private "globalvariable" preferences. The view setup reads the saved
 * value to pre-check a radio button and seed the pending choice. Radio group changes then update
 * only that pending choice. Confirm writes it with commit() and shows a toast, and cancel
 * re-checks the button matching the saved value.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class InformationPushActivity extends Activity {
	private ImageView button_Back;
	private RadioGroup informationpush_btn;
	private RadioButton informationpushON,informationpushOFF;
	/**
	 * Holds the pending choice; it starts at "1" and is set to "0" when the saved value is "0", so
	 * pressing confirm without touching the radio group keeps the saved choice.
	 */
	private String kaiguanIDInt="1";
	private Button confirmBtn,cancleBtn;
	private SharedPreferences globalvariablesp;
	private Intent intent;
	private TextView textview_title;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.informationpushlayout);
		 getView();
	 }
	private void getView(){
		globalvariablesp=getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		textview_title=(TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText("信息推送开关");
		textview_title.setVisibility(View.VISIBLE);
		button_Back=(ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		informationpush_btn=(RadioGroup)findViewById(R.id.informationpush_btn);
		informationpushON=(RadioButton)findViewById(R.id.informationpushON);
		informationpushOFF=(RadioButton)findViewById(R.id.informationpushOFF);
		// A missing key reads as "1", so a first run shows ON. A stored value other than "0" or
		// "1" checks neither button and leaves the pending choice at "1".
		if("0".equals(globalvariablesp.getString("informationpusBtn", "1"))){
			informationpushOFF.setChecked(true);
			kaiguanIDInt="0";
		}else if("1".equals(globalvariablesp.getString("informationpusBtn", "1"))){
			informationpushON.setChecked(true);
		}
		// Only the two known button ids change the pending choice; any other id, such as -1 when
		// the group is cleared, leaves it unchanged.
		informationpush_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (informationpushON.getId()==checkedId) {
					kaiguanIDInt="1";
				}else if(informationpushOFF.getId()==checkedId){
					kaiguanIDInt="0";
				}
			}
		});
		confirmBtn=(Button)findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "0" is saved as off; any other pending value is saved as "1".
				if("0".equals(kaiguanIDInt)){
					globalvariablesp.edit().putString("informationpusBtn", "0").commit();
					Toast.makeText(InformationPushActivity.this, "设置成功!", Toast.LENGTH_SHORT).show();
				}else{
					globalvariablesp.edit().putString("informationpusBtn", "1").commit();
					intent=new Intent(InformationPushActivity.this,WarmActivity.class);
					if (globalvariablesp.getInt("LoginType", -1)==1) {
						// login type 1 passes Type and Where of 1
						intent.putExtra("Type", 1);
						intent.putExtra("Where", 1);
					}else {
						globalvariablesp.getInt("LoginType", -1);
					}
					Toast.makeText(InformationPushActivity.this, "设置成功!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancleBtn=(Button)findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-checking a button inside the group fires the group listener, so the pending
				// choice follows the saved value back as well.
				if("0".equals(globalvariablesp.getString("informationpusBtn", "1"))){
					informationpushOFF.setChecked(true);
				}else if("1".equals(globalvariablesp.getString("informationpusBtn", "1"))){
					informationpushON.setChecked(true);
				}
			}
		});
	}
}
