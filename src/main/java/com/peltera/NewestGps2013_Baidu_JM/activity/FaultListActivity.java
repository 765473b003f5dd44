/*
 * Shows a paged list of fault records for the device saved in shared preferences. It loads first
 * from a local SQLite cache keyed by device and list type, and falls back to the network when that
 * cache is empty. Network pages are fetched on a worker thread through the shared GetFaultListDAL,
 * and the thread then posts to reNewListHandler, which on the main thread appends rows, advances
 * pageNo and rewrites the cache. listNow keeps fetches from overlapping, and listMore stops paging
 * after an empty or short page. Scrolling to the footer or pressing refresh calls reNewList, and
 * the adapter reads faultList directly.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FaultListSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetFaultListDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FaultListActivity extends Activity
{
	private Context context;
	private ImageView faultBackBtn;
	private ImageView faultRefreshBtn;
	private int typeId;
	private ListView faultLv;
	private int ID;
	private int deviceId;
	private GetFaultListDAL getFaultListDAL;
	private List<FaultModel> faultList;
	private FaultListAdapter faultListAdapter;
	/**
	 * Next page number to request; it becomes 2 after a cache hit and goes up by one after each
	 * non-empty network page.
	 */
	private int pageNo = 1;
	private int pageCount;
	/**
	 * listMore is false once the server returns fewer rows than pageCount or none; listNow is true
	 * while a fetch is in flight.
	 */
	private boolean listMore = true;
	private boolean listNow = false;
	private int state;
	private String timeZone;
	private String userStr;
	private String toastStr;
	private TextView tittleTxt;
	private RelativeLayout listvFooter;
	private TextView _textView;
	private Thread reNewThread;
	private CaseData caseData;
	private FaultListSQLiteDAL faultListSQLiteDAL;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faultlist);
		context = this;
		caseData = new CaseData();
		getFaultListDAL = new GetFaultListDAL();

		faultListSQLiteDAL = new FaultListSQLiteDAL();

		typeId = getIntent().getIntExtra("Type", 0);

		faultBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		faultBackBtn.setImageResource(R.drawable.back);
		faultLv = (ListView) findViewById(R.id.faultList_ListView);
		// DeviceID falls back to -1 when it was never stored.
		deviceId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		timeZone = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		// ID is the value sent to the server and the first part of the cache key, so a device 42
		// list of Type 3 is cached under "423".
		ID = deviceId;
		faultBackBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.setMargins(0, 0, 0, 0);
		faultLv.setLayoutParams(params);
		// cache key: device id followed by the list type
		userStr = String.valueOf(ID) + typeId;
		faultRefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		faultRefreshBtn.setImageResource(R.drawable.refresh);
		faultRefreshBtn.setVisibility(View.VISIBLE);
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlist);
		tittleTxt.setVisibility(View.VISIBLE);

		// The footer is inflated without a parent; its text view shows more/loading/no-more status
		// and is set from getView.
		listvFooter = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_loading, null);

		faultLv.addFooterView(listvFooter);
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);

		faultList = new LinkedList<FaultModel>();
		faultListAdapter = new FaultListAdapter(FaultListActivity.this);
		faultLv.setAdapter(faultListAdapter);
		// Replaces faultList with the cached rows; the adapter reads the field on every call, so
		// it sees the new list without being rebuilt.
		getDataFromSQLite();
		faultLv.setTextFilterEnabled(true);
		faultLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}
		});

		faultLv.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// getCount includes the footer, so this holds only when the footer row itself
					// is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1)
					{
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int y = location[1];
						// Both the last position and its screen y must change, so coming to rest
						// again at the same spot does not fetch the same page twice.
						if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y)
						{
							getLastVisiblePosition = view.getLastVisiblePosition();
							lastVisiblePositionY = y;
							if (reNewThread != null)
							{
								// A new fetch starts only once the previous thread has finished
								// and the server may have more rows; the first fetch from
								// scrolling has no thread to check.
								if (listMore && reNewThread.getState() == Thread.State.TERMINATED)
								{
									// Redraws rows first so getView switches the footer text
									// before the worker starts.
									reNewHandler.sendEmptyMessage(0);
									reNewList();
								}
							}
							else
							{
								reNewHandler.sendEmptyMessage(0);
								reNewList();
							}
							return;
						}
					}
					// Cleared when idle away from the bottom, so a later return to the footer can
					// fetch again.
					getLastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});

		faultRefreshBtn.setOnClickListener(new ImageView.OnClickListener()
		{
			public void onClick(View v)
			{
				// Refresh is ignored while a fetch is running, since the handler reads the shared
				// DAL's results.
				if (listNow)
				{
					return;
				}
				faultList.clear();
				faultListAdapter.notifyDataSetChanged();
				// Restarting at page 1 makes the handler delete the cache and save the new first
				// page.
				pageNo = 1;
				listMore = true;
				reNewList();
			}
		});

		faultBackBtn.setOnClickListener(new ImageView.OnClickListener()
		{
			public void onClick(View v)
			{
				FaultListActivity.this.finish();
			}

		});
	}

	/**
	 * On an empty cache page 1 is fetched; otherwise pageNo becomes 2, so the next scroll asks for
	 * page 2 and the handler then refreshes the cached first page in the background.
	 */
	private List<FaultModel> getDataFromSQLite()
	{
		try
		{
			faultList = faultListSQLiteDAL.selFault(context, userStr);
			if (faultList.size() == 0)
			{
				reNewList();
			}
			else
			{
				pageNo++;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		return faultList;
	}

	private void reNewList()
	{
		try
		{
			// listNow blocks overlapping fetches. It is cleared when the result has been handled,
			// whatever the server state.
			if (!listNow)
			{
				listNow = true;
				reNewThread = new Thread()
				{
					public void run()
					{
						// The worker uses the pageNo read when it runs, and its results stay in
						// getFaultListDAL until reNewListHandler reads them.
						getFaultListDAL.getFaultListData(context, ID, pageNo, pageCount, timeZone);
						Message m = reNewListHandler.obtainMessage();
						reNewListHandler.sendMessage(m);
					}
				};
				reNewThread.start();
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}

	/**
	 * Redraws the list so the footer text follows listMore and listNow.
	 */
	final Handler reNewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			faultListAdapter.notifyDataSetChanged();
		}
	};

	@SuppressLint("HandlerLeak")
	final Handler reNewListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// State 0 means the request succeeded; any other value is turned into a toast
				// message by caseData.
				state = getFaultListDAL.returnState();
				if (state == 0)
				{
					ArrayList<FaultModel> tmplist = getFaultListDAL.returnFaultList();
					int length = tmplist.size();
					if (length > 0)
					{
						if (length < pageCount)
						{
							listMore = false;
						}
						// Page 1 replaces the whole cache, and each of its rows is stored by its
						// own AsyncSQL task in the loop below.
						if (pageNo == 1)
						{
							faultListSQLiteDAL.delFaultList(context, userStr);
						}
						else if (pageNo == 2)
						{
							AsyncGetData getData = new AsyncGetData();
							getData.execute(0);
						}

						for (int i = 0; i < length; i++)
						{
							// Copies each row, so faultList and the cache hold objects separate
							// from the DAL's list.
							FaultModel tmpmodel = new FaultModel();
							tmpmodel.id = tmplist.get(i).id;
							tmpmodel.deviceUtcTimeStr = tmplist.get(i).deviceUtcTimeStr;
							tmpmodel.faultCodeStr = tmplist.get(i).faultCodeStr;
							tmpmodel.faultDetailStr = tmplist.get(i).faultDetailStr;
							faultList.add(tmpmodel);
							if (pageNo == 1)
							{
								AsyncSQL asyncSQL = new AsyncSQL();
								asyncSQL.execute(tmpmodel);
							}
						}
						pageNo++;
						faultListAdapter.notifyDataSetChanged();
					}
					else
					{
						listMore = false;
					}
					// listNow is cleared only after a state-0 reply has been handled, including
					// the empty-page case.
					listNow = false;
					faultListAdapter.notifyDataSetChanged();
				}
				else
				{
					// On failure pageNo stays the same, so the next scroll or refresh retries the
					// same page.
					listNow = false;
					toastStr = caseData.returnStr(context, "state", state);
					Toast.makeText(context, toastStr, 5000).show();
				}
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
		}
	};

	/**
	 * Uses its own GetFaultListDAL so the background page-1 request does not overwrite the results
	 * the shared DAL holds for the handler.
	 */
	class AsyncGetData extends AsyncTask<Integer, Integer, Integer>
	{
		protected Integer doInBackground(Integer... paras)
		{
			try
			{
				GetFaultListDAL pageOneDAL = new GetFaultListDAL();
				pageOneDAL.getFaultListData(context, ID, 1, pageCount, timeZone);
				int pageOneState = pageOneDAL.returnState();
				if (pageOneState == 0)
				{
					ArrayList<FaultModel> tmplist = pageOneDAL.returnFaultList();
					int length = tmplist.size();
					if (length > 0)
					{
						// The cache is cleared only when page 1 returned rows, so a failed or
						// empty reply leaves the old cache in place.
						faultListSQLiteDAL.delFaultList(context, userStr);
						// The loop bound is the size read before rows are appended to tmplist, so
						// it runs once per fetched row.
						for (int i = 0; i < length; i++)
						{
							FaultModel tmpmodel = new FaultModel();
							tmpmodel.id = tmplist.get(i).id;
							tmpmodel.deviceUtcTimeStr = tmplist.get(i).deviceUtcTimeStr;
							tmpmodel.faultCodeStr = tmplist.get(i).faultCodeStr;
							tmpmodel.faultDetailStr = tmplist.get(i).faultDetailStr;
							tmplist.add(tmpmodel);
							faultListSQLiteDAL.addFaultList(context, tmpmodel, userStr);
						}
					}
				}
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Integer result)
		{
			try
			{
				faultListAdapter.notifyDataSetChanged();
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one FaultModel under userStr off the main thread; one task is started per page-1
	 * row.
	 */
	class AsyncSQL extends AsyncTask<FaultModel, Integer, Integer>
	{
		protected Integer doInBackground(FaultModel... paras)
		{
			try
			{
				faultListSQLiteDAL.addFaultList(context, paras[0], userStr);
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			return null;
		}

	}

	private class FaultListAdapter extends BaseAdapter
	{
		private Context mContext;

		public FaultListAdapter(Context mContext)
		{
			super();
			this.mContext = mContext;
		}

		public int getCount()
		{
			return faultList.size();
		}

		/**
		 * Returns the position itself, not the FaultModel at it.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewFault viewFault;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.faultlist_item, parent, false);
				viewFault = new ViewFault();
				viewFault._faultCode = (TextView) convertView.findViewById(R.id.faultlist_faultCode_content);
				viewFault._faultTime = (TextView) convertView.findViewById(R.id.faultlist_faultTime_content);
				viewFault._faultDetail = (TextView) convertView.findViewById(R.id.faultlist_faultDetail_content);
				convertView.setTag(viewFault);
			}
			else
			{
				viewFault = (ViewFault) convertView.getTag();
			}
			viewFault._faultCode.setText(faultList.get(position).faultCodeStr);
			viewFault._faultTime.setText(faultList.get(position).deviceUtcTimeStr);
			viewFault._faultDetail.setText(faultList.get(position).faultDetailStr);
			// The footer text is updated only while rows are being drawn, so with an empty list it
			// keeps its last value.
			if (listMore)
			{
				if (!listNow)
				{
					_textView.setText(R.string.list_more);
				}
				else
				{
					_textView.setText(R.string.list_loading);
				}
			}
			else
			{
				_textView.setText(R.string.list_nomoredata);
			}
			return convertView;
		}
	}

	/**
	 * View holder kept in each row's tag so recycled rows skip findViewById.
	 */
	static class ViewFault
	{
		TextView _faultCode;
		TextView _faultTime;
		TextView _faultDetail;
	}
}
