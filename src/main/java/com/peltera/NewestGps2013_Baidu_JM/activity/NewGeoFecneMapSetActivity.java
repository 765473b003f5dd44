/*
 * Lets the user place and size a circular geofence on a Baidu map: the map's center becomes the
 * fence center, and a seek bar sets the radius in 100-meter steps from 100 to 5000. onCreate
 * builds the map and controls in initView, then initTitle reads the mode and the GeofenceModel
 * from the launching intent, centers the map and starts address lookups. The model is shared
 * state: seek bar changes write its radius, map movements write its coordinates, and Circle
 * resizes a grey circle image from both. The title button hands the model to
 * NewGeoFenceChangeActivity. Listeners registered in initView read geofenceModel, which is only
 * assigned later in initTitle.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.util.concurrent.Executors;

public class NewGeoFecneMapSetActivity extends Activity {

	private static MapView mapView;
	private BaiduMap mapController;
	private static Projection projection;
	
	private SharedPreferences globalvariablesp;	
	
	/** title */
	private ImageView backBtn;
	private TextView tittleCenterTxt;
	private TextView rightText;
	
	private RelativeLayout shizhiLayout;
	private TextView MaxRadiusText,MinRadiusText;
	private ImageView CircleGrey_ImageView;
	private SeekBar Radius_SeekBar;
	private ImageView seekbar_add_Btn,seekbar_minus_Btn;
	private Drawable marker;
	/**
	 * Seek bar position, where each step is 100 meters (3 means 300 m); the buttons and the
	 * listener keep it within 1 to 50.
	 */
	private Integer Progress = 3;
	private TextView AddressText;
	private Context context;
	
	private String addressStr;
	private GeofenceModel geofenceModel;
	
	/**
	 * Replaced in initTitle by the intent's "FromMark" extra, which selects the Add or Edit
	 * behaviour.
	 */
	private String FromMark = "";
	
	private AsyncGetTrackingAdress asyncGetTrackingAdress;
	private GetAddressDAL getAddress;
	
	public static NewGeoFecneMapSetActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_geofence_set_layout);
		initView();		
		initTitle();		
	}
	
	private void initView()
	{
		context = this;
		instance = this;
		// These preferences supply the "Latitude" and "Longitude" strings used to center a new
		// fence and to place the car marker.
		globalvariablesp = getSharedPreferences("globalvariable", 0);			
		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu); 
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getMap();
		projection = mapController.getProjection();
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
		mapController.animateMapStatus(update);
		
		//隐藏缩放控件
		mapView.showZoomControls(false);
		
		shizhiLayout = (RelativeLayout) findViewById(R.id.shizhi_RelativeLayout);
		
		MaxRadiusText = (TextView) findViewById(R.id.MaxRadiusText);
		// The maximum label reads 5000 to match the upper bound of 50 steps times 100 meters.
		MaxRadiusText.setText( new StringBuilder(String.valueOf(5000)).append(context.getString(R.string.Geofence_Meter)).toString());
		
		MinRadiusText = (TextView) findViewById(R.id.changeedText);
		seekbar_add_Btn = (ImageView) findViewById(R.id.seekbar_add_Btn);		
		
		AddressText = (TextView) findViewById(R.id.address_text);
		
		CircleGrey_ImageView = (ImageView) findViewById(R.id.CircleGrey_ImageView);
		Radius_SeekBar = (SeekBar) findViewById(R.id.radiusSeekBar);
		seekbar_add_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Capping at 50 keeps the radius at or below 5000 m; setProgress fires
				// onProgressChanged, which recomputes the radius and redraws the circle.
				if( Progress < 50){
					Progress ++;
					Radius_SeekBar.setProgress(Progress);
				}				
			}
		});
		seekbar_minus_Btn = (ImageView) findViewById(R.id.seekbar_minus_Btn);
		seekbar_minus_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The floor of 1 keeps the radius at or above 100 m.
				if( Progress > 1){
					Progress --;
					Radius_SeekBar.setProgress(Progress);
				}
				
			}
		});
		
		Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}		
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {		
				Log.i("metersToRadius","onProgressChanged");
				// Clamps the position and derives the radius, e.g. progress 12 gives 1200 m and
				// the label "1200" plus the meter unit; a position of 0 is pushed back to 1 with
				// 100 m.
				Progress = progress;	
				if( Progress > 50 ){					
					Radius_SeekBar.setProgress(50);
					geofenceModel.radius = 5000;
				}else if(Progress < 1){					
					Radius_SeekBar.setProgress(1);
					geofenceModel.radius = 100;
				}else{
					Radius_SeekBar.setProgress(Progress);
					geofenceModel.radius = Progress*100;
				}				
				MinRadiusText.setText(new StringBuilder(String.valueOf(geofenceModel.radius)).append(getResources().getString(R.string.Geofence_Meter)).toString());
                Circle(geofenceModel);
			}
		});
		
		mapController.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
				
			}			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// When panning or zooming ends, the map center becomes the fence center, and a new
				// address lookup starts for it on a fresh cached thread pool.
				LatLng myLatLng = new LatLng(arg0.target.latitude, arg0.target.longitude);
				Log.i("Test", "Lan=" + myLatLng.latitude + " Lon=" + myLatLng.longitude);			
				
				geofenceModel.latitude = String.valueOf(arg0.target.latitude);
				geofenceModel.longitude = String.valueOf(arg0.target.longitude);
				
	             asyncGetTrackingAdress = new AsyncGetTrackingAdress();
	             asyncGetTrackingAdress.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{ geofenceModel.latitude, geofenceModel.longitude });							
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
				// Redraws on every intermediate map change so the circle's pixel size follows
				// zoom; the model coordinates only change when the movement finishes.
				Circle(geofenceModel);
			}
		});
	}	

	private void setLayout(){		
		// Moves the settings layout down by frame.top, the top of the visible display frame, so it
		// sits below the status bar; the difference from the content view's top is only logged.
		RelativeLayout.LayoutParams params = new	RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
	    Rect frame = new Rect();//获取画面大小  
	    int p=this.getWindow().findViewById(android.R.id.content).getTop(); //获取标题栏高度     
	    this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);//获取状态栏高度    
	    int ps=frame.top;
	    params.setMargins(0,ps, 0, 0);
	    Log.i("Test", ps+"  "+(p-ps));		    
	    shizhiLayout.setLayoutParams(params);
	}
	   
	/**
	 * Move the map to a certain point
	 */
	private void moveToPoint(LatLng myLatLng) {
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLatLng);
		// Animates the map center to the point without changing the zoom.
		mapController.animateMapStatus(update);
	}
	
	/**
	 * add push pin indicating the car location in the map
	 * @param myLatLng		the geo coordinate of the car
	 */
	private void addCarLocationMark(LatLng myLatLng) {		 	
		
		BitmapDescriptor bmv = BitmapDescriptorFactory
		.fromResource(R.drawable.item_27_0_xx);

		// Places the car icon as an overlay at the given coordinate; each call adds another
		// overlay.
		MarkerOptions oo = new MarkerOptions().position(myLatLng).icon(bmv);
		mapController.addOverlay(oo);
			
	}
	
	/**
	 * Waits briefly, then applies the stored progress and marks the car location.
	 */
	private class AsyncCilcle extends AsyncTask<Integer, Integer, String>{
        /**
         * The 800 ms pause runs off the UI thread, so initial setup continues first; an
         * interruption just ends the wait early.
         */
        @Override
        protected String doInBackground(Integer... params) {
                try {
                        Thread.sleep(800);
                } catch (InterruptedException e) {
                }
                return "";
        }        
        @Override
        protected void onPostExecute(String result) {
                // Applying the stored Progress here fires the seek bar listener, so the radius and
                // circle are rebuilt from the value initTitle computed (for example 8 in Edit
                // mode).
                Radius_SeekBar.setProgress(Progress);
                // The marker uses the coordinates saved in preferences, not the fence coordinates.
                addCarLocationMark(new LatLng(Double.parseDouble(globalvariablesp.getString("Latitude", "")), Double.parseDouble(globalvariablesp.getString("Longitude", ""))));
                super.onPostExecute(result);
        }               
	}
	
	private void initTitle() {
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.GONE);

		rightText = (TextView) findViewById(R.id.main_title_text_right);
		rightText.setVisibility(View.VISIBLE);
		// Placeholder label; the mode check below sets the final text.
		rightText.setText("创建围栏");
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,NewGeoFenceChangeActivity.class);
				// Only the "Add" and "Edit" modes are forwarded; the model carries the current
				// center and radius.
				if (FromMark.equals("Add")) {
					intent.putExtra("FromMark", "Add");
				}
				else if (FromMark.equals("Edit")){
					intent.putExtra("FromMark", "Edit");
				}
				intent.putExtra("GeoFenceModel", geofenceModel);
				startActivity(intent);
			}
		});	
		
		// Both extras must be present: the mode is compared with equals and the model's fields are
		// written directly.
		FromMark = this.getIntent().getStringExtra("FromMark");
		geofenceModel = (GeofenceModel) getIntent().getSerializableExtra("GeoFenceModel");
		if (FromMark.equals("Add")) {
			rightText.setText("创建围栏");
			// In Add mode the fence starts at the location saved in preferences, and its address
			// is looked up from those coordinates.
			geofenceModel.latitude = globalvariablesp
					.getString("Latitude", "");
			geofenceModel.longitude = globalvariablesp
					.getString("Longitude", "");
			moveToPoint(new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude)));
			asyncGetTrackingAdress = new AsyncGetTrackingAdress();
			asyncGetTrackingAdress.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{ geofenceModel.latitude, geofenceModel.longitude });
		}
		else if(FromMark.equals("Edit")){
			rightText.setText("修改围栏");
			moveToPoint(new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude)));
			// Integer division truncates, e.g. a stored radius of 850 gives 8, and once the seek
			// bar listener runs the radius becomes 800.
			Progress = geofenceModel.radius/100;
			// A saved address is shown as is; an empty one triggers a fresh lookup.
			if (geofenceModel.Address.equals("")) {				
				asyncGetTrackingAdress = new AsyncGetTrackingAdress();
				asyncGetTrackingAdress.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{ geofenceModel.latitude, geofenceModel.longitude });
			}
			else{
				AddressText.setText(geofenceModel.Address);
			}
		}	
		Log.i("Test", "Progress="+Progress);
		// Started after the mode handling so that Progress already holds its Add default or Edit
		// value when the delayed task applies it.
		new AsyncCilcle().executeOnExecutor(Executors.newCachedThreadPool(),0);			
	}
	
	/**
	 * Converts a distance in meters to a pixel size on the map at the given latitude.
	 * @return the size in pixels, or 0 if the projection is unavailable
	 */
	public static int metersToRadius(float meters, MapView mapview, double latitude) {
		Log.i("metersToRadius", "meters="+meters+",latitude="+latitude);
        try	{
                // metersToEquatorPixels gives the pixel length at the equator; dividing by
                // cos(latitude) enlarges it for higher latitudes, e.g. at 60° cos is 0.5, so 100
                // px becomes 200 px. Any exception yields 0.
                double mPer = mapview.getMap().getProjection().metersToEquatorPixels(meters);                
                return (int) (mPer/Math.cos(Math.toRadians(latitude)));
        }	catch	(Exception ex)	{
                return 0;
        }
	}
	
	public void Circle(GeofenceModel geofenceModel) {
		Log.i("metersToRadius","Circle");
        LatLng myLatLng = new LatLng(Double.parseDouble(geofenceModel.latitude),Double.parseDouble(geofenceModel.longitude));
        // Twice the radius is the diameter, so a 300 m fence sizes the image to the pixel length
        // of 600 m; a failed conversion gives a 0-sized circle.
        int size = metersToRadius(geofenceModel.radius * 2, mapView,myLatLng.latitude);
        Log.i("metersToRadius","size="+size);
		// Width and height are set equal so the image stays a circle centered as laid out.
		ViewGroup.LayoutParams lp = CircleGrey_ImageView.getLayoutParams();
		lp.height = size;
		lp.width = size;
		CircleGrey_ImageView.setLayoutParams(lp);
	}
	
	/**
	 * Fetches the address for a latitude and longitude string pair in the background through
	 * GetAddressDAL, in the language from ToolClass, and shows it on the UI thread.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... str) {
			try {
				
				getAddress = new GetAddressDAL();				
				getAddress.getAddressData(context,str[0],str[1],new ToolClass().GetLanguage());
				// The result goes into the shared addressStr field rather than the return value,
				// so overlapping lookups can overwrite each other; on an exception the stack trace
				// is printed and the previous address remains.
				addressStr = getAddress.returnAddress();				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and shows whatever addressStr holds when this task finishes.
			AddressText.setText(addressStr);				
			super.onPostExecute(result);
		}		
	}	
}
