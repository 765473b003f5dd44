/*
 * Shows a student's notices in a pull-to-refresh RecyclerView, with an optional advertisement
 * banner above the list. The student comes from the "studentBean" intent extra and supplies the
 * school and student ids for the list URL. A StuNoticePresenterImp is created with this view, and
 * the presenter field is filled only through setPresenter. Loading, refreshing, the adapter and
 * the empty or error hints all arrive through the StuNoticeView callbacks. The first load and
 * every refresh also clear the stored notice mark and cancel the matching system notification.
 */
package com.example.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.manager.AdvertisementManager;
import com.example.weijiaxiao.httputil.model.AdvertisementModel;
import com.example.weijiaxiao.mvp.contract.StuNoticeContract;
import com.example.weijiaxiao.mvp.presenter.StuNoticePresenterImp;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StuNoticeActivity extends ImageAndTextBaseActivity implements StuNoticeContract.StuNoticeView {

    private RecyclerView recyclerView;
    private TextView emptyHint;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * List URL built once in initData with a trailing 0 argument and used for the first load.
     */
    private String noticeUrl;
    private Intent dataIntent;
    private StudentBean studentBean;
    private StuNoticeContract.StuNoticePresenter presenter;
    private ImageView img_advertisement,img_close;
    private RelativeLayout ret_advertisement;
    /**
     * Link of the advertisement currently shown; set only when an ad with an image arrives, and
     * sent to WebViewActivity when the image is tapped.
     */
    private String url;

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_notice;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.home1_notice));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        // The cast assumes the caller put a StudentBean under "studentBean"; if the extra is
        // missing, the next line throws on null.
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        noticeUrl = UrlUtil.getStuNoticeList(studentBean.getSchoolid(), studentBean.getId(), 0);
        // The instance is not stored here; the presenter field is assigned only by setPresenter,
        // and every use of it is null-checked.
        new StuNoticePresenterImp(this);

        loadingDialog = new LoadingDialog(this, true);

        // Requests the ad with argument "2" asynchronously; the callback touches ret_advertisement
        // and img_advertisement, so initView must have assigned them before it runs.
        AdvertisementManager.getInstance().queryAdvertisement("2", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel advertisementModel) {
                // A null or empty image string hides the whole banner; otherwise the banner is
                // shown, Picasso loads the image and the link is kept for clicks.
                if (advertisementModel.getImg() == null || advertisementModel.getImg().equals("")) {
                    ret_advertisement.setVisibility(View.GONE);
                } else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuNoticeActivity.this).load(advertisementModel.getImg()).into(img_advertisement);
                    url = advertisementModel.getUrl();
                }
            }

            // Errors are ignored, so the banner stays as it is.
            @Override
            public void onError(String s) {

            }
        });
    }

    @Override
    public void initView() {
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The SwipeRefreshLayout is the view whose id matches the layout name.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_notice);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StuNoticeActivity.this,WebViewActivity.class);
                // Tapping the ad opens WebViewActivity with the stored link under the "url" extra.
                intent.putExtra("url",""+url);
                startActivity(intent);
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the banner for this activity instance; nothing is saved, so
                // the next visit asks for the ad again.
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // Starts the first load through the presenter, and clears the unread mark whether or not a
        // presenter is present.
        if (presenter != null) presenter.loadNoticeData(noticeUrl, studentBean.getId());
        clearMark();
    }

    //点击过通知后，清除标记
    private void clearMark() {
        if (studentBean != null) {
            // The preferences file is named after the student id, so each student keeps a separate
            // mark; commit writes synchronously before the notification is cancelled.
            SharedPreferences sharedPreferences = getSharedPreferences(studentBean.getId(), Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("notice_notif_mark", 0).commit();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels only the notification posted with tag equal to the student id and id 1.
            manager.cancel(studentBean.getId(), 1);
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    // Reloads through the presenter and clears the mark again, so it stays cleared
                    // after each pull.
                    presenter.refreshData();
                    clearMark();
                }
            }
        });
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, List<?> beanList) {
        // A new vertical LinearLayoutManager is set on each call, so a fresh adapter can be handed
        // over at any time.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Null or empty data replaces the list with the server-busy hint; a non-empty list does
        // not call hiddenHint here.
        if (beanList == null || beanList.size() <= 0) {
            showHint(getString(R.string.serverBusy));
        }
    }

    @Override
    public void stopRefresh() {
        // Acts only while the spinner is running, so it can be called after any kind of load.
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showHint(String msg) {
        recyclerView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.VISIBLE);
        emptyHint.setText(msg);
    }

    @Override
    public void hiddenHint() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // The isShowing checks let show and dismiss be called repeatedly without stacking or
        // double-dismissing the dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(StuNoticeContract.StuNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter release its work and drops the reference before the activity is torn
        // down.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
