/*
 * Lists one student's homework in a swipe-menu list, with pull-to-refresh, an empty-state hint and
 * an advertisement banner. initData creates the presenter and the loading dialog, reads the
 * student from the intent, builds the homework list URL and then asks for an ad. initView looks up
 * the list, hint text, refresh layout and banner. Results reach the screen through the contract
 * methods: setAdapter installs the adapter, swipe-menu creator and click listener; showHint and
 * hiddenHint switch between the list and the hint text; and the loading and refresh calls drive
 * the dialog and the spinner. Loading and refreshing both clear this student's homework mark and
 * notification.
 */
package com.example.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.manager.AdvertisementManager;
import com.example.weijiaxiao.httputil.model.AdvertisementModel;
import com.example.weijiaxiao.mvp.contract.StuHomeWorkContract;
import com.example.weijiaxiao.mvp.presenter.StuHomePresenterImp;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/*
*   学生的作业页面
* */
public class StuHomeWork_Act extends ImageAndImageBaseActivity implements StuHomeWorkContract.StuHomeWorkView {
    /**
     * The layout manager, decoration, swipe menu and adapter are all set in setAdapter, not in
     * initView.
     */
    private SwipeMenuRecyclerView stuHomeList;
    private Intent dataIntent;
    private StudentBean mStudentBean;
    private StuHomeWorkContract.StuHomePresenter presenter;
    /**
     * Stays null when the intent carries no student.
     */
    private String homeListUrl;
    private SwipeRefreshLayout refreshLayout;
    private TextView textHint;

    //广告
    private RelativeLayout ret_advertisement;
    private ImageView img_advertisement;
    private ImageView img_close;
    private String url;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.homeworkList));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        //presenter在构造时通过setPresenter与本页面绑定
        try {
            // Created before the student is checked, so a presenter exists even when the student
            // is missing.
            new StuHomePresenterImp(this);

            mLoadingDialog = new LoadingDialog(this, true);

            dataIntent = getIntent();
            mStudentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            // A missing student shows a toast and returns from initData at once, which skips both
            // the URL and the ad query. homeListUrl then stays null, and bindDataToView still
            // passes that null to loadHomeWorks.
            if(mStudentBean==null){
                ToastUtil.toastString(R.string.noGetStuInfo);
                return ;
            }
            homeListUrl=UrlUtil.getHomeworkListUrlNew(mStudentBean.getSchoolid(),mStudentBean.getId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callbacks use the banner views from initView and rely on them being assigned before
        // the reply comes.
        AdvertisementManager.getInstance().queryAdvertisement("1", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel advertisementModel) {
                // A null or empty image string hides the banner. Otherwise the image is loaded and
                // its link is kept for the click.
                if(advertisementModel.getImg() == null || advertisementModel.getImg().equals("")){
                    ret_advertisement.setVisibility(View.GONE);
                }else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuHomeWork_Act.this).load(advertisementModel.getImg()).into(img_advertisement);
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
        stuHomeList = (SwipeMenuRecyclerView) findViewById(R.id.stuHomeworkList);
        textHint = (TextView) findViewById(R.id.emptyHint);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_home_work);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_green_light);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the stored target, which is still null if no ad image was received.
                Log.e("url", "url" + url);
                Intent intent = new Intent(StuHomeWork_Act.this, WebViewActivity.class);
                // A null url reaches the web view as the text "null".
                intent.putExtra("url", url + "");
                startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // Without a bound presenter nothing loads, though the mark is still cleared.
        if (presenter != null)
            presenter.loadHomeWorks(homeListUrl);
        clearMark();
    }
    /**
     * Sets "homework_notif_mark" to 0 in the preferences file named after the student id, then
     * cancels the notification with that student id as tag and 4 as id. The tag and id must match
     * the ones used when the notification was posted. Failures are printed and swallowed.
     */
    private void clearMark(){
        try {
            if(mStudentBean!=null) {
                SharedPreferences sharedPreferences = getSharedPreferences(mStudentBean.getId(), Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("homework_notif_mark",0).commit();
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(mStudentBean.getId(), 4);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // refresh gets no URL here, unlike the first load, so it depends on
                        // whatever the presenter kept from loadHomeWorks.
                        presenter.refresh();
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
        return R.layout.activity_stu_home_work;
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
    public void setPresenter(StuHomeWorkContract.StuHomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Installs what the caller supplies: a vertical linear layout, fixed size, default item
     * animations, a spacing decoration sized from the item count, the swipe-menu creator and its
     * click listener, and finally the adapter. An empty list switches the screen to the
     * no-homework hint.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter, List<StuHomeBean.DataBean> data,
                           OnSwipeMenuItemClickListener menuItemClickListener,SwipeMenuCreator menuCreator) {
        try {
            stuHomeList.setLayoutManager(new LinearLayoutManager(this));
            stuHomeList.setHasFixedSize(true);
            stuHomeList.setItemAnimator(new DefaultItemAnimator());
            // data.size() runs before the null check below. Null data therefore throws here, and
            // the catch shows the server-busy hint instead of the empty hint.
            stuHomeList.addItemDecoration(new JustItemDecoration(this, 1, data.size(), R.dimen.wjx_padding10));
            stuHomeList.setSwipeMenuCreator(menuCreator);
            stuHomeList.setSwipeMenuItemClickListener(menuItemClickListener);
            stuHomeList.setAdapter(adapter);
            // Only the empty case is handled. A non-empty list does not call hiddenHint, so a hint
            // shown earlier stays until hiddenHint is called.
            if (data == null || data.size() <= 0) {
                showHint(getString(R.string.noHomeWorkData));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showHint(getString(R.string.serverBusy));
        }
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void showHint(String msg) {
        // The hint takes the list's place: the list is hidden and the text shown.
        stuHomeList.setVisibility(View.GONE);
        textHint.setVisibility(View.VISIBLE);
        textHint.setText(msg);
    }

    @Override
    public void hiddenHint() {
        // Reverses showHint; the hint text itself is left as it was.
        stuHomeList.setVisibility(View.VISIBLE);
        textHint.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // Destroying and dropping the presenter before super.onDestroy makes the null checks in
        // bindDataToView and the refresh listener skip any later call.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
