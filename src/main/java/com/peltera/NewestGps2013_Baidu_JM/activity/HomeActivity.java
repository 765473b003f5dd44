/*
 * Shows the logged-in account's devices, grouped in an expandable list and backed by a local
 * SQLite cache that a background task refills from the server. The status filter from the
 * launching intent chooses the path: value 0 starts a download behind a spinner, and any other
 * value only reads the cache. The task fetches devices and groups through the DAL classes and
 * replaces the cached rows keyed by userStr. onPostExecute then broadcasts device counts, stamps
 * sync times and rebuilds groupData and the parallel deviceData lists that the adapter reads.
 * Tapping a trackable device writes it into the shared globalvariable preferences and opens the
 * tracking screen, and a broadcast received while the screen is resumed repeats the sync decision.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GroupDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GroupSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HomeActivity extends Activity {

	private ExpandableListView deviceExpandableListView;
	private DeviceExpandableListAdapter deviceExpandableListAdapter;

	/**
	 * Group rows in list order. Index i here pairs with deviceData index i, which is why
	 * getDataAndNotifid rebuilds both together.
	 */
	private ArrayList<UserGroupModel> groupData;
	/**
	 * One device list per group, filtered by statusInt. The adapter uses the group position to
	 * index both lists, so their sizes must match.
	 */
	private ArrayList<ArrayList<DeviceStatusModel>> deviceData;

	/**
	 * Spinner shown during a download. Dismissing it, which the user can do because it is
	 * cancelable, cancels the running task.
	 */
	private ProgressDialog mProgressDialogDownload;

	/**
	 * Filter value from the StatusType extra, default 0. Value 0 also asks for a server sync,
	 * while other values only query the cache.
	 */
	private int statusInt;
	private CaseData caseData;
	private Resources res;

	private int imageId;

	private GroupDAL groupDAL;
	private DeviceDAL deviceDAL;
	private AsyncGetDeviceListGetGroupByUserID asyncGetDeviceListGetGroupByUserID;

	private GroupSQLiteDAL groupSQLiteDAL;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private String toastStr;

	private int typeIdInt;
	private int userIdInt;
	private String userStr;
	private RefreshReceiver refreshReceiver;
	private final String PREFS_NAME = "FIRSTUSE";
	private SharedPreferences sp;

	/**
	 * Device counts for status arguments 0, 1 and 2. They are refreshed after a fully successful
	 * sync and sent in the title broadcast.
	 */
	private int all;
	private int online;
	private int outline;

	/**
	 * Result codes from the two DALs. Every branch below treats 0 as success.
	 */
	private int stateDevice;
	private int stateGroup;

	private SharedPreferences globalvariablesp;

	/**
	 * Chooses the full-download path in the task and decides which sync-time keys onPostExecute
	 * writes.
	 */
	private boolean isAll = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		res = getResources();

		// Shared store for the session: the login type and IDs are read from it here, and the
		// chosen device is written to it on click.
		globalvariablesp = this.getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);

		statusInt = this.getIntent().getIntExtra("StatusType", 0);

		caseData = new CaseData();
		refreshReceiver = new RefreshReceiver();
		// A missing LoginType counts as a user login, and the ID falls back to -1 when it is
		// absent.
		typeIdInt = globalvariablesp.getInt("LoginType", 0);
		if (typeIdInt == 0) {
			userIdInt = globalvariablesp.getInt("UserID", -1);
		} else {
			userIdInt = globalvariablesp.getInt("DeviceID", -1);
		}
		// Cache key for this account and login type: the ID followed directly by the type, so
		// UserID 57 with type 0 gives "570". Every SQLite read and write below is scoped by it.
		userStr = userIdInt + "" + typeIdInt;
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		groupSQLiteDAL = new GroupSQLiteDAL();
		deviceDAL = new DeviceDAL();
		groupDAL = new GroupDAL();
		asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
		groupData = new ArrayList<UserGroupModel>();
		// The adapter reads groupData and deviceData directly, so any reload must refresh both and
		// then notify it.
		deviceExpandableListAdapter = new DeviceExpandableListAdapter(this);
		deviceExpandableListView = (ExpandableListView) this
				.findViewById(R.id.deviceExList);
		deviceExpandableListView.setAdapter(deviceExpandableListAdapter);
		// The dialog is built on the parent activity, so this screen relies on being embedded in
		// one; getParent() returns null otherwise.
		mProgressDialogDownload = new ProgressDialog(this.getParent());

		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Cancelling lets the user abandon a download. When the task has already
						// finished, as after onPostExecute's own dismiss, cancel has no effect.
						asyncGetDeviceListGetGroupByUserID.cancel(true);
					}
				});

		// Per-account flags and sync times live in FIRSTUSE, with keys suffixed by the ID and
		// type, e.g. "firstUse_570".
		sp = this.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);

		boolean firstUse = sp.getBoolean("firstUse_" + userIdInt + typeIdInt,
				true);
		// Starts the sync or cache read at creation. onResume also reloads from the cache, so
		// cached rows show before the download ends.
		compareOperateTime(statusInt, firstUse);

		// The built-in indicator is hidden because getGroupView draws its own expanded or
		// collapsed arrow image.
		deviceExpandableListView.setGroupIndicator(null);
		deviceExpandableListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						Log.i("STATUES", deviceData.get(groupPosition).get(childPosition).status + "");
						// Devices with status 0 or 4 are not opened. The toast joins the
						// no-tracking warning with the status text that CaseData gives for that
						// code, and the click ends there.
						if (deviceData.get(groupPosition).get(childPosition).status == 0
								|| deviceData.get(groupPosition)
										.get(childPosition).status == 4) {
							Toast.makeText(
									getApplicationContext(),
									res.getString(R.string.warming_NoTracking)
											+ caseData
													.returnStr(
															HomeActivity.this,
															"status",
															deviceData
																	.get(groupPosition)
																	.get(
																			childPosition).status),
									3000).show();
						} else {
							// A user login stores the whole selection: the device ID, name, type
							// and status become the current device in globalvariable.
							if (typeIdInt == 0) { // 如果是用户登录
								globalvariablesp
										.edit()
										.putInt(
												"DeviceID",
												deviceData
														.get(groupPosition)
														.get(childPosition).id)
										.putString(
												"DeviceName",
												deviceData
														.get(groupPosition)
														.get(childPosition).name)
										.putString(
												"DeviceType",
												deviceData
														.get(groupPosition)
														.get(childPosition).type)
										.putInt(
												"DeviceStatus",
												deviceData
														.get(groupPosition)
														.get(childPosition).status)
										.commit();
							} else if (typeIdInt == 1) {// 如果是设备登录
								// A device login already has its own DeviceID from login, so only
								// the type is written.
								globalvariablesp
										.edit()
										.putString(
												"DeviceType",
												deviceData
														.get(groupPosition)
														.get(childPosition).type)
										.commit();
							}
							// Both login types also store the IsGT08 and IsShowAcc flags. commit
							// runs before the new screen starts, so the values are already saved
							// when it opens.
							globalvariablesp
									.edit()
									.putInt(
											"IsGT08",
											deviceData.get(groupPosition).get(
													childPosition).isGT08)
									.putInt(
											"IsShowAcc",
											deviceData.get(groupPosition).get(
													childPosition).isShowAcc)
									.commit();
							Intent intent = new Intent(HomeActivity.this,
									TrackingTabhostActivity.class);
							startActivity(intent);
						}
						// Returning false reports the click to the list view as not consumed.
						return false;
					}
				});

	}

	/**
	 * Reloads the list only from SQLite: groups first, then one filtered device list per group,
	 * then it notifies the adapter and opens the first group. Any exception is printed, and the
	 * list keeps its previous data.
	 */
	private void getDataAndNotifid() {
		try {
			getDeviceData(getGroupData());
			deviceExpandableListAdapter.notifyDataSetChanged();
			deviceExpandableListView.expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes sure the account's cached groups include a default group, adding one when the count
	 * query returns 0. A failure is only printed.
	 */
	private void checkGroupDefaultAdd() {
		try {
			if (groupSQLiteDAL.selDefaultGroupByUserIdRInt(HomeActivity.this,
					userStr) == 0) {
				groupSQLiteDAL.addGroupDefault(HomeActivity.this, userStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Background sync that returns a code built from the two DAL states. onPostExecute turns that
	 * code into counts or an error toast.
	 */
	class AsyncGetDeviceListGetGroupByUserID extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {

			// Fresh DAL objects on each run replace the fields, so returnState and the returned
			// lists belong to this run.
			deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(HomeActivity.this, userIdInt,
					typeIdInt, isAll);

			groupDAL = new GroupDAL();
			groupDAL.getGroupData(HomeActivity.this, userIdInt);

			stateDevice = deviceDAL.returnState();
			stateGroup = groupDAL.returnState();

			if (isAll) {
				try {
					// Devices are replaced only when the device fetch succeeded: all cached rows
					// for userStr are deleted and every returned device is re-added. A failed
					// fetch leaves the old device cache in place.
					if (stateDevice == 0) {

						deviceSQLiteDAL.delDeviceByUserStr(
								HomeActivity.this, userStr);

						ArrayList<DeviceStatusModel> deviceDataFromDalList = deviceDAL
								.returnDeviceList();
						for (int j = 0; j < deviceDataFromDalList.size(); j++) {
							deviceSQLiteDAL.addDevices(HomeActivity.this,
									deviceDataFromDalList.get(j), userStr);
						}

					}
					// Groups are cleared in both cases. On success the default group is re-added
					// before the server groups; on failure only the default group remains, so the
					// list keeps a group to expand.
					if (stateGroup == 0) {
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this,
								userStr);
						checkGroupDefaultAdd();
						ArrayList<UserGroupModel> groupDataFromDalList = groupDAL
								.returnGroupList();
						for (int j = 0; j < groupDataFromDalList.size(); j++) {
							groupSQLiteDAL.addGroup(HomeActivity.this,
									groupDataFromDalList.get(j), userStr);
						}
					} else {
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this,
								userStr);
						checkGroupDefaultAdd();
					}
				} catch (Exception e) {
					// A database error is only printed, and the return code still comes from the
					// DAL states.
					e.printStackTrace();
				}
			} else {

				try {
					ArrayList<DeviceStatusSEModel> list = new ArrayList<DeviceStatusSEModel>();
					ArrayList<UserGroupModel> groupList = new ArrayList<UserGroupModel>();
					int deviceNum = 0;
					if (stateDevice == 0) {
						list = deviceDAL.returnDeviceSEList();
						deviceNum = list.size();
					}
					int groupNum = 0;
					if (stateGroup == 0) {
						groupList = groupDAL.returnGroupList();
						groupNum = groupList.size();
					}

					int deviceNumDB = deviceSQLiteDAL
							.selDeviceByDeviceNameRInt(HomeActivity.this,
									userStr);
					int groupNumDB = groupSQLiteDAL.selGroupByUserIdRInt(
							HomeActivity.this, userStr);

					// the local database also holds the default group
					if (deviceNum == deviceNumDB
							&& (groupNum + 1) == groupNumDB) {
						for (int i = 0; i < list.size(); i++) {
							deviceSQLiteDAL.updateDevicesByDeviceIDAll(
									HomeActivity.this, list.get(i), userStr);
						}
					} else {
						isAll = true;
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this,
								userStr);
						checkGroupDefaultAdd();
						mProgressDialogDownload.show();
						asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
						asyncGetDeviceListGetGroupByUserID.execute(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					getDataAndNotifid();
					mProgressDialogDownload.dismiss();
				}
			}

			// Maps the two states to one code: 0 when both succeeded, 1 when groups failed, 2 when
			// devices failed, 3 when both failed.
			if (stateDevice == 0 && stateGroup == 0) {
				return 0;
			} else if (stateDevice == 0 && stateGroup != 0) {
				return 1;
			} else if (stateDevice != 0 && stateGroup == 0) {
				return 2;
			} else if (stateDevice != 0 && stateGroup != 0) {
				return 3;
			} else {
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Only full success reads the counts and stamps sync times. Codes 1 to 3 show a toast
			// naming which fetch failed.
			if (result == 0) {
				try {
					// Counts are read from the just-written cache for status arguments 0, 1 and 2.
					// They are sent as the all, online and outline extras on the title action.
					all = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 0);
					Log.i("getDeviceData", all + "AsyncLoader全部");
					online = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 1);
					Log.i("getDeviceData", online + "AsyncLoader在线");
					outline = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 2);
					Log.i("getDeviceData", outline + "AsyncLoader离线");

					Intent i = new Intent();
					i.setAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
					i.putExtra("all", all);
					i.putExtra("online", online);
					i.putExtra("outline", outline);
					sendBroadcast(i);

					// A full sync stamps both the all-data and status-data times, e.g. under the
					// key "getAllDataLastTime_570", using getNowTimeStr's yyyy-MM-dd HH:mm:ss
					// text.
					if (isAll) {
						sp.edit()
								.putString(
										"getAllDataLastTime_" + userIdInt
												+ typeIdInt, getNowTimeStr())
								.commit();
						sp.edit()
								.putString(
										"getStatusDataLastTime_" + userIdInt
												+ typeIdInt, getNowTimeStr())
								.commit();
					} else {
						sp.edit()
								.putString(
										"getStatusDataLastTime_" + userIdInt
												+ typeIdInt, getNowTimeStr())
								.commit();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result == 1) {
				Toast.makeText(HomeActivity.this, "获取分组信息失败...",
						Toast.LENGTH_SHORT).show();
			} else if (result == 2) {
				Toast.makeText(HomeActivity.this, "获取设备信息失败...",
						Toast.LENGTH_SHORT).show();
			} else if (result == 3) {
				Toast.makeText(HomeActivity.this, "获取设备、分组信息失败...",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(HomeActivity.this, "获取设备信息失败...",
						Toast.LENGTH_SHORT).show();
			}
			// The list is rebuilt from the cache for every result code, so after a failed fetch
			// the screen shows what the cache still holds. The dismiss then also fires the cancel
			// listener on the finished task.
			getDataAndNotifid();
			mProgressDialogDownload.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Replaces groupData from SQLite. On an exception the previous list is returned unchanged, so
	 * getDeviceData still pairs with it.
	 */
	private ArrayList<UserGroupModel> getGroupData() {
		try {
			groupData = groupSQLiteDAL.selAllGroup(HomeActivity.this, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupData;
	}

	/**
	 * Builds a fresh outer list with one entry per group, in group order. Each entry holds the
	 * devices matching that group id, statusInt and userStr.
	 */
	private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData(
			ArrayList<UserGroupModel> listGroup) {
		try {
			deviceData = new ArrayList<ArrayList<DeviceStatusModel>>();
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			for (int i = 0; i < listGroup.size(); i++) {
				deviceData.add(deviceSQLiteDAL
						.selDeviceByGroupIDAndStatusInt(HomeActivity.this,
								listGroup.get(i).id, statusInt, userStr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceData;
	}

	// 扩展ExpandableListView的数据适配器(内部类)
	class DeviceExpandableListAdapter extends BaseExpandableListAdapter {

		HomeActivity homeActivity;

		public DeviceExpandableListAdapter(HomeActivity _homeActivity) {
			this.homeActivity = _homeActivity;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;// 这个方法决定了子项是否可以响应被点击事件，true为可以，false为不可以
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Reuses the holder stored in the view tag when a recycled view is passed in, and inflates
		 * grouplist_item only for a new row.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {

			GroupView groupView = null;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) HomeActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater
						.inflate(R.layout.grouplist_item, null);
				groupView = new GroupView();
				groupView.groupImageView = (ImageView) view
						.findViewById(R.id.group_Image);
				groupView.groupTextView = (TextView) view
						.findViewById(R.id.group_Name);
				view.setTag(groupView);
			} else {
				groupView = (GroupView) view.getTag();
			}

			// The stored default group name is shown as is for Chinese and replaced by the
			// app_defaultgroup string for English. The label ends with two spaces and the child
			// count, e.g. "Trucks  3".
			if (groupData.get(groupPosition).name.equals("默认组")) {
				String language = Locale.getDefault().getLanguage();
				if (language.equals("zh")) {
					groupView.groupTextView
							.setText(groupData.get(groupPosition).name
									+ "  "
									+ this.getChildrenCount(groupPosition));
				} else if (language.equals("en")) {
					groupView.groupTextView
							.setText(res.getString(R.string.app_defaultgroup)
									+ "  "
									+ this.getChildrenCount(groupPosition));
				}
			} else {
				groupView.groupTextView
						.setText(groupData.get(groupPosition).name
								+ "  "
								+ this.getChildrenCount(groupPosition));
			}
			if (isExpanded) {
				groupView.groupImageView
						.setImageResource(R.drawable.down_baijiantou);
			} else {
				groupView.groupImageView
						.setImageResource(R.drawable.right_huijiantou);
			}
			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Indexes deviceData by group position, so it relies on deviceData having an entry for
		 * every group in groupData.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return deviceData.get(groupPosition).size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return deviceData.get(groupPosition).get(childPosition);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {
			// Uses the same view-holder reuse as getGroupView, with the devicelist_item layout.
			DevicesView devicesView;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) HomeActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(
						R.layout.devicelist_item, null);
				devicesView = new DevicesView();
				devicesView._deviceName = (TextView) view
						.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) view
						.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) view
						.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) view
						.findViewById(R.id.deviceStatus_Image);
				view.setTag(devicesView);
			} else {
				devicesView = (DevicesView) view.getTag();
			}
			res = getResources();

			// CaseData picks the icon resource from the device's icon and status codes, and the
			// status text comes from the same helper.
			imageId = caseData.returnDeviceListIconInt(HomeActivity.this,
					"icon", "status",
					deviceData.get(groupPosition).get(childPosition).icon,
					deviceData.get(groupPosition).get(childPosition).status);

			String deviceStatusStr = caseData.returnStr(HomeActivity.this,
					"status",
					deviceData.get(groupPosition).get(childPosition).status);

			devicesView._deviceName.setText(deviceData.get(groupPosition).get(
					childPosition).name);

			String deviceCarStr = deviceData.get(groupPosition).get(
					childPosition).car;
			// An empty car value shows the app_nocarnumber string instead.
			if (deviceCarStr.length() == 0) {
				deviceCarStr = res.getString(R.string.app_nocarnumber);
			}
			devicesView._deviceCar.setText(deviceCarStr);

			devicesView._deviceStatus.setText(deviceStatusStr);
			devicesView._deviceImage.setBackgroundResource(imageId);
			// Status 1 uses movingcolor, status 2 uses staticcolor, and every other code uses
			// offonlinecolor.
			if (deviceData.get(groupPosition).get(childPosition).status == 1) {
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.movingcolor));
			} else if (deviceData.get(groupPosition).get(childPosition).status == 2) {
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.staticcolor));
			} else {
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.offonlinecolor));
			}
			return view;
		}
	}

	/**
	 * View holders kept in each row's tag, so findViewById runs only when a row is inflated.
	 */
	static class GroupView {
		TextView groupTextView;
		ImageView groupImageView;
	}

	static class DevicesView {
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}

	/**
	 * Re-runs the sync decision on the RefresHome action. It only receives while the activity is
	 * resumed, between onResume and onPause.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome")) {

				boolean firstUse = sp.getBoolean("firstUse_" + userIdInt
						+ typeIdInt, true);
				HomeActivity.this.compareOperateTime(statusInt, firstUse);
			}
		}
	}

	/**
	 * Status 0 starts a full download behind the spinner; on first use, this account's firstUse
	 * flag is first saved as false. Any other status only reloads from the cache. A new task
	 * object is made each time because an AsyncTask runs only once.
	 */
	private void compareOperateTime(int status, boolean firstUse) {
		try {

			if (status == 0) {
				if (firstUse) {
					sp.edit()
							.putBoolean("firstUse_" + userIdInt + typeIdInt,
									false).commit();
					mProgressDialogDownload.show();
					asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
					asyncGetDeviceListGetGroupByUserID.execute(0);
				} else {
					isAll = true;
					mProgressDialogDownload.show();
					asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
					asyncGetDeviceListGetGroupByUserID.execute(0);
				}
			} else {
				getDataAndNotifid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default locale and time zone. It
	 * returns null if formatting throws.
	 */
	private String getNowTimeStr() {
		String distanceStr = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date curDate = new java.util.Date(
					System.currentTimeMillis());// 获取当前时间
			distanceStr = sdf.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return distanceStr;
	}

	private int compareTimeStr(String operatetimeStr, String nowStr) {
		int result = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date operate;
		Date now;
		long operateLong;
		long nowLong;
		try {
			now = df.parse(nowStr);
			operate = df.parse(operatetimeStr);
			operateLong = operate.getTime();
			nowLong = now.getTime();
			result = (int) ((nowLong - operateLong) / (60 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shows cached data right away and then listens for refresh requests. onPause unregisters the
	 * same receiver object.
	 */
	@Override
	protected void onResume() {
		try {

			getDataAndNotifid();

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
			this.registerReceiver(refreshReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		this.unregisterReceiver(refreshReceiver);
		super.onPause();
	}

}
