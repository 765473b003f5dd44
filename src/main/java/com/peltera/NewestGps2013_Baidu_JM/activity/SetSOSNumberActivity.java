/*
 * Lets the user manage a tracking device's SOS numbers by sending add, delete and query commands
 * to a server and then showing the device's reply. A menu list built from the stored DeviceType
 * opens a separate settings screen for adding, and opens a popup for deleting or querying.
 * Confirming a popup starts AsyncSendOrder, which sends the command and passes the returned
 * command ID to AsyncGetResponse. AsyncGetResponse polls for the device's reply and shows it in
 * another popup. The entered numbers, the selected delete slots, the command kind in count and the
 * command ID live in shared fields, so each step reads what the previous one wrote.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberDelDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSQueryForJiMiDAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetSOSNumberActivity extends Activity {

    private SOSNumberAddDAL sosNumberAddDAL;
    private SOSNumberDelDAL sosNumberDelDAL;
    private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private Context context;
	private GetResponseDAL getResponseDAL;
    /**
     * Holds the "globalvariable" preferences; init reads the current DeviceID and DeviceType from
     * them.
     */
    private SharedPreferences globalvariablesp;
    private CheckingListAdapter checkingListAdapter;
    private Resources res;
	/**
	 * DeviceID from preferences, or -1 when none is stored; it is passed unchanged to every add,
	 * delete and query call.
	 */
	private int deviceIDInt;
    private String deviceType;
    /**
     * number1..number4 hold the trimmed numbers typed into an add form. number11..number44 hold
     * "1".."4" when that delete checkbox is ticked and "" otherwise. sosOne..sosThree hold the
     * numbers parsed from a query reply, for the mark-200 popup.
     */
    private String number1 = "", number2 = "", number3 = "", number4 = "", number11 = "", number22 = "", number33 = "", number44 = "", 
    		sosOne = "", sosTwo = "", sosThree = "";
    /**
     * References to the running send and poll tasks, kept so the progress dialog's cancel listener
     * can stop them.
     */
    private AsyncSendOrder asyncSendOrder;
    private AsyncGetResponse asyncGetResponse;
    /**
     * One spinner dialog reused for every send; each path that ends the flow dismisses it, and it
     * is never recreated.
     */
    private ProgressDialog mProgressDialogSend;
    /**
     * Command ID returned by a successful send; AsyncGetResponse reads it to poll for that
     * command's reply.
     */
    private String commandID;
    /**
     * Replaced on every popoFilterMenu call. The confirm and cancel listeners dismiss whatever
     * popup this field holds when they are clicked.
     */
    private PopupWindow popupWindow;
    private Dialog dialog;
    private ListView checkingListView;
    private TextView tittleCenterTxt;
    private ImageView trackingBackBtn;
    /**
     * Kind of the last command sent by AsyncSendOrder: 1 add, 2 delete, 3 query, and -1 before any
     * send. AsyncGetResponse branches on it to decide how to show the reply.
     */
    private int count = -1;
    /**
     * Menu labels by position: add, delete, query. onItemClick's switch relies on this order.
     */
    private static String[] listText = new String[] { "添加SOS号码", "删除SOS号码", "查询SOS号码" };
	private static int[] listIcon = new int[] { R.drawable.settingmark_btn, R.drawable.settingmark_btn, R.drawable.settingmark_btn };
    /**
     * Parallel lists for the menu; getData fills them together, so index i of data matches index i
     * of icon.
     */
    private List<String> data;
    private List<Integer> icon;

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ordersetview);
        context = this;
        globalvariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
        checkingListAdapter = new CheckingListAdapter();
        sosNumberAddDAL = new SOSNumberAddDAL();
        sosNumberDelDAL = new SOSNumberDelDAL();
        sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
        getResponseDAL = new GetResponseDAL();
        res = getResources();
        // init must run before getData, because getData reads the deviceType that init loads from
        // preferences.
        init();
        setListener();
        getData();
        // The adapter reads data and icon directly, so it is attached only after getData has
        // filled them.
        checkingListView.setAdapter(checkingListAdapter);
        mProgressDialogSend = new ProgressDialog(context);
        mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the dialog is the only way the shown code stops a send or a poll that is
        // still running.
        mProgressDialogSend.setCancelable(true);
        mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker thread. An interrupted sleep in
                // AsyncGetResponse ends its polling, and a cancelled AsyncTask skips
                // onPostExecute, so no result popup appears after a cancel.
                if (asyncSendOrder != null) {
                    asyncSendOrder.cancel(true);
                }
                if (asyncGetResponse != null) {
                    asyncGetResponse.cancel(true);
                }
            }
        });
        checkingListView.setOnItemClickListener(new OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions come from data, which has 2 or 3 entries, so the query case is
				// reachable only when getData added the third item.
				if(position <= data.size()-1){
					switch (position)
					{
					//添加SOS号码
					case 0:
						// Adding is not done in this screen; the settings activity receives a
						// title and the DeviceType extra that this activity was started with.
						Intent JimiSOSNumberIntent = new Intent(SetSOSNumberActivity.this, JiMiSOSNumberSettingActivity.class);
						JimiSOSNumberIntent.putExtra("TitleText", "SOS号码设置");
						try {
							// The DeviceType forwarded here comes from the launching intent, not
							// from the preferences value that init loaded.
							JimiSOSNumberIntent.putExtra("DeviceType", getIntent().getStringExtra("DeviceType"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(JimiSOSNumberIntent);
						
						break;
					//删除SOS号码
					case 1:
						// Mark 2 turns the popup into a checkbox list of SOS slots to delete.
						popoFilterMenu("请选择删除的SOS号码", 2);
						break;
					//查询SOS号码
					case 2:
						// Mark 3 shows only the confirmation title, and confirming sends the query
						// command.
						popoFilterMenu("您确定要下发查询SOS号码指令吗", 3);
						break;
					default:
						break;
					}
				}
			}
        });
    }
    
    /**********************************************************
     * @param string
     **********************************************************/
    private void popoFilterMenu(String string, int identificationString)
	{
		// mark selects the popup mode: 1 add form, 2 delete checkboxes, 3 query confirmation, 100
		// message with only a confirm button, 200 display of parsed query results. Any other value
		// leaves the layout's default visibility. The final copy is needed because the click
		// listener below reads it.
		final int mark = identificationString;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View filterMenu = layoutInflater.inflate(R.layout.sosnumberview,
				null,true);
		TextView dialogTitle = (TextView)filterMenu.findViewById(R.id.dialog_title); 
		final EditText inputNumber1 = (EditText) filterMenu
				.findViewById(R.id.sosnumber1);
		final EditText inputNumber2 = (EditText) filterMenu
				.findViewById(R.id.sosnumber2);
		final EditText inputNumber3 = (EditText) filterMenu
				.findViewById(R.id.sosnumber3);
		final EditText inputNumber4 = (EditText) filterMenu
				.findViewById(R.id.sosnumber4);
		CheckBox delectNumber1 = (CheckBox) filterMenu
				.findViewById(R.id.delnumber1);
		CheckBox delectNumber2 = (CheckBox) filterMenu
				.findViewById(R.id.delnumber2);
		CheckBox delectNumber3 = (CheckBox) filterMenu
				.findViewById(R.id.delnumber3);
		CheckBox delectNumber4 = (CheckBox) filterMenu
				.findViewById(R.id.delnumber4);
		LinearLayout sosLayout = (LinearLayout)filterMenu
				.findViewById(R.id.Sos_Layout);
		TextView sosnum1 = (TextView)filterMenu
				.findViewById(R.id.SosOne);
		TextView sosnum2 = (TextView)filterMenu
				.findViewById(R.id.SosTwo);
		TextView sosnum3 = (TextView)filterMenu
				.findViewById(R.id.SosThree);
		Button confirmBtn = (Button) filterMenu.findViewById(R.id.confirm);
		Button cancleBtn = (Button) filterMenu.findViewById(R.id.cancle);

		dialogTitle.setText(string);
		if(mark == 1)
		{
			// For the 17 listed device types the add form offers three number fields; the fourth
			// is hidden. Other types get all four.
			if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A") 
					|| deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B") || deviceType.trim().equals("GT05") 
					|| deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300") || deviceType.trim().equals("GT12") || deviceType.trim().equals("GT500") || deviceType.trim().equals("GT350"))
			{
				inputNumber4.setVisibility(View.GONE);
			}
		}
		else if (mark == 3)
		{
			// The query popup shows no inputs, only the title and the buttons.
			inputNumber1.setVisibility(View.GONE);
			inputNumber2.setVisibility(View.GONE);
			inputNumber3.setVisibility(View.GONE);
			inputNumber4.setVisibility(View.GONE);
		}
		else if(mark == 2)
		{
			inputNumber1.setVisibility(View.GONE);
			inputNumber2.setVisibility(View.GONE);
			inputNumber3.setVisibility(View.GONE);
			inputNumber4.setVisibility(View.GONE);
			// Both branches show checkboxes 1-3; only device types outside the 17-entry list also
			// get a fourth. The add and delete dialogs further down use a 15-entry list for the
			// same choice.
			if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A") 
					|| deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B") || deviceType.trim().equals("GT05") 
					|| deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300") || deviceType.trim().equals("GT12") || deviceType.trim().equals("GT500") || deviceType.trim().equals("GT350"))
			{
				delectNumber1.setVisibility(View.VISIBLE);
				delectNumber2.setVisibility(View.VISIBLE);
				delectNumber3.setVisibility(View.VISIBLE);
			}
			else
			{
				delectNumber1.setVisibility(View.VISIBLE);
				delectNumber2.setVisibility(View.VISIBLE);
				delectNumber3.setVisibility(View.VISIBLE);
				delectNumber4.setVisibility(View.VISIBLE);
			}
		}
		else if(mark == 100)
		{
			// Mark 100 is used to show a server or device message; with cancel hidden, confirm is
			// the only button that closes it.
			inputNumber1.setVisibility(View.GONE);
			inputNumber2.setVisibility(View.GONE);
			inputNumber3.setVisibility(View.GONE);
			inputNumber4.setVisibility(View.GONE);
			cancleBtn.setVisibility(View.GONE);
		}else if(mark == 200)
		{
			// Mark 200 replaces the title and inputs with the results layout, filled from the
			// sosOne..sosThree fields that AsyncGetResponse set just before.
			dialogTitle.setVisibility(View.GONE);
			inputNumber1.setVisibility(View.GONE);
			inputNumber2.setVisibility(View.GONE);
			inputNumber3.setVisibility(View.GONE);
			inputNumber4.setVisibility(View.GONE);
			cancleBtn.setVisibility(View.GONE);
			sosLayout.setVisibility(View.VISIBLE);
			sosnum1.setText(sosOne);
			sosnum2.setText(sosTwo);
			sosnum3.setText(sosThree);
		}
		// Delete selections are cleared for each new popup, because new checkboxes start unticked
		// and should not inherit the previous popup's choices.
		number11 = "";
		number22 = "";
		number33 = "";
		number44 = "";
		// Each checkbox writes its slot index as a string, or "" when unticked; the delete DAL
		// receives these four values as they are.
		delectNumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number11 = "1";
                }
                else{
                	number11 = "";
                }
            }
        });
		delectNumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number22 = "2";
                }
                else{
                	number22 = "";
                }
            }
        });
		delectNumber3.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number33 = "3";
                }
                else{
                	number33 = "";
                }
            }
        });
		delectNumber4.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number44 = "4";
                }
                else{
                	number44 = "";
                }
            }
        });
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Number fields are read on every confirm, whatever the mode; for the delete and
				// query modes they are hidden and normally empty.
				number1 = "";
    			number2 = "";
    			number3 = "";
    			number4 = "";
				number1 = inputNumber1.getText().toString().trim();
				number2 = inputNumber2.getText().toString().trim();
				number3 = inputNumber3.getText().toString().trim();
				number4 = inputNumber4.getText().toString().trim();
				// Add mode rejects an all-empty form and any non-empty number shorter than 3
				// characters. Example: "12" fails, while "123" with the other fields blank is
				// sent.
				if(mark == 1)
				{
					if (inputNumber1.getText().toString().trim().length() == 0 && inputNumber2.getText().toString().trim().length() == 0 && inputNumber3.getText().toString().trim().length() == 0 && inputNumber4.getText().toString().trim().length() == 0)
			    	{
			    		Toast.makeText(context, "SOS号码不能为空!", Toast.LENGTH_SHORT).show();
			    	}
		    		else if (((number1.length() != 0 && number1.length() < 3) || (number2.length() != 0 && number2.length() < 3) || (number3.length() != 0 && number3.length() < 3) || (number4.length() != 0 && number4.length() < 3)))
			    	{
			    		Toast.makeText(context, "号码输入不符合格式,请重新输入！", 3000).show();
			    	}
			    	else
			    	{
			    		// The task is started before the popup closes and the spinner appears; the
			    		// task reads number1..number4, which were set just above.
			    		asyncSendOrder = new AsyncSendOrder();
			    		asyncSendOrder.execute(1);
			    		popupWindow.dismiss();
						mProgressDialogSend.show();
			    	}
				}
				else if (mark ==2 )
				{
					// At least one slot must be ticked; otherwise the popup stays open with a
					// toast.
					if (number11.equals("") && number22.equals("") && number33.equals("") && number44.equals(""))
		    		{
		    			Toast.makeText(context, "请选择要删除的SOS号码！", 3000).show();
		    		}
		    		else
		    		{
		    			asyncSendOrder = new AsyncSendOrder();
			    		asyncSendOrder.execute(2);
			    		popupWindow.dismiss();
						mProgressDialogSend.show();
		    		}
				}
				else if(mark == 3)
				{
					// The query has no input to check, so confirming always sends it.
					asyncSendOrder = new AsyncSendOrder();
		    		asyncSendOrder.execute(3);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}
				else if(mark == 100)
				{
					// Message and result popups carry no action; confirm only closes them.
					popupWindow.dismiss();
				}else if(mark == 200)
				{
					popupWindow.dismiss();
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The popup is created only after all listeners are wired. Passing true makes it
		// focusable, so the EditTexts can take typing.
		popupWindow = new PopupWindow(filterMenu, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// The popup is centred on screen and uses the title view only as its window anchor.
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
    
    /**
     * 添加修改SOS号码弹出框
     */
    private void AlertDialogAddSOSNumber()
    {
    	// Builds an AlertDialog add form with four number fields. Unlike popup mode 1, it requires
    	// at least 4 characters per non-empty number and sends through AsyncAddSOS rather than
    	// AsyncSendOrder.
    	AlertDialog.Builder builder = new Builder(this);
    	View layout = View.inflate(this, R.layout.addsosnumber, null);
    	TextView number4Text = (TextView)layout.findViewById(R.id.number4);
    	final EditText inputNumber1 = (EditText)layout.findViewById(R.id.sosnumber1);
    	final EditText inputNumber2 = (EditText)layout.findViewById(R.id.sosnumber2);
    	final EditText inputNumber3 = (EditText)layout.findViewById(R.id.sosnumber3);
    	final EditText inputNumber4 = (EditText)layout.findViewById(R.id.sosnumber4);
		// This 15-entry type list hides the fourth field and its label.
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
				|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B") || deviceType.trim().equals("GT05")
				|| deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300") || deviceType.trim().equals("GT12")) {
			inputNumber4.setVisibility(View.GONE);
			number4Text.setVisibility(View.GONE);
		}
    	builder.setView(layout);
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int whichButton)
			    	{
	    			number1 = "";
	    			number2 = "";
	    			number3 = "";
	    			number4 = "";
	    			number1 = inputNumber1.getText().toString().trim();
	    			number2 = inputNumber2.getText().toString().trim();
	    			number3 = inputNumber3.getText().toString().trim();
	    			number4 = inputNumber4.getText().toString().trim();
	    			// Example: "123" in any field triggers the format toast here, though popup
	    			// mode 1 would accept it.
	    			if (number1.length() == 0 && number2.length() == 0 && number3.length() == 0 && number4.length() == 0)
	    			{
	    				Toast.makeText(context, "请输入您所要设置的SOS号码！", 3000).show();
	    			}
		    		else if ((number1.length() != 0 && number1.length() < 4) || (number2.length() != 0 && number2.length() < 4) || (number3.length() != 0 && number3.length() < 4) || (number4.length() != 0 && number4.length() < 4))
			    	{
			    		Toast.makeText(context, "号码输入不符合格式,请重新输入！", 3000).show();
			    	}
			    	else
			    	{
			    		// AsyncAddSOS does not set count, so when its reply arrives
			    		// AsyncGetResponse branches on whatever count the last AsyncSendOrder
			    		// left, or -1.
			    		new AsyncAddSOS().execute(0);
			    		dialog.cancel();
			    		//发送  网络加载框
						mProgressDialogSend.show();
			    	}
		        }
    		});
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        	{
        		public void onClick(DialogInterface dialog, int whichButton)
        		{
        			dialog.cancel();
		        }
        	});
		builder.create().show();
		}
    
    /**
     * 删除SOS号码弹出框
     *            
     */
    private void AlertDialogDelectSOSNumber()
    {
    	// Slot markers are reset first, so only checkboxes ticked in this dialog reach the delete
    	// request.
    	number11 = "";
		number22 = "";
		number33 = "";
		number44 = "";
    	AlertDialog.Builder builder = new Builder(this);
    	View layout = View.inflate(this, R.layout.delectsosnumber, null);
    	CheckBox cb1 = (CheckBox)layout.findViewById(R.id.sosnumber1);
    	CheckBox cb2 = (CheckBox)layout.findViewById(R.id.sosnumber2);
    	CheckBox cb3 = (CheckBox)layout.findViewById(R.id.sosnumber3);
    	CheckBox cb4 = (CheckBox)layout.findViewById(R.id.sosnumber4);
    	cb1.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked){
	                	number11 = "1";
	                }
	                else{
	                	number11 = "";
	                }
	            }
	        });
    	cb2.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number22 = "2";
                }
                else{
                	number22 = "";
                }
            }
        });
    	cb3.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number33 = "3";
                }
                else{
                	number33 = "";
                }
            }
        });
    	cb4.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	number44 = "4";
                }
                else{
                	number44 = "";
                }
            }
        });
		// Same 15-entry list as the add dialog; for these types slot 4 cannot be chosen.
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
				|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B") || deviceType.trim().equals("GT05")
				|| deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300") || deviceType.trim().equals("GT12")) {
			cb4.setVisibility(View.GONE);
		}
    	builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				
	    			// An empty selection shows a toast, but the dialog still closes because a
	    			// positive button was pressed.
	    			if (number11.equals("") && number22.equals("") && number33.equals("") && number44.equals(""))
	    			{
	    				Toast.makeText(context, "请选择要删除的SOS号码！", 3000).show();
	    			}
		    		else
		    		{
		    			new AsyncDelectSOS().execute(0);
						dialog.cancel();
			    		//发送  网络加载框
						mProgressDialogSend.show();
		    		}
	        }
		});
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int whichButton)
    		{
    			dialog.cancel();
            }
    	});
		builder.create().show();
	}
    
    /**
     * 查询SOS号码
     * 
     */
    private void AlertDialogQuery()
    {
    	// Confirmation dialog for a query. It is stored in the dialog field, which
    	// AlertDialogResponseContent also overwrites.
    	AlertDialog.Builder builder = new Builder(this);
    	builder.setTitle("您确定要发送查询SOS号码指令吗？");
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int whichButton)
    		{
    			new AsyncSearchSOS().execute(0);
				dialog.cancel();
	    		//发送  网络加载框
				mProgressDialogSend.show();
	        }
    	});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();
				}
			});
		dialog = builder.create();
		dialog.show();
	}
    
    /**
     * 弹出对话框
     */
    private void AlertDialogResponseContent(String ResponseContent)
    {
    	// Shows any text in a plain message dialog with a single OK button.
    	AlertDialog.Builder builder = new Builder(this);
		builder.setMessage(ResponseContent);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
		dialog = builder.create();
		dialog.show();
	}
    
    /**
     * 初始化控件
     */
    private void init() {
    	// The defaults, -1 and the literal "DeviceType", match none of the type lists, so a
    	// missing type gets the two-item menu and all four number slots.
    	deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
    	deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
        tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleCenterTxt.setText("SOS号码设置");
        tittleCenterTxt.setVisibility(View.VISIBLE);
        trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
        trackingBackBtn.setVisibility(View.VISIBLE);
        checkingListView = (ListView) findViewById(R.id.checkingListView);
    }
    
    /**
     * 监听函数
     */
    private void setListener() {
        trackingBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * 获取数据
     */
    private List<String> getData() {
        data = new ArrayList<String>();
        icon = new ArrayList<Integer>();
        // Only these 4 device types get the third menu entry (query); every other type gets add
        // and delete only.
        if(deviceType.trim().equals("ET100") || deviceType.trim().equals("ET300") || deviceType.trim().equals("GT03D") || deviceType.trim().equals("GT300")){
        	data.add(listText[0]);
            data.add(listText[1]);
            data.add(listText[2]);
            icon.add(listIcon[0]);
            icon.add(listIcon[1]);
            icon.add(listIcon[2]);
        }else{
        	 data.add(listText[0]);
             data.add(listText[1]);
             icon.add(listIcon[0]);
             icon.add(listIcon[1]);
        }
        return data;
    }
    
    /**
     * Adapter类
     */
    private class CheckingListAdapter extends BaseAdapter {
        /**
         * Each row is inflated once and cached by position, and convertView is ignored. This holds
         * because data does not change after onCreate.
         */
        private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
        private String itemStr;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cache hit returns the stored row unchanged, so the label and icon are set only the
            // first time a position is shown.
            View view = checkingViews.get(position);
            if (view == null) {
                view = LayoutInflater.from(SetSOSNumberActivity.this).inflate(R.layout.orderlistitemview, null);
                ImageView itemImage = (ImageView) view.findViewById(R.id.itemImage);
                itemImage.setImageResource(icon.get(position));
                TextView nameTxt = (TextView)view.findViewById(R.id.nameTxt);
                itemStr = data.get(position).trim();
                nameTxt.setText(itemStr);
            }
            return view;
        }
    }
    
    /**
     * 添加SOS号码
     *
     */
    class AsyncAddSOS extends AsyncTask<Integer, Integer, String>
    {

		@Override
		protected String doInBackground(Integer... params) {
            // Sends the add with whatever number1..number4 hold at the time this runs on the
            // worker thread.
            sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3, number4);
            return sosNumberAddDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
            try{
                // The three fixed strings are failure replies; anything else is taken as a command
                // ID. A null result throws inside the try and ends with the "Wrong" toast.
                if(result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")){
                	Toast.makeText(context, result, 5000).show();
                	mProgressDialogSend.dismiss();
                }else{
                	// The progress dialog is left showing, because AsyncGetResponse dismisses it
                	// when polling ends.
                	commandID = result;
                	new AsyncGetResponse().execute(0);
                }
            }catch(Exception e){
            	Toast.makeText(context, "Wrong", 5000).show();
            	mProgressDialogSend.dismiss();
            }
		}
    	
    }
    
    /**
     * 获取指令返回结果
     *
     */
    class AsyncGetResponse extends AsyncTask<Integer, Integer, String>
    {
		@Override
		protected String doInBackground(Integer... params) {
			// This local String shadows the int field count. onPostExecute below reads the field,
			// not this variable.
			String count = null ;
			// Polls up to 12 times with 5 seconds between empty replies, so waiting runs about 60
			// seconds plus request time before giving up. An interrupted sleep is caught and
			// polling stops.
			for (int index= 1; index <= 12; index += 1) {
				// Each attempt asks for the reply to commandID; any non-blank state string counts
				// as the device's answer.
				getResponseDAL.getResponse(context, commandID);
				count =  getResponseDAL.returnStateStr(context) ;
				if (count.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					break;
				}
			}
			return count ;
		}
		@Override
		protected void onPostExecute(String result) {
            try{
                // A blank result means every attempt came back empty or polling was interrupted,
                // and the no-reply message is shown instead.
                if( result.trim().length() >0){
                	// After a delete, the handler sends a query right away, so the user sees the
                	// remaining numbers. Example: count 2 leads to execute(3), count becomes 3,
                	// and that query's reply takes the branch below. The spinner stays up
                	// throughout.
                	if(count == 2){
                		asyncSendOrder = new AsyncSendOrder();
    		    		asyncSendOrder.execute(3);
                	}else if (count == 3) {
                		// Example: reply "SEESOS:111,222,333#" gives sosOne "111", sosTwo "222"
                		// and sosThree "333".
                		String[] strarray = result.split(",");
                		// With fewer than three comma parts, the index exception is swallowed: the
                		// fields assigned before it hold new values, and the rest keep older ones.
                		try {
                			sosOne = strarray[0].replace("SEESOS:", "");
                			sosTwo = strarray[1];
                			sosThree = strarray[2].replace("#", "");
						} catch (Exception e) {
						}
                		// The title is passed empty because mode 200 hides it.
                		popoFilterMenu("", 200);
                		mProgressDialogSend.dismiss();
                	}else{
                		// Add replies, and replies while count is still -1, are shown as raw text.
                		popoFilterMenu(result , 100);
                		mProgressDialogSend.dismiss();
                	}
                }else{
                	popoFilterMenu(res.getString(R.string.nodevicereturn) , 100);
                	mProgressDialogSend.dismiss();
                }
            }catch(Exception e){
            	Toast.makeText(context, "Wrong", 5000).show();
            	mProgressDialogSend.dismiss();
            }
		}
    	
    }
    
    /**
     * 删除SOS号码
     *
     */
    class AsyncDelectSOS extends AsyncTask<Integer, Integer, String>
    {

		@Override
		protected String doInBackground(Integer... params) {
            // Sends the slot markers "1".."4" or "" exactly as the delete checkboxes last left
            // them.
            sosNumberDelDAL.sosNumberDel(context, deviceIDInt, number11, number22, number33, number44);
            return sosNumberDelDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
            try{
                if(result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")){
                	Toast.makeText(context, result, 5000).show();
                	mProgressDialogSend.dismiss();
                }else{
                	commandID = result;
                	new AsyncGetResponse().execute(0);
                }
            }catch(Exception e){
            	Toast.makeText(context, "Wrong", 5000).show();
            	mProgressDialogSend.dismiss();
            }
		}
    	
    }
    
    /**
     * 查询SOS号码
     *
     */
    class AsyncSearchSOS extends AsyncTask<Integer, Integer, String>
    {
    	@Override
		protected String doInBackground(Integer... params) {
    		// A query takes only the device ID; its reply flows through AsyncGetResponse like the
    		// other commands.
    		sosQueryForJiMiDAL.sosQueryForJiMi(context, deviceIDInt);
            return sosQueryForJiMiDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
            try{
            	if(result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")){
                	Toast.makeText(context, result, 5000).show();
                	mProgressDialogSend.dismiss();
                }else{
                	commandID = result;
                	new AsyncGetResponse().execute(0);
                }
            }catch(Exception e){
            	Toast.makeText(context, "Wrong", 5000).show();
            	mProgressDialogSend.dismiss();
            }
		}
    }
    
    /**
     * 添加修改SOS号码、删除SOS号码、查询SOS号码
     *
     */
    class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
    {

		@Override
		protected String doInBackground(Integer... params) {
			// count is written on the worker thread before the request. AsyncGetResponse reads it
			// later, on the main thread, to pick how to show the reply.
			if(params[0] == 1)
			{
				count = 1;
				//添加
                sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3, number4);
                return sosNumberAddDAL.returnStateStr(context);
			}
			else if(params[0] == 2)
			{
				count =2;
				//删除
                sosNumberDelDAL.sosNumberDel(context, deviceIDInt, number11, number22, number33, number44);
                return sosNumberDelDAL.returnStateStr(context);
			}
			else if(params[0] == 3)
			{
				count =3;
				//查询
				sosQueryForJiMiDAL.sosQueryForJiMi(context, deviceIDInt);
	            return sosQueryForJiMiDAL.returnStateStr(context);
			}
			// A param other than 1-3 returns null, which onPostExecute's trim turns into the
			// "Wrong" toast.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
            try{
                // Five replies end the flow without polling. "Error" and "1999" are swapped for
                // fixed messages, and the other three are shown as received.
                if(result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") 
                		|| result.trim().equals("设备无返回") || result.trim().equals("Error") || result.trim().equals("1999") ){
                	//“设备不在线!”、“DeviceID无效”、“设备无返回”、“Error”、“1999”
                	if( result.trim().equals("Error") ){
                		//"网络连接超时..."
    					popoFilterMenu("网络连接超时..." , 100);
						mProgressDialogSend.dismiss();
                	}else if(result.trim().equals("1999")) {
						//"指令已经存入下发队列"
						popoFilterMenu("指令已经存入下发队列" , 100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
                } else{
                	// Any other reply is taken as a command ID. The new poller is stored in
                	// asyncGetResponse, so cancelling the dialog can stop it.
                	commandID = result;
                	asyncGetResponse = new AsyncGetResponse();
                	asyncGetResponse.execute(0);
                }
            }catch(Exception e){
            	// Any exception here, including a null result, dismisses the spinner, so the
            	// screen is not left blocked.
            	Toast.makeText(context, "Wrong", 5000).show();
            	mProgressDialogSend.dismiss();
            }
		}
    	
    }
}
