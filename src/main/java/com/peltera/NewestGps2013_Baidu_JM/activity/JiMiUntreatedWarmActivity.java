/*
 * Shows a paged list of alarm records from a server, for either the logged-in user or one device,
 * and lets a tap mark a record as handled. onCreate picks the ID from shared preferences according
 * to the "Type" extra, builds the list with a loading footer, and wires the scroll, refresh and
 * back handlers. AsyncGetWarmData fetches one page through GetWarnListForJiMiDAL and appends it to
 * jimiwarmList on the UI thread. The loadfinish and loadMore flags decide when another page may be
 * requested. AsyncClearWarnMessage sends a clear request for the tapped record and updates that
 * row when the server confirms.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.ClearWarnMessageDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetWarnListForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.LinkedList;
import java.util.List;

public class JiMiUntreatedWarmActivity extends Activity{
	private SharedPreferences globalvariablesp;
	private int ID;
	private int userId;
	private int deviceId;
	private int typeId;	
	/**
	 * Starts at 0 and is incremented before each scroll-triggered request, so the first page
	 * requested is 1; refresh resets it straight to 1.
	 */
	private int pageNo = 0;
	private int pageCount;
	private int notificationType;
	
	private String timeZone;
	private String userStr;
	private String notificationTypeStr;
	
	private AsyncGetWarmData asyncGetWarmData;
	private GetWarnListForJiMiDAL getWarnListForJiMiDAL;
	/**
	 * Rows shown by the adapter, growing one page at a time; jimiwarmListUp holds only the most
	 * recently fetched page.
	 */
	private List<JiMiWarmListModel> jimiwarmList;
	private List<JiMiWarmListModel> jimiwarmListUp;
	private ClearWarnMessageDAL clearWarnMessageDAL;
	private AsyncClearWarnMessage asyncClearWarnMessage;
	private CaseData caseData;
	private Resources res;
	
	private ImageView warmBackBtn;
	private ImageView warmRefreshBtn;
	private ListView warmLv;
	private TextView tittleTxt;
	private WarmListAdapter warmListAdapter;
	private RelativeLayout listvFooter;	
	private TextView _textView;
	
	/**
	 * False while a page request is pending, which blocks the scroll listener from starting a
	 * second request.
	 */
	private boolean loadfinish = true;
	/**
	 * Turned off once a page comes back shorter than pageCount, and on again only by refresh.
	 */
	private boolean loadMore = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE); 
		caseData = new CaseData();
		clearWarnMessageDAL = new ClearWarnMessageDAL();
		getWarnListForJiMiDAL = new GetWarnListForJiMiDAL();
		asyncGetWarmData = new AsyncGetWarmData();
		asyncClearWarnMessage = new AsyncClearWarnMessage();
		
		typeId = getIntent().getIntExtra("Type", 0);
		pageCount = 10;
		// The fallback text is used when no time zone was saved; the value is passed unchanged to
		// every page request.
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		warmBackBtn = (ImageView)findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.backbaijiantou);
		warmLv = (ListView)findViewById(R.id.warmList_ListView);
		// With typeId 0 the list belongs to the user. The back button shows only when the
		// "backBtn" extra is 1, and then the list's margins are reset to zero.
		if(typeId == 0)
		{
			userId = globalvariablesp.getInt("UserID", -1);
			ID = userId;
			if(getIntent().getIntExtra("backBtn", 0) != 1)
			{
				warmBackBtn.setVisibility(View.GONE);
			}
			else
				{
					warmBackBtn.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					layoutParam.setMargins(0, 0, 0, 0);
					warmLv.setLayoutParams(layoutParam);
				}	
		}
		// With typeId 1 the list belongs to the stored device. Any other typeId leaves ID at 0.
		if(typeId == 1)
		{
			deviceId = globalvariablesp.getInt("DeviceID", -1);
			ID = deviceId;
			if(getIntent().getIntExtra("Where", 0) != 1)
			{	
				warmBackBtn.setVisibility(View.VISIBLE);
			}
			if(getIntent().getIntExtra("backBtn", 0) == 1)
			{
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				layoutParam.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(layoutParam);
			}
		}
		// For example, ID 57 with typeId 1 gives "571".
		userStr = ID + "" + typeId;
		warmRefreshBtn = (ImageView)findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);
		warmRefreshBtn.setVisibility(View.VISIBLE);
		tittleTxt = (TextView)findViewById(R.id.main_title_textview_center);
		tittleTxt.setText("信息中心");
		tittleTxt.setVisibility(View.VISIBLE);
		// The footer counts as a list row, so totalItemCount in onScroll is always one more than
		// jimiwarmList.size().
		listvFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loading, null);
		warmLv.addFooterView(listvFooter);	
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);
		jimiwarmList = new LinkedList<JiMiWarmListModel>();
		jimiwarmListUp = new LinkedList<JiMiWarmListModel>();
		warmListAdapter = new WarmListAdapter(this);
		warmLv.setAdapter(warmListAdapter);
		warmLv.setTextFilterEnabled(true);
		warmLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
			    	// An AsyncTask instance can run only once, so each tap creates a new one. item
			    	// is set before execute because onPostExecute writes to it.
			    	asyncClearWarnMessage = new AsyncClearWarnMessage();
			    	// A tap on the footer gives a position equal to the list size; get then
			    	// throws, the catch below absorbs it, and no request or toast follows.
			    	asyncClearWarnMessage.item = jimiwarmList.get(position);
			    	// When LoginType is 0 the stored UserID is sent with the record id; otherwise
			    	// 0 is sent in its place.
			    	if(globalvariablesp.getInt("LoginType", -1) == 0)
				    {
				    	asyncClearWarnMessage.execute(
				    			new Integer[]{
				    					jimiwarmList.get(position).id,
				    					globalvariablesp.getInt("UserID", -1)
				    	});
				    }
			    	else
				    {
				    	asyncClearWarnMessage.execute(
				    			new Integer[]{
				    					jimiwarmList.get(position).id,
				    					0
				    	});
				    }
			    	Toast.makeText(
			    		JiMiUntreatedWarmActivity.this, 
			    		"处理报警信息中...", 
			    		Toast.LENGTH_SHORT
			    	).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		warmLv.setOnScrollListener(new OnScrollListener() {
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the footer row comes into view
				if( warmLv.getLastVisiblePosition() + 1 == totalItemCount){
					// With an empty list the footer is the only row (position 0 of 1), so this
					// same check also requests the first page.
					if(totalItemCount > 0 && loadfinish && loadMore){
						loadfinish = false;
						_textView.setText(R.string.list_loading);
						pageNo++;
						asyncGetWarmData = new AsyncGetWarmData();
						asyncGetWarmData.execute(0);
					}					
				}
			}
        	
        });
		warmRefreshBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// The old task is cancelled so its late result cannot append to the list that is
				// being cleared here.
				asyncGetWarmData.cancel(true);
				jimiwarmList.clear();
				warmListAdapter.notifyDataSetChanged();
				loadMore = true;
				// Set to false until the new first page arrives, so scrolling cannot request page
				// 2 meanwhile.
				loadfinish = false;	
			    pageNo = 1;
				asyncGetWarmData = new AsyncGetWarmData();
				asyncGetWarmData.execute(0);	
			}
		});
		warmBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	
	static class ViewWarm { 
		TextView _adress;
		TextView _deviceDate;
		TextView _notificationType;
		TextView _isClean;
	}
	
	private class WarmListAdapter extends BaseAdapter {
		private Context mContext;		

		public WarmListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return jimiwarmList.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the model; click handling reads jimiwarmList
			// directly instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		} 

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewWarm holder;
			// Inflated rows keep their TextViews in a ViewWarm tag, so a recycled row skips the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.jimiuntreatedwarmlist_item, parent, false); 
				holder = new ViewWarm();
				holder._deviceDate = (TextView) convertView
						.findViewById(R.id.warmList_deviceDate);
				holder._notificationType = (TextView) convertView
						.findViewById(R.id.warmList_notificationType);
				holder._adress = (TextView) convertView
						.findViewById(R.id.warmList_address);
				holder._isClean = (TextView) convertView.findViewById(R.id.warmList_isClean);
						
				convertView.setTag(holder);
			} else {
				holder = (ViewWarm) convertView.getTag();
			}
			
			// The stored numeric type is mapped to display text by CaseData; the shared field is
			// overwritten for each row drawn.
			notificationTypeStr = caseData.returnStr(JiMiUntreatedWarmActivity.this,"notificationType", jimiwarmList.get(position).notificationType);

			holder._deviceDate.setText(jimiwarmList.get(position).deviceDate);
			holder._notificationType.setText(notificationTypeStr);
			holder._adress.setText(jimiwarmList.get(position).address);
			// isClear 0 shows the unhandled label; any other value shows the handled label.
			if(jimiwarmList.get(position).isClear == 0)
			{
				holder._isClean.setText("未处理");
			}
			else
			{
				holder._isClean.setText("已处理");
			}
		return convertView; 
		 } 
			
	}
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays -1 if the request throws. Because -1 is below pageCount, onPostExecute then
			// stops paging just as for a short page.
			int jimiwarmLength = -1;
			try {	
				getWarnListForJiMiDAL.getGetWarnListForJiMiData(
						JiMiUntreatedWarmActivity.this, 
						ID, 
						pageNo, 
						pageCount,
						typeId,
						timeZone, 
						0
				);
				// The DAL keeps the fetched page internally, so this read must come after the
				// fetch call above.
				jimiwarmListUp = getWarnListForJiMiDAL.returnJiMiWarmList();
			    jimiwarmLength = jimiwarmListUp.size();
			} catch (Exception e) {
				jimiwarmListUp = new LinkedList<JiMiWarmListModel>();
				e.printStackTrace();
			}
			return jimiwarmLength;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// For example, 7 rows with pageCount 10 turns loadMore off and shows the no-more-data
			// text, while a full 10 rows leaves paging on.
			if(result < pageCount){
				loadMore = false;
				_textView.setText(R.string.list_nomoredata);				
				
			}else{
				_textView.setText(R.string.list_more);
			}
			try {			
			    jimiwarmList.addAll(jimiwarmListUp);			    
			    warmListAdapter.notifyDataSetChanged();					
						
			   loadfinish = true;			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onPause() {
		// A task cancelled here never reaches onPostExecute, so loadfinish stays false and
		// onResume restarts the request.
		asyncGetWarmData.cancel(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A page load cancelled in onPause left loadfinish false; the same page is fetched again.
		if (!loadfinish) {
			asyncGetWarmData = new AsyncGetWarmData();
			asyncGetWarmData.execute(0);
		}
	}
	/**
	 * Takes the record id and a user id (or 0) and returns the server state code read from
	 * ClearWarnMessageDAL.
	 */
	class AsyncClearWarnMessage extends AsyncTask<Integer, Integer, Integer> {

		JiMiWarmListModel item;
		
		@Override
		protected Integer doInBackground(Integer... params) {
			clearWarnMessageDAL.getClearWarnMessageData(
					JiMiUntreatedWarmActivity.this,
	        		params[0],
	        		params[1]
	        );
			return clearWarnMessageDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 3001: cleared, 100: network error
			if(result == 3001)
			{
				// Only the in-memory row is updated; notifying the adapter redraws it with the
				// handled label without fetching again.
				item.isClear = 1;
				warmListAdapter.notifyDataSetChanged();
				Toast.makeText(
					JiMiUntreatedWarmActivity.this, 
					"报警信息处理成功！", 
					Toast.LENGTH_SHORT
				).show();
			}
			else if(result == 100)
			{
				Toast.makeText(
					JiMiUntreatedWarmActivity.this, 
					"网络异常,报警信息处理失败！", 
					Toast.LENGTH_SHORT
				).show();
			}
			else
			{
				// Any state code other than 3001 or 100 falls through to this generic failure
				// message.
				Toast.makeText(
					JiMiUntreatedWarmActivity.this, 
					"报警信息处理失败！", 
					Toast.LENGTH_SHORT
				).show();
			}
		}
		
	}

}
