/*
 * Loads a student notice list through StuNoticeModeImp and passes the results to the view, which
 * is the activity given to the constructor. loadNoticeData stores the url and student ID and
 * starts a first load that shows a loading indicator. refreshData repeats the request with the
 * stored url and the isRefresh flag set. The model reports back through success or failure. Both
 * read isRefresh to choose between ending a pull-to-refresh with a toast and hiding the loading
 * indicator, and both clear the flag. onDestroy drops every reference, so no other method should
 * be called after it.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.adapters.StuNoticeListAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.StuNotice_Bean;
import com.example.weijiaxiao.mvp.contract.StuNoticeContract;
import com.example.weijiaxiao.mvp.model.modelImp.StuNoticeModeImp;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StuNoticePresenterImp implements StuNoticeContract.StuNoticePresenter, StuNoticeContract.StuNoticeListener {

   private StuNoticeContract.StuNoticeView stuNoticeView;
   private BaseActivity mBaseActivity;
   private StuNoticeModeImp stuNoticeModeImp;
   //数据列表
   private List<StuNotice_Bean.StuNotice> list = new ArrayList<>();
   //是否刷新
   private boolean isRefresh = false;
   //网络地址
   private String noticeUrl;
   private String stuID;
   //适配器
   private StuNoticeListAdapter stuNoticeListAdapter;

   /**
    * The activity must implement StuNoticeView, or the cast throws ClassCastException. The model
    * is given this object as its listener.
    */
   public StuNoticePresenterImp(BaseActivity mBaseActivity){
      this.mBaseActivity = mBaseActivity;
      this.stuNoticeView = (StuNoticeContract.StuNoticeView) mBaseActivity;
      this.stuNoticeView.setPresenter(this);
      this.stuNoticeModeImp = new StuNoticeModeImp(this);
   }

   @Override
   public void loadNoticeData(String noticeUrl, String stuID) {
      // Blank inputs return without touching the view, and the previously stored url and ID stay
      // in place.
      if (TextUtils.isEmpty(noticeUrl) || TextUtils.isEmpty(stuID))
         return;
      this.stuID = stuID;
      this.noticeUrl = noticeUrl;
      if (!OtherUtils.isConnectNet(mBaseActivity)) {
         failure("网络连接出现问题，请检查网络");
         return;
      }
      if (stuNoticeView != null && stuNoticeModeImp != null) {
         stuNoticeView.showLoading();
         stuNoticeModeImp.loadNotice(noticeUrl, isRefresh);
      }
   }

   @Override
   public void refreshData() {
      // The flag is set before the checks so that failure takes its refresh branch and stops the
      // refresh spinner.
      isRefresh = true;
      if (TextUtils.isEmpty(noticeUrl)) {
         failure("刷新失败");
         return;
      }
      if (!OtherUtils.isConnectNet(mBaseActivity)) {
         failure("网络连接出现问题，请检查网络");
         return;
      }
      if (stuNoticeModeImp != null) {
         stuNoticeModeImp.loadNotice(noticeUrl, isRefresh);
      }
   }

   @Override
   public void failure(String message) {
      if (isRefresh) {
         isRefresh = false;
         if (stuNoticeView != null) {
            stuNoticeView.stopRefresh();
            ToastUtil.toastString(message);
         }
      } else {
         if (stuNoticeView != null) {
            stuNoticeView.disLoading();
            stuNoticeView.showHint(message);
         }
      }
   }

   @Override
   public void success(List<StuNotice_Bean.StuNotice> list) {
      // The list is cleared and refilled in place rather than replaced, so the object handed to
      // the adapter and the view is the one that gets updated.
      this.list.clear();
      this.list.addAll(list);
      // On refresh the adapter from the first load is reused; a refresh success before any
      // first-load success creates the adapter instead.
      if (isRefresh && stuNoticeListAdapter != null) {
         stuNoticeListAdapter.notifyDataSetChanged();
      } else {
         stuNoticeListAdapter = new StuNoticeListAdapter(this.list, mBaseActivity, stuID);
         if (stuNoticeView != null) {
            stuNoticeView.hiddenHint();
            stuNoticeView.setAdapter(stuNoticeListAdapter, this.list);
         }
      }
      if (isRefresh) {
         isRefresh = false;
         if (stuNoticeView != null) {
            stuNoticeView.stopRefresh();
            ToastUtil.toastString("刷新成功");
         }
      } else {
         if (stuNoticeView != null) {
            stuNoticeView.disLoading();
         }
      }
   }

   @Override
   public void onDestroy() {
      mBaseActivity = null;
      stuNoticeView = null;
      stuNoticeModeImp = null;
      list = null;
      stuNoticeListAdapter = null;
   }

}
