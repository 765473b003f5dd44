/*
 * Shows a paged list of processed alarms for a user or a device, with each page fetched in the
 * background and appended to one shared list that the adapter renders. Reaching the list footer
 * increments pageNo and starts a fresh AsyncGetWarmData, and its onPostExecute appends the page,
 * updates the footer text and re-enables loading. The loadfinish and loadMore flags keep scroll
 * loads from overlapping and stop them after a short page. Refresh restarts from page 1, onPause
 * cancels the running task, and onResume restarts an interrupted load.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetWarnListForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.LinkedList;
import java.util.List;

/**
 * 处理过的报警activity
 *
 */
public class JiMiProcessedWarmActivity extends Activity {

	private WarmListAdapter warmListAdapter;
	private ListView warmLv;
	/**
	 * Created in onCreate before any load, so onPause and refresh can call cancel on it safely;
	 * each load replaces it because an AsyncTask instance can be executed only once.
	 */
	private AsyncGetWarmData asyncGetWarmData;

	private RelativeLayout listvFooter;
	private TextView _textView;

	private ImageView warmBackBtn;
	private ImageView warmRefreshBtn;
	private TextView tittleTxt;

	/**
	 * Starts at 0 so the first scroll-triggered increment requests page 1.
	 */
	private int pageNo = 0;
	/**
	 * Page size; a page returning fewer rows than this ends paging.
	 */
	private int pageCount;

	/**
	 * False while a request is in flight, so scroll events cannot start a second one.
	 */
	private boolean loadfinish = true;
	/**
	 * Cleared after a short or failed page; only refresh sets it back to true.
	 */
	private boolean loadMore = true;

	/**
	 * Accumulates every loaded page and backs the adapter; jimiwarmListUp holds only the latest
	 * page until onPostExecute appends it.
	 */
	private List<JiMiWarmListModel> jimiwarmList;
	private List<JiMiWarmListModel> jimiwarmListUp;

	private SharedPreferences globalvariablesp;

	private int userId;
	private int deviceId;
	private int ID;
	private String userStr;
	private int typeId;
	private String timeZone;
	private CaseData caseData;
	private String notificationTypeStr;
	private GetWarnListForJiMiDAL getWarnListForJiMiDAL;
	private int notificationType;// 报警类型
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		caseData = new CaseData();
		getWarnListForJiMiDAL = new GetWarnListForJiMiDAL();
		asyncGetWarmData = new AsyncGetWarmData();
		// 获取上一层的Type
		typeId = getIntent().getIntExtra("Type", 0);
		pageCount = 10;
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");

		warmBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.backbaijiantou);
		warmLv = (ListView) this.findViewById(R.id.warmList_ListView);

		// Type 0 loads alarms by the stored user ID and type 1 by the stored device ID; any other
		// value leaves ID at 0.
		if (typeId == 0) {
			userId = globalvariablesp.getInt("UserID", -1);
			ID = userId;
			int where = getIntent().getIntExtra("backBtn", 0);
			// 如果不等于1 则不需要返回按钮
			if (where != 1) {
				warmBackBtn.setVisibility(View.GONE);
			} else {
				warmBackBtn.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}
		}
		if (typeId == 1) {
			deviceId = globalvariablesp.getInt("DeviceID", -1);
			ID = deviceId;
			int where = getIntent().getIntExtra("Where", 0);
			// Shows the back button unless the Where extra is 1; otherwise its visibility stays as
			// set in the layout.
			if (where != 1) {
				warmBackBtn.setVisibility(View.VISIBLE);
			}

			where = getIntent().getIntExtra("backBtn", 0);
			if (where == 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}

		}

		// Joins ID and typeId as text, e.g. ID 25 with type 1 gives "251".
		userStr = ID + "" + typeId;

		warmRefreshBtn = (ImageView) this.findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);
		warmRefreshBtn.setVisibility(View.VISIBLE);
		tittleTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		tittleTxt.setText("信息中心");
		tittleTxt.setVisibility(View.VISIBLE);

		listvFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loading, null);
		// The footer counts in totalItemCount, so with no rows the footer alone satisfies the
		// end-of-list check in onScroll and the first increment takes pageNo from 0 to 1.
		warmLv.addFooterView(listvFooter);
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);

		jimiwarmList = new LinkedList<JiMiWarmListModel>();
		jimiwarmListUp = new LinkedList<JiMiWarmListModel>();

		warmListAdapter = new WarmListAdapter(this);
		warmLv.setAdapter(warmListAdapter);

		warmLv.setTextFilterEnabled(true);

		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		warmLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 当前最后一个item的位置（滑动下方）
				if (warmLv.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0) {
					if (loadfinish && loadMore) {
						loadfinish = false;
						_textView.setText(R.string.list_loading);

						// Incremented before the task runs because doInBackground reads pageNo as
						// the page to fetch.
						pageNo++;

						asyncGetWarmData = new AsyncGetWarmData();

						asyncGetWarmData.execute(0);

					}
				}
			}
		});
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				// Cancelling keeps a stale page from being appended to the cleared list, since
				// onPostExecute does not run for a cancelled task.
				asyncGetWarmData.cancel(true);
				jimiwarmList.clear();
				warmListAdapter.notifyDataSetChanged();
				loadMore = true;
				// Set to false so scroll events cannot start a competing load before this one
				// finishes.
				loadfinish = false;
				pageNo = 1;

				asyncGetWarmData = new AsyncGetWarmData();

				asyncGetWarmData.execute(0);

			}
		});

		warmBackBtn.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 异步任务获取报警信息
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Rows in the fetched page; the returned count decides in onPostExecute whether paging
			// continues.
			int datacount = 0;

			try {
				// 最后一个参数1: 已处理
				getWarnListForJiMiDAL.getGetWarnListForJiMiData(JiMiProcessedWarmActivity.this, ID, pageNo, pageCount, typeId, timeZone,
						1);
				
				jimiwarmListUp = getWarnListForJiMiDAL.returnJiMiWarmList();

				datacount = jimiwarmListUp.size();

			} catch (Exception e) {
				// A failed request returns -1, which is below pageCount, so paging stops and the
				// "no more data" text shows until refresh. The previous page is not appended again.
				datacount = -1;
				jimiwarmListUp = new LinkedList<JiMiWarmListModel>();
				e.printStackTrace();
			}
			return datacount;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A short page ends paging, e.g. 7 rows with pageCount 10 sets loadMore false; a full
			// page of 10 keeps it on.
			if (result < pageCount) {
				loadMore = false;
				_textView.setText(R.string.list_nomoredata);
			} else {
				_textView.setText(R.string.list_more);
			}

			try {
				// Appends the new page after the existing rows so the order of pages is kept.
				jimiwarmList.addAll(jimiwarmListUp);
				warmListAdapter.notifyDataSetChanged();

				// Re-enables scroll-triggered loading only after the rows are in the adapter.
				loadfinish = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 报警列表adapter
	private class WarmListAdapter extends BaseAdapter {

		private Context mContext;

		public WarmListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return jimiwarmList.size();
		}

		/**
		 * Returns the position itself rather than the model; callers read rows through
		 * jimiwarmList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its ViewWarm tag so rows are not inflated and searched for views
		 * again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWarm viewWarm;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.jimiprocessedwarmlist_item, parent, false);
				viewWarm = new ViewWarm();
				viewWarm._deviceDate = (TextView) convertView.findViewById(R.id.warmList_deviceDate);
				viewWarm._notificationType = (TextView) convertView.findViewById(R.id.warmList_notificationType);
				viewWarm._adress = (TextView) convertView.findViewById(R.id.warmList_address);

				convertView.setTag(viewWarm);
			} else {
				viewWarm = (ViewWarm) convertView.getTag();
			}
			// Turns the stored alarm type code into display text through CaseData.
			notificationTypeStr = caseData.returnStr(JiMiProcessedWarmActivity.this, "notificationType", jimiwarmList.get(position).notificationType);

			viewWarm._deviceDate.setText(jimiwarmList.get(position).deviceDate);
			viewWarm._notificationType.setText(notificationTypeStr);
			viewWarm._adress.setText(jimiwarmList.get(position).address);

			return convertView;
		}

	}

	/**
	 * Holds a row's three text views, kept as the row view's tag.
	 */
	static class ViewWarm {
		TextView _deviceDate;// 时间
		TextView _notificationType;// 报警类型
		TextView _adress; // 地址

	}

	@Override
	protected void onPause() {
		// 如果AsyncTask正在执行，
		// 从界面跳转到另界面，停止AsyncTask
		asyncGetWarmData.cancel(true);
		// The cancel above happens first, so the background fetch is stopped before the activity
		// leaves the foreground.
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
}
