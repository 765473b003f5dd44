/*
 * Drives a teacher's roll-call screen. It fetches the attendance list through TAttendanceModelImp,
 * merges the records per student into TAttendanceItem rows, and submits sign-ins for chosen
 * students. The activity passed in must be both the view and an AttendanceStuActivity, whose
 * attendanceTypeBean supplies the type for the list url and for submissions. The right-hand action
 * switches a multi-select mode that gathers IDs through addAttendanceID, while clickTask signs in
 * every student without an in-time. After a successful submission the list is reloaded. The
 * isRefresh and attendance flags decide whether the adapter is reused and how loading ends.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.TAttendanceAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.TAttendanceBean;
import com.example.weijiaxiao.databean.TAttendanceItem;
import com.example.weijiaxiao.mvp.contract.TAttendanceContract;
import com.example.weijiaxiao.mvp.model.modelImp.TAttendanceModelImp;
import com.example.weijiaxiao.ui.AttendanceStuActivity;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：点名考勤
 */

public class TAttendancePresenterImp implements TAttendanceContract.TAttendancePresenter, TAttendanceContract.TAttendanceListener, TAttendanceAdapter.AttendanceListener {

   private TAttendanceContract.TAttendanceView mTAttendanceView;
   private TAttendanceModelImp tAttendanceModelImp;
   private BaseActivity mBaseActivity;
   private AttendanceStuActivity mAttendanceStuActivity;

   //列表数据
   private List<TAttendanceItem> list = new ArrayList<>();
   //考勤列表接口
   private String attendanceList;
   //是否刷新
   private boolean isRefresh = false;
   //考勤者ID
   private List<String> selectManyID;
   //适配器
   private TAttendanceAdapter tAttendanceAdapter;
   //多选标识
   public static boolean selectMany = false;
   //考勤标识
   private boolean attendance = false;

   public TAttendancePresenterImp(BaseActivity mBaseActivity) {
      this.mBaseActivity = mBaseActivity;
      mTAttendanceView = (TAttendanceContract.TAttendanceView) mBaseActivity;
      mAttendanceStuActivity = (AttendanceStuActivity) mBaseActivity;
      mTAttendanceView.setPresenter(this);
      tAttendanceModelImp = new TAttendanceModelImp(this);
   }

   /**
    * 点名考勤
    * @param attendanceList
    */
   @Override
   public void attendanceStu(List<String> attendanceList) {
      // A null or empty list, including a selectManyID that was never created, ends with a toast
      // and no request.
      if (attendanceList == null || attendanceList.size() <= 0) {
         failureAttendanceStu("请先选择要考勤的学生");
         attendance = false;
         return;
      }

      if (!OtherUtils.isConnectNet(mBaseActivity)) {
         failureAttendanceStu("网络连接出现问题，请检查网络");
         return;
      }
      String ATTENDANCE_STU_URL = UrlUtil.attendanceStuUrl();
      mTAttendanceView.showLoading();
      try {
         // The request body is a JSON string holding teacherid, a stuid array and the type from
         // the activity's current attendanceTypeBean. For example, IDs 12 and 15 give stuid
         // ["12","15"].
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("teacherid", WjxApp.getWjxApp().getUserID());
         JSONArray jsonArray = new JSONArray();
         for (String attendance : attendanceList)
            jsonArray.put(attendance);
         jsonObject.put("stuid", jsonArray);
         jsonObject.put("type", mAttendanceStuActivity.attendanceTypeBean.getType());
         tAttendanceModelImp.tAttendanceStu(ATTENDANCE_STU_URL, jsonObject.toString());
      } catch (Exception e) {
         e.printStackTrace();
         failureAttendanceStu("考勤失败");
         attendance = false;
         mTAttendanceView.disLoading();
      }
   }

   @Override
   public void getAttendanceData() {
      try {
         // A missing school or user ID ends the load with a toast. Otherwise the url that
         // checkIsNull just stored is requested.
         if (checkIsNull()) {
            failureGetAttendance("获取考勤信息失败");
            return;
         }
         mTAttendanceView.showLoading();
         tAttendanceModelImp.getTAttendanceData(attendanceList, isRefresh);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 检查参数是否为空
    * @return
    */
   private boolean checkIsNull() {
      String school_id = WjxApp.getWjxApp().getSchoolID();
      String userID = WjxApp.getWjxApp().getUserID();
      // Returns true when either ID is empty. Only on false is attendanceList rebuilt, with the
      // page fixed at 1 and the current attendance type, so each load uses the latest type.
      if (TextUtils.isEmpty(school_id) || TextUtils.isEmpty(userID))
         return true;
      attendanceList = UrlUtil.getAttendanceDataList(school_id, userID, 1,mAttendanceStuActivity.attendanceTypeBean.getType());
      return false;
   }

   /**
    * 刷新列表
    */
   @Override
   public void refreshData() {
      try {
         // The flag is set first so that the success and failure callbacks stop the refresh
         // instead of hiding the loading indicator.
         isRefresh = true;
         if (checkIsNull()) {
            failureGetAttendance("刷新失败");
            return;
         }
         tAttendanceModelImp.getTAttendanceData(attendanceList, isRefresh);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onRightAction(String rightText) {
      try {
         // The button text itself holds the mode: 多选 enters multi-select, and 完成 submits the
         // gathered IDs and leaves multi-select.
         if ("多选".equals(rightText)) {
            // Multi-select is refused when no row has an empty in-time.
            if (checkIsHasNoAttendanceStu()) {
               ToastUtil.toastString("全部学生已签到");
               return;
            }
            mTAttendanceView.setRightText("完成");
            selectMany = true;
            if (tAttendanceAdapter != null) {
               // A new ID list is made only when the adapter exists, so addAttendanceID can record
               // IDs only after the list has been shown.
               selectManyID = new ArrayList<>();
               tAttendanceAdapter.notifyDataSetChanged();
            }
         } else if ("完成".equals(rightText)) {
            mTAttendanceView.setRightText("多选");
            selectMany = false;
            attendanceStu(selectManyID);
            attendance = true;
            if (tAttendanceAdapter != null) {
               tAttendanceAdapter.notifyDataSetChanged();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void clickTask(int position) {
      try {
         selectMany = false;
         if (list == null)
            return;
         // Collects every row with an empty in-time. For example, row A with an in-time and rows B
         // and C without one submit B and C.
         List<String> attendanceList = new ArrayList<>();
         for (TAttendanceItem item : list) {
            if (TextUtils.isEmpty(item.getInTime()))
               attendanceList.add(item.getId());
         }
         if (attendanceList.size() <= 0) {
            ToastUtil.toastString("全部学生已签到");
            return;
         }
         attendanceStu(attendanceList);
         attendance = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void successGetAttendance(BaseBean baseBean) {
      try {
         if (baseBean instanceof TAttendanceBean) {
            List<TAttendanceBean.TAttendanceInfo> attendanceInfoList = ((TAttendanceBean) baseBean).getData();
            list.clear();
            // Records arrive one per in or out event and are merged by student ID. For example,
            // records A/0/t1 and A/1/t2 give one row A with in-time t1 and out-time t2. An inout
            // of 0 sets the in-time, 1 sets the out-time, and any other value sets neither. A
            // row's time comes only from the first record seen for that student.
            for (TAttendanceBean.TAttendanceInfo attendanceInfo : attendanceInfoList) {
               // 同一学生的多条记录合并为一项
               boolean isExistHave = false;
               int size = list.size();
               for (int i = 0; i < size; i++) {
                  TAttendanceItem attendanceItem = list.get(i);
                  if (attendanceInfo.getId().equals(attendanceItem.getId())) {
                     isExistHave = true;
                     if ("0".equals(attendanceInfo.getInout()))
                        attendanceItem.setInTime(attendanceInfo.getTime());
                     else if ("1".equals(attendanceInfo.getInout()))
                        attendanceItem.setOutTime(attendanceInfo.getTime());
                  }
               }
               if (!isExistHave) {
                  TAttendanceItem tAttendanceItem = new TAttendanceItem();
                  tAttendanceItem.setId(attendanceInfo.getId());
                  tAttendanceItem.setName(attendanceInfo.getName());
                  tAttendanceItem.setTime(attendanceInfo.getTime());
                  if ("0".equals(attendanceInfo.getInout()))
                     tAttendanceItem.setInTime(attendanceInfo.getTime());
                  else if ("1".equals(attendanceInfo.getInout()))
                     tAttendanceItem.setOutTime(attendanceInfo.getTime());
                  list.add(tAttendanceItem);
               }
            }
            // The adapter is reused on refresh or after roll call once it exists; otherwise it is
            // created here.
            if ((isRefresh || attendance) && tAttendanceAdapter != null) {
               tAttendanceAdapter.notifyDataSetChanged();
            } else {
               tAttendanceAdapter = new TAttendanceAdapter(list, mBaseActivity);
               tAttendanceAdapter.setmAttendanceListener(this);
               mTAttendanceView.setAdapter(tAttendanceAdapter, null,list.size());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // The finally block also runs when the bean is not a TAttendanceBean or parsing throws,
         // so the attendance flag is cleared and the refresh or loading indicator is ended even
         // then.
         attendance = false;
         if (isRefresh) {
            ToastUtil.toastString("刷新成功");
            isRefresh = false;
            mTAttendanceView.stopRefresh();
         } else {
            mTAttendanceView.disLoading();
         }
      }
   }

   @Override
   public void failureGetAttendance(String message) {
      try {
         if (isRefresh) {
            isRefresh = false;
            mTAttendanceView.stopRefresh();
         } else {
            mTAttendanceView.disLoading();
         }
         ToastUtil.toastString(message);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void successAttendanceStu() {
      try {
         mTAttendanceView.setRightText("多选");
         // A successful submission resets the button to 多选 and reloads the list without the
         // refresh flag, so the loading indicator is shown again.
         getAttendanceData();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void failureAttendanceStu(String attendanceStu) {
      try {
         ToastUtil.toastString(attendanceStu);
         mTAttendanceView.disLoading();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 检查是否还有未签到的学生
    * @return
    */
   private boolean checkIsHasNoAttendanceStu() {
      // Returns false as soon as a row has an empty in-time. A null or empty list counts as
      // everyone signed in.
      if (list != null) {
         for (TAttendanceItem item : list) {
            if (TextUtils.isEmpty(item.getInTime()))
               return false;
         }
      }
      return true;
   }

   /**
    * 点名考勤
    * @param attendanceList
    */
   @Override
   public void attendanceListener(List<String> attendanceList) {
      try {
         // The flag is set before submitting so that the reload after success reuses the adapter.
         // An empty list clears it again inside attendanceStu.
         attendance = true;
         attendanceStu(attendanceList);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 将点名的ID加入列表中
    * @param id
    */
   @Override
   public void addAttendanceID(String id, boolean isAdd) {
      try {
         if (isAdd) {
            // If selectManyID was never created, the NullPointerException is caught and printed
            // and nothing is recorded. Removing an ID that is not in the list leaves it unchanged.
            selectManyID.add(id);
         } else {
            selectManyID.remove(id);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onDestroy() {
      // Clears the references to the activity, model and adapter. selectMany is static and is not
      // reset here.
      mTAttendanceView = null;
      tAttendanceModelImp = null;
      mBaseActivity = null;
      list = null;
      tAttendanceAdapter = null;
      selectManyID = null;
   }
}
