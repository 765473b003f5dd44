/*
 * Lists the current user's device orders in a pull-to-refresh RecyclerView driven by a
 * TOrderPresenterImp. The request URL is built once from the app-wide user id and used for the
 * first load and for every refresh. The presenter field is filled through setPresenter, and the
 * presenter drives this screen through the TOrderView callbacks: loading dialog, hint text versus
 * list, adapter and refresh spinner.
 */
package com.example.weijiaxiao.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.mvp.contract.TOrderContract;
import com.example.weijiaxiao.mvp.presenter.TOrderPresenterImp;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class StuOrderActivity extends ImageAndTextBaseActivity implements TOrderContract.TOrderView {
    private RecyclerView orderRecyclerView;
    private TextView hintText;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private TOrderContract.TOrderPresenter presenter;
    /**
     * Device-order URL for the logged-in user, shared by getTOrderData and refreshData.
     */
    private String seeDevicePayUrl;

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_order;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("设备订购列表");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        seeDevicePayUrl = UrlUtil.getStudentDeviceList(WjxApp.getWjxApp().getUserID());
        // Not kept here; the presenter field is assigned only in setPresenter and null-checked
        // before each use.
        new TOrderPresenterImp(this);

        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initView() {
        orderRecyclerView = (RecyclerView) findViewById(R.id.orderList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_order);
        hintText = (TextView) findViewById(R.id.hintText);
    }

    @Override
    public void bindDataToView() {
        // Without a presenter no request is made and the screen keeps its initial layout.
        if (presenter != null) presenter.getTOrderData(seeDevicePayUrl);
    }

    @Override
    public void initListener() {
        // If the layout has no swipe container, this null check leaves the screen without
        // pull-to-refresh.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) presenter.refreshData(seeDevicePayUrl);
                }
            });
        }
    }

    @Override
    public void showHint(String msg) {
        // The hint and the list never show together: showHint hides the list and hideHint reverses
        // that.
        orderRecyclerView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(msg);
    }

    @Override
    public void hideHint() {
        hintText.setVisibility(View.GONE);
        orderRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, int beanSize) {
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The decoration receives the item count and the wjx_padding15 dimension to space rows.
        orderRecyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, beanSize, R.dimen.wjx_padding15));
        orderRecyclerView.setAdapter(adapter);
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(TOrderContract.TOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Releases the presenter's work and clears the reference before the activity goes
            // away.
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
