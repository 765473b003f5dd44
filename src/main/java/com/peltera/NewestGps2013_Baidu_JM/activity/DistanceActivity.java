/*
 * Shows one device's daily distances for a chosen month as a bar chart, together with the month
 * total and the daily average. The device id and time zone come from the "globalvariable" shared
 * preferences. dateStr holds the selected month as "yyyy-MM" and is the only input to each load.
 * The previous and next buttons shift it by one month, the picker sets it directly, and onResume
 * reloads it. Each of these shows the progress dialog and runs an AsyncLoader, whose onPostExecute
 * refills the single series in mDataset and repaints the chart view that onResume creates.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DistanceDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.MDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DistanceActivity extends Activity {
	public final static String TYPE = "type";
	private Context context;
	private DistanceDAL distanceDAL;
	private ProgressDialog mProgressDialogDownload;
	private DistanceModel distanceModel;
	/**
	 * Holds -1 when no DeviceID preference is stored; it is passed to the loader unchanged.
	 */
	private int deviceId;
	private String dateStr;
	private String TimeZoneStr;
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	private MDatePickerDialog mDatePickerDialog;
	private TextView monthDistanceTxt;
	private TextView dayAvgDistanceTxt;
	private TextView distanceTittleTxt;
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	private ImageView backButton;
	
	private Resources res;
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYSeries mCurrentSeries;
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeriesRenderer mCurrentRenderer;
	private String mDateFormat;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Runs after onCreate and before onResume, so the restored dataset and renderer replace
		// the ones onCreate built before onResume wraps them in the chart view. mCurrentSeries is
		// pointed at the restored first series so later loads fill the object that is actually
		// charted.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = mDataset.getSeriesAt(0);
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distancelayout);
		context = this;
		deviceId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		// When no TimeZone preference exists, a fixed fallback text is used and passed to the
		// loader as is.
		TimeZoneStr = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		res = context.getResources();
		// Uses the same "yyyy-MM" pattern as getNowTimeStr and the picker-built strings, so
		// dateStr parses and formats back without change.
		dateFormat = new SimpleDateFormat("yyyy-MM"); 
		
		
		String seriesTitle = res.getString(R.string.app_distance);
		XYSeries series = new XYSeries(seriesTitle);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.CYAN);
		renderer.setFillBelowLine(false);
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
	    // Fixed axis ranges: x runs from -1 to 32, leaving room around bars placed at days 1 to
	    // 31, and y runs from -1 to 300 whatever the loaded values are.
	    mRenderer.setYAxisMin(-1);
		mRenderer.setYAxisMax(300);
		mRenderer.setXAxisMin(-1);
		mRenderer.setXAxisMax(32);
		mRenderer.setShowGrid(true);
		mRenderer.setXLabels(15);
		mRenderer.setYLabels(5);
		mRenderer.setChartTitle(res.getString(R.string.distance_monthDistance));
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
		mRenderer.setYTitle(res.getString(R.string.distance_dayDistance));
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setBarSpacing(0.5);
		mRenderer.setFitLegend(true);
		mCurrentRenderer = renderer;
		
		distanceDAL = new DistanceDAL();
		init();
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		beforeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					// The month is shifted through Calendar, so a January value minus one month
					// becomes December of the previous year. If parsing fails, dateStr, the button
					// text and the chart stay as they were, and no load starts.
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					// Same as the previous button but forward one month, so December plus one
					// becomes January of the next year.
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, 1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		dateBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				mDatePickerDialog.show();
			}
		});
		
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				// The picker's month is zero-based, so 1 is added and padded to two digits to fit
				// "yyyy-MM". For example, month 2 gives "-03" and month 10 gives "-11".
				if ((month + 1) < 10) {
					dateStr = new StringBuilder(String.valueOf(year)).append("-").append("0").append(month + 1) .toString();
				} else {
					dateStr = new StringBuilder(String.valueOf(year)).append("-").append(month + 1) .toString();
				}
				
				setDateBtnTxt(dateStr);
				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar was set in onCreate before the dialog was built, so it is non-null
				// here. If parsing failed, date is still the current time.
				calendar.setTime(date);
				
				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);
			}
		};
		calendar = Calendar.getInstance();
		// Built once and opened at the year and month current when the screen was created, not at
		// the month in dateStr.
		mDatePickerDialog = new MDatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is made once and shown again, and a new load is started on every resume, so
		// coming back to the screen always refetches the month in dateStr.
		if (mProgressDialogDownload == null) {
			mProgressDialogDownload = new ProgressDialog(context);
			mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
			mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogDownload.setCancelable(false);
		}
		mProgressDialogDownload.show();
		new AsyncLoader().execute(dateStr);
		// The chart view is made only on the first resume, after the load has been started.
		// onPostExecute runs later on the UI thread, so mChartView exists by the time it repaints.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.distance_chart);
			mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer, BarChart.Type.DEFAULT);
			layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is closed before its window goes.
		if (mProgressDialogDownload != null) {
			mProgressDialogDownload.dismiss();
		}
		super.onDestroy();
	}

	private void init() {
		beforeBtn = (Button) findViewById(R.id.distance_beforeBtn);
		dateBtn = (Button) findViewById(R.id.distance_dataBtn);
		nextBtn = (Button) findViewById(R.id.distance_nextBtn);
		monthDistanceTxt = (TextView) findViewById(R.id.distance_monthDistanceTxt);
		dayAvgDistanceTxt = (TextView) findViewById(R.id.distance_dayAvgDistanceTxt);
		distanceTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		distanceTittleTxt.setText(res.getString(R.string.distance_distanceTotal));
		distanceTittleTxt.setVisibility(View.VISIBLE);
		
		
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
		
		
		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);
	}

	/**
	 * Formats the current time in the device's default time zone, not TimeZoneStr. If formatting
	 * throws, null is returned.
	 */
	private String getNowTimeStr() {
		SimpleDateFormat sdf = null;
		String timeStr = null;
		try {
			sdf = new SimpleDateFormat("yyyy-MM");
			Date date = new Date(System.currentTimeMillis());
			timeStr = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	class AsyncLoader extends AsyncTask<String, Integer, DistanceModel> {
		/**
		 * Works on the shared distanceModel field. If getDistanceData throws, the freshly created
		 * empty DistanceModel is returned instead of the DAL's result.
		 */
		protected DistanceModel doInBackground(String... params) {
			try {
				distanceModel = new DistanceModel();
				distanceDAL.getDistanceData(context, deviceId, params[0],TimeZoneStr);
				distanceModel = distanceDAL.returnDistanceModel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return distanceModel;
		}

		/**
		 * Runs on the UI thread. It dismisses the dialog, clears the series, writes both totals
		 * with a "KM" suffix, then adds one bar per list entry at x = i + 1, so entry 0 is drawn
		 * at day 1. A non-numeric entry or a null list sends control to the catch block. There
		 * both texts become "No Data" and a zero bar is added at x 1, after any bars already
		 * added.
		 */
		protected void onPostExecute(DistanceModel result) {
			mProgressDialogDownload.dismiss();
			mCurrentSeries.clear();
			monthDistanceTxt.setText(res.getString(R.string.distance_totalMonthDistance) + result.monthTotalDistanceStr + "KM");
			dayAvgDistanceTxt.setText(res.getString(R.string.distance_dayAvgDistance) + result.dayAvgDistanceStr + "KM");
			try {
				for (int i = 0; i < result.distanceDataList.size(); i++) {
					double week = Double.parseDouble(result.distanceDataList.get(i));
					mCurrentSeries.add(i + 1, week);
				}
				mChartView.repaint();
			} catch (Exception e) {
				e.printStackTrace();
				monthDistanceTxt.setText("No Data");
				dayAvgDistanceTxt.setText("No Data");
				for (int i = 0; i < 1; i++) {
					mCurrentSeries.add(i + 1, 0);
				}
				mChartView.repaint();
			}
		}
	}
}
