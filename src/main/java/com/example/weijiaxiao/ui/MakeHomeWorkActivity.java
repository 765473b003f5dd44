/*
 * Runs the teacher's screen for setting homework, as a passive view for a THomeWorkContract
 * presenter. initData asks for the microphone permission and creates the presenter, which
 * registers itself through setPresenter. Every user action is passed on to that presenter: toolbar
 * send, swipe refresh, picture or voice picking by view id, and picker results. In return the
 * presenter gets the RecyclerViews and the trimmed title and content. It fills in class, course
 * and finish time through the setters, and ends the refresh spinner with stopRefresh.
 */
package com.example.weijiaxiao.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.mvp.contract.THomeWorkContract;
import com.example.weijiaxiao.mvp.presenter.THomeWorkPresenterImp;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 布置作业的View类
 */
public class MakeHomeWorkActivity extends ImageAndTextBaseActivity
        implements THomeWorkContract.THomeWorkView {

    private RecyclerView alreadyListView;
    private EditText homeworkTitle;
    private EditText homeworkContent;
    private TextView finishTimeView;
    private TextView classNameView;
    private TextView courseNameView;
    private RecyclerView addPicView;
    private RecyclerView addVoiceView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Null until setPresenter runs and again after onDestroy; every use is guarded.
     */
    private THomeWorkContract.THomeWorkPresenter presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void initData() {
        // The permission result arrives asynchronously; a refusal only shows a toast and the
        // screen stays usable.
        setRxPermissions();
        // The result is discarded; the reference arrives through setPresenter.
        new THomeWorkPresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("布置作业");
    }

    /**
     * 请求录音权限
     * */
    private void setRxPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            ToastUtil.toastString("请打开录音权限！");
                        }
                    }
                }
        );
    }

    @Override
    public void initView() {
        classNameView = (TextView) findViewById(R.id.className);
        courseNameView = (TextView) findViewById(R.id.classCourse);
        alreadyListView = (RecyclerView) findViewById(R.id.alreadySendList);
        homeworkTitle = (EditText) findViewById(R.id.homeworkTitle);
        homeworkContent = (EditText) findViewById(R.id.homeworkContent);
        finishTimeView = (TextView) findViewById(R.id.select_time_tv);
        addPicView = (RecyclerView) findViewById(R.id.addPicView);
        addVoiceView = (RecyclerView) findViewById(R.id.addVoiceView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sendHomeWorkLayout);
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            // Loads the list of homework already sent when the screen first binds.
            presenter.getAlreadySend();
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    // The spinner stays visible until the view's stopRefresh is called.
                    presenter.refreshData();
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_make_home_work;
    }

    /**
     * 选择图片或者语音
     * */
    public void sendHomeWorkClick(View view) {
        // Public and taking a View, in the form used by a layout onClick attribute; the view id
        // tells the presenter which picker to open.
        if (presenter != null) {
            presenter.selectHomeWorkData(view.getId());
        }
    }

    /**
     * 选择完图片和语音后回调
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            // Every result is passed on with its codes unchanged, and the presenter decides by
            // requestCode what to do with it.
            presenter.handlerActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        if (presenter != null) {
            //发送
            presenter.sendHomeWork();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // The isShowing checks mean repeated show or dismiss calls neither stack dialogs nor
        // dismiss twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(THomeWorkContract.THomeWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView getAlreadySendView() {
        return alreadyListView;
    }

    @Override
    public void clearViewData() {

    }

    @Override
    public RecyclerView getAddPicView() {
        return addPicView;
    }

    @Override
    public RecyclerView getAddVoiceView() {
        return addVoiceView;
    }

    /**
     * 获取布置作业的标题
     * */
    @Override
    public String getPostTitle() {
        // Trimmed, so a title of only spaces reaches the presenter as an empty string.
        return homeworkTitle.getText().toString().trim();
    }

    /**
     * 获取布置作业的内容
     * */
    @Override
    public String getPostContent() {
        // Trimmed in the same way as the title.
        return homeworkContent.getText().toString().trim();
    }

    @Override
    public void setClassName(String className) {
        classNameView.setText(className);
    }

    @Override
    public void setClassCourse(String course) {
        courseNameView.setText(course);
    }

    @Override
    public void setFinishTime(String finishTime) {
        finishTimeView.setText(finishTime);
    }

    @Override
    public void stopRefresh() {
        // Can be called whether or not a refresh is running; it only stops a spinner that is
        // active.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
