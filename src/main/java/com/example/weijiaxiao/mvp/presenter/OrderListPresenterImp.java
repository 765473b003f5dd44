/*
 * Drives an order list screen by checking the URL and connectivity, asking the model for orders,
 * and receiving the result back through its own listener methods. Those methods refill one shared
 * list and give the view an adapter built over it. The isRefresh flag ties a refresh request to
 * its callback: it decides whether the existing adapter is notified or a new one is built, and
 * whether the refresh indicator or the loading indicator is stopped. Separately, it fetches a
 * hotline number over HTTP and starts a phone call once the user confirms in a dialog.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.example.weijiaxiao.adapters.OrderListAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.OrderListContract;
import com.example.weijiaxiao.mvp.model.modelImp.OrderListModelImp;
import com.example.weijiaxiao.ui.payui.GoOnPayActivity;
import com.example.weijiaxiao.ui.payui.OrderDetailsActivity;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as both presenter and model listener, so the model built in the constructor reports results
 * straight back to successGetData and failureGetData.
 */
public class OrderListPresenterImp implements OrderListContract.OrderListPresenter, OrderListContract.OrderListener {
    private OrderListContract.OrderListView mOrderListView;
    private BaseActivity mBaseActivity;
    private OrderListModelImp orderListModelImp;
    private OrderListAdapter adapter;
    /**
     * The adapter and the item click listener are both built over this list, so successGetData
     * refills it in place rather than replacing it.
     */
    private List<OrderListData.OrderBean> list = new ArrayList<>();

    /**
     * Set to true by refreshData and reset to false by whichever callback finishes that refresh.
     */
    private boolean isRefresh = false;
    private StudentBean studentBean;

    public OrderListPresenterImp(BaseActivity mBaseActivity, StudentBean studentBean) {
        this.mBaseActivity = mBaseActivity;
        // The activity must implement OrderListView, or this cast throws ClassCastException.
        mOrderListView = (OrderListContract.OrderListView) mBaseActivity;
        mOrderListView.setPresenter(this);
        // The model keeps this presenter as its listener, so every fetch ends in one of the two
        // callbacks below.
        orderListModelImp = new OrderListModelImp(this);
        this.studentBean = studentBean;
    }

    @Override
    public void loadOrderList(String url) {

        try {
            // A null or empty URL goes through failureGetData, which shows the text as a hint when
            // no refresh is pending.
            if (TextUtils.isEmpty(url)) {
                failureGetData("获取订单列表失败");
                return;
            }

            // Loading is shown before the network check so that the failure path below can close
            // it; failureGetData calls disLoading in its finally block.
            mOrderListView.showLoading();

            //判断是否有网络
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                failureGetData("网络连接出现问题，请检查网络");
                return;
            }

            // Passes the current flag, which is false on a plain load unless an earlier refresh
            // has not yet finished.
            orderListModelImp.getOrderList(url, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshData(String url) {
        try {
            // The flag is set before the checks, so even these early failures take the refresh
            // branch of failureGetData: stop the refresh indicator and toast the message.
            isRefresh = true;
            //判断URL
            if (TextUtils.isEmpty(url)) {
                failureGetData("刷新订单列表失败");
                return;
            }

            // No showLoading on this path; the refresh indicator is ended by stopRefresh in the
            // callbacks.
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                failureGetData("网络连接出现问题，请检查网络");
                return;
            }

            //获取数据
            orderListModelImp.getOrderList(url, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callHotLine(String baseUrl) {
        //判断URL
        if (TextUtils.isEmpty(baseUrl)) {
            ToastUtil.toastString("获取咨询电话失败");
            return;
        }

        //判断网络
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }

        OKHttpUtils.getInstance().doGetOnMain(baseUrl, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("hailong:" + e.toString());
                ToastUtil.toastString("获取咨询电话失败");
            }

            @Override
            public void onSuccess(Call call, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only state 200 leads to the dialog. A missing key or unparsable body throws,
                    // is caught below, and is only printed, with no toast.
                    int state = jsonObject.getInt("state");
                    if (200 == state) {
                        // Dashes are stripped before dialing, e.g. "12-345" becomes "12345".
                        String tel = jsonObject.getString("tel").replaceAll("-", "");

                        callPhone(tel);
                    } else {
                        ToastUtil.toastString("获取咨询电话失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("hailong:" + response.code());
                ToastUtil.toastString("获取咨询电话失败");
            }
        });
    }

    private void callPhone(String phone) {
        // The negative button only dismisses. The positive button starts an ACTION_CALL intent for
        // a tel: URI, which Android allows only with the CALL_PHONE permission; a
        // SecurityException is caught and printed.
        new AlertDialog.Builder(mBaseActivity).setTitle("拨打咨询热线")
                .setMessage("电话:" + phone)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + phone));
                            mBaseActivity.startActivity(intent);

                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create()
                .show();

    }

    @Override
    public void successGetData(BaseBean baseBean) {
        // After onDestroy the view is null, so late model results are dropped here.
        if (null == mOrderListView) {
            return;
        }
        try {
            // The instanceof test alone already rules out null; anything else shows an
            // unknown-error hint.
            if (null != baseBean && baseBean instanceof OrderListData) {
                //去显示数据
                OrderListData data = (OrderListData) baseBean;
                List<OrderListData.OrderBean> list = data.getData();
                // The local list shadows the field. If getData returns null, addAll throws
                // NullPointerException, which is caught below and shown as a data-load-error hint.
                this.list.clear();
                this.list.addAll(list);

                // On refresh the adapter built by the first load is reused; if no load has
                // succeeded yet, the adapter is built here as on a first load.
                if (isRefresh && null != adapter) {
                    //刷新
                    adapter.notifyDataSetChanged();
                } else {
                    // A fresh adapter and click listener are built over this.list; the count
                    // passed last equals this.list's size after the refill.
                    adapter = new OrderListAdapter(mBaseActivity, this.list);
                    mOrderListView.setAdapter(adapter, new RecyclerViewItemListener<OrderListData.OrderBean>
                            (mBaseActivity, this.list) {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position, OrderListData.OrderBean orderBean) {

                            // Item clicks need the student passed to the constructor, because it
                            // is forwarded as an extra to the next screen.
                            if (null == studentBean) {
                                ToastUtil.toastString("未获取到学生信息");
                                return;
                            }

                            //跳转
                            Intent intent = new Intent();
                            int state = orderBean.getPaystatus();
                            intent.putExtra("orderBean", orderBean);
                            intent.putExtra("studentBean", studentBean);
                            intent.putExtra("activityclass", "orderlistactivity");
                            // Pay status 1 opens the details screen; 0 or 2 opens the
                            // continue-payment screen.
                            if (state == 1) {
                                //显示详情
                                intent.setClass(mBaseActivity, OrderDetailsActivity.class);
                            } else if (state == 0 || state == 2) {
                                //去支付
                                intent.setClass(mBaseActivity, GoOnPayActivity.class);

                            }
                            mBaseActivity.startActivity(intent);
                        }

                        @Override
                        public void onLongItemClick(RecyclerView.ViewHolder holder, int position, OrderListData.OrderBean personMailBean) {

                        }
                    }, list.size());

                }
                // Reached after both branches, so the view switches to the data state whether the
                // adapter was reused or rebuilt.
                mOrderListView.showOrderData();
            } else {
                mOrderListView.showHint("未知错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrderListView.showHint("数据加载错误");
        } finally {

            // Closes the indicator that matches the request. A refresh clears the flag and calls
            // stopRefresh; a plain load calls disLoading.
            if (isRefresh) {
                isRefresh = false;
                mOrderListView.stopRefresh();
            } else {
                mOrderListView.disLoading();
            }
        }
    }

    @Override
    public void failureGetData(String errorMsg) {
        if (null == mOrderListView) {
            return;
        }
        try {
            // A failed refresh keeps the current list on screen and only toasts. A failed load
            // replaces the content with a hint.
            if (isRefresh) {
                isRefresh = false;
                mOrderListView.stopRefresh();
                ToastUtil.toastString(errorMsg);
            } else {
                mOrderListView.showHint(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrderListView.showHint(errorMsg);
        } finally {
            // disLoading runs in both cases, including after a refresh that never showed the
            // loading indicator.
            mOrderListView.disLoading();
        }
    }

    @Override
    public void onDestroy() {
        // References are dropped to release the activity; any callback that arrives after this
        // point is ignored.
        mBaseActivity = null;
        mOrderListView = null;
        orderListModelImp = null;
        adapter = null;
        list = null;
        studentBean = null;
    }
}
