/*
 * Shows one device's daily fuel use for a month as a bar chart, along with the month total and the
 * daily average. The month is held in dateStr as a "yyyy-MM" string and changes through the
 * previous and next buttons or the date picker. Each change, and every onResume, shows the
 * progress dialog and starts an AsyncLoader. The loader fetches data through TotalFuelDAL using
 * the DeviceID and TimeZone from "globalvariable", then refills the single chart series on the UI
 * thread. The chart dataset and renderer are saved and restored with the instance state.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.TotalFuelDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.TotalFuelModel;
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

public class TotalFuelActivity extends Activity 
{
	public static final String TYPE = "type";
	
	private TotalFuelDAL totalFuelDAL;
	private TotalFuelModel totalFuelModel;
	
	private Resources res;
	private Context context;
	private ProgressDialog mProgressDialogDownload;
	private TextView monthFuelTxt;
	private TextView dayAvgFuelTxt;
	private Calendar calendar;
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
    private SimpleDateFormat dateFormat;
	
    private MDatePickerDialog mDatePickerDialog;
	
	private GraphicalView mChartView;
	private String mDateFormat;
	/**
	 * Built when the field is declared so onCreate can add the series; onRestoreInstanceState may
	 * later replace both objects.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
	    super.onRestoreInstanceState(savedState);
	    // Restore runs after onCreate but before onResume creates the chart view, so the chart is
	    // drawn from the restored dataset rather than the one just built. Index 0 is taken because
	    // the dataset holds only one series.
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.totalfuel);
		
		context = this;
		// Falls back to -1 when no device is stored, and to a fixed message text when no time zone
		// is stored.
		deviceId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		TimeZoneStr = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		res = context.getResources();
		// The same "yyyy-MM" pattern both formats and parses dateStr, so moving by a month
		// round-trips through this string.
		dateFormat = new SimpleDateFormat("yyyy-MM");

		String title = res.getString(R.string.app_oilFuel);
		
	    XYSeries series = new XYSeries(title);
	    mDataset.addSeries(series);
	    mCurrentSeries = series;
	    XYSeriesRenderer renderer = new XYSeriesRenderer();
	    renderer.setColor(Color.CYAN);
	    renderer.setFillBelowLine(false);
	    renderer.setFillPoints(true);
	    renderer.setPointStyle(PointStyle.CIRCLE);
	    renderer.setLineWidth(3);
	    mRenderer.addSeriesRenderer(renderer);
	    
	    mRenderer.setLabelsTextSize(15);			//设置坐标轴刻度值字体大小
	    mRenderer.setAxisTitleTextSize(20);			//设置坐标轴上x,y轴上的名称字体大小
	    mRenderer.setChartTitleTextSize(20);		//设置标题字体大小
	    mRenderer.setAxesColor(Color.BLACK);		//设置坐标轴颜色
	    mRenderer.setLabelsColor(Color.BLACK);		//设置刻度线与刻度值字体的颜色
	    // Y is fixed at -1 to 50; X runs 0 to 32 so that bars for days 1 to 31 fit inside the
	    // axis.
	    mRenderer.setYAxisMin(-1);
	    mRenderer.setYAxisMax(50);
	    mRenderer.setXAxisMin(0); 					//设置x轴最小从0开始
	    mRenderer.setXAxisMax(32); 					//设置x轴最大为32
	    mRenderer.setShowGrid(true); 				// 显示网格
	    mRenderer.setXLabels(15); 					//设置x轴显示的刻度值，根据setXAxisMax()和setXAxisMin()
	    mRenderer.setYLabels(5);
 
	    mRenderer.setChartTitle(res.getString(R.string.totalFuel_monthDayFuel));
	    mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
	    mRenderer.setYTitle(res.getString(R.string.totalFuel_dayFuelUnit));	
	    mRenderer.setMarginsColor(Color.WHITE);
	    
	    mRenderer.setBarSpacing(0.5);
	    mRenderer.setFitLegend(true);
	    
	    mCurrentRenderer = renderer;
		
		totalFuelDAL = new TotalFuelDAL();
	    
		// Must run before the listeners are attached, because it binds the buttons and sets the
		// first dateStr.
		init();
		
	    beforeBtn.setOnClickListener(new View.OnClickListener() 
		{		
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{	
				Date currentTime = new Date();	
				calendar = Calendar.getInstance();

				try 
				{
					// Parsing yields the first day of the shown month; subtracting one month from
					// January rolls back to December of the previous year.
					currentTime = dateFormat.parse(dateStr);
					
					calendar.setTime(currentTime);
					calendar.add(Calendar.MONTH, -1);
					
					dateStr = dateFormat.format(calendar.getTime());			
					
					setDateBtnTxt(dateStr);					
					mProgressDialogDownload.show();
					
					new AsyncLoader().execute(dateStr);				
				} 
				catch (ParseException e) 
				{	
					e.printStackTrace();
				}
			}
		});
	    
	    nextBtn.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{
				Date currentTime = new Date();	
				calendar = Calendar.getInstance();
				
				try 
				{
					currentTime = dateFormat.parse(dateStr);
					
					calendar.setTime(currentTime);
					// Adding a month to December rolls forward to January of the next year.
					calendar.add(Calendar.MONTH, 1);
					
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);							
					mProgressDialogDownload.show();
					
					new AsyncLoader().execute(dateStr);				

				} 
				catch (ParseException e) 
				{	
					e.printStackTrace();
				}
			}
		});
	    
	    dateBtn.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				mDatePickerDialog.show();
			}
		});
		
	    
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// monthOfYear counts from 0 and is zero-padded to match "yyyy-MM"; for example,
				// monthOfYear 2 gives "-03".
				int currentMouth=monthOfYear+1;
				if (currentMouth<10) {
					dateStr=year+"-0"+currentMouth;
				}else {
					dateStr=year+"-"+currentMouth;
				}
				
				setDateBtnTxt(dateStr);

				Date currentTime = new Date();	
				
				try {
					currentTime = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Keeps calendar on the picked month; if parsing failed, it is set to the current
				// time instead.
				calendar.setTime(currentTime);
				
				mProgressDialogDownload.show();
				
				new AsyncLoader().execute(dateStr);	
			}
			
		};
		// The picker opens on the current year and month.
		calendar = Calendar.getInstance();
		mDatePickerDialog=new MDatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

	}
	
	
	@SuppressWarnings("deprecation")
	private void setDateBtnTxt(String str)
	{
		dateBtn.setText(str);
	}
	
	@Override
	protected void onResume() 
	{
		
		super.onResume();
		
		// The old dialog is dismissed first; otherwise it would stay on screen with no remaining
		// reference to dismiss it.
		if (mProgressDialogDownload != null)
		{
			mProgressDialogDownload.dismiss();
		}
		// The dialog is created here rather than in onCreate, so it exists before any button or
		// picker can call show().
		mProgressDialogDownload = new ProgressDialog(this.context);
    	mProgressDialogDownload.setMessage((String)res.getText(R.string.app_dialog_downloading));
    	mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mProgressDialogDownload.setCancelable(false);
    	mProgressDialogDownload.show();
		 
		// Reloads the shown month on every resume, including the first one.
		new AsyncLoader().execute(dateStr);	
	    
	    // The chart view is created only once and keeps the same dataset and renderer that
	    // AsyncLoader refills, so repaint() shows new data.
	    if (mChartView == null) 
	    {
	      LinearLayout layout = (LinearLayout) findViewById(R.id.totalfuel_chart);
	      mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer, BarChart.Type.DEFAULT);
	      layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	    }
	}
	
	@Override
	protected void onDestroy()
	{
		if (mProgressDialogDownload != null)
		{
			mProgressDialogDownload.dismiss();
		}
		super.onDestroy();
	}
	
	private void init()
	{
		beforeBtn = (Button) findViewById(R.id.totalFuel_beforeBtn);
		dateBtn = (Button) findViewById(R.id.totalFuel_dataBtn);
		nextBtn = (Button) findViewById(R.id.totalFuel_nextBtn);
		
		monthFuelTxt = (TextView) findViewById(R.id.totalFuel_monthFuelTxt_content);
		dayAvgFuelTxt = (TextView) findViewById(R.id.totalFuel_dayFuelTxt_content);

		dateStr = getNowTimeStr();
			
		setDateBtnTxt(dateStr);
	}
	
	private String dateStr;
	private String getNowTimeStr()
	{
		String timeStr = null;
		SimpleDateFormat formatter;
		
		try
		{
			formatter = new SimpleDateFormat("yyyy-MM");
			// Formats the current time in the device's default time zone; null is returned only if
			// formatting throws.
			Date curDate = new Date(System.currentTimeMillis());
			timeStr = formatter.format(curDate);
		}
		catch(Exception e){e.printStackTrace();}
		
		return timeStr;
	}
	
	private String TimeZoneStr;
	private int deviceId;

	
	class AsyncLoader extends AsyncTask<String, Integer, TotalFuelModel>
	{
		@Override
		protected TotalFuelModel doInBackground(String... param) 
		{
			try
			{
				totalFuelModel = new TotalFuelModel();
				// getTotalFuelData fills the DAL's state, which returnTotalFuelModel then reads;
				// totalFuelModel is a shared field that each task overwrites.
				totalFuelDAL.getTotalFuelData(context, deviceId, param[0], TimeZoneStr);	
				
				totalFuelModel = totalFuelDAL.returnTotalFuelModel();
			}
			catch(Exception e){e.printStackTrace();}

			// If the fetch throws, the empty model created above is returned.
			return totalFuelModel;
		}
		
		@Override
		protected void onPostExecute(TotalFuelModel totalFuelM) 
		{
			mProgressDialogDownload.dismiss();
			
	    	// Clearing first stops the previous month's bars from staying on the chart.
	    	mCurrentSeries.clear();
	    	monthFuelTxt.setText(totalFuelM.monthTotalDistanceStr+"L");
	    	dayAvgFuelTxt.setText(totalFuelM.dayAvgDistanceStr+"L");

    		try
    		{
				for(int i=0; i<totalFuelM.totalFuelLvDataList.size(); i++)
				{
					double yValue = Double.parseDouble(totalFuelM.totalFuelLvDataList.get(i));
					// X starts at 1 so that list entry 0 is day 1; for example, ["2.5","0","3"]
					// gives points (1,2.5), (2,0) and (3,3).
					mCurrentSeries.add(i+1, yValue);
				}
		    	mChartView.repaint();
    		}
    		catch(Exception e)
    		{
    			// A failure in parsing or reading the list shows "No Data" and adds a zero bar at
    			// x = 1.
    			e.printStackTrace();
    			
    			monthFuelTxt.setText("No Data");
    			dayAvgFuelTxt.setText("No Data");
			    
		    	// The loop runs exactly once.
		    	for (int i = 0; i < 1; i++) {
					mCurrentSeries.add(i+1, 0);
				}
		    	mChartView.repaint();
				return;
    		}	
    		
		}					
	}	

}
