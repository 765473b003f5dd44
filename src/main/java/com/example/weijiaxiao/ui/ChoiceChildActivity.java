/*
 * Shows the user's students and, when one is tapped, opens the screen named by the "activityclass"
 * extra that initData reads. Most targets get a plain intent that carries the student. The
 * device-related targets first need the student's device type. That type is either cached on the
 * StudentBean or fetched by getDeviceType, which then goes through handlerOption into jumpDevice,
 * a bind screen or getLastLoction. These paths share the loading dialog built in initView:
 * showLoading runs before each request, and every reply path calls disLoading.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.ChoiceStuAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.DeviceTypeBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.ui.payui.WjxShopActivity;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.yh.library.okhttp.YHRequestFactory;
import org.yh.library.okhttp.callback.HttpCallBack;
import org.yh.library.utils.JsonUitl;
import org.yh.library.utils.StringUtils;

import yh.org.shunqinglib.aty.JbSzActivity;
import yh.org.shunqinglib.aty.LocationByGDActivity;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.utils.GlobalUtils;

/**
 * 选择孩子
 */
public class ChoiceChildActivity extends ImageAndTextBaseActivity {
    private RecyclerView mStudentRecyclerView;
    /**
     * The list comes from the "studentList" extra, or else from the list cached on the
     * application. If both are null it becomes an empty list, so bindDataToView never builds the
     * adapter or decoration from null.
     */
    private ArrayList<StudentBean> mStudentList;
    private ChoiceStuAdapter mChoiceStuAdapter;
    /**
     * This holds the key that selectStudent switches on. It stays null when initData returns early
     * because no student list was found.
     */
    private String toActivityClass;
    private WjxApp mWjxApp;
    private Intent dataIntent;
    /**
     * The dialog is created in initView. Until then showLoading and disLoading do nothing, so any
     * request started before initView runs has no visible loading state.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * getLastLoction fills this with the last parsed profile. Its reply handler then reads it
     * inside runOnUiThread.
     */
    JsonEquipmentModel jsonEquipmentModel;

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.stuList));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mWjxApp = (WjxApp) getApplication();
        dataIntent = getIntent();
        // A list passed by the caller takes priority over the application's copy.
        mStudentList = (ArrayList<StudentBean>) dataIntent.getSerializableExtra("studentList");
        if (mStudentList == null) {
            mStudentList = mWjxApp.getStudentBeanArrayList();
            if (mStudentList == null) {
                ToastUtil.toastString("获取学生列表失败");
                mStudentList = new ArrayList<>();
                // Returning here skips reading the target key below.
                return;
            }
        }
        toActivityClass = dataIntent.getStringExtra("activityclass");
    }

    @Override
    public void initView() {
        mStudentRecyclerView = (RecyclerView) findViewById(R.id.studentRecyclerView);
        mStudentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLoadingDialog = new LoadingDialog(this, false);
    }

    @Override
    public void bindDataToView() {
        mChoiceStuAdapter = new ChoiceStuAdapter(mStudentList, this, R.layout.choice_student_itemlayout);
        // The decoration receives the item count as a number at this moment, together with a
        // padding dimension and a gray line color.
        mStudentRecyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, mStudentList.size(), R.dimen.wjx_padding15, Color.GRAY));
        mStudentRecyclerView.setAdapter(mChoiceStuAdapter);
    }

    @Override
    public void initListener() {
        // A tap is handled by its position in mStudentList, so the listener must be given the same
        // list the adapter shows. Long presses are ignored.
        mStudentRecyclerView.addOnItemTouchListener(new RecyclerViewItemListener<StudentBean>(this, mStudentList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, StudentBean bean) {
                selectStudent(position);
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder vh, int position, StudentBean bean) {

            }
        });
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_choice_student;
    }

    /**
     * Builds an intent that carries the tapped student as "studentBean" and chooses its target
     * from toActivityClass. Cases that start their own screen or a network request return early.
     * The remaining cases break out to the single startActivity at the end. Any exception along
     * the way, such as an out-of-range position, is caught and printed, and the user stays on this
     * screen.
     */
    public void selectStudent(int position) {
        try {
            if (mStudentList == null) {
                ToastUtil.toastString(R.string.noGetStuInfo);
                finish();
            }

            Intent intent = new Intent();
            StudentBean bean = mStudentList.get(position);
            intent.putExtra("studentBean", bean);
            switch (toActivityClass) {
                case "ParentsAndTeacherActivity":
                    // If the student has an IMEI, a cached non-zero device type jumps straight to
                    // the device page. A type of 0 fetches the type with option 0, so the jump
                    // happens in the callback.
                    String imei = bean.getImei();

                    if (!TextUtils.isEmpty(imei)) {
                        int deviceType = bean.getMyDeviceType();
                        if (deviceType != 0) {
                            jumpDevice(deviceType, bean, imei);
                        } else {
                            getDeviceType(bean, imei, 0);
                        }
                        // This return skips the final startActivity, because jumpDevice or the
                        // lookup callback opens the screen instead.
                        return;
                    } else {
                        // With no IMEI an introduction web page opens instead. This intent
                        // replaces the one built above, so it carries no "studentBean".
                        intent = new Intent(ChoiceChildActivity.this, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Globals.BundleKey.TITLE, "功能介绍");
                        bundle.putString("url", Globals.GONGNENGJIESHAO);
                        intent.putExtras(bundle);
                    }

                    break;
                case "ParentsAndTeacherActivityElectronicClassBrand": //电子班牌
                    // A new intent is built here, so the student has to be added to it again.
                    intent = new Intent(ChoiceChildActivity.this, ClassBrandActivity.class).putExtra("studentBean", bean);

                    break;
                case "ParentsContactActivity": //家校通讯录
                    intent.setClass(this, ParentsContactActivity.class);

                    break;
                case "StuMarkActivity": //成绩单
                    intent.setClass(this, StuMarkActivity.class);
                    break;
                case "StuHomeWork_Act":     //家庭作业
                    intent.setClass(this, StuHomeWork_Act.class);
                    break;
                case "StuAttendanceActivity":       //考勤
                    intent.setClass(this, AttendanceTypeAcstivity.class);
                    // The attendance key is forwarded, so the type-selection screen receives the
                    // same "activityclass" value this screen got.
                    intent.putExtra("activityclass", "StuAttendanceActivity");
                    break;
                case "StuNoticeActivity":        //通知
                    intent.setClass(this, StuNoticeActivity.class);
                    break;
                case "PersonInfoSetActivity":   //个人信息
                    intent.setClass(this, PersonInfoSetActivity.class);
                    break;
                case "StuComment_Ac":           //评论
                    intent.setClass(this, StuComment_Ac.class);
                    break;
                case "WjxShopActivity":         //商城
                    intent.setClass(this, WjxShopActivity.class);


                    break;
                case "StuSyllabusActivity": //课程表
                    intent.setClass(this, StuSyllabusActivity.class);
                    break;

                case "BindPhoneActivity":
                    // Binding depends on the device type. Type 7 loads the device profile and
                    // opens its settings screen, and types 8, 9 and 10 open the bind screen at
                    // once. Type 1 breaks to the shared start, and any other non-zero type only
                    // shows a message. Type 0 fetches the type first with option 1, and a student
                    // with no IMEI gets the bind screen through the shared start.
                    String imeis = bean.getImei();
                    if (!TextUtils.isEmpty(imeis)) {

                        int deviceType = bean.getMyDeviceType();
                        if (deviceType != 0) {

                            if (deviceType == 7) {
                                // The dialog is shown before the request because getLastLoction's
                                // callbacks are the ones that dismiss it.
                                showLoading();
                                getLastLoction(imeis);
                                return;
                            } else if (deviceType == 1) {       //吉米
                                intent.setClass(this, BindPhoneActivity.class);
                                break;
                            } else if (deviceType == 8 || deviceType == 10 || deviceType == 9) {
                                // This starts its own intent and returns, which matches what
                                // handlerOption does for these types after a lookup.
                                startActivity(new Intent(ChoiceChildActivity.this, BindPhoneActivity.class).putExtra("studentBean", bean));
                                return;
                            } else {
                                ToastUtil.toastString("未查询到您孩子的设备信息");
                                return;
                            }

                        } else {
                            // getDeviceType shows the dialog itself. The result is handled in
                            // handlerOption case 1.
                            getDeviceType(bean, bean.getImei(), 1);
                            return;
                        }
                    } else {
                        intent.setClass(this, BindPhoneActivity.class);
                        break;
                    }


                case "SetIMEIActivity":
                    intent.setClass(this, SetIMEIActivity.class);
                    break;
                case "webviewactivity":
                    intent.setClass(this, WebViewActivity.class);
                    break;
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param optionID    0:定位 1：绑定
     */
    private void getDeviceType(final StudentBean studentBean, final String phone, final int optionID) {
        // With no network connection nothing is requested, no dialog is shown and only a message
        // appears.
        if (!OtherUtils.isConnectNet(ChoiceChildActivity.this)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }
        // The dialog stays up until the reply. Every failure branch below dismisses it, and on
        // success handlerOption decides when to dismiss.
        showLoading();
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getDeviceType(phone), false, new BaseCallBack<DeviceTypeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString("获取您孩子的设备信息失败");
                disLoading();
            }

            @Override
            public void onSuccess(Call call, DeviceTypeBean deviceTypeBean) {
                if (deviceTypeBean != null) {

                    // Only state 200 counts as success. Any other state shows the message the
                    // server returned.
                    if (deviceTypeBean.getState() == 200) {
                        int deviceType = deviceTypeBean.getDevicetype();
                        // bean is the same object held in mStudentList, so caching the type here
                        // lets a later tap on this student skip the request.
                        studentBean.setMyDeviceType(deviceType);
                        handlerOption(optionID, deviceType, studentBean, phone);
                    } else {
                        ToastUtil.toastString(deviceTypeBean.getState_msg());
                        disLoading();
                    }
                } else {
                    ToastUtil.toastString("获取您孩子的设备信息失败");
                    disLoading();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                ToastUtil.toastString("获取您的设备信息失败");
                disLoading();
            }
        });

    }

    /**
     * 跳转到设备页面
     */
    private void jumpDevice(int deviceType, StudentBean studentBean, String phone) {


        // Each known type opens its own viewer for the IMEI, which arrives in the phone parameter.
        // Type 1 goes through toJimi. Type 7 opens the map screen with no extras, so the IMEI
        // reaches it only through the shared GlobalUtils.DEIVER_SN field. This method never
        // touches the dialog; the caller handles that.
        if (deviceType == 1) {        //吉米
            toJimi(studentBean, phone);

        } else if (deviceType == 7) {
            GlobalUtils.DEIVER_SN = phone;
            mContext.startActivity(new Intent(mContext, LocationByGDActivity.class));
        } else if (deviceType == 8) {
            // Types 8 and 9 open a web page with the IMEI appended to the query string. Type 9
            // also passes its type as "devicetype".
            mContext.startActivity(
                    new Intent(mContext, WebViewActivity.class).putExtra("url",
                            "http://device.school-app.example?imei="
                                    + phone));
        } else if (deviceType == 9) {
            mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("devicetype", deviceType).putExtra("url", "http://www.watch-vendor.example:9108/h5app/gxnnh5_mainindex?usertype=yp&msimei=" + phone));
        } else if (deviceType == 10) {
            // Type 10 uses the device's phone number rather than the IMEI. When that number is
            // empty a message is shown and this screen finishes.
            String devicetel = studentBean.getDevicetel();
            if (!TextUtils.isEmpty(devicetel)) {
                mContext.startActivity(
                        new Intent(mContext, WebViewActivity.class).putExtra("url",
                                "http://www.tracker-service.example/wap/api/key_main?key=YOUR_API_KEY&tnum="
                                        + devicetel));
            } else {
                ToastUtil.toastString("该设备为绑定手机号");
                finish();

            }
        } else {
            ToastUtil.toastString("未查询到您孩子的设备信息");
        }

    }

    /**
     * option 0 opens the device page; option 1 opens the bind flow. An unknown device type in
     * option 1 shows a message and dismisses the dialog.
     */
    private void handlerOption(int option, int deviceType, StudentBean studentBean, String phone) {
        switch (option) {
            case 0:             //位置信息
                jumpDevice(deviceType, studentBean, phone);
                disLoading();
                break;
            case 1:             //绑定
                if (deviceType == 7) {
                    // The dialog is left showing here because getLastLoction's own callbacks
                    // dismiss it.
                    getLastLoction(phone);
                } else if (deviceType == 8 || deviceType == 10 || deviceType == 9) {
                    startActivity(new Intent(ChoiceChildActivity.this, BindPhoneActivity.class).putExtra("studentBean", studentBean));
                    disLoading();
                } else if (deviceType == 1) {       //吉米
                    Intent intent = new Intent();
                    intent.setClass(this, BindPhoneActivity.class);
                    intent.putExtra("studentBean", studentBean);
                    startActivity(intent);
                    disLoading();
                } else {
                    ToastUtil.toastString("未查询到您孩子的设备信息");
                    disLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 吉米
     */
    public void toJimi(StudentBean studentBean, String phone) {
        // If the student has no app link, the built-in tracking screen opens with the IMEI as the
        // user name plus a password extra. Otherwise the app named by getApppackage is launched if
        // it is installed. If it is not installed, the link is opened with ACTION_VIEW.
        Intent intent = new Intent();
        String appurl_ios = studentBean.getAppurl_ios();
        if (TextUtils.isEmpty(appurl_ios)) {
            intent.setClass(this, TrackingActivity.class);
            intent.putExtra("userName", phone);
            intent.putExtra("password", "123456");
            startActivity(intent);
        } else {

            String apppackage = studentBean.getApppackage();

            boolean appInstalled = FileUtils.isAppInstalled(this, apppackage);

            if (appInstalled) {
                FileUtils.startAppWithPackageName(this, apppackage);
            } else {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appurl_ios)));
            }


        }
    }


    /**
     * Posts a JSON body listing the IMEI under "sns" to the terminal profile path. If the reply
     * holds a first data entry, that entry opens JbSzActivity as "equipmentModel". The body is
     * built from the shared GlobalUtils.DEIVER_SN field, so the field must be set before the
     * request.
     */
    private void getLastLoction(String deviceSn) {

        // 获取设备信息
        GlobalUtils.DEIVER_SN = deviceSn;

        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/terminal_profile", null, "{\"sns\":\"" + GlobalUtils.DEIVER_SN + "\"}", new HttpCallBack() {
            @Override
            public void onSuccess(final String echo) {
                super.onSuccess(echo);
                // The reply is parsed before switching threads. The UI-thread block then reads the
                // parsed result from the field.
                jsonEquipmentModel = JsonUitl.stringToTObject(echo, JsonEquipmentModel.class);

                ChoiceChildActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The model, its data list and that list's first entry are each checked
                        // before get(0) is used. If any of them is empty, the user only gets a
                        // message.
                        if (!StringUtils.isEmpty(jsonEquipmentModel) && !StringUtils.isEmpty(jsonEquipmentModel.getDatas()) && !StringUtils.isEmpty(jsonEquipmentModel.getDatas().get(0))) {
                            Intent intent = new Intent(mContext, JbSzActivity.class);
                            //传值
                            intent.putExtra("equipmentModel", (Serializable) jsonEquipmentModel.getDatas().get(0));
                            startActivity(intent);
                        } else {
                            ToastUtil.toastString("未查询到您孩子的设备信息！");
                        }
                        // onFailure and onFinish dismiss the dialog as well. Repeated calls do
                        // nothing once it is hidden, because disLoading checks isShowing.
                        disLoading();
                    }
                });


            }

            @Override
            public void onFailure(int errorCode, String info) {
                super.onFailure(errorCode, info);
                ChoiceChildActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disLoading();
                    }
                });

            }

            @Override
            public void onFinish() {
                super.onFinish();
                ChoiceChildActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disLoading();
                    }
                });
            }
        }, ChoiceChildActivity.this.TAG);
    }

    public void showLoading() {
        // The null and isShowing checks make repeated calls do nothing. The request callbacks rely
        // on this because several of them dismiss the same dialog.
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
