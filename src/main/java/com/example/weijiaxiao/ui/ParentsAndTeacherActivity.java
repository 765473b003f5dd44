package com.example.weijiaxiao.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.example.weijiaxiao.consts.ElectronBean;
import com.example.weijiaxiao.databean.DeviceTypeBean;
import com.example.weijiaxiao.databean.HintData;
import com.example.weijiaxiao.databean.LogoarrBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.im.ConversationActivity;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.MainContract;
import com.example.weijiaxiao.mvp.presenter.MainPresenterImp;
import com.example.weijiaxiao.push.EventMessageType;
import com.example.weijiaxiao.ui.util.ApkDownUtils;
import com.example.weijiaxiao.ui.util.SystemUtils;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.AdhubSliderView;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.example.weijiaxiao.widgets.WjxDefaultSliderView;
import com.google.gson.Gson;
import com.hubcloud.adhubsdk.AdHub;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.yh.library.okhttp.YHRequestFactory;
import org.yh.library.okhttp.callback.HttpCallBack;
import org.yh.library.utils.JsonUitl;
import org.yh.library.utils.StringUtils;

import yh.org.shunqinglib.aty.JbSzActivity;
import yh.org.shunqinglib.aty.LocationByGDActivity;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.utils.GlobalUtils;

/**
 * Home screen shared by parents and teachers. Behaviour branches on isTeacher, which initData
 * copies from WjxApp: 0 is the parent/student side and 1 is the teacher side. Most parent tiles
 * open the target screen directly when exactly one student is bound. With more students they go to
 * ChoiceChildActivity with an "activityclass" key naming the next screen.
 */
public class ParentsAndTeacherActivity extends ImageAndImageBaseActivity implements MainContract.MainView,
        BaseSliderView.OnSliderClickListener {

    private String TAG = ParentsAndTeacherActivity.class.getSimpleName();
    private WjxApp mWjxApp;
    private TextView attendanceMark, noticeMark, homeworkMark, commentMark, videoMark, quanMark, homeWorkText;
    private LoadingDialog mLoadingDialog;
    private Context context;

    private MainContract.MainPresenter presenter;
    /**
     * Copy of studentBeanArrayList.size(), taken once in initData. It is only set for parents and
     * stays 0 for teachers, so the student-only helpers stop at the "no student info" toast.
     */
    private int studentNum = 0;
    private ArrayList<StudentBean> studentBeanArrayList;
    private SliderLayout sliderLayout;
    /**
     * Hint dialogs built by showSingleDialog and not yet confirmed. showAlertDialog shows every
     * entry that is not already showing.
     */
    private HashSet<HintData> hintDatas = new HashSet<>();
    /**
     * Stays true until the delayed auto-cycle start in initBanner has run. Before then, onResume
     * does not start cycling, so the first 3000 ms delay is kept.
     */
    private boolean isNewLoad = true;
    JsonEquipmentModel jsonEquipmentModel;
    //0:学生，1：老师
    private int isTeacher;
    private List<LogoarrBean> mLogoarrBeanList;
    private Handler m_mainHandler;
    /**
     * Shared by both permission requests in initData and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_CALL_PERMISSION = 1;
    private static final int REQUEST_CODE_UNKNOWN_APP = 201;

    private String adHubAppId = "YOUR_ADHUB_APP_ID";//adhub 广告id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy. getMarkMessage receives
        // MARKHINTPUSH through it.
        super.onCreate(savedInstanceState);
        //注册消息接收事件
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_parents_main;
    }

    @Override
    public void initToolBar() {
        // Teachers get no left toolbar button; for parents it opens the shop through
        // presenter.inShop().
        setToolBarTitle(getResources().getString(R.string.app_name));
        LogUtil.printDataLog(TAG + ":" + isTeacher);
        if (isTeacher == 1) {
            setLeftLayoutVisibility(View.GONE);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initData() {

        //初始化adhub广告组件,注意init大写I，需要传context和app id
        AdHub.initialize(getApplicationContext(), adHubAppId);

        context = this;
        mWjxApp = (WjxApp) getApplication();
        // Must be read before everything below, since the student list, badges and statistics all
        // branch on it.
        isTeacher = mWjxApp.getIsTeacher();
        if (isTeacher == 0) {
            studentBeanArrayList = mWjxApp.getStudentBeanArrayList();
            // A missing or empty list is replaced by an empty one so later size() calls cannot hit
            // null. studentNum then becomes 0.
            if (studentBeanArrayList == null || studentBeanArrayList.size() <= 0) {
                ToastUtil.toastString("未获取到学生信息");
                studentBeanArrayList = new ArrayList<>();
            }
            studentNum = studentBeanArrayList.size();
        }
        // The instance is not kept here. The presenter field is only filled if the presenter calls
        // setPresenter back, which is why every use of presenter is null-checked.
        new MainPresenterImp(this);

        // All three permissions are requested again if any one of them is missing.
        if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE}, REQUEST_CODE_CALL_PERMISSION);
        }
        SystemUtils.init(context);

        HttpLog.e(mWjxApp.isbIsShowUpdate() + "==============aSasaSa");

        // The flag lives on the application object, so the update check and download run at most
        // once per process, not once per activity instance. It is set before downloadAPK so a
        // recreated activity does not start a second check.
        if (!mWjxApp.isbIsShowUpdate()) {
            // downloadAPK hands this handler to ApkDownUtils; it is created only on this path.
            m_mainHandler = new Handler();
            mWjxApp.setbIsShowUpdate(true);
            if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE}, REQUEST_CODE_CALL_PERMISSION);
            }

            downloadAPK();
        }

        // Parents only; the request is fire-and-forget and every callback is ignored. Without a
        // network it only shows a toast.
        addStatistics();
    }

    private void addStatistics() {
        if (isTeacher == 0) {
            String schoolID = mWjxApp.getSchoolID();
            if (!OtherUtils.isConnectNet(this)) {
                ToastUtil.toastString("网络连接出现问题，请检查网络");
                return;
            }
            OKHttpUtils.getInstance().doGetOnMain(UrlUtil.addStatistics(schoolID), false, new BaseCallBack<String>() {
                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onSuccess(Call call, String result) {

                }

                @Override
                public void onError(Call call, Response response) {

                }
            });
        }
    }

    @Override
    public void initView() {
        // The banner is built before the rest because it reads mLogoarrBeanList from WjxApp.
        // quanMark must be found here before setUnReadMsg posts to it from onResume.
        initBanner();
        initNineView();
        quanMark = (TextView) findViewById(R.id.quanzi_mark);
        // showLoading and disLoading check this for null, so calls made before initView do
        // nothing.
        mLoadingDialog = new LoadingDialog(this, false);
    }

    private void initNineView() {
        homeWorkText = (TextView) findViewById(R.id.homeWorkText);
        if (isTeacher == 0) {
            homeWorkText.setText("查看作业");
        } else {
            homeWorkText.setText("布置作业");
        }
        noticeMark = (TextView) findViewById(R.id.notice_mark);
        homeworkMark = (TextView) findViewById(R.id.homework_mark);
        attendanceMark = (TextView) findViewById(R.id.attence_mark);
        commentMark = (TextView) findViewById(R.id.comment_mark);
        videoMark = (TextView) findViewById(R.id.video_mark);
        // Teachers have no homework, attendance or comment counters (see showMark), so those
        // badges stay hidden.
        if (isTeacher == 1) {
            homeworkMark.setVisibility(View.GONE);
            attendanceMark.setVisibility(View.GONE);
            commentMark.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner from the server logo list held by WjxApp. Entries that are null or have no
     * image are skipped.
     */
    private void initBanner() {
        try {

            sliderLayout = (SliderLayout) findViewById(R.id.sliderLayout);
            mLogoarrBeanList = mWjxApp.getLogoarrBeanList();

            // A null list falls back to the four bundled images in the else branch.
            if (mLogoarrBeanList != null && mLogoarrBeanList.size() >= 0) {
                for (LogoarrBean mLogoarrBean : mLogoarrBeanList) {
                    if (mLogoarrBean != null) {//遍历存在banner图片而没有url的情况
                        if (!TextUtils.isEmpty(mLogoarrBean.getImg())) {//没有图片则跳过
                            WjxDefaultSliderView wjxDefaultSliderView = new WjxDefaultSliderView(this);
                            wjxDefaultSliderView.image(mLogoarrBean.getImg());
                            String url = mLogoarrBean.getUrl();
                            // The click listener is attached only when a url exists. onSliderClick
                            // therefore always finds "url" in the slide's bundle.
                            if (!TextUtils.isEmpty(url)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                wjxDefaultSliderView.bundle(bundle);
                                wjxDefaultSliderView.setOnSliderClickListener(this);
                            }
                            sliderLayout.addSlider(wjxDefaultSliderView);
                        }
                    }
                }
            } else {
                int[] imgResources = {R.mipmap.banner1, R.mipmap.banner2, R.mipmap.banner3, R.mipmap.banner4};
                DefaultSliderView defaultSliderView;
                for (int imgResource : imgResources) {
                    defaultSliderView = new DefaultSliderView(this);
                    defaultSliderView.image(imgResource);
                    sliderLayout.addSlider(defaultSliderView);
                }
            }
            sliderLayout.getPagerIndicator().setDefaultIndicatorColor(Color.GREEN, Color.GRAY);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            // Each slide stays for 3000 ms. Auto-cycling itself only starts after the matching
            // 3000 ms delay below.
            sliderLayout.setDuration(3000);
            Handler mHandler = new Handler();
            // Besides starting the cycle, this clears isNewLoad so later onResume calls may
            // restart it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isNewLoad = false;
                    sliderLayout.startAutoCycle();
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(MessageEvent event) {
        setUnReadMsg();
    }

    private void setUnReadMsg() {
        // The count is read on the calling thread. The view change is posted to quanMark so it
        // runs on the UI thread.
        final int count = JMessageClient.getAllUnReadMsgCount();
        quanMark.post(new Runnable() {
            @Override
            public void run() {
                // Counts of 100 or more, and negative ones, leave the badge exactly as it was.
                if (count == 0) {
                    quanMark.setVisibility(View.GONE);
                } else if (count > 0 && count < 100) {
                    quanMark.setVisibility(View.VISIBLE);
                    quanMark.setText(count + "");
                }
            }
        });
    }

    private void addSliderBanner() {
        if (isTeacher == 0) {
            List<String> webIds = new ArrayList<>();
            //其中的key为从adhub获取到的appid或者adintervalid，请自行配置
            webIds.add("YOUR_ADHUB_AD_ID_1");
            webIds.add("YOUR_ADHUB_AD_ID_2");
            webIds.add("YOUR_ADHUB_AD_ID_3");

            for (String webId : webIds) {
                AdhubSliderView view = new AdhubSliderView(this);
                view.description(webId);
                sliderLayout.addSlider(view);
            }
        }
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.connectRong(isTeacher);
        }
    }

    @Override
    public void initListener() {

    }


    /**
     * Click handler for the grid tiles. Each case picks the parent or the teacher target from
     * isTeacher.
     */
    public void nineOnClick(View view) {
        switch (view.getId()) {
            case R.id.clickVideo:
                // Navigation happens only in the server callback of getElectronclass.
                getElectronclass();//获取电子班牌状态
                break;
            case R.id.clickAttendance:
                if (isTeacher == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activityclass", "StuAttendanceActivity");
                    seeStudentAction("StuAttendanceActivity", AttendanceTypeAcstivity.class, bundle);
                } else if (isTeacher == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activityclass", "AttendanceStuActivity");
                    seeTeacherAction("AttendanceStuActivity", AttendanceTypeAcstivity.class, bundle);
                }
                break;
            case R.id.clickCourse:
                if (isTeacher == 0) {
                    seeStudentAction("StuSyllabusActivity", StuSyllabusActivity.class, null);
                } else if (isTeacher == 1) {
                    // Teachers need a non-empty class list from WjxApp; otherwise only a toast is
                    // shown.
                    JSONArray classListArray = mWjxApp.getClassListArray();
                    if (classListArray != null && classListArray.length() > 0) {
                        if (mWjxApp.getClassListArray().length() > 1) {
                            seeTeacherAction("StuSyllabusActivity", ClassSelectActivity.class, null);
                        } else {
                            seeTeacherAction("StuSyllabusActivity", ClassSelectActivity.class, null);
                        }
                    } else {
                        ToastUtil.toastString("获取班级列表失败");
                    }

                }
                break;
            case R.id.clickHomework:
                if (isTeacher == 0) {
                    seeStudentAction("StuHomeWork_Act", StuHomeWork_Act.class, null);
                } else if (isTeacher == 1) {
                    seeTeacherAction("MakeHomeWorkActivity", MakeHomeWorkActivity.class, null);
                }
                break;
            case R.id.clickComment:
                if (isTeacher == 0) {
                    seeStudentAction("StuComment_Ac", StuComment_Ac.class, null);
                } else if (isTeacher == 1) {
                    seeTeacherAction("CommentStuActivity", CommentStuActivity.class, null);
                }
                break;
            case R.id.clickSafe:
                Log.e("isTeacher", "isTeacher" + isTeacher);
                if (isTeacher == 0) {
                    saveStudent(1);
                } else {
                    seeNormal(StuOrderActivity.class, null);
                }
                break;

            case R.id.clickNotice:
                if (isTeacher == 0) {
                    seeStudentAction("StuNoticeActivity", StuNoticeActivity.class, null);
                } else if (isTeacher == 1) {
                    seeNormal(SendNoticeNoticeActivity.class, null);
                }
                break;
            case R.id.clickMark:
                Log.e("jackshao===>", isTeacher + "");
                if (isTeacher == 0) {
                    seeStudentAction("StuMarkActivity", StuMarkActivity.class, null);
                } else if (isTeacher == 1) {
                    // With one class the picker is skipped and that class's ID goes to
                    // SendStuMarkActivity as "classID". With several, ClassSelectActivity receives
                    // "activityclass" = "SendStuMarkActivity".
                    JSONArray teacherListArray = mWjxApp.getTeacherListArray();
                    if (teacherListArray != null && teacherListArray.length() != 0) {
                        Log.e("jackshao===>", teacherListArray.length() + "====");
                        Intent intent = new Intent();
                        if (teacherListArray.length() > 1) {
                            intent.setClass(this, ClassSelectActivity.class);
                            intent.putExtra("activityclass", "SendStuMarkActivity");
                        } else {
                            try {
                                JSONObject jobj = teacherListArray.getJSONObject(0);
                                String classID = jobj.getString(Globals.IntentKey.ID);
                                intent.putExtra("classID", classID);
                                intent.setClass(this, SendStuMarkActivity.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.toastString("获取班级列表失败");
                    }
                }
                break;
            case R.id.clickHappySchool:
                ToastUtil.toastString("功能暂未开发或等待接入中");
                break;
            default:
                break;
        }
    }

    //获取电子班牌状态
    private void getElectronclass() {
        // State "200" opens the class board through saveStudent(2), and "201" shows a toast. An
        // empty body or any other state does nothing. Parse errors are only printed.
        EasyHttp.get("http://app1.school-portal.example/index.php?r=WebInterface/Electronclass&teacher=" + isTeacher).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String s) {
                HttpLog.e(s + "==============asdasdas");
                if (s.isEmpty()) {
                    return;
                }
                try {
                    ElectronBean classBrandBean = new Gson().fromJson(s, ElectronBean.class);
                    if ("200".equals(classBrandBean.getState())) {
                        saveStudent(2);
                    } else if ("201".equals(classBrandBean.getState())) {
                        ToastUtil.toastString("功能暂未开发或等待接入中");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * flag 1:安全:   2 电子班牌
     */
    private void saveStudent(int flag) {
        // Flag 1 with one student: a device with an IMEI opens by its type. A cached type of 0
        // means unknown and triggers a lookup with optionID 0. A student without an IMEI gets the
        // feature introduction page. More than one student goes to the child picker.
        Intent intent = new Intent();
        if (flag == 1) {
            if (studentNum <= 0) {
                ToastUtil.toastString("未获取到学生信息");
                return;
            }
            if (studentNum == 1) {
                StudentBean studentBean = studentBeanArrayList.get(0);
                String imei = studentBean.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    int myDeviceType = studentBean.getMyDeviceType();
                    if (myDeviceType != 0) {
                        jumpDevice(myDeviceType, studentBean, imei);
                    } else {
                        //..................获取设备类型
                        getDeviceType(studentBean, imei, 0);
                    }
                } else {
                    intent.setClass(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Globals.BundleKey.TITLE, "功能介绍");
                    bundle.putString("url", Globals.GONGNENGJIESHAO);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                intent.setClass(this, ChoiceChildActivity.class);
                intent.putExtra("activityclass", "ParentsAndTeacherActivity");
                startActivity(intent);
            }
        } else  if (flag == 2) {
            if (isTeacher == 1) {
                Intent intent1 = new Intent(mContext, ClassBrandActivity.class);
                mContext.startActivity(intent1);
            } else if (isTeacher == 0) {
                if (studentBeanArrayList.size() <= 0) {
                    ToastUtil.toastString("未获取到学生信息");
                } else if (studentBeanArrayList.size() == 1) {
                    StudentBean studentBean = studentBeanArrayList.get(0);
                    Intent intent1 = new Intent(mContext, ClassBrandActivity.class);
                    intent1.putExtra("studentBean", studentBean);
                    mContext.startActivity(intent1);
                } else {
                    intent.setClass(this, ChoiceChildActivity.class);
                    intent.putExtra("activityclass", "ParentsAndTeacherActivityElectronicClassBrand");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 获取设备类型
     *
     * @param studentBean
     * @param imei
     */
    private void getDeviceType(final StudentBean studentBean, final String imei, final int optionID) {

        if (!OtherUtils.isConnectNet(this)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }
        HttpLog.e("===sdddd=3333=====" + UrlUtil.getDeviceType(imei));
        showLoading();
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getDeviceType(imei), false, new BaseCallBack<DeviceTypeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString("获取您的设备信息失败");
                disLoading();
            }

            @Override
            public void onSuccess(Call call, DeviceTypeBean result) {
                if (result != null) {
                    if (result.getState() == 200) {
                        disLoading();
                        int devicetype = result.getDevicetype();
                        // The type is cached on the StudentBean, so later taps using the same bean
                        // skip this request.
                        studentBean.setMyDeviceType(devicetype);
                        handlerOption(optionID, devicetype, studentBean, imei);
                    } else {
                        ToastUtil.toastString(result.getState_msg());
                        disLoading();
                    }
                } else {
                    ToastUtil.toastString("获取您的设备信息失败");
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
     * optionID 0 comes from saveStudent, 1 from saveStudentAction. For option 1, types 1, 8, 9 and
     * 10 open BindPhoneActivity and type 7 fetches the terminal profile. Any other type does
     * nothing.
     */
    private void handlerOption(int optionID, int deviceType, StudentBean studentBean, String imei) {
        switch (optionID) {
            case 0:
                jumpDevice(deviceType, studentBean, imei);
                disLoading();
                break;
            case 1:
                if (deviceType == 7) {
                    getLastLoction(imei);
                } else if (deviceType == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, BindPhoneActivity.class);
                    intent.putExtra("studentBean", studentBean);
                    startActivity(intent);
                    disLoading();
                } else if (deviceType == 8 || deviceType == 10 || deviceType == 9) {
                    startActivity(new Intent(this, BindPhoneActivity.class).putExtra("studentBean", studentBean));
                    disLoading();
                }
                break;
        }
    }

    /**
     * Device type codes are 1, 7, 8, 9 and 10; any other value only shows a toast.
     */
    private void jumpDevice(int devicetype, StudentBean studentBean, String imei) {
        if (devicetype == 1) {
            //1 积米
            toJimi(studentBean, imei);
        } else if (devicetype == 7) {
            //7 视联通的设备
            GlobalUtils.DEIVER_SN = imei;
            // The launch carries no extras, so the IMEI is written to GlobalUtils.DEIVER_SN just
            // before it.
            mContext.startActivity(new Intent(mContext, LocationByGDActivity.class));
        } else if (devicetype == 8) {
            //8 为科卡
            mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", "http://kks4g.school-portal.example?imei=" + imei));
        } else if (devicetype == 9) {
            mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("devicetype", devicetype).putExtra("url", "http://www.fzhepai.com:9108/h5app/gxnnh5_mainindex?usertype=yp&msimei=" + imei));
        } else if (devicetype == 10) {
            // Type 10 is addressed by the device's phone number, not by the IMEI.
            String devicetel = studentBean.getDevicetel();
            if (!TextUtils.isEmpty(devicetel)) {
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("devicetype", devicetype).putExtra("url", "http://www.ts10000.net/wap/api/key_main?key=YOUR_TS10000_API_KEY&tnum=" + devicetel));
            } else {
                ToastUtil.toastString("该设备为绑定手机号");
            }
        } else {
            ToastUtil.toastString("未查询到您孩子的设备信息");
        }
    }

    /**
     * An empty appurl_ios means the built-in TrackingActivity is used, with the IMEI as user name.
     * Otherwise the app named by apppackage is started if installed, else appurl_ios is opened
     * with ACTION_VIEW.
     */
    public void toJimi(StudentBean studentBean, String imei) {
        Intent intent = new Intent();
        String appurl_ios = studentBean.getAppurl_ios();
        if (TextUtils.isEmpty(appurl_ios)) {
            intent.setClass(this, TrackingActivity.class);
            intent.putExtra("userName", imei);
            intent.putExtra("password", "123456");
            startActivity(intent);
        } else {
            String apppackage = studentBean.getApppackage();
            boolean installFlag = FileUtils.isAppInstalled(this, apppackage);
            if (installFlag) {
                FileUtils.startAppWithPackageName(this, apppackage);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appurl_ios)));
            }
        }
    }

    private void seeNormal(Class className, Bundle bundle) {
        Intent intent = new Intent(this, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * Bottom bar click handler. The family-number entry is for parents only.
     */
    public void bottomOnclick(View view) {

        switch (view.getId()) {
            case R.id.address_book:
                if (isTeacher == 0) {
                    seeStudentAction("ParentsContactActivity", ParentsContactActivity.class, null);
                } else if (isTeacher == 1) {
                    seeTeacherAction("ParentsContactActivity", ParentsContactActivity.class, null);
                }
                break;
            case R.id.talk:
                Intent intent = new Intent(this, ConversationActivity.class);
                startActivity(intent);
                break;
            case R.id.bang:
                ToastUtil.toastString("功能暂未开发或等待接入中");
                break;
            case R.id.home_but:
                Bundle bundle = new Bundle();
                if (isTeacher == 0) {
                    bundle.putString(Globals.BundleKey.TITLE, getString(R.string.home1_page));
                    seeStudentAction("webviewactivity", WebViewActivity.class, bundle);
                } else if (isTeacher == 1) {
                    bundle.putString(Globals.BundleKey.TITLE, mWjxApp.getSchoolname());
                    bundle.putString("url", mWjxApp.getSiteurl());
                    seeTeacherAction("webviewactivity", WebViewActivity.class, bundle);
                }
                break;

            case R.id.familynumber_imageview:
                if (isTeacher == 0) {
                    saveStudentAction("BindPhoneActivity", BindPhoneActivity.class, null);
                } else if (isTeacher == 1) {
                    ToastUtil.toastString("亲情号设置功能目前只对家长开放");
                }
                break;
            case R.id.main_robert:

                startActivity(new Intent(this,RobertActivity.class));

                break;
            default:
                break;


        }


    }

    /**
     * 0 students shows a toast. 1 student opens className with "studentBean". More than one opens
     * ChoiceChildActivity with "activityclass" and the full "studentList". The bundle's extras are
     * copied in every case that starts an activity.
     */
    private void seeStudentAction(String activityclass, Class className, Bundle bundle) {
        if (studentNum <= 0) {
            ToastUtil.toastString("未获取到学生信息");
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (studentNum == 1) {
            StudentBean studentBean = studentBeanArrayList.get(0);
            intent.setClass(this, className);
            intent.putExtra("studentBean", studentBean);
        } else {
            intent.setClass(this, ChoiceChildActivity.class);
            intent.putExtra("activityclass", activityclass);
            intent.putExtra("studentList", studentBeanArrayList);
        }
        startActivity(intent);
    }

    /**
     * Same routing as seeStudentAction, except that a single student with an IMEI is routed by
     * device type. Type 0 is unknown and triggers a lookup with optionID 1.
     */
    private void saveStudentAction(String activityclass, Class className, Bundle bundle) {
        if (studentNum <= 0) {
            ToastUtil.toastString("未获取到学生信息");
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (studentNum == 1) {
            StudentBean studentBean = studentBeanArrayList.get(0);
            String imei = studentBean.getImei();
            int myDeviceType = studentBean.getMyDeviceType();
            if (!TextUtils.isEmpty(imei)) {
                HttpLog.e("===sdddd==" + myDeviceType);
                if (myDeviceType == 0) {
                    //..................获取设备类型
                    getDeviceType(studentBean, imei, 1);
                } else {
                    if (myDeviceType == 1) {
                        intent.setClass(this, className);
                        intent.putExtra("studentBean", studentBean);
                        startActivity(intent);
                    } else if (myDeviceType == 7) {
                        // getLastLoction dismisses this dialog in its callbacks.
                        showLoading();
                        getLastLoction(imei);
                    } else if (myDeviceType == 8 || myDeviceType == 10 || myDeviceType == 9) {
                        startActivity(new Intent(this, BindPhoneActivity.class).putExtra("studentBean", studentBean));
                        disLoading();
                    } else {
                        ToastUtil.toastString("未查询到您孩子设备信息!");
                    }
                }
            } else {
                intent.setClass(this, className);
                intent.putExtra("studentBean", studentBean);
                startActivity(intent);
            }
        } else {
            intent.setClass(this, ChoiceChildActivity.class);
            intent.putExtra("activityclass", activityclass);
            intent.putExtra("studentList", studentBeanArrayList);
            startActivity(intent);
        }

    }

    /**
     * Stores the key in GlobalUtils.DEIVER_SN and requests that terminal's profile. The key is
     * concatenated into the JSON body unescaped, so it must not contain quotes or backslashes.
     */
    private void getLastLoction(String key) {
        GlobalUtils.DEIVER_SN = key;
        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/terminal_profile", null, "{\"sns\":\"" + GlobalUtils.DEIVER_SN + "\"}", new HttpCallBack() {
            @Override
            public void onSuccess(final String str) {
                super.onSuccess(str);
                // UI work is wrapped in runOnUiThread so it runs on the main thread whichever
                // thread delivers the callback.
                jsonEquipmentModel = JsonUitl.stringToTObject(str, JsonEquipmentModel.class);
                ParentsAndTeacherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry of getDatas() is passed on to JbSzActivity.
                        if (!StringUtils.isEmpty(jsonEquipmentModel) && !StringUtils.isEmpty(jsonEquipmentModel.getDatas()) && !StringUtils.isEmpty(jsonEquipmentModel.getDatas().get(0))) {
                            Intent intent = new Intent(mContext, JbSzActivity.class);
                            intent.putExtra("equipmentModel", (Serializable) jsonEquipmentModel.getDatas().get(0));
                            startActivity(intent);
                        } else {
                            ToastUtil.toastString("获取设备信息失败！");
                        }
                        disLoading();
                    }
                });

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                ParentsAndTeacherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disLoading();
                    }
                });
            }

            @Override
            public void onFinish() {
                // onFinish dismisses again after onSuccess or onFailure. This is harmless because
                // disLoading checks isShowing first.
                super.onFinish();
                ParentsAndTeacherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disLoading();
                    }
                });
            }
        }, TAG);
    }

    /**
     * MAIN thread mode lets showMark touch views directly. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMarkMessage(EventMessageType eventMessageType) {
        switch (eventMessageType) {
            case MARKHINTPUSH:
                showMark();
                break;
        }
    }

    /**
     * Refreshes the tile badges from SharedPreferences counters. Teachers read one file named by
     * user ID; parents sum one file per student ID. Runs on every onResume and every MARKHINTPUSH,
     * and exceptions are only printed.
     */
    public void showMark() {
        try {
            if (isTeacher == 1) {
                SharedPreferences[] sharedPreferences = {getSharedPreferences(mWjxApp.getUserID(), MODE_PRIVATE)};
                getShowMark(sharedPreferences, 1, "school_notice_mark", noticeMark);
                getShowMark(sharedPreferences, 1, "classbrand_notif_mark", videoMark);
            } else {
                // Teachers never reach this, since they take the branch above. Parents without
                // students return early and keep the old badges.
                if (studentBeanArrayList == null || studentBeanArrayList.isEmpty()) {
                    return;
                }
                SharedPreferences[] sharedPreferences = new SharedPreferences[studentNum];
                SharedPreferences preferences;
                for (int i = 0; i < studentNum; i++) {
                    String id = studentBeanArrayList.get(i).getId();
                    preferences = getSharedPreferences(id, MODE_PRIVATE);
                    sharedPreferences[i] = preferences;
                    // Called once per student. The shared "noTake1" file is cleared once its
                    // dialog is built, so only the first iteration can produce that dialog.
                    showAlertDialog(id);
                }

                getShowMark(sharedPreferences, studentNum, "homework_notif_mark", homeworkMark);
                getShowMark(sharedPreferences, studentNum, "notice_notif_mark", noticeMark);
                getShowMark(sharedPreferences, studentNum, "attence_notif_mark", attendanceMark);
                getShowMark(sharedPreferences, studentNum, "comment_notif_mark", commentMark);
                getShowMark(sharedPreferences, studentNum, "jz_classbrand_notice_mark", videoMark);

                clearAttention(studentBeanArrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels each student's notification posted with tag = student ID and id 2. Notifications
     * with other tags or ids stay.
     */
    private void clearAttention(ArrayList<StudentBean> studentBeanArrayList) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        for (StudentBean studentBean : studentBeanArrayList) {
            String id = studentBean.getId();
            notificationManager.cancel(id, 2);
        }
    }

    /**
     * Sums the int under key across the first studentNum files, where studentNum is the parameter,
     * not the field. Example: 3 and 5 show "+8". 60 and 45 give 105, which shows "+99", as does
     * exactly 99. A total of 0 hides the badge.
     */
    private void getShowMark(SharedPreferences[] sharedPreferences, int studentNum, String key, TextView textView) {
        int num = 0;
        for (int i = 0; i < studentNum; i++) {
            num += sharedPreferences[i].getInt(key, 0);
        }
        if (num > 0) {
            textView.setVisibility(View.VISIBLE);
            if (num >= 99) {
                textView.setText("+99");
            } else {
                textView.setText("+" + num);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void showAlertDialog(String id) {
        // This file name does not depend on the student: it is always "noTake1".
        showSingleDialog("noTake", "1");
        showSingleDialog("noAttendance", id);

        // Also re-shows dialogs from earlier calls that were built but never confirmed.
        for (final HintData hintData : hintDatas) {
            AlertDialog alertDialog = hintData.getAlertDialog();
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Reads the file named msgType + id. A dialog is built only when both msg and title are
     * non-empty. studentID defaults to 1.
     */
    private void showSingleDialog(final String msgType, String id) {
        SharedPreferences sharedPreferences = getSharedPreferences(msgType + id, MODE_PRIVATE);
        final String msg = sharedPreferences.getString("msg", "");
        String title = sharedPreferences.getString("title", "");
        final int studentID = sharedPreferences.getInt("studentID", 1);
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(title)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must press the button; that is the only path that
            // removes the entry from hintDatas.
            dialogBuilder.setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A new HintData with the same studentID, msg and dialog is passed to remove.
                    // Whether the entry leaves the set therefore depends on HintData's equals and
                    // hashCode.
                    hintDatas.remove(new HintData(studentID, msg, (AlertDialog) dialog));
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Here the notification tag is the message type and the id is the student ID.
                    notificationManager.cancel(msgType, studentID);
                }
            });
            HintData hintData = new HintData(studentID, msg, dialogBuilder.create());
            hintDatas.add(hintData);
            // commit() writes synchronously and empties the file, so the same message is not
            // turned into a second dialog on the next showMark.
            sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * Always opens className directly with "activityclass". Teachers get no child picker.
     */
    private void seeTeacherAction(String activityclass, Class className, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, className);
        intent.putExtra("activityclass", activityclass);
        startActivity(intent);
    }

    @Override
    public void onRightAction(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        // For teachers the list is null, so SettingActivity receives a null "studentList".
        intent.putExtra("studentList", studentBeanArrayList);
        startActivity(intent);
    }

    @Override
    public void onLeftAction(View view) {
        if (presenter != null) {
            presenter.inShop();
        }
    }

    @Override
    public void changeLeftContent(View leftView) {
        ((ImageView) leftView).setImageResource(R.mipmap.home_nav_btn_mall);
    }

    @Override
    public void changeRightContent(View rightView) {
        ((ImageView) rightView).setImageResource(R.mipmap.setting);
    }

    @Override
    protected void onResume() {
        JCoreInterface.onResume(this);
        // Cycling is restarted here only after the first delayed start in initBanner. onStop stops
        // it.
        if (!isNewLoad) {
            sliderLayout.startAutoCycle();
        }
        showMark();
        // Runs on every resume, so the lost-child check repeats each time the screen returns.
        requestLost();
        if (presenter != null) {
            presenter.checkVersion();
        }
        super.onResume();
        setUnReadMsg();
    }

    @Override
    protected void onPause() {
        JCoreInterface.onPause(this);
        super.onPause();
    }

    private void requestLost() {
        if (!OtherUtils.isConnectNet(this)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getLostChild(), false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int childid = jsonObject.getInt("childid");
                    String url = jsonObject.getString("url");
                    int lostID = (Integer) ShareUtil.getDataFromShare(mContext, "lostID", -1);
                    if (childid == lostID) {
                        return;
                    } else {
                        ShareUtil.putData2Share(mContext, "lostID", childid);
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", "http://" + url);
                        intent.putExtra("title", "丢失儿童");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });
    }

    @Override
    protected void onStop() {
        // Pairs with the restart in onResume.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its state survive.
        moveTaskToBack(true);
    }

    @Override
    public void showLoading() {
        // Guarded on isShowing, so repeated show or dismiss calls from overlapping requests do
        // nothing extra.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The bundle holds the "url" set in initBanner; only slides with a url have this listener.
        Bundle bundle = slider.getBundle();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is empty when the request was interrupted
        if (requestCode == REQUEST_CODE_CALL_PERMISSION && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Reached only when the first result, WRITE_EXTERNAL_STORAGE, is denied. One dialog is
            // then shown for each of the three permissions, stacked. A rationale of true means
            // "denied once"; false gets the text pointing the user to the system settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage("缺少“文件存储”权限");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.show();
            } else {     //用户选择了拒绝，已点不再询问
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage("缺少“文件存储”权限\n请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.show();
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage("缺少“文件存储”权限");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.show();
            } else {     //用户选择了拒绝，已点不再询问
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage("缺少“文件存储”权限\n请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.show();
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage("缺少“电话”权限");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.show();
            } else {     //用户选择了拒绝，已点不再询问
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage("缺少“电话”权限\n请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    private void downloadAPK() {
        // m_mainHandler is created only on the first-show path in initData, which is the only
        // caller.
        ApkDownUtils.checkUpdateStart(context, m_mainHandler);
    }
}
