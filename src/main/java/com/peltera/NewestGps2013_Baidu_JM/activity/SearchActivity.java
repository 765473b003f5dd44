/*
 * A search screen that takes a typed term, looks up matching devices off the UI thread, lists
 * them, and opens device tracking for the row the user taps. onCreate reads the login type and ID
 * from the "globalvariable" preferences and joins them into userStr. The search button passes
 * userStr and the trimmed term to an AsyncTask that calls DeviceSQLiteDAL.searchDevice. The task's
 * onPostExecute refills searchResultList, the same list the adapter reads for its rows, so that
 * list is changed only on the UI thread. Tapping a row writes that device's fields back into the
 * same preferences before starting TrackingTabhostActivity.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索设备
 */
public class SearchActivity extends Activity {

	private TextView tittleText;
	private ListView searchResultListView;
	private ImageView searchBackBtn, searchBtn;
	
	private SharedPreferences globalvariablesp;
	private int typeId, ID;
	private String userStr;
	private List<DeviceStatusModel> searchResultList;	//搜索结果列表
	private SearchListAdapter searchListAdapter;
	
	private CaseData caseData;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private Resources res;
	private int imageId;
	
	private EditText searchCondition_Edit;		//输入搜索条件
	private String searchStr;
	
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 					//去除标题栏
		setContentView(R.layout.searchlayout);
		
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		caseData = new CaseData();
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		
		//0:管理员登陆,1:设备登陆
		typeId = globalvariablesp.getInt("LoginType", 0);
		// If LoginType is neither 0 nor 1, ID keeps its default of 0.
		if(typeId == 0){
			ID = globalvariablesp.getInt("UserID", 0);
		}else if(typeId == 1){
			ID = globalvariablesp.getInt("DeviceID", 0);
		}
		// Joins ID and typeId as text with no separator, so ID 57 with typeId 1 gives "571".
		userStr = ID + "" + typeId;
		getView();
		
		//返回
		searchBackBtn.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//搜索
		searchBtn.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				searchStr = searchCondition_Edit.getText().toString().trim();
				// A term that is empty or only whitespace shows a toast and starts no search.
				if(searchStr.length() == 0){
					Toast.makeText(SearchActivity.this, R.string.search_condition_null, 5000).show();
				}else{
					// Each tap starts its own task, and each finished task replaces the whole
					// list, so the task that finishes last decides what is shown.
					new AsyncSearchData().execute(searchStr,userStr);
				}
			}
		});
		
		//点击列表的item,跳到设备详细信息
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(typeId == 0){
					// position indexes searchResultList directly, which matches the rows because
					// getCount returns that list's size. For an admin login, the id, name, type
					// and status of the chosen device are all stored.
					globalvariablesp.edit().putInt("DeviceID", searchResultList.get(position).id).
					putString("DeviceName", searchResultList.get(position).name).
					putString("DeviceType", searchResultList.get(position).type).
					putInt("DeviceStatus", searchResultList.get(position).status).commit();
				}else if(typeId == 1){
					// For a device login only DeviceType is written, so DeviceID, DeviceName and
					// DeviceStatus keep whatever values they already had.
					globalvariablesp.edit().putString("DeviceType", searchResultList.get(position).type).commit();
				}
				// Written for both login types in a second edit, after the type-specific keys have
				// been committed.
				globalvariablesp.edit().putInt("IsGT08", searchResultList.get(position).isGT08).
				putInt("IsShowAcc", searchResultList.get(position).isShowAcc).commit();
				Intent intent = new Intent(SearchActivity.this, TrackingTabhostActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//获得控件设置控件属性
	private void getView() {
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_search);
		tittleText.setVisibility(View.VISIBLE);
		//设备搜索结果
		searchResultListView = (ListView) findViewById(R.id.searchList_ListView);
		// The list must exist before setAdapter, because getCount reads its size as soon as the
		// ListView asks for rows.
		searchResultList = new LinkedList<DeviceStatusModel>();
		searchListAdapter = new SearchListAdapter(this);
		searchResultListView.setAdapter(searchListAdapter);
		
		searchBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.backbaijiantou);
		searchBackBtn.setVisibility(View.VISIBLE);
		searchBtn = (ImageView) findViewById(R.id.main_title_button_right);
		searchBtn.setImageResource(R.drawable.title_search);
		searchBtn.setVisibility(View.VISIBLE);
		
		searchCondition_Edit = (EditText) findViewById(R.id.searchEdit);
	}
	
	// 异步搜索数据
	class AsyncSearchData extends AsyncTask<String, Integer, ArrayList<DeviceStatusModel>> {

		@Override
		protected ArrayList<DeviceStatusModel> doInBackground(String... params) {
			ArrayList<DeviceStatusModel> data = new ArrayList<DeviceStatusModel>();
			try {
				data.clear();
				// params[0] is the search term and params[1] is userStr, in the order passed to
				// execute.
				data.addAll(deviceSQLiteDAL.searchDevice(SearchActivity.this,params[0],params[1]));
			} catch (Exception e) {
				// On any exception the list that is returned stays empty, so a failed lookup is
				// shown as "no results".
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(ArrayList<DeviceStatusModel> result) {
			try {
				// Runs on the UI thread. Clearing the list before adding keeps earlier results
				// from mixing with the new ones.
				searchResultList.clear();
				searchResultList.addAll(result);
				searchListAdapter.notifyDataSetChanged();
				if(searchResultList.size() == 0){
					searchListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchActivity.this, R.string.search_result_null, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//显示搜索到的设备的适配器
	private class SearchListAdapter extends BaseAdapter {
		private Context mContext;

		public SearchListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return searchResultList.size();
		}

		public Object getItem(int position) {
			// Returns the position index rather than the model, so callers read devices from
			// searchResultList itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View humanView, ViewGroup arg2) {
			DevicesView deviceView;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in the tag so later calls skip findViewById.
			if (humanView == null) {
				LayoutInflater inflater = (LayoutInflater) SearchActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				humanView = inflater.inflate(R.layout.devicelist_item, null);

				deviceView = new DevicesView();
				deviceView._deviceName = (TextView) humanView.findViewById(R.id.deviceStatus_Name);
				deviceView._deviceCar = (TextView) humanView.findViewById(R.id.deviceStatus_Car);
				deviceView._deviceStatus = (TextView) humanView.findViewById(R.id.deviceStatus_Status);
				deviceView._deviceImage = (ImageView) humanView.findViewById(R.id.deviceStatus_Image);
				
				humanView.setTag(deviceView);
			} else {
				deviceView = (DevicesView) humanView.getTag();
			}
			// res and imageId are activity fields that are overwritten for every row drawn.
			res = getResources();
			// The icon resource is chosen from the device's icon and status values through
			// CaseData.
			imageId = caseData.returnDeviceListIconInt(SearchActivity.this, "icon", "status",
					searchResultList.get(position).icon,searchResultList.get(position).status);
			
			String statusString = caseData.returnStr(SearchActivity.this, "status", searchResultList.get(position).status);
			deviceView._deviceName.setText(searchResultList.get(position).name);

			String car = searchResultList.get(position).car;
			// A device with an empty car string shows the app_nocarnumber text instead.
			if (car.length() == 0) {
				car = res.getString(R.string.app_nocarnumber);
			}
			deviceView._deviceCar.setText(car);
			deviceView._deviceStatus.setText(statusString);
			deviceView._deviceImage.setBackgroundResource(imageId);
			// Status 1 uses the moving colour, status 2 the static colour, and any other value the
			// offline colour.
			if (searchResultList.get(position).status == 1) {
				deviceView._deviceCar.setTextColor(res.getColor(R.color.movingcolor));
			} else if (searchResultList.get(position).status == 2) {
				deviceView._deviceCar.setTextColor(res.getColor(R.color.staticcolor));
			} else {
				deviceView._deviceCar.setTextColor(res.getColor(R.color.offonlinecolor));
			}
			return humanView;
		}
	}

	/**
	 * Holds the four child views of one list row, so each recycled row finds them once and reuses
	 * them.
	 */
	static class DevicesView {
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage; 
	}
}
