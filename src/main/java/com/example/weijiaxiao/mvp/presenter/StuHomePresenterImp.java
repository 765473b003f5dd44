/*
 * Presenter for the student homework list: it loads the list from a URL, keeps that URL for
 * pull-to-refresh, and binds results to a swipe-enabled list whose single right-side menu item
 * deletes a row. Request methods set isRefresh, and the model's success or failure callback reads
 * it to choose between rebuilding the adapter with the spinner and notifying the existing one with
 * the refresh indicator. The homework list is shared by the adapter, the item click handler and
 * the swipe delete handler.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.StuHome_Adapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.mvp.contract.StuHomeWorkContract;
import com.example.weijiaxiao.mvp.model.modelImp.StuHomeModeImp;
import com.example.weijiaxiao.ui.HomWorkDetails;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class StuHomePresenterImp implements StuHomeWorkContract.StuHomePresenter, StuHomeWorkContract.StuHomeListener {
    private BaseActivity mBaseActivity;
    private StuHomeWorkContract.StuHomeWorkView mStuHomeWorkView;
    private StuHomeModeImp stuHomeModeImp;
    private StuHome_Adapter stuHome_adapter;
    private List<StuHomeBean.DataBean> list=new ArrayList<>();
    private boolean isRefresh=false;
    private String homeListUrl;


    public StuHomePresenterImp(BaseActivity baseActivity) {
        mBaseActivity=baseActivity;
        mStuHomeWorkView= (StuHomeWorkContract.StuHomeWorkView) baseActivity;
        mStuHomeWorkView.setPresenter(this);
        stuHomeModeImp=new StuHomeModeImp(this);
    }

    @Override
    public void loadHomeWorks(String url) {
        // Stored before validation so a later refresh reuses exactly this URL, even when it is
        // empty and refresh then fails.
        homeListUrl=url;
        // An empty URL only shows a toast; no indicator has been started, so none needs stopping.
        if (TextUtils.isEmpty(url)){
            ToastUtil.toastString(R.string.noGetStuInfo);
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }
        // Skips the request once onDestroy has cleared these references.
        if (mStuHomeWorkView!=null && stuHomeModeImp!=null && mBaseActivity!=null){
            mStuHomeWorkView.showLoading();
            stuHomeModeImp.requestData(url,isRefresh);
        }
    }

    @Override
    public void refresh() {
        // No loading spinner here; the refresh indicator is the one later stopped by success or
        // failure.
        isRefresh=true;
        if (TextUtils.isEmpty(homeListUrl)){
            failure("刷新失败");
            return;
        }
       if (!OtherUtils.isConnectNet(mBaseActivity)){
           failure("网络连接出现问题，请检查网络");
           return;
        }
      if (stuHomeModeImp!=null){
           stuHomeModeImp.requestData(homeListUrl,isRefresh);
       }
    }


    @Override
    public void success(List<StuHomeBean.DataBean> dataBeanList) {
        try {
            list.clear();
            list.addAll(dataBeanList);
            if (isRefresh){
                // This branch notifies the adapter from an earlier first load; any exception here
                // or in the rebuild branch is logged and shows a busy hint.
                stuHome_adapter.notifyDataSetChanged();
            }else {
                stuHome_adapter=new StuHome_Adapter(R.layout.homework_itemlayout,mBaseActivity,list);
                stuHome_adapter.setmOnItemClickListener(new StuHome_Adapter.onStuHomeItemClickListener() {
                    @Override
                    public void onClickListener(RecyclerView.Adapter adapter, int position) {
                        Intent intent=new Intent(mBaseActivity, HomWorkDetails.class);
                        // The tapped row is passed as a Parcelable extra, so DataBean must
                        // implement Parcelable or the cast throws on click.
                        intent.putExtra(Globals.IntentKey.HOMEWORK,(Parcelable) list.get(position));
                        mBaseActivity.startActivity(intent);
                    }
                });
                mStuHomeWorkView.hiddenHint();
                mStuHomeWorkView.setAdapter(stuHome_adapter,list,menuItemClickListener,swipeMenuCreator);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.printDataLog("jsmith:"+e.toString());
            if (mStuHomeWorkView!=null){
                mStuHomeWorkView.showHint("服务繁忙,请稍后再试！");
            }
        }finally {
            // Runs after every success, including a caught exception, so the flag resets and the
            // matching indicator always stops.
            if (isRefresh){
                isRefresh=false;
                if (mStuHomeWorkView!=null){
                    mStuHomeWorkView.stopRefresh();
                }

            }else {
                if (mStuHomeWorkView!=null){
                    mStuHomeWorkView.disLoading();
                }

            }
        }

    }

    @Override
    public void failure(String s) {
        ToastUtil.toastString(s);
        if (isRefresh){
            isRefresh=false;
            if (mStuHomeWorkView!=null){
                mStuHomeWorkView.stopRefresh();
            }
        }else {
            if (mStuHomeWorkView!=null){
                // On a first load the error text also becomes the list's hint; a failed refresh
                // only shows the toast.
                mStuHomeWorkView.showHint(s);
                mStuHomeWorkView.disLoading();
            }
        }

    }

    @Override
    public void onDestroy() {
        mBaseActivity=null;
        mStuHomeWorkView=null;
        stuHomeModeImp=null;
        stuHome_adapter=null;
        list=null;
    }


    /**
     * Built when the presenter is created, but reads mBaseActivity only when a row's menu is made.
     * It adds a single delete item on the right, as wide as the stu_homeItem dimension and as tall
     * as the row.
     */
    private SwipeMenuCreator swipeMenuCreator=new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            try {
                int size=mBaseActivity.getResources().getDimensionPixelSize(R.dimen.stu_homeItem);
                SwipeMenuItem deleteItem=new SwipeMenuItem(mBaseActivity).setBackgroundDrawable(R.drawable.selector_red).setImage(R.mipmap.ic_action_delete).setText("删除").setTextColor(Color.WHITE).setWidth(size).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener=new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int adapterPosition, int menuPosition, int position) {
            menuBridge.smoothCloseMenu();

            // Index 0 is the only item the creator adds, the delete action; removing from the
            // shared list and notifying drops the row from the adapter's data.
            if (menuPosition==0){
                list.remove(adapterPosition);
                stuHome_adapter.notifyDataSetChanged();


            }
        }
    };
}
