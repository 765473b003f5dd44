/*
 * Shows a list of attendance types loaded from the server, and opens the attendance screen that
 * the launching intent names when the user taps a type. It also shows an optional advertisement
 * banner. initData reads the intent extras and starts two requests: one for the banner and one for
 * the type list. Both callbacks write straight into views and the adapter, so initView and
 * bindDataToView must have run before either response arrives. The list response is filtered into
 * mAttendanceTypeListData, which the adapter and the touch listener share, and selectStudent later
 * reads from that same list.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.AttendanceTypeAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.AttendanceTypeBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.databean.TeacherLoginBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.manager.AdvertisementManager;
import com.example.weijiaxiao.httputil.model.AdvertisementModel;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 考勤类型 - 考勤类型详情列表
 */
public class AttendanceTypeAcstivity extends ImageAndTextBaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * The adapter and the item-touch listener both hold this exact instance, so refreshes must
     * clear and refill it in place; assigning a new list would leave both showing the old one.
     */
    private List<AttendanceTypeBean.DataBean> mAttendanceTypeListData = new ArrayList<>();
    private AttendanceTypeAdapter mAttendanceTypeAdapter;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout ret_advertisement;
    private ImageView img_advertisement, img_close;
    /**
     * Teacher flag taken from the application object and passed to UrlUtil.getAttendance when the
     * request URL is built.
     */
    private int mIsTeacher;
    private WjxApp mWjxApp;

    private Intent dataIntent;
    private StudentBean studentBean;
    private TeacherLoginBean teacherLoginBean;
    /**
     * Compared by selectStudent's switch: only "StuAttendanceActivity" and "AttendanceStuActivity"
     * give the intent a target class.
     */
    private String toActivityClass;
    private RelativeLayout studentItemLayout;
    /**
     * Link of the current banner, set only when the ad response carries an image; read when the
     * banner image is clicked.
     */
    private String url;

    @Override
    public void initToolBar() {
        setToolBarTitle("考勤类型列表");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Extras are cached for later use. studentBean and teacherLoginBean are passed on again by
        // the student row's click handler. The teacher bean is stored under the key
        // "attendanceTypeBean".
        dataIntent = getIntent();
        if (dataIntent != null) {
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            teacherLoginBean = (TeacherLoginBean) dataIntent.getSerializableExtra("attendanceTypeBean");
            toActivityClass = dataIntent.getStringExtra("activityclass");
        }
        mWjxApp = (WjxApp) this.getApplication();
        mIsTeacher = mWjxApp.getIsTeacher();
        // If the ad image is null or empty, the banner is hidden; otherwise it is loaded with
        // Picasso. A failed request leaves the banner in whatever state the layout declares.
        AdvertisementManager.getInstance().queryAdvertisement("5", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel data) {
                if (data.getImg() == null || data.getImg().equals("")) {
                    ret_advertisement.setVisibility(View.GONE);
                } else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(AttendanceTypeAcstivity.this).load(data.getImg()).into(img_advertisement);
                    url = data.getUrl();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
        getAttendanceTypeData();
    }


    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The list is vertical and not reversed, so entries appear in the order kept after
        // filtering.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLoadingDialog = new LoadingDialog(this, false);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        studentItemLayout = (RelativeLayout) findViewById(R.id.studentItemLayout);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttendanceTypeAcstivity.this, WebViewActivity.class);
                // The banner opens WebViewActivity with the most recent ad link in the "url"
                // extra.
                intent.putExtra("url", "" + url);
                AttendanceTypeAcstivity.this.startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the banner for this activity instance; no state is saved, so
                // a newly created activity queries and may show it again.
                ret_advertisement.setVisibility(View.GONE);
            }
        });

        // The row starts hidden and nothing in this class shows it, so its handler only runs if
        // the row becomes visible by other means.
        studentItemLayout.setVisibility(View.GONE);
        studentItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("studentBean", studentBean);
                intent.putExtra("attendanceTypeBean", teacherLoginBean);
                intent.setClass(AttendanceTypeAcstivity.this, AttendanceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // The adapter wraps the shared list, so the later notifyDataSetChanged shows whatever was
        // copied into it.
        mAttendanceTypeAdapter = new AttendanceTypeAdapter(mAttendanceTypeListData, this, R.layout.attendance_type_itemlayout);
        // The divider uses the wjx_padding15 dimension and a gray colour.
        mRecyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, mAttendanceTypeListData.size(), R.dimen.wjx_padding15, Color.GRAY));
        mRecyclerView.setAdapter(mAttendanceTypeAdapter);
    }

    @Override
    public void initListener() {
        // The listener is given the same shared list as the adapter, so a tapped position refers
        // to the same entry in both.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewItemListener<AttendanceTypeBean.DataBean>(this, mAttendanceTypeListData) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, AttendanceTypeBean.DataBean attendanceTypeBean) {
                // Only the position is passed on; selectStudent looks the entry up again in the
                // shared list.
                selectStudent(position);
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder vh, int position, AttendanceTypeBean.DataBean attendanceTypeBean) {
            }
        });
    }

    @Override
    public void onLeftAction(View leftTV) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_attendance_type;
    }

    /**
     * 选择考勤类型，跳转到对应的考勤页面
     */
    public void selectStudent(int position) {
        // Any exception in the lookup or the launch, such as an out-of-range position, is printed
        // and swallowed, so a failed tap does nothing visible.
        try {
            if (mAttendanceTypeListData == null) {
                ToastUtil.toastString("未获取到考勤类型数据!");
                finish();
            }
            Intent mIntent = new Intent();
            AttendanceTypeBean.DataBean mAttendanceTypeBean = mAttendanceTypeListData.get(position);
            // A status of "0" blocks navigation and shows the entry's own message instead. For
            // example, status "0" with message M shows a toast of M and returns.
            if ("0".equals(mAttendanceTypeBean.getStatus())) {
                //如果status == 0 就不能跳转
                ToastUtil.toastString(mAttendanceTypeBean.getMassage());
                return;
            }
            // The student is always forwarded; the chosen type bean is added only inside the
            // matching switch case.
            mIntent.putExtra("studentBean", studentBean);
            Log.e(toActivityClass + "toActivityClass", "=toActivityClass=");

            // Any other value leaves the intent without a target component.
            switch (toActivityClass) {
                case "StuAttendanceActivity":
                    mIntent.setClass(this, StuAttendanceActivity.class);
                    mIntent.putExtra("attendanceTypeBean", mAttendanceTypeBean);
                    break;
                case "AttendanceStuActivity":
                    mIntent.setClass(this, AttendanceStuActivity.class);
                    mIntent.putExtra("attendanceTypeBean", mAttendanceTypeBean);
                    break;
            }
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取考勤类型列表数据
     */
    private void getAttendanceTypeData() {
        // The connectivity check runs before the dialog appears, so an offline start never leaves
        // a spinner showing.
        if (!OtherUtils.isConnectNet(this)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }
        // Every callback path below ends in disLoading, so the dialog closes on success, failure
        // and error alike.
        showLoading();
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getAttendance(mIsTeacher), false, new BaseCallBack<AttendanceTypeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString("获取考勤类型失败");
                disLoading();
            }

            @Override
            public void onSuccess(Call call, AttendanceTypeBean response) {
                if (response != null) {
                    // Success requires state "200" and a non-null data array; anything else shows
                    // the failure toast.
                    if ("200".equals(response.getState()) && response.getData() != null) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            List<AttendanceTypeBean.DataBean> attendanceTypeListData = new ArrayList<AttendanceTypeBean.DataBean>();
                            for (int i = 0; i < response.getData().size(); i++) {
                                // Entries whose type is "5" are dropped. For example, types
                                // "1","5","2" become a displayed list of "1","2".
                                if (!"5".equals(response.getData().get(i).getType())) {
                                    attendanceTypeListData.add(response.getData().get(i));
                                }
                            }
                            // The list is cleared only after a non-empty result, so an empty data
                            // array keeps the entries already shown.
                            mAttendanceTypeListData.clear();
                            mAttendanceTypeListData.addAll(attendanceTypeListData);
                            // Relies on mAttendanceTypeAdapter having been created in
                            // bindDataToView.
                            mAttendanceTypeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.toastString("获取考勤类型失败");
                    }
                } else {
                    ToastUtil.toastString("获取考勤类型失败");
                }
                disLoading();
            }

            @Override
            public void onError(Call call, Response response) {
                ToastUtil.toastString("获取考勤类型失败");
                disLoading();
            }
        });
    }

    /**
     * Both guards make showLoading and disLoading idempotent, so repeated or unmatched calls
     * neither stack dialogs nor dismiss one that is not showing.
     */
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void disLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
