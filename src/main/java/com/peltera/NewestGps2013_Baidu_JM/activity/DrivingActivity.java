/*
 * Shows one device's driving record for a single day: the day's fuel and distance totals, plus a
 * list of trips with their start and end times, places and distances. The device ID and time zone
 * come from shared preferences, and the day is kept in dateStr as a yyyy-MM-dd string. The
 * previous and next buttons and the date picker each change dateStr, show the progress dialog and
 * start a fresh AsyncLoader. The loader fetches through DrivingDAL on a background thread, then on
 * the UI thread stores drivingModel and drivingDestinationList, which DrivingListAdapter reads
 * directly, and closes the dialog.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DrivingDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DrivingModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DrivingActivity extends Activity {

	private Context context;
	private int deviceId;
	private String timeZoneStr;
	private Resources res;
	private List<DrivingDestinationModel> drivingDestinationList;

	private TextView dayFuelTxt;
	private TextView distanceTxt;
	private TextView avgFuelTxt;
	private TextView drivingTittleTxt;
	private TextView drivingTxt;
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	private ListView drivingLv;
	private ImageView button_Back;

	private DrivingModel drivingModel;
	private DrivingDAL drivingDAL;
	private String timeStr;
	private String dateStr;

	private DatePickerDialog datePickerDialog;
	private DrivingListAdapter drivingListAdapter;

	private ProgressDialog mProgressDialogDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drivinglayout);

		context = this;
		// deviceId is -1 when no ID has been stored under "DeviceID".
		deviceId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		timeZoneStr = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");

		res = context.getResources();

		drivingDAL = new DrivingDAL();
		// The adapter must exist before initView, which attaches it to the list view.
		drivingListAdapter = new DrivingListAdapter(this);
		drivingModel = new DrivingModel();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// Both strings start as today's date in yyyy-MM-dd. This must happen before initView,
		// which writes dateStr onto the date button.
		timeStr = getNowTimeStr();
		dateStr = timeStr;
		initView();

		// 加载页面显示进度条
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.show();

		// This first load always fetches today's data.
		AsyncLoader aLoader = new AsyncLoader();
		aLoader.execute(dateStr);

		// 返回按钮
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		beforeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date d = new Date();
				calendar = Calendar.getInstance();

				try {
					// dateStr is always yyyy-MM-dd, whether from dateFormat.format or from the
					// padded picker string, so parsing it recovers the shown day. Calendar.add
					// rolls over months and years, so stepping back from the first of a month
					// gives the last day of the previous month.
					d = dateFormat.parse(dateStr);
					calendar.setTime(d);
					calendar.add(Calendar.DATE, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);

					AsyncLoader aLoader = new AsyncLoader();
					aLoader.execute(dateStr);
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Date d = new Date();
				calendar = Calendar.getInstance();
				try {
					d = dateFormat.parse(dateStr);
					calendar.setTime(d);
					// Calendar.add moves forward by one day, so the last day of a year steps to
					// the first day of the next year.
					calendar.add(Calendar.DATE, 1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);

					// The dialog is shown here and closed by the loader's onPostExecute, whether
					// or not the load succeeds.
					mProgressDialogDownload.show();
					AsyncLoader aLoader = new AsyncLoader();
					aLoader.execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		dateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker is built once at the end of onCreate, so it exists before any click
				// can reach this handler.
				datePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {
				// build a zero-padded yyyy-MM-dd string
				int month = monthOfYear + 1;
				// monthOfYear is zero-based, so a picked month of 8 becomes 9. For example, year
				// Y, monthOfYear 8 and day 5 give "Y-09-05", the same padded form that
				// dateFormat.format produces for the step buttons.
				if (month < 10) {
					if (dayOfMonth < 10) {
						dateStr = year + "-0" + month + "-0" + dayOfMonth;
					} else {
						dateStr = year + "-0" + month + "-" + dayOfMonth;
					}
				} else {
					if (dayOfMonth < 10) {
						dateStr = year + "-" + month + "-0" + dayOfMonth;
					} else {
						dateStr = year + "-" + month + "-" + dayOfMonth;
					}

				}

				setDateBtnTxt(dateStr);

				Date d = new Date();
				try {
					// If parsing throws, d keeps the current time it was given when created.
					d = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.setTime(d);
				mProgressDialogDownload.show();
				AsyncLoader aLoader = new AsyncLoader();
				aLoader.execute(dateStr);
			}

		};

		// The listener is defined first so it can be passed in here, and the picker opens on
		// today's date.
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is closed before its window goes.
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}

	private void initView() {
		drivingLv = (ListView) findViewById(R.id.drivingList_ListView);
		drivingDestinationList = new LinkedList<DrivingDestinationModel>();
		drivingLv.setAdapter(drivingListAdapter);

		dayFuelTxt = (TextView) findViewById(R.id.driving_dayFuelTxt_content);
		distanceTxt = (TextView) findViewById(R.id.driving_distanceTxt_content);
		avgFuelTxt = (TextView) findViewById(R.id.driving_avgFuelTxt_content);
		drivingTxt = (TextView) findViewById(R.id.drivingTxt);
		beforeBtn = (Button) findViewById(R.id.driving_beforeBtn);
		dateBtn = (Button) findViewById(R.id.driving_dataBtn);
		setDateBtnTxt(dateStr);

		nextBtn = (Button) findViewById(R.id.driving_nextBtn);

		// 设置标题为行车历程
		drivingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		drivingTittleTxt.setText(R.string.driving_drivingTittle);
		drivingTittleTxt.setVisibility(View.VISIBLE);

		// 显示返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setImageResource(R.drawable.back_btn);
	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}

	/**
	 * Copies the three summary strings of the current model. It runs only when a day has trips, so
	 * a day with no trips leaves these fields as they were.
	 */
	private void setView() {
		dayFuelTxt.setText(drivingModel.dayFuelLvStr);
		distanceTxt.setText(drivingModel.drivingDistanceStr);
		avgFuelTxt.setText(drivingModel.avgFuelStr);
	}

	/**
	 * Formats the current time in the default time zone as yyyy-MM-dd. It returns null only if
	 * formatting throws.
	 */
	private String getNowTimeStr() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowTimeStr = null;
		try {
			nowTimeStr = dateFormat.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nowTimeStr;

	}

	/**
	 * An AsyncTask runs only once, so every date change creates a new loader. params[0] is the
	 * yyyy-MM-dd day to fetch.
	 */
	class AsyncLoader extends AsyncTask<String, Integer, DrivingModel> {

		@Override
		protected DrivingModel doInBackground(String... params) {
			try {
				// Both the fetch and the read of its result run on the background thread, on the
				// single drivingDAL shared by every load.
				drivingDAL.getDrivingData(context, deviceId, params[0],
						timeZoneStr, "Google");
				// The new model is only returned here; onPostExecute stores it and its list on
				// the UI thread, where the adapter reads them. If the fetch throws, null is
				// returned.
				return drivingDAL.returnDrivingModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(DrivingModel result) {
			// The dialog is closed before anything that can throw, so it closes on every outcome.
			mProgressDialogDownload.dismiss();
			try {
				if (result != null) {
					drivingModel = result;
					drivingDestinationList = result.drivingDestinationList;
					// The adapter reads the replaced list field directly, so this notification is
					// what makes the list view pick up the new rows.
					drivingListAdapter.notifyDataSetChanged();
				}
				// A failed load or a model with a null destination list throws here and is caught
				// below, so that case shows the same "no data" text as an empty list.
				if (result.drivingDestinationList.size() > 0) {
					drivingTxt.setVisibility(View.GONE);
					drivingLv.setVisibility(View.VISIBLE);
					setView();
					drivingListAdapter.notifyDataSetChanged();
				} else {
					drivingTxt.setVisibility(View.VISIBLE);
					drivingLv.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				drivingTxt.setVisibility(View.VISIBLE);
				drivingLv.setVisibility(View.GONE);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads the activity's drivingDestinationList field on every call rather than keeping its own
	 * copy. A null list counts as zero rows.
	 */
	private class DrivingListAdapter extends BaseAdapter {
		private Context mContext;

		public DrivingListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			if (drivingDestinationList != null) {
				return drivingDestinationList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewDriving holder in its tag, so findViewById
			// runs only when a row is first inflated.
			ViewDriving viewDriving = null;
			if (convertView == null) {
				LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
				convertView = _LayoutInflater.inflate(
						R.layout.drivinglist_item, parent, false);
				viewDriving = new ViewDriving();
				viewDriving._fromTimeTxt = (TextView) convertView
						.findViewById(R.id.driving_FromTime);
				viewDriving._fromLocationTxt = (TextView) convertView
						.findViewById(R.id.driving_FromLocation);
				viewDriving._toTimeTxt = (TextView) convertView
						.findViewById(R.id.driving_ToTime);
				viewDriving._toLocationTxt = (TextView) convertView
						.findViewById(R.id.driving_ToLocation);
				viewDriving._driving_distanceTxt = (TextView) convertView
						.findViewById(R.id.driving_Distance);
				convertView.setTag(viewDriving);
			} else {
				viewDriving = (ViewDriving) convertView.getTag();
			}

			// Each time line is the trip time, two spaces, then the localized "From" or "To" label
			// and a colon.
			viewDriving._fromTimeTxt.setText(drivingDestinationList
					.get(position).beginDateStr
					+ "  "
					+ res.getString(R.string.driving_From) + ":");
			viewDriving._fromLocationTxt
					.setText(drivingDestinationList.get(position).formStr);

			viewDriving._toTimeTxt.setText(drivingDestinationList
					.get(position).endDateStr
					+ "  "
					+ res.getString(R.string.driving_To)
					+ ":");
			viewDriving._toLocationTxt
					.setText(drivingDestinationList.get(position).toStr);

			// The distance line joins the localized label, a colon and the stored distance string,
			// with no space between them.
			viewDriving._driving_distanceTxt.setText(res
					.getString(R.string.driving_distance)
					+ ":"
					+ drivingDestinationList.get(position).distanceStr);

			return convertView;
		}
	}

	/**
	 * Holds the five TextViews of one list row and is stored as that row's tag for reuse.
	 */
	static class ViewDriving {
		TextView _fromTimeTxt;
		TextView _fromLocationTxt;
		TextView _toTimeTxt;
		TextView _toLocationTxt;
		TextView _driving_distanceTxt;

	}

}
