/*
 * Drives a class's device-order list. It checks the class id and the network, asks the model to
 * load the orders, and turns the model's callback into a recycler adapter of students, each marked
 * as having ordered or not. The constructor casts the activity to the view, registers itself as
 * the view's presenter and creates the model with itself as listener, so the model reports back
 * through success or failure. The isRefresh flag is set by refreshData and cleared by success or
 * failure. It decides whether the pull-to-refresh or the loading indicator is stopped, and whether
 * the existing adapter is notified or a new one is built.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.StudentOrderBean;
import com.example.weijiaxiao.mvp.contract.TOrderContract;
import com.example.weijiaxiao.mvp.model.modelImp.TOrderModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.TOrderModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;

public class TOrderPresenterImp implements TOrderContract.TOrderPresenter,TOrderContract.TOrderListener{

    private BaseActivity mBaseActivity ;
    private TOrderContract.TOrderView mTOrderView ;
    private TOrderModel tOrderModel ;
    /**
     * True from refreshData until the next success or failure. It is also passed to the model with
     * each load request.
     */
    private boolean isRefresh = false ;
    /**
     * The adapter is built on this same instance, so success clears and refills it in place
     * instead of replacing it; notifyDataSetChanged then shows the new rows.
     */
    private ArrayList<StudentOrderBean.ClassesBean.StudentsBean> list = new ArrayList<>();
    private WjxRecyclerAdapter<StudentOrderBean.ClassesBean.StudentsBean> wjxRecyclerAdapter ;

    public TOrderPresenterImp(BaseActivity baseActivity){
        mBaseActivity = baseActivity ;
        mTOrderView = (TOrderContract.TOrderView)mBaseActivity ;
        mTOrderView.setPresenter(this);
        tOrderModel = new TOrderModelImp(this) ;
    }

    @Override
    public void getTOrderData(String classid) {
        try {
            if(TextUtils.isEmpty(classid)){
                // An empty id goes through failure so that it gets the same indicator, hint and
                // toast handling as a model error.
                failure("获取订购信息失败");
                return;
            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                failure("网络连接出现问题，请检查网络");
                return;
            }
            mTOrderView.showLoading();
            LogUtil.printDataLog("devuser:" + classid);
            tOrderModel.loadOrderList(classid, isRefresh);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void refreshData(String classid) {
        try {
            // The flag is set before validation, so an empty id or no network also takes failure's
            // refresh branch: the refresh indicator stops and no hint is shown.
            isRefresh = true ;
            if(TextUtils.isEmpty(classid)){
                failure("获取订购信息失败");
                return;
            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                failure("网络连接出现问题，请检查网络");
                return;
            }
            // showLoading is not called on this path; success or failure stops the refresh
            // indicator instead.
            tOrderModel.loadOrderList(classid, isRefresh);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void success(BaseBean baseBean) {
        try {
            if(baseBean instanceof StudentOrderBean){
                StudentOrderBean studentOrderBean = (StudentOrderBean) baseBean ;
                // Only the first class in the response is shown. An empty classes list throws,
                // which lands in the catch below and shows the data-exception hint.
                StudentOrderBean.ClassesBean classesBean = studentOrderBean.getClasses().get(0);
                ArrayList<StudentOrderBean.ClassesBean.StudentsBean> tempArray = classesBean.getStudents();
                list.clear();
                list.addAll(tempArray);
                // The adapter is reused only on a refresh when one already exists. A first load,
                // or a refresh before any adapter exists, builds a new adapter and hands it to the
                // view together with the row count.
                if(isRefresh && wjxRecyclerAdapter != null){
                    wjxRecyclerAdapter.notifyDataSetChanged();
                }else{
                    wjxRecyclerAdapter = new WjxRecyclerAdapter<StudentOrderBean.ClassesBean.StudentsBean>(list, mBaseActivity, R.layout.student_device_list_activity_item){
                        @Override
                        public void bindData2View(WjxRecyclerViewHolder holder, StudentOrderBean.ClassesBean.StudentsBean data, int position) {
                            // An isbuy of exactly 1 counts as ordered; any other value shows as
                            // not ordered, in the red colour.
                            holder.setViewText(R.id.isBuy,data.getIsbuy()==1?"设备已订购":"设备未订购")
                                    .setViewTextColor(R.id.isBuy, data.getIsbuy()==1?R.color._424242:R.color._CB1212)
                                    .setViewText(R.id.stuName,data.getName());
                        }
                    };
                    mTOrderView.setAdapter(wjxRecyclerAdapter,list.size());
                }
                mTOrderView.hideHint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printDataLog("devuser:" + e.toString());
            if(mTOrderView != null){
                mTOrderView.showHint("获取数据异常");
            }
        }finally{
            // The finally block runs after a parse exception too, so the matching indicator is
            // always dismissed. On the refresh path the success toast still appears in that case.
            if(isRefresh){
                isRefresh = false ;
                ToastUtil.toastString("刷新成功");
                if(mTOrderView != null){
                    mTOrderView.stopRefresh();
                }
            }else{
                if(mTOrderView != null){
                    mTOrderView.disLoading();
                }
            }
        }
    }

    @Override
    public void failure(String msg) {
        try {
            // A refresh failure only stops the spinner. A normal load also dismisses loading and
            // shows the message as a hint, and both paths toast it.
            if(isRefresh){
                isRefresh = false ;
                mTOrderView.stopRefresh();
            }else{
                mTOrderView.disLoading();
                mTOrderView.showHint(msg);
            }
            ToastUtil.toastString(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        mBaseActivity = null ;
        mTOrderView = null ;
        tOrderModel = null ;
        list = null ;
        wjxRecyclerAdapter = null ;
    }
}
