/*
 * Presenter for the student comment list: it checks the URL and the network, asks the model for
 * data, and turns the model's success or failure callback into adapter updates and loading
 * indicators. The isRefresh flag, shared by the request and callback paths, decides whether the
 * first-load spinner or the pull-to-refresh indicator is stopped, and whether the adapter is
 * reused. The backing list is owned here and handed to the adapter, so callbacks replace its
 * contents in place.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.example.weijiaxiao.adapters.StuCommentAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.StuComment_bean;
import com.example.weijiaxiao.mvp.contract.StuCommentContract;
import com.example.weijiaxiao.mvp.model.modelImp.StuCommentModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.StuCommentModel;
import com.example.weijiaxiao.ui.StuCommentDetails_Ac;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;

import java.util.ArrayList;
import java.util.List;

public class StuCommentPresenterImp implements StuCommentContract.StuCommentPresenter, StuCommentContract.StuCommentListener {
    private BaseActivity mBaseActivity;
    private StuCommentContract.StuCommentView stuCommentView;
    private StuCommentModel stuCommentModel;
    private List<StuComment_bean.StuComment> list;
    private boolean isRefresh=false;
    private StuCommentAdapter stuCommentAdapter;

    /**
     * The activity must also implement the comment view, or the cast throws; the presenter
     * registers itself with the view and acts as the model's listener.
     */
    public StuCommentPresenterImp(BaseActivity baseActivity){
        list=new ArrayList<>();
        mBaseActivity=baseActivity;
        stuCommentView= (StuCommentContract.StuCommentView) baseActivity;
        stuCommentView.setPresenter(this);
        stuCommentModel=new StuCommentModelImp(this);
    }

    @Override
    public void loadComment(String url) {
        try {
            // An empty URL or no network ends the call through failure, which hides the indicator
            // and shows the message; the spinner is shown only once a request is really sent.
            if (TextUtils.isEmpty(url)){
                failure("获取点评信息失败");
                return;
            }
            if (!OtherUtils.isConnectNet(mBaseActivity)){
                failure("网络连接出现问题，请检查网络");
                return;
            }
            stuCommentView.showLoading();
            stuCommentModel.getCommentData(url,isRefresh);

        }catch (Exception e){
            e.printStackTrace();
        }
        
    }

    @Override
    public void refreshData(String url) {
        try {
            // Set before the checks so that an early failure stops the refresh indicator rather
            // than the loading spinner.
            isRefresh=true;
            if (TextUtils.isEmpty(url)){
                failure("刷新失败");
                return;
            }
            if (!OtherUtils.isConnectNet(mBaseActivity)){
                failure("网络连接出现问题，请检查网络");
                return;
            }
            stuCommentModel.getCommentData(url,isRefresh);

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    @Override
    public void success(BaseBean baseBean) {
        if (stuCommentView==null){
            return;
        }
        try {
            // A response of another type, or a null data list, throws here and is caught; the
            // finally block still stops the indicator, and the list may already have been cleared.
            List<StuComment_bean.StuComment> data=((StuComment_bean)baseBean).getData();
            // Replaces the contents in place, so an adapter that already holds this list sees the
            // new rows after the change is announced.
            list.clear();
            list.addAll(data);
            if (isRefresh && stuCommentAdapter!=null){
                // Reuses the adapter once a first load has created it; before that, the adapter
                // is created as for a first load.
                stuCommentAdapter.notifyDataSetChanged();

            }else {
                // Builds the adapter and its click handler, which opens the details screen with
                // the tapped comment.
                stuCommentAdapter=new StuCommentAdapter(list,mBaseActivity);
                stuCommentView.setAdapter(stuCommentAdapter, new RecyclerViewItemListener<StuComment_bean.StuComment>(mBaseActivity,list) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh, int position, StuComment_bean.StuComment comment) {
                        Intent intent=new Intent(mBaseActivity, StuCommentDetails_Ac.class);
                        intent.putExtra("StuCommentBean",comment);
                        mBaseActivity.startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(RecyclerView.ViewHolder vh, int position, StuComment_bean.StuComment stuComment_bean) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Every success path ends here, so the flag is cleared and the matching indicator
            // stops even if binding threw.
            if (isRefresh){
                isRefresh=false;
                ToastUtil.toastString("刷新成功");
                stuCommentView.stopRefresh();
            }else {
                stuCommentView.disLoading();
            }
        }

    }

    @Override
    public void failure(String s) {
        try {
            ToastUtil.toastString(s);
            // Clears the refresh flag so the next load is treated as a first load again.
            if (isRefresh){
                isRefresh=false;
                stuCommentView.stopRefresh();
            }else {
                stuCommentView.disLoading();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        // Drops references to the activity and view; a callback arriving after this finds no
        // view: success returns, and failure's error is caught.
        mBaseActivity=null;
        stuCommentView=null;
        stuCommentModel=null;
        list=null;
        stuCommentAdapter=null;
    }
}
