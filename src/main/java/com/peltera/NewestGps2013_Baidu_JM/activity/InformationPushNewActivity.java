/*
 * Edits a user's push settings: news push, sound, vibration, and a do-not-disturb window with
 * start and end times. The current settings live in int and String fields, and AsyncUserPushDAL
 * sends them all through UserPushDAL on a background thread. Type 2 loads the server copy once at
 * start, and type 1 uploads after each change. The isFirst flag stops switch listeners from
 * uploading until a successful load has applied the server values, because applying them calls
 * setChecked, which fires those same listeners. Sound, vibration and do-not-disturb choices are
 * also saved to the "globalvariable" preferences.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.UserPushDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.UserPushDALModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CheckSwitchButton;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

public class InformationPushNewActivity extends Activity {

	private ImageView button_Back;
	private SharedPreferences globalvariablesp;
	private TextView textview_title;
	private CheckSwitchButton NewsCheckSwitchButton, SoundCheckSwitchButton,
			ShockCheckSwitchButton, NoDisturbCheckSwitchButton;

	private AsyncUserPushDAL asyncUserPushDAL;

	private ToolClass appData;

	private Context context;

	/**
	 * Each flag is 1 for on and 0 for off and is sent as is. allDayPush is 1 when do-not-disturb
	 * is off and 0 when the quiet window applies. acc is not changed in this class, so every
	 * request sends 1.
	 */
	private int isPush = 1;
	private int sound = 1;
	private int shock = 1;
	private int allDayPush = 1;
	private int acc = 1;
	/**
	 * Quiet window bounds as zero-padded "HH:mm" text. They stay empty until the do-not-disturb
	 * switch, a picker or a successful load sets them.
	 */
	private String starTime = "";
	private String endTime = "";
	private int userID;
	private int loginType;
	private EndTimePickerFragment endTimePickerFragment;
	private StartTimePickerFragment startTimePickerFragment;
	private RelativeLayout StarTime_RelativeLayout, EndTime_RelativeLayout;
	private TextView StarTime_TextView, EndTime_TextView;

	private UserPushDAL userPushDAL;
	private UserPushDALModel userPushDALModel;
	
	/**
	 * The default quiet window is 22:00 to 08:00. These seed the pickers and are restored when the
	 * server reports all-day push.
	 */
	private int startHour=22,startMinute=0;
	private int endHour=8,endMinute=0;
	
	/**
	 * Cleared only after a type 2 load returns 10000. If the load fails, switch changes are never
	 * uploaded, though picker changes still are.
	 */
	private boolean isFirst=true;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informationpushlayoutnew);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		appData = new ToolClass(globalvariablesp, context);
		userPushDALModel = new UserPushDALModel();
		// LoginType 0 maps to request login type 1 keyed by UserID. Any other value, including a
		// missing key (-1), maps to type 2 keyed by DeviceID, so a missing id is sent as -1.
		if (globalvariablesp.getInt("LoginType", -1)==0) {
			loginType=1;
			userID=globalvariablesp.getInt("UserID", -1);
		}else {
			loginType=2;
			userID=globalvariablesp.getInt("DeviceID", -1);
		}
		userPushDAL = new UserPushDAL();
		asyncUserPushDAL = new AsyncUserPushDAL();
		getView();
		
		// type 1 uploads the settings, type 2 loads them
		asyncUserPushDAL = new AsyncUserPushDAL();
		asyncUserPushDAL.execute(2);
	}

	public void getView() {

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText("信息推送开关");
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		NewsCheckSwitchButton = (CheckSwitchButton) this
				.findViewById(R.id.NewsCheckSwitchButton);
		// The news switch starts from the "NewsswitchOpen" preference, but isPush is not derived
		// from it and stays 1 until the listener fires. That listener does not write the
		// preference back.
		NewsCheckSwitchButton.setChecked(globalvariablesp.getBoolean(
				"NewsswitchOpen", true));
		NewsCheckSwitchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try{
							if (!isChecked) {
								isPush = 0;
							}else {
								isPush = 1;
								
							}
							if(isFirst==false){
								asyncUserPushDAL = new AsyncUserPushDAL();
								asyncUserPushDAL.execute(1);
							}
						}catch (Exception e) {
							
						}
					}
				});

		SoundCheckSwitchButton = (CheckSwitchButton) this
				.findViewById(R.id.SoundCheckSwitchButton);
		SoundCheckSwitchButton.setChecked(globalvariablesp.getBoolean(
				"SoundswitchOpen", true));
		// The listener is attached only afterwards, so sound must be copied from the switch here;
		// otherwise it would stay at 1 even when the saved preference is off.
		sound = SoundCheckSwitchButton.isChecked() ? 1 : 0;
		SoundCheckSwitchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						globalvariablesp.edit()
								.putBoolean("SoundswitchOpen", isChecked)
								.commit();

						if (!isChecked) {
							sound = 0;
						} else {
							sound = 1;
						}
						try{
							globalvariablesp.getInt("LoginType", -1);
						}catch(Exception e) {
							
						}
						if(isFirst==false){
							asyncUserPushDAL = new AsyncUserPushDAL();
							asyncUserPushDAL.execute(1);
						}
					}
				});
		ShockCheckSwitchButton = (CheckSwitchButton) this
				.findViewById(R.id.ShockCheckSwitchButton);
		ShockCheckSwitchButton.setChecked(globalvariablesp.getBoolean(
				"ShockswitchOpen", true));
		shock = ShockCheckSwitchButton.isChecked() ? 1 : 0;
		ShockCheckSwitchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						globalvariablesp.edit()
								.putBoolean("ShockswitchOpen", isChecked)
								.commit();
						if (!isChecked) {
							shock = 0;
						} else {
							shock = 1;
						}
						try{
							globalvariablesp.getInt("LoginType", -1);
						}catch(Exception e) {
							
						}
						if(isFirst==false){
							asyncUserPushDAL = new AsyncUserPushDAL();
							asyncUserPushDAL.execute(1);
						}
					}
				});
		NoDisturbCheckSwitchButton = (CheckSwitchButton) this
				.findViewById(R.id.NoDisturbCheckSwitchButton);
		// This switch gets no initial state from preferences; its state comes only from the server
		// load.
		NoDisturbCheckSwitchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						globalvariablesp.edit()
								.putBoolean("NoDisturswitchOpen", isChecked)
								.commit();
						// Turning do-not-disturb on captures whatever the two time labels show as
						// the window, so the upload carries the visible times even if no picker
						// was opened.
						if (isChecked) {
							allDayPush = 0;
							starTime = StarTime_TextView.getText().toString().trim();
							endTime = EndTime_TextView.getText().toString().trim();
							StarTime_RelativeLayout
									.setVisibility(View.VISIBLE);
							EndTime_RelativeLayout.setVisibility(View.VISIBLE);
						} else {
							allDayPush = 1;
							StarTime_RelativeLayout.setVisibility(View.GONE);
							EndTime_RelativeLayout.setVisibility(View.GONE);
						}
						if(isFirst==false){
							asyncUserPushDAL = new AsyncUserPushDAL();
							asyncUserPushDAL.execute(1);
						}
						
					}
				});

		StarTime_RelativeLayout = (RelativeLayout) this
				.findViewById(R.id.StarTime_RelativeLayout);
		EndTime_RelativeLayout = (RelativeLayout) this
				.findViewById(R.id.EndTime_RelativeLayout);

		StarTime_TextView = (TextView) this
				.findViewById(R.id.StarTime_TextView);
		StarTime_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the last chosen or loaded start time, and at 22:00 before
				// any choice.
				startTimePickerFragment = new StartTimePickerFragment(startHour,startMinute);
				startTimePickerFragment.onCreateDialog(null).show();
			}
		});
		EndTime_TextView = (TextView) this
				.findViewById(R.id.EndTime_TextView);
		EndTime_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endTimePickerFragment = new EndTimePickerFragment(endHour,endMinute);
				endTimePickerFragment.onCreateDialog(null).show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Inner, non-static fragment that needs the enclosing activity's fields; because of this the
	 * fragment manager refuses to add it (it could not rebuild it after recreation), so the screen
	 * shows the dialog it builds directly, hence the lint suppression.
	 */
	@SuppressLint("ValidFragment") 
    public class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	 	 
        int thisHour;
        int thisMinute;
        public StartTimePickerFragment(int hour,int minute) {
            thisHour = hour;
            thisMinute = minute;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            startHour = thisHour;
            startMinute = thisMinute;

            return new TimePickerDialog(context, this, startHour, startMinute,
                    true);
        }
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            startHour= hourOfDay;
            startMinute= minute;
            String HourStr="";
            String MinuteStr="";
            // Pads to two digits, so a choice of 7 h 5 min becomes "07:05", the same layout the
            // load step parses back.
            if(startHour<10){
            	HourStr="0"+startHour;
            }else{
            	HourStr=""+startHour;
            }
            if(startMinute<10){
            	MinuteStr="0"+startMinute;
            }else{
            	MinuteStr=""+startMinute;
            }
            StarTime_TextView.setText(HourStr+":"+MinuteStr);
            starTime=HourStr+":"+MinuteStr;
			// Unlike the switch listeners, a chosen time uploads at once, whether or not the
			// initial load has finished.
			asyncUserPushDAL = new AsyncUserPushDAL();
			asyncUserPushDAL.execute(1);
        }
    }
    @SuppressLint("ValidFragment") 
    public class EndTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        public EndTimePickerFragment(int hour,int minute) {
            thisHour = hour;
            thisMinute = minute;
        }
        int thisHour;
        int thisMinute;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	endHour = thisHour;
            endMinute = thisMinute;
            return new TimePickerDialog(context, this, endHour, endMinute,
                    true);
        }
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            endHour= hourOfDay;
            endMinute= minute;
            String HourStr="";
            String MinuteStr="";
            if(endHour<10){
            	HourStr="0"+endHour;
            }else{
            	HourStr=""+endHour;
            }
            if(endMinute<10){
            	MinuteStr="0"+endMinute;
            }else{
            	MinuteStr=""+endMinute;
            }
            EndTime_TextView.setText(HourStr+":"+MinuteStr);

            endTime=HourStr+":"+MinuteStr;
			asyncUserPushDAL = new AsyncUserPushDAL();
			asyncUserPushDAL.execute(1);
        }
    }
    /**
     * Takes the request type as its single parameter: 1 uploads the current fields and 2 fetches
     * the stored settings. doInBackground returns the state code reported by UserPushDAL, or 100
     * if the call throws, and onPostExecute turns that code into toasts or UI updates on the main
     * thread.
     */
    class AsyncUserPushDAL extends AsyncTask<Integer, Integer, Integer> {

		private int getType;

		@Override
		protected Integer doInBackground(Integer... statu) {
			// Kept in a field because onPostExecute receives only the result code and needs the
			// type to read it correctly.
			getType = statu[0];
			int State;
			// Replaces the shared userPushDAL field; onPostExecute later reads the loaded model
			// from whatever that field holds.
			userPushDAL = new UserPushDAL();
			try {
				// Field values are read on the worker thread at the moment of the call, so the
				// upload reflects the state after the listener that started it.
				userPushDAL.getUserPushDAL(context, statu[0], userID, loginType, isPush, sound, shock, allDayPush, acc, starTime, endTime);
				State = userPushDAL.returnState();
				return State;
			} catch (Exception e) {
				return 100;// 网络连接错误
			}

		}

		@Override
		protected void onPostExecute(Integer result) {

			// For uploads, 20005 means success and 100 means the call threw; every other code is
			// shown as failure.
			if (getType == 1) {
				if (result == 20005) {
					Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
				}else if(result == 100){
					Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				}
			} else if (getType == 2) {
				// A load applies values only when the code is 10000; any other result leaves the
				// screen as built and isFirst still true.
				if (result == 10000) {
					userPushDALModel = userPushDAL.returnUserPushDALModel();
					
					try{
						// setChecked here fires the news listener, which sets isPush; because
						// isFirst is still true, nothing is uploaded. A value other than 0 or 1
						// leaves the switch untouched.
						if (userPushDALModel.IsPush == 0) {
							NewsCheckSwitchButton.setChecked(false);
						}else if(userPushDALModel.IsPush == 1){
							NewsCheckSwitchButton.setChecked(true);
						}
					}catch (Exception e) {
						
					}
					try{
						if (userPushDALModel.Sound == 0) {
							SoundCheckSwitchButton.setChecked(false);
							// The switch listener also writes this preference, so the explicit
							// commit only repeats it.
							globalvariablesp.edit()
							.putBoolean("SoundswitchOpen", false)
							.commit();
						}else if(userPushDALModel.Sound == 1){
							SoundCheckSwitchButton.setChecked(true);
							globalvariablesp.edit()
							.putBoolean("SoundswitchOpen", true)
							.commit();
						}
					}catch (Exception e) {
						
					}
					try{
						if (userPushDALModel.Shock == 0) {
							ShockCheckSwitchButton.setChecked(false);
							globalvariablesp.edit()
							.putBoolean("ShockswitchOpen", false)
							.commit();
						}else if(userPushDALModel.Shock == 1){
							ShockCheckSwitchButton.setChecked(true);
							globalvariablesp.edit()
							.putBoolean("ShockswitchOpen", true)
							.commit();
						}
					}catch (Exception e) {
						
					}
					try{
						if (userPushDALModel.AllDayPush == 0) {
							try{
								// Expects zero-padded "HH:mm": "23:30" yields characters 0–2 as
								// hour 23 and 3–5 as minute 30. A shorter or non-numeric string
								// throws, and the previous hour and minute are kept.
								startHour = Integer.valueOf(userPushDALModel.StarTime.subSequence(0, 2).toString());
								startMinute = Integer.valueOf(userPushDALModel.StarTime.subSequence(3, 5).toString());
							}catch (Exception e) {
								
							}
							try{
								endHour = Integer.valueOf(userPushDALModel.EndTime.subSequence(0, 2).toString());
								endMinute = Integer.valueOf(userPushDALModel.EndTime.subSequence(3, 5).toString());
							}catch (Exception e) {
								
							}
							// Set before the switch below is checked, so its listener re-reads the
							// same values from the labels that were just updated.
							starTime = userPushDALModel.StarTime;
							endTime = userPushDALModel.EndTime;
							Log.i("WebServiceObject", starTime+"   "+endTime);
							StarTime_RelativeLayout.setVisibility(View.VISIBLE);
							EndTime_RelativeLayout.setVisibility(View.VISIBLE);
							StarTime_TextView.setText(starTime);
							EndTime_TextView.setText(endTime);
							NoDisturbCheckSwitchButton.setChecked(true);
						}else if(userPushDALModel.AllDayPush == 1){
							NoDisturbCheckSwitchButton.setChecked(false);

							StarTime_RelativeLayout.setVisibility(View.GONE);
							EndTime_RelativeLayout.setVisibility(View.GONE);
							// All-day push restores the default window so a later picker opens at
							// 22:00 and 08:00.
							startHour=22;startMinute=0;
							endHour=8;endMinute=0;
							StarTime_TextView.setText("22:00");
							EndTime_TextView.setText("08:00");
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared only after the switches hold server values, so every change after
					// this uploads.
					isFirst=false;
				}
			}
		}
	}
}
