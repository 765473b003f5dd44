/*
 * Lists the comments for one student and shows an advertisement banner. initData builds the list
 * URL from the student passed in the intent, creates the presenter and the loading dialog, and
 * asks for an ad. initView sets up the list, the pull-to-refresh layout and the banner clicks.
 * Results reach the screen through the contract methods below: setAdapter installs the list
 * adapter, and showLoading, disLoading and stopRefresh drive the dialog and the spinner. Each load
 * or refresh also clears this student's stored comment mark and its notification.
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

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.manager.AdvertisementManager;
import com.example.weijiaxiao.httputil.model.AdvertisementModel;
import com.example.weijiaxiao.mvp.contract.StuCommentContract;
import com.example.weijiaxiao.mvp.presenter.StuCommentPresenterImp;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;

public class StuComment_Ac extends ImageAndTextBaseActivity implements StuCommentContract.StuCommentView {
    private RecyclerView commentListView;
    private StuCommentContract.StuCommentPresenter presenter;
    /**
     * Built once in initData and reused for the first load and for every pull-to-refresh.
     */
    private String commentListUrl ;
    private StudentBean studentBean;
    private SwipeRefreshLayout refreshLayout;
    private Intent dataIntent ;
    //广告
    private RelativeLayout ret_advertisement;
    private ImageView img_advertisement;
    private ImageView img_close;
    /**
     * Target of the banner click. It is set only when an ad with an image arrives and stays null
     * otherwise.
     */
    private String url;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(getString(R.string.home1_student_commnet));
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        // The intent must carry "studentBean"; if it is missing, the next line throws on
        // getSchoolid.
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        commentListUrl = UrlUtil.getCommentList(studentBean.getSchoolid(),studentBean.getId(), 0);
        // The instance is not kept here. The presenter field is filled only through setPresenter,
        // and every later use checks it for null.
        new StuCommentPresenterImp(this);
        mLoadingDialog = new LoadingDialog(this, true);
        // The reply callbacks touch the banner views looked up in initView, so they rely on those
        // views being assigned by the time the answer arrives.
        AdvertisementManager.getInstance().queryAdvertisement("4", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel advertisementModel) {
                // A null or empty image string hides the banner. Otherwise Picasso loads the image
                // and the click target is remembered.
                if(advertisementModel.getImg() == null || advertisementModel.getImg().equals("")){
                    ret_advertisement.setVisibility(View.GONE);
                }else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuComment_Ac.this).load(advertisementModel.getImg()).into(img_advertisement);
                    url = advertisementModel.getUrl();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void initView() {
        commentListView= (RecyclerView) findViewById(R.id.commentList);
        commentListView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.activity_stu_comment);
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_green_light);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StuComment_Ac.this, WebViewActivity.class);
                // String concatenation turns a null url into the text "null" rather than a null
                // extra.
                intent.putExtra("url", url + "");
                startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the banner on this screen; nothing is stored.
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // With no presenter bound, the list is not loaded, but the mark is still cleared.
        if(presenter!=null){
            presenter.loadComment(commentListUrl);
        }
        clearMark();
    }
    /**
     * Sets the "comment_notif_mark" counter to 0 in the preferences file named after the student
     * id, then cancels that student's notification. commit writes synchronously before the method
     * moves on. Any failure is printed and swallowed, so opening the screen is not interrupted.
     */
    private void clearMark(){
        try {
            if(studentBean!=null) {
                SharedPreferences sharedPreferences = getSharedPreferences(studentBean.getId(), Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("comment_notif_mark",0).commit();
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // NotificationManager removes only a notification whose tag and id both match, so
                // the student id and 0 must equal the values used when it was posted.
                nm.cancel(studentBean.getId(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        if(refreshLayout!=null)
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(presenter!=null){
                        // A refresh reuses the same URL. The mark is cleared again only when a
                        // presenter is present.
                        presenter.refreshData(commentListUrl);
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
    public int getLayoutID() {
        return R.layout.activity_stu_comment;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener listener) {
        commentListView.setAdapter(adapter);
        // setAdapter replaces any earlier adapter, while addOnItemTouchListener adds the listener
        // to any already registered.
        commentListView.addOnItemTouchListener(listener);
    }

    @Override
    public void stopRefresh() {
        // Acts only if the spinner is running, so calling it after a load that was not started by
        // a swipe does nothing.
        if(refreshLayout!=null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // The isShowing checks turn a repeated show or dismiss into a no-op.
        if(mLoadingDialog!=null&&!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    @Override
    public void disLoading() {
        if(mLoadingDialog!=null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void setPresenter(StuCommentContract.StuCommentPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    protected void onDestroy() {
        // Destroying and dropping the presenter before super.onDestroy makes the null checks in
        // bindDataToView and the refresh listener skip any later call.
        if(presenter!=null){
            presenter.onDestroy();
            presenter=null;
        }
        super.onDestroy();
    }
}
