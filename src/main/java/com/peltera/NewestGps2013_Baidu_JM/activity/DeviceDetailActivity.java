/*
 * Shows and edits the details of the device whose ID is stored in the "globalvariable"
 * preferences. Every onResume, and every tap on the refresh button, starts a fetch task; on state
 * 0 it copies the model into the fields, and any other state is turned into a toast by CaseData.
 * The change label starts a modify task that sends the five editable fields. A 3001 reply saves
 * the new name back to preferences. Both tasks share one progress dialog, and onPause cancels only
 * the fetch.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ModifyDeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

/**
 * 设备详情界面
 * */
public class DeviceDetailActivity extends Activity
{
	/**
	 * Shared by both tasks: shown when either one starts and dismissed in its onPostExecute.
	 */
	private ProgressDialog mProgressDialogDownload;
	// 获取设备详情
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	/**
	 * A new instance is made before each run because an AsyncTask can execute only once.
	 */
	private AsyncGetDeviceDetail asyncGetDeviceDetail;
	// 修改设备详情
	private ModifyDeviceDetailDAL modifyDeviceDetailDAL;
	private AsyncModifyDeviceDetail asyncModifyDeviceDetail;
	// Text
	private TextView deviceTypeTxt, deviceIMEITxt, deviceValidityTxt,
			changeText, deviceDetailTittle;
	// EditText文本框
	private EditText deviceNameEdit, deviceCarNumTxt,devicePhoneEdit,deviceUserNameEdit,
	deviceCellPhoneEdit;
	// 图片
	private ImageView backButton, refreshButton;
	private SharedPreferences globalvariablesp;
	// 资源
	private Resources res;
	/**
	 * timeZoneStr is read once in onCreate and passed with every fetch; toastStr holds the last
	 * error text.
	 */
	private String toastStr,timeZoneStr;
	private CaseData caseData;
	// 设备ID
	private int deviceIdInt;

	/**
	 * Rows hidden for devices that are not cars; see init.
	 */
	private TableRow tableRow4,tableRow41,tableRow7,tableRow71,tableRow8;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate but still before setContentView, which is all the window
		// feature request needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.devicedetailview);// 设置视图
		res = getResources();// 初始化资源
		caseData= new CaseData();
		// 获取全局变量
		globalvariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		// -1 when no device ID was stored; read once, so a later change to the preference is not
		// seen here.
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		// When no time zone is stored, this fallback text is sent to the fetch as the time zone.
		timeZoneStr= globalvariablesp.getString("TimeZone", "时区获取失败");
		// Instances made up front so the cancel listener and onPause always have a task object to
		// cancel.
		asyncGetDeviceDetail = new AsyncGetDeviceDetail();
		asyncModifyDeviceDetail=new AsyncModifyDeviceDetail();
		deviceDetailDAL = new DeviceDetailDAL();
		modifyDeviceDetailDAL= new ModifyDeviceDetailDAL();
		deviceDetailModel = new DeviceDetailModel();
		// 进度对话框
		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncGetDeviceDetail.cancel(true);
				asyncModifyDeviceDetail.cancel(true);
			}
		});
		init();
	}

	private void init()
	{
		// 初始化控件
		deviceNameEdit = (EditText) findViewById(R.id.devicedetail_devicename_content);
		deviceIMEITxt = (TextView) findViewById(R.id.devicedetail_deviceimei_content);
		deviceValidityTxt = (TextView) findViewById(R.id.devicedetail_validity_content);
		deviceCarNumTxt = (EditText) findViewById(R.id.devicedetail_carnumber_content);
		deviceTypeTxt = (TextView) findViewById(R.id.devicedetail_devicetype_content);		
		devicePhoneEdit = (EditText) findViewById(R.id.devicedetail_devicephone_content);
		deviceUserNameEdit = (EditText) findViewById(R.id.devicedetail_username_content);
		deviceCellPhoneEdit = (EditText) findViewById(R.id.devicedetail_cellphone_content);
		
		tableRow4=(TableRow)findViewById(R.id.tableRow4);
		tableRow41=(TableRow)findViewById(R.id.tableRow41);
		tableRow7=(TableRow)findViewById(R.id.tableRow7);
		tableRow71=(TableRow)findViewById(R.id.tableRow71);
		tableRow8=(TableRow)findViewById(R.id.tableRow8);
		
		// Only an explicit 0 hides the five rows; a missing value (-1) or any other value keeps
		// them visible.
		if(globalvariablesp.getInt("IsCarDevice", -1)==0){
			tableRow4.setVisibility(View.GONE);
			tableRow41.setVisibility(View.GONE);
			tableRow7.setVisibility(View.GONE);
			tableRow71.setVisibility(View.GONE);
			tableRow8.setVisibility(View.GONE);
		}
		/************修改指定内容************/
			changeText=(TextView)findViewById(R.id.changeText);		
			changeText.setOnClickListener(new OnClickListener()
				{				
					@Override
					public void onClick(View arg0)
					{
						// The field values are read when the task runs, so the latest edits are
						// sent.
						asyncModifyDeviceDetail= new AsyncModifyDeviceDetail();
						asyncModifyDeviceDetail.execute(0);
						// show() still comes before dismiss(): onPostExecute is posted to this
						// same main thread, which is busy running this handler.
						mProgressDialogDownload.show();
					}
				});	
		/************修改指定内容************/
		
		// 标题
		deviceDetailTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceDetailTittle.setText(res.getString(R.string.app_devicesdetail));
		deviceDetailTittle.setVisibility(TextView.VISIBLE);
		// 返回按钮
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.backbaijiantou);
		backButton.setVisibility(ImageView.VISIBLE);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// 刷新按钮
		refreshButton = (ImageView) findViewById(R.id.main_title_button_right);
		refreshButton.setImageResource(R.drawable.title_refresh);
		refreshButton.setVisibility(ImageView.VISIBLE);
		refreshButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				asyncGetDeviceDetail = new AsyncGetDeviceDetail();
				asyncGetDeviceDetail.execute(0);
				mProgressDialogDownload.show();
			}
		});
	}

	/**
	 * Copies eight model fields into the views; IMEI, validity and type are read-only labels, and
	 * the rest are the editable fields that the modify task sends back.
	 */
	private void setValue(DeviceDetailModel deviceDetailM)
	{
		deviceNameEdit.setText(deviceDetailM.name);
		deviceIMEITxt.setText(deviceDetailM.sn);
		deviceValidityTxt.setText(deviceDetailM.hireExpireTime);
		deviceCarNumTxt.setText(deviceDetailM.carNum);
		deviceTypeTxt.setText(deviceDetailM.type);
		devicePhoneEdit.setText(deviceDetailM.phone);
		deviceUserNameEdit.setText(deviceDetailM.userName);
		deviceCellPhoneEdit.setText(deviceDetailM.cellPhone);

	}

	@Override
	protected void onResume()
	{
		// Runs on first start and on every return to this screen, so the details are refetched
		// each time.
		asyncGetDeviceDetail = new AsyncGetDeviceDetail();
		asyncGetDeviceDetail.execute(0);
		mProgressDialogDownload.show();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// A cancelled task skips onPostExecute, so a late fetch result is not written into the
		// fields.
		asyncGetDeviceDetail.cancel(true);
		super.onPause();
	}

	/**
	 * 获取设备综述信息
	 * */
	class AsyncGetDeviceDetail extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... arg0)
		{
			deviceDetailDAL = new DeviceDetailDAL();
			// Sends the device ID and the stored time zone string; the state and model are then
			// read back from the same DAL.
			deviceDetailDAL.getDeviceDetailData(DeviceDetailActivity.this,
					deviceIdInt, timeZoneStr);
			return deviceDetailDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// State 0 is success; any other code is mapped to a message by CaseData under the
			// "state" key.
			if(result==0){
				deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
				setValue(deviceDetailModel);
			}else{
				toastStr= caseData.returnStr(DeviceDetailActivity.this, "state", result);
				Toast.makeText(DeviceDetailActivity.this, toastStr,5000).show();
			}
			mProgressDialogDownload.dismiss();
		}
	}
	/**
	 * 修改设备综述信息
	 * */
	class AsyncModifyDeviceDetail extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... arg0)
		{
			modifyDeviceDetailDAL = new ModifyDeviceDetailDAL();
			// Sends trimmed values in this order: name, phone, user name, cell phone, car number;
			// IMEI, validity and type are never sent.
			modifyDeviceDetailDAL.getModifyDeviceDetailData(DeviceDetailActivity.this,
					deviceIdInt,
					deviceNameEdit.getText().toString().trim(),
					devicePhoneEdit.getText().toString().trim(),
					deviceUserNameEdit.getText().toString().trim(),
					deviceCellPhoneEdit.getText().toString().trim(),
					deviceCarNumTxt.getText().toString().trim());
			
			return modifyDeviceDetailDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result)
		{		
		
			// 3001 is the success code; the trimmed name is committed as "DeviceName" so other
			// screens read the new name.
			if(result==3001){
				Toast.makeText(DeviceDetailActivity.this, "设备信息修改成功！",Toast.LENGTH_SHORT).show();
				globalvariablesp.edit().putString("DeviceName", deviceNameEdit.getText().toString().trim()).commit();
			}else if(result==2001){
				// 2001 and 2002 get their own messages; any other code falls through to the
				// general failure toast below.
				Toast.makeText(DeviceDetailActivity.this, "设备信息修改失败！",Toast.LENGTH_SHORT).show();
			}else if(result==2002){
				Toast.makeText(DeviceDetailActivity.this, "设备不存在！",Toast.LENGTH_SHORT).show();
			}
			else if(result==2002){
				Toast.makeText(DeviceDetailActivity.this, "设备不存在！",Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(DeviceDetailActivity.this, "设备信息修改失败！",Toast.LENGTH_SHORT).show();
			}	
	
			// Dismissed on every outcome.
			mProgressDialogDownload.dismiss();
		}
	}
}
