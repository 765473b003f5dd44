/*
 * Lists the current device's geofences in a pull-to-refresh list and reloads them on every resume.
 * A tap opens NewGeoFecneMapSetActivity in "Edit" mode, and the title's add button opens it in
 * "Add" mode up to a per-model limit. A long press asks for confirmation and then deletes the
 * fence in one of two ways. The device-fence path makes one request and expects "1000". The other
 * path sends a command, keeps its id in commandID, and has AsyncGetResponse poll for the device's
 * reply. The tasks share geofenceModelList, DeletePosition and the spinner dialog, and report
 * their results through popoFilterMenu.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.XListView.XListView;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeleteGeofenceNew1DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeleteGeofenceNewDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.NewGeofenceListAdapter;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executors;

public class NewGeofenceListActivity extends Activity implements
		XListView.IXListViewListener {

	/**
	 * True until the first list load finishes. It decides whether onResume shows the spinner and
	 * whether that load ends by dismissing the spinner or by stopping the pull-refresh header.
	 */
	private boolean isFirst = true;

	private Context context;

	private SharedPreferences globalvariablesp;
	/**
	 * Read once in initViews, with -1 when no "DeviceID" is stored, and used by both delete tasks;
	 * the list load reads the preference again each time.
	 */
	private int deviceInt;

	private XListView geofenceListView;

	private NewGeofenceListAdapter newGeofenceListAdapter;

	/**
	 * Null until the first successful load, replaced on each later successful load, and shortened
	 * in place by successful deletes.
	 */
	private List<GeofenceModel> geofenceModelList;

	private AsyncGetGeofenceList asyncGetGeofenceList;
	private GetGeofenceListDAL getGeofenceListDAL;

	private ImageView backBtn;
	private TextView tittleCenterTxt;
	private ImageView titleRightImage;

	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private DeleteGeofenceNewDAL deleteGeofenceNewDAL;

	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	/**
	 * Id returned by the command-path delete request; AsyncGetResponse polls with it.
	 */
	private String commandID;

	private AsyncDelectGeoFenceNew1 asyncDelectGeoFenceNew1;
	private DeleteGeofenceNew1DAL deleteGeofenceNew1DAL;

	/**
	 * Index into geofenceModelList for the pending delete. List positions are one higher than
	 * model indices, so position 3 maps to element 2.
	 */
	private int DeletePosition;

	private PopupWindow popupWindow;

	private ProgressDialog mProgressDialogSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_geofence_list_layout);
		initViews();
		initTitle();
	}

	private void initViews() {
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", 0);
		geofenceListView = (XListView) findViewById(R.id.geoFenceListView);

		deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
		getResponseDAL = new GetResponseDAL();

		deviceInt = globalvariablesp.getInt("DeviceID", -1);

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the spinner cancels the most recently started list-load task, even when the
		// spinner was shown for a delete.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				asyncGetGeofenceList.cancel(true);
			}
		});

		geofenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception, including an out-of-range index such as position 0 giving -1, is
				// caught and ignored, so that tap does nothing.
				try {
					Intent intent = new Intent(context, NewGeoFecneMapSetActivity.class);
					intent.putExtra("FromMark", "Edit");
					intent.putExtra("GeoFenceModel", (Serializable)geofenceModelList.get(position - 1));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		geofenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeletePosition = position - 1;
				showDeleteDialog();
				return true;
			}
		});

		// Only pull-to-refresh is enabled, so the empty onLoadMore is never needed.
		geofenceListView.setXListViewListener(this);
		geofenceListView.setPullLoadEnable(false);
		geofenceListView.setPullRefreshEnable(true);
	}

	@Override
	public void onRefresh() {
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		// Each refresh runs on a newly created cached thread pool.
		asyncGetGeofenceList.executeOnExecutor(Executors.newCachedThreadPool(), 0);
	}

	@Override
	public void onLoadMore() {

	}

	private void showDeleteDialog() {
		// Confirm is attached to the negative button and cancel to the positive one.
		new AlertDialog.Builder(context).setMessage("是否删除该电子围栏？")
		.setNegativeButton(context.getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored settings choose the delete path: a single request using the fence
				// number and id, or a command followed by polling.
				if (ToolClass.isDeviceFence(globalvariablesp)) {
					asyncDelectGeoFenceNew1 = new AsyncDelectGeoFenceNew1();
					asyncDelectGeoFenceNew1.execute(0);
					mProgressDialogSend.show();
				} else {
					asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
					asyncDelectGeoFenceNew.execute(0);
					mProgressDialogSend.show();
				}
			}
		}).setPositiveButton(context.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	class AsyncDelectGeoFenceNew1 extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// DeletePosition is read when the task runs, so it must still point at the chosen
			// fence.
			deleteGeofenceNew1DAL = new DeleteGeofenceNew1DAL();
			deleteGeofenceNew1DAL.deleteGeofenceNew(context, deviceInt,
					geofenceModelList.get(DeletePosition).fenceNo,
					geofenceModelList.get(DeletePosition).id);
			return deleteGeofenceNew1DAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String result) {
			// "1000" removes the row; any other string is shown verbatim in the popup.
			if (result.equals("1000")) {
				geofenceModelList.remove(DeletePosition);
				newGeofenceListAdapter.updateListView(geofenceModelList);
				popoFilterMenu("删除围栏成功", 100);
			} else {
				popoFilterMenu(result, 100);
			}
			mProgressDialogSend.dismiss();
		}
	}

	private class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context,
					globalvariablesp.getInt("DeviceID", -1), "baidu");
			return getGeofenceListDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// 0 means success, 100 a network timeout, and any other value a failure; only success
			// replaces the list and adapter.
			if (result == 0) {
				geofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				newGeofenceListAdapter = new NewGeofenceListAdapter(context, geofenceListView, geofenceModelList);
				geofenceListView.setAdapter(newGeofenceListAdapter);

				if (geofenceModelList.size() == 0) {
					Toast.makeText(context, "当前设备无电子围栏", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "获取电子围栏成功", Toast.LENGTH_SHORT).show();
				}
			} else if (result == 100) {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "获取围栏列表失败...", Toast.LENGTH_SHORT).show();
			}

			// The first load ran behind the spinner, while later loads, whether from a resume or a
			// pull, end the refresh header.
			if (isFirst) {
				mProgressDialogSend.dismiss();
			} else {
				geofenceListView.stopRefresh();
			}
			isFirst = false;

			super.onPostExecute(result);
		}
	}

	private void initTitle() {
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);

		titleRightImage = (ImageView) findViewById(R.id.main_title_button_right);
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setBackgroundResource(R.drawable.app_add);
		titleRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Caps the number of fences at the model's limit. Before the first load succeeds,
				// geofenceModelList is null and the tap is ignored.
				if (geofenceModelList == null) {
					return;
				}
				// For example, with a limit of 3 and 3 fences loaded, the toast appears instead of
				// the editor.
				if (geofenceModelList.size() < ToolClass.getGeofenceNumber(globalvariablesp)) {
					Intent intent = new Intent(context, NewGeoFecneMapSetActivity.class);
					intent.putExtra("FromMark", "Add");
					intent.putExtra("GeoFenceModel", new GeofenceModel());
					startActivity(intent);
				} else {
					Toast.makeText(context, "该型号只能添加" + ToolClass.getGeofenceNumber(globalvariablesp) + "个电子围栏", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
			deleteGeofenceNewDAL.deleteGeofenceNew(context, deviceInt,
					geofenceModelList.get(DeletePosition).fenceNo);
			return deleteGeofenceNewDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Known error replies end the delete here: "Error" is shown as a timeout and
				// "1009" as a send failure. Any other reply is taken as a command id, and polling
				// starts while the spinner stays up.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回") || result.trim().equals("Error")
						|| result.trim().equals("1009")) {
					if (result.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
					} else if (result.trim().equals("1009")) {
						popoFilterMenu("下发失败", 100);
					} else {
						popoFilterMenu(result, 100);
					}
					mProgressDialogSend.dismiss();
				} else {
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Shows msg as the title of a centred popup. typeInt 2 or 3 hides the input field, and 100
	 * also hides cancel; every caller here passes 100. Each call replaces popupWindow, and both
	 * buttons dismiss whichever popup the field holds at that moment.
	 */
	private void popoFilterMenu(String msg, int typeInt) {
		Button btn_confirm;
		Button btn_cancel;
		EditText et;
		TextView tv_title;

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popoview = mLayoutInflater.inflate(
				R.layout.setlocationwarmdialog, null, true);

		tv_title = (TextView) popoview.findViewById(R.id.dialog_title);
		et = (EditText) popoview.findViewById(R.id.locationwarmEdi);
		btn_confirm = (Button) popoview.findViewById(R.id.confirm);
		btn_cancel = (Button) popoview.findViewById(R.id.cancle);
		if (typeInt == 2 || typeInt == 3) {
			et.setVisibility(View.GONE);
		}

		if (typeInt == 100) {
			et.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}

		tv_title.setText(msg);

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popoview,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 对popupwindow的一些属性的设置
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			// The loop makes up to 12 requests and sleeps 5 s after each empty reply, about 60 s
			// at most. "Error" stops it with the timeout text, and any non-empty reply stops it
			// early. After 12 empty replies the empty string is returned.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// The timeout text is only shown, a non-empty reply is shown and deletes the row,
				// and an empty reply shows the no-device-reply string.
				if (result.trim().equals("网络连接超时....")) {
					popoFilterMenu(result, 100);
				} else if (result.trim().length() > 0) {
					popoFilterMenu(result, 100);
					// Any other non-empty reply is shown and the row is removed, whatever the
					// reply says.
					geofenceModelList.remove(DeletePosition);
					newGeofenceListAdapter.updateListView(geofenceModelList);
				} else {
					popoFilterMenu(context.getString(R.string.nodevicereturn), 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after every outcome, including a caught exception, so the spinner always
			// closes.
			mProgressDialogSend.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// Every resume, including a return from the editor, reloads the list; the spinner appears
		// only before the first load has finished.
		if (isFirst) {
			mProgressDialogSend.show();
		}
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.executeOnExecutor(Executors.newCachedThreadPool(), 0);
		super.onResume();
	}
}
