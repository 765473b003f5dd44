/*
 * Shows a paged list of alarm records, either for the stored user (Type extra 0) or for the stored
 * device (Type extra 1), loading ten rows per page in the background through GetWarmListDAL.
 * Reaching the footer row starts the next page. The refresh button clears the list and reloads
 * from page 1. Tapping a row opens WarmLocationActivity with that record's id and address. The
 * scroll listener, refresh button, pause/resume and AsyncGetWarmData coordinate through pageNo,
 * loadfinish and loadMore, so only one page fetch is started at a time.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetWarmListDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.LinkedList;
import java.util.List;

public class WarmActivity extends Activity{
	private SharedPreferences globalvariablesp;
	private ImageView warmBackBtn;
	private ImageView warmRefreshBtn;
	
	private ListView warmLv;
	private RelativeLayout listvFooter;
	
	private WarmListAdapter warmListAdapter;
	/**
	 * Last page requested; 0 means none yet, so the first footer check raises it to 1 before
	 * fetching.
	 */
	private int pageNo = 0;
	private boolean loadfinish =true;//用于判断ListView是否加载完成
	private boolean loadMore = true;//是否要更多数据
	private int userId,deviceId,ID;
	private int typeId;
	private String userStr;
	private int pageCount;
	
	private String timeZone;
	private TextView _textView;
	
	private GetWarmListDAL getWarmListDal;
	private AsyncGetWarmData asyncGetWarmData;
	/**
	 * warmList backs the adapter; warmListUp holds the rows of the latest fetch, written on the
	 * worker thread and read in onPostExecute.
	 */
	private List<WarmListModel> warmList,warmListUp;
	private TextView tittleTxt;
	private CaseData caseData;
	private Resources res;
	
	private int notificationType;
	private String notificationTypeStr;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);

		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		caseData = new CaseData();
		getWarmListDal = new GetWarmListDAL(); 
		asyncGetWarmData = new AsyncGetWarmData();
		
		Intent _Intent = getIntent();
		// Any Type value other than 0 or 1 matches neither branch below, leaving ID at 0.
		typeId = _Intent.getIntExtra("Type", 0);
		pageCount = 10;

		// The fallback text is used only when no TimeZone was stored; it is still passed to the
		// server call as is.
		timeZone = globalvariablesp.getString("TimeZone","时区获取失败");
		
		warmBackBtn = (ImageView)findViewById(R.id.main_title_button_left);         			
		warmBackBtn.setImageResource(R.drawable.backbaijiantou);

		warmLv = (ListView)findViewById(R.id.warmList_ListView);				

		if(typeId==0){
			userId = globalvariablesp.getInt("UserID", -1);
			ID = userId;
			if(_Intent.getIntExtra("backBtn", 0)!=1){
				warmBackBtn.setVisibility(View.GONE);
			}
			else
			{
				warmBackBtn.setVisibility(View.VISIBLE);
				// Replaces the list's layout params with fill-parent in both directions and zero
				// margins.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.FILL_PARENT,
		                LinearLayout.LayoutParams.FILL_PARENT);
				p.setMargins(0, 0, 0, 0);
				//看你具体需要什么场距等，你自己设置下就可以了！
				warmLv.setLayoutParams(p);
			}
		}
		if(typeId==1){
			deviceId = globalvariablesp.getInt("DeviceID", -1);
			ID = deviceId;
			if(_Intent.getIntExtra("Where", 0)!=1){//非“当前设备”进入
				warmBackBtn.setVisibility(View.VISIBLE);
			}

			if(_Intent.getIntExtra("backBtn", 0)==1){
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.FILL_PARENT,
		                LinearLayout.LayoutParams.FILL_PARENT);
				p.setMargins(0, 0, 0, 0);
				//看你具体需要什么场距等，你自己设置下就可以了！
				warmLv.setLayoutParams(p);
			}
		}
		// Joins the two numbers as decimal text, e.g. ID 15 and type 1 give "151".
		userStr = ID+""+typeId;
		
		warmRefreshBtn =  (ImageView)findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);
		warmRefreshBtn.setVisibility(View.VISIBLE);

		tittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlist);
		tittleTxt.setVisibility(View.VISIBLE);
				
		LayoutInflater mInflater = LayoutInflater.from(this);
		listvFooter = (RelativeLayout)mInflater.inflate(R.layout.list_loading, null);	
		
		warmLv.addFooterView(listvFooter);//设置列表底部视图
		_textView = (TextView)listvFooter.findViewById(R.id.loading_textView);
		
		warmList = new LinkedList<WarmListModel>();
		warmListUp = new LinkedList<WarmListModel>();
		warmListAdapter = new WarmListAdapter(this);
		
		warmLv.setAdapter(warmListAdapter);
		warmLv.setTextFilterEnabled(true);
		
		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
        		try{
        			Intent intent = new Intent(WarmActivity.this, WarmLocationActivity.class);
	   		        // The footer counts as a list row, so clicking it gives position ==
	   		        // warmList.size(); get then throws and the catch below absorbs it.
	   		        intent.putExtra("ExceptionID", warmList.get(position).id); 
	   				intent.putExtra("Adress", warmList.get(position).adress);
	   				
        			startActivity(intent); 
        		}catch (Exception e) {
					e.printStackTrace();
				}
        	}
        });
		
		warmLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With an empty list only the footer exists: totalItemCount is 1 and the last
				// visible position is 0, so 0 + 1 == 1 starts loading page 1 as soon as the list
				// is laid out.
				if(warmLv.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0)
				{
					if (loadfinish&&loadMore) {									 
						// Because loadfinish stays false until onPostExecute, later scroll
						// callbacks cannot start a second fetch or skip a page number.
						loadfinish=false;//当正在加载数据时，不增加数据，以防重复加载
						_textView.setText(R.string.list_loading);
						pageNo++;
						asyncGetWarmData = new AsyncGetWarmData();
						// A new task is needed each time, because an AsyncTask instance can be
						// executed only once; the argument is ignored and the task reads the
						// fields instead.
						asyncGetWarmData.execute(0);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				warmList.clear();
				warmListAdapter.notifyDataSetChanged();
				
				loadMore = true;
				// Setting loadfinish to false blocks the scroll listener from also fetching page 1
				// while the list is empty and only the footer shows.
				loadfinish = false;
				// Set to 1 directly, not incremented, because this task fetches the first page
				// itself.
				pageNo = 1;
				// A cancelled AsyncTask skips onPostExecute, so a stale page cannot be appended
				// after the clear.
				asyncGetWarmData.cancel(true);
				asyncGetWarmData = new AsyncGetWarmData();
				asyncGetWarmData.execute(0);
			}
		});
		
		warmBackBtn.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View arg0) {
				WarmActivity.this.finish();				
			}		
		});
	}
	
	@Override
    protected void onPause() 
    {
		// The running page load is cancelled; onResume starts it again.
		asyncGetWarmData.cancel(true);
		super.onPause();
    }

	@Override
    protected void onResume() 
    {
		super.onResume();
		// On a fresh start loadfinish is true, so nothing is fetched here; only a fetch cancelled
		// in onPause is restarted, for the same pageNo.
		if (!loadfinish) {
			asyncGetWarmData = new AsyncGetWarmData();
			asyncGetWarmData.execute(0);
		}
    }
		
	/**
	 * Runs one page request on a worker thread and appends the result on the UI thread.
	 */
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int val;
			try {
				getWarmListDal.getWarmListData(WarmActivity.this, ID, pageNo, pageCount, typeId,timeZone);
				warmListUp = getWarmListDal.returnWarmList();
				// Returns the row count of the page, or -1 if the request or list retrieval threw.
				val = warmListUp.size();//有下载到数据记录条数
			} catch (Exception e) {
				e.printStackTrace();
				val = -1;	
			}
			return val;
		}

		@Override
		protected void onPostExecute(Integer result) {
				
			// For example, 7 rows against a page size of 10 marks the end. A failed fetch (-1)
			// also falls below pageCount, so scrolling stops loading until refresh resets
			// loadMore.
			if(result<pageCount){//加载完全部数据
				loadMore = false;//没有更多数据
				_textView.setText(R.string.list_nomoredata);
			}else
				_textView.setText(R.string.list_more);
			
			try {
				// warmListUp is the field set in doInBackground. After a failure it still holds
				// the previous page, so it is only appended when the fetch succeeded.
				if(result>=0) warmList.addAll(warmListUp);
				warmListAdapter.notifyDataSetChanged();//数据改变
				loadfinish=true;//加载完成
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}
	}

	/**
	 * Holds one row's text views, kept in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewWarm 
	{
		TextView _deviceName;
		TextView _deviceModel;
		TextView _notificationType;
		TextView _geoName;
		TextView _deviceDate;
		TextView _createDate;

	}

	private class WarmListAdapter extends BaseAdapter 
	{

		private Context mContext;

		public WarmListAdapter(Context context) 
		{
			mContext = context;
		}

		@Override
		public int getCount() 
		{
			// Counts only data rows; the ListView adds the footer row on its own.
			return warmList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position, not the model, so callers must index warmList themselves.
			return position;
		}
		
		@Override
		public long getItemId(int position) 
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewWarm viewWarm;
			if (convertView == null) 
			{

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.warmlist_item, parent, false);
				viewWarm = new ViewWarm();

				viewWarm._deviceName = (TextView) convertView
						.findViewById(R.id.warmList_deviceName);
				viewWarm._deviceModel = (TextView) convertView
						.findViewById(R.id.warmList_deviceModel);
				viewWarm._notificationType = (TextView) convertView
						.findViewById(R.id.warmList_notificationType);
				viewWarm._geoName = (TextView) convertView
						.findViewById(R.id.warmList_geoName);
				viewWarm._deviceDate = (TextView) convertView
						.findViewById(R.id.warmList_deviceDate);
				viewWarm._createDate = (TextView) convertView
						.findViewById(R.id.warmList_createDate);
				
				convertView.setTag(viewWarm);
			} else 
			{
				viewWarm = (ViewWarm) convertView.getTag();
			}

			// res, notificationType and notificationTypeStr are activity fields, overwritten on
			// every row bind.
			res = getResources();
			viewWarm._deviceName.setText(res.getText(R.string.warmlist_deviceName)
					+ warmList.get(position).name);	
			
			viewWarm._deviceModel.setText(res.getText(R.string.warmlist_deviceModel)
					+ warmList.get(position).model);
				
			notificationType = warmList.get(position).notificationType;
            notificationTypeStr = caseData.returnStr(WarmActivity.this, "notificationType", warmList.get(position).notificationType);
            
            // Types 1 and 2 are the only ones that show a place name and can show a fence number.
            // Every other type hides the place-name view.
            if(notificationType ==1||notificationType ==2)
            {
            	// The view is hidden for a blank name. It is shown again on non-blank rows,
            	// because recycled rows keep their last visibility.
            	if (warmList.get(position).geoName.trim().equals(""))
            	{
            		viewWarm._geoName.setVisibility(View.GONE);
            	}
            	else
            	{
            		viewWarm._geoName.setVisibility(View.VISIBLE);
            		viewWarm._geoName.setText(res.getText(R.string.warmlist_geoName)
            					+ warmList.get(position).geoName);
            	}
            	// A fenceNo of -1 means no fence, so the mapped type text is shown instead.
            	if(warmList.get(position).fenceNo!=-1)
            	{
            		if (notificationType == 1)
            		{
            			// The text is label, then "进", then the fence number, then "号围栏". Type 2
            			// uses "出" in place of "进".
            			viewWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType)
            				+"进"+warmList.get(position).fenceNo+"号围栏");
            		}
            		else if (notificationType == 2) 
            		{
            			viewWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType)
            			+"出"+warmList.get(position).fenceNo+"号围栏");
            		}
            	}
            	else
            	{
            		viewWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType)
            				+notificationTypeStr);
            	}
            }
            else
            {
            	viewWarm._geoName.setVisibility(View.GONE);
            	
    			// When CaseData has no text for the type, the raw number is shown; e.g. type 7
    			// with no mapping shows the label followed by "7".
    			if (notificationTypeStr.equals(""))
    			{
    				viewWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType)
    						+ String.valueOf(notificationType));
    			} 
    			else
    			{
    				viewWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType)
    						+ notificationTypeStr);
    			}

            }	
			
			// Device and create dates are shown as received from the data layer, with no local
			// formatting.
			viewWarm._deviceDate.setText(res.getText(R.string.warmlist_deviceDate)
					+ warmList.get(position).deviceDate);
			
			viewWarm._createDate.setText(res.getText(R.string.warmlist_createDate)
					+ warmList.get(position).createDate);														

			return convertView;
		}

	}


}
