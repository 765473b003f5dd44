/*
 * Lists one student's orders and lets the user refresh them or call a school hotline, working
 * through an OrderListContract presenter. initData builds the hotline and list URL from the
 * student in the Intent and creates the presenter, which comes back through setPresenter.
 * bindDataToView does the first load; swipe-to-refresh and every later onResume reload the list.
 * The presenter supplies the adapter and chooses between showOrderData and showHint, and
 * stopRefresh ends the spinner.
 */
package com.example.weijiaxiao.ui.payui;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.OrderListContract;
import com.example.weijiaxiao.mvp.presenter.OrderListPresenterImp;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class OrderListActivity extends ImageAndImageBaseActivity implements OrderListContract.OrderListView{

    private RecyclerView orderList;
    private String hotLine;
    private StudentBean studentBean;
    /**
     * True until the first onResume, which skips reloading because bindDataToView has already
     * asked for the list.
     */
    private boolean isFirst = true;
    private String orderListUrl;
    private LoadingDialog loadingDialog;
    private OrderListContract.OrderListPresenter presenter;
    private TextView hintView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initData() {
        this.studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        // Without a student, both strings become empty, so the presenter gets "" for the hotline
        // and the URL rather than null.
        if (studentBean != null) {
            hotLine = UrlUtil.getHotLine(studentBean.getSchoolid());
            orderListUrl=UrlUtil.getOrderListUrl(WjxApp.getWjxApp().getUserID(),studentBean.getId());
        }else {
            hotLine="";
            orderListUrl="";
        }
        loadingDialog = new LoadingDialog(this,false);
        new OrderListPresenterImp(this,studentBean);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("订单查询");
    }

    @Override
    public void initView() {
        orderList = (RecyclerView) findViewById(R.id.orderList);
        hintView = (TextView) findViewById(R.id.hint);
        // The SwipeRefreshLayout uses the id activity_order_list, and its spinner cycles through
        // the four colors given here.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_order_list);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
                android.R.color.holo_orange_light,android.R.color.holo_green_light);
    }

    @Override
    public void bindDataToView() {
        if (presenter!=null) {
            presenter.loadOrderList(orderListUrl);
        }
    }

    @Override
    public void initListener() {
        if(refreshLayout!=null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The presenter is null once onDestroy has released it, so a late refresh
                    // gesture does nothing.
                    if(presenter!=null) {
                        presenter.refreshData(orderListUrl);
                    }
                }
            });
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        if (presenter!=null){
            presenter.callHotLine(hotLine);
        }
    }

    /**
     * Sets the right toolbar icon to a phone, which matches onRightAction passing the hotline to
     * the presenter.
     */
    @Override
    public void changeRightContent(View rightView) {
        ((ImageView)rightView).setImageResource(R.mipmap.phone_ico);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener onItemTouchListener,int dividerHeight) {
        try {
            orderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Each call adds another divider decoration and touch listener. The white divider's
            // height comes from the presenter.
            orderList.addItemDecoration(new JustItemDecoration(this, LinearLayout.VERTICAL, dividerHeight, Color.WHITE, 0));
            orderList.addOnItemTouchListener(onItemTouchListener);
            orderList.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showHint(String msg) {
        // The hint and the list swap visibility, so after either method exactly one of them is
        // shown.
        orderList.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(msg);
    }

    @Override
    public void showOrderData() {
        orderList.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        // Clears the spinner only while it is active. This covers both swipe refreshes and the
        // refresh started in onResume.
        if(refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(OrderListContract.OrderListPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    protected void onResume() {
        // Returning from another screen triggers a later onResume, which shows the spinner and
        // reloads using the same URL.
        if (isFirst) {
            isFirst = false;
        } else {
            if (presenter != null) {
                refreshLayout.setRefreshing(true);
                presenter.refreshData(orderListUrl);
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy and set to null, so the refresh
        // listener and onRightAction skip it afterwards.
        if(presenter!=null){
            presenter.onDestroy();
            presenter=null;
        }
        super.onDestroy();

    }

}
