/*
 * Runs the teacher's assign-homework screen. It collects class, course, title, content, finish
 * time, voice recordings and pictures from pickers, dialogs and the view, validates them, and
 * passes a JSON payload plus the media lists to the model for sending. It also loads the teacher's
 * own previously sent homework into a RecyclerView. The activity forwards clicks to
 * selectHomeWorkData and activity results to handlerActivityResult, and the model reports back
 * through the four success/failure callbacks. The isRefresh flag decides whether those callbacks
 * stop the pull-to-refresh indicator or hide the loading view. Lists, adapters and RecyclerViews
 * are built lazily on first use and reused afterwards, and onDestroy drops them all.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.AddPicAdapter;
import com.example.weijiaxiao.adapters.StuHome_Adapter;
import com.example.weijiaxiao.adapters.VideoAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.mvp.contract.THomeWorkContract;
import com.example.weijiaxiao.mvp.model.modelImp.THomeWorkModelImp;
import com.example.weijiaxiao.ui.ClassSelectActivity;
import com.example.weijiaxiao.ui.HomWorkDetails;
import com.example.weijiaxiao.ui.PublicChoiceActivity;
import com.example.weijiaxiao.ui.SeePhotoMachine;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.MediaPlayerUtils;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.PhotoUtils;
import com.example.weijiaxiao.util.ThreadUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.viewhelper.VideoPopupWindow;
import com.example.weijiaxiao.viewhelper.WjxPopupWindow;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.TimePickerAlertDialog;
import com.example.weijiaxiao.widgets.WjxGridLayoutManager;
import com.example.weijiaxiao.widgets.WjxLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师端 的 布置作业
 * <p> 这里的数据是看自己布置了多少数据，而不是班级里面的
 * list ：是自己的布置的作业的数据源
 * isRefresh：用于下拉刷新的操作
 */

public class THomeWorkPresenterImp implements THomeWorkContract.THomeWorkPresenter, THomeWorkContract.THomeWorkListener {

    /**
     * Built with this presenter as its listener, so every network result comes back through
     * successGetData, failureGetData, successSendData or failureSendData.
     */
    private THomeWorkModelImp tHomeWorkModelImp;

    /**
     * The same object as mBaseActivity, cast to the contract view in the constructor. It is nulled
     * in onDestroy, which is why the callbacks check it before use.
     */
    private THomeWorkContract.THomeWorkView mTHomeWorkView;

    private BaseActivity mBaseActivity;

    // 适配器类
    private StuHome_Adapter stuHome_adapter;
    /**
     * The list is shared with stuHome_adapter and the item touch listener after the first load.
     * Later loads clear and refill this same instance instead of replacing it, so both keep seeing
     * current data.
     */
    private List<StuHomeBean.DataBean> list;

    /**
     * Null together with list until the first successful load; successGetData treats that as the
     * signal to build the list UI.
     */
    private RecyclerView alreadySendView;

    private String className;  // 班级的名字
    /**
     * Filled from the class-selection result; sendHomeWork refuses to send while it is empty.
     */
    private String classID;   //班级的id
    private String gradeName;// 年级
    /**
     * Filled from the course-selection result; also required before sending.
     */
    private String courseID;  //老师选择的课程的id
    private String courseName;  //老师选择的课程名称
    /**
     * Title and content are read from the view inside checkPostDataIsRight, so the values sent are
     * those on screen at the moment of the send click.
     */
    private String postTitle;  // 布置作业的标题
    private String postContent; // 布置作业的内容
    /**
     * Set only by the time picker's confirm button. While it is empty, validation stops with a
     * prompt.
     */
    private String finishTime;  //用户选择的布置作业的完成时间
    /**
     * Recomputed during validation as voices plus images, then sent as "flag". For example, 2
     * recordings and 3 pictures give 5, and a list that was never created counts as 0.
     */
    private int count = 0;  // 语音数量 +图片数量
    /**
     * Set by refreshData, passed to the model, and cleared by whichever get-data callback finishes
     * the request.
     */
    private boolean isRefresh = false;  //是否为下拉刷新

    private VideoAdapter videoAdapter;  // 语音适配器
    private AddPicAdapter addPicAdapter;
    /**
     * Created on the first successful recording. It is shared by VideoAdapter and the item
     * listener, and handed to the model on send.
     */
    private ArrayList<StuHomeBean.DataBean.OrgaudioBean> videoList; // 语音数据集合
    /**
     * Paths of pictures already scaled by PhotoUtils.handlePic. The list is passed to the model on
     * send and cleared after a successful send.
     */
    private ArrayList<String> imagePathList;  //  图片数据集合

    private RecyclerView addVoiceView; // 添加语音的视图
    private RecyclerView addPicView;  // 添加图片的视图

    /**
     * Built by getAlreadySend; refreshData only reuses it and reports failure while it is still
     * empty.
     */
    private String homeworkListUrlNew; // 获取作业列表的url

    /**
     * Anchor view for both popups; they are shown at the bottom, centered horizontally.
     */
    private final View baseLayout;

    /**
     * The activity must implement THomeWorkView or the cast throws. Its layout must already be set
     * so that sendHomeWorkLayout can be found for popup anchoring.
     */
    public THomeWorkPresenterImp(BaseActivity baseActivity) {
        mTHomeWorkView = (THomeWorkContract.THomeWorkView) baseActivity;
        this.mBaseActivity = baseActivity;
        mTHomeWorkView.setPresenter(this);
        tHomeWorkModelImp = new THomeWorkModelImp(this);
        baseLayout = mBaseActivity.findViewById(R.id.sendHomeWorkLayout);
    }

    /**
     * 获取已经发布的列表数据
     */
    @Override
    public void getAlreadySend() {
        // The URL is built before the connectivity check, so even a first attempt made offline
        // leaves a URL that refreshData can reuse later.
        homeworkListUrlNew
                = UrlUtil.getHomeworkListUrlNew(WjxApp.getWjxApp().getSchoolID(), WjxApp.getWjxApp().getUserID(), 1);
        // Offline errors go through failureGetData, which ends either the refresh indicator or the
        // loading view depending on isRefresh.
        if (!OtherUtils.isConnectNet(mBaseActivity)) {

            failureGetData("网络连接出现问题，请检查网络");
            return;
        }
        tHomeWorkModelImp.getAlreadyData(homeworkListUrlNew, isRefresh);
    }

    /**
     * 下拉刷新，用 getAlreadySend 中生成的 homeworkListUrlNew 重新获取已布置的作业列表
     * 成功回调中根据 isRefresh 判断是否为下拉刷新
     */
    @Override
    public void refreshData() {
        // Set before any check so that each early failure below, routed through failureGetData,
        // stops the refresh indicator and clears the flag.
        isRefresh = true;
        // Still empty if getAlreadySend has never run, so there is no URL to refresh with.
        if (TextUtils.isEmpty(homeworkListUrlNew)) {
            failureGetData("刷新失败");
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)) {

            failureGetData("网络连接出现问题，请检查网络");
            return;
        }
        tHomeWorkModelImp.getAlreadyData(homeworkListUrlNew, isRefresh);
    }

    /**
     * 发布作业的消息
     * <p>
     * 提交的数据：{ homework: { title, content, schoolid, classid, courseid, senduid, finishtime, flag } }
     * 语音和图片随同一起提交
     */
    @Override
    public void sendHomeWork() {

        // Validation shows its own toast and no loading view is up yet, so returning here needs no
        // cleanup.
        if (!checkPostDataIsRight()) return;  // 数据没有校验合格,提示用户

        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failureSendData("网络连接出现问题，请检查网络");
            return;
        }
        // successSendData never hides this view directly. It calls getAlreadySend, and that
        // reload's successGetData or failureGetData hides the loading view because isRefresh is
        // false.
        mTHomeWorkView.showLoading(); // 显示进度条
        try {
            // 拼装提交的 JSON
            JSONObject homework = new JSONObject();
            homework.put("title", postTitle);
            homework.put("content", postContent);
            homework.put("schoolid", WjxApp.getWjxApp().getSchoolID());
            homework.put("classid", classID);
            homework.put("courseid", courseID);
            homework.put("senduid", WjxApp.getWjxApp().getUserID());
            homework.put("finishtime", finishTime);
            // Carries the media count computed in checkPostDataIsRight.
            homework.put("flag", count);
            JSONObject tosend = new JSONObject();
            tosend.put("homework", homework);
            // Either media list may still be null when no recording or picture was added.
            tHomeWorkModelImp.sendHomeWork(UrlUtil.getPostDataUrl(), tosend.toString(), videoList, imagePathList);

        } catch (Exception e) {
            e.printStackTrace();
            mTHomeWorkView.disLoading(); //这里出现异常了，这时候是没有在请求服务器的，应该要将Loading撤销
        }
    }

    /**
     * 根据点击的视图选择班级、课程、完成时间，或添加语音、图片
     *
     * @param viewId 被点击视图的id
     */
    @Override
    public void selectHomeWorkData(int viewId) {
        try {
            // One Intent is shared by the cases below, but only the class and course cases use it.
            Intent intent = new Intent();
            switch (viewId) {
                // Request 100 is matched in handlerActivityResult together with result code 1000.
                case R.id.selectClassLayout:  //选择班级
                    intent.setClass(mBaseActivity, ClassSelectActivity.class);
                    intent.putExtra("activityclass", "MakeHomeWorkActivity");
                    mBaseActivity.startActivityForResult(intent, 100);
                    break;
                // Request 104 is matched in handlerActivityResult together with result code 1004.
                case R.id.selectClassCourse: //选择课程
                    intent.setClass(mBaseActivity, PublicChoiceActivity.class);
                    intent.putExtra("toolbarTitle", "选择课程");
                    intent.putExtra("activityclass", "MakeHomeWorkActivity");
                    mBaseActivity.startActivityForResult(intent, 104);
                    break;
                case R.id.addVoice: //选择语音添加
                    startAddVoiceTask();
                    break;
                case R.id.addPic: // 选择图片添加
                    startAddPicTask();
                    break;
                case R.id.selectFinishTime: //设置完成时间,弹出时间框选择
                    // A new picker is built on each click. Only the confirm button changes state,
                    // by storing the chosen time and updating the label.
                    final TimePickerAlertDialog timePickDialog = new TimePickerAlertDialog(mBaseActivity);
                    timePickDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog passed to the listener is the picker itself, so the cast
                            // gives access to getOutTime.
                            TimePickerAlertDialog timePicker = (TimePickerAlertDialog) dialog;
                            finishTime = timePicker.getOutTime();

                            mBaseActivity.findViewById(R.id.time_clock_icon_tv).setVisibility(View.VISIBLE); //当成功选择完成时间之后显示图标

                            mTHomeWorkView.setFinishTime("完成作业时间：" + finishTime);
                            dialog.dismiss();
                        }
                    });
                    timePickDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    timePickDialog.show();
                    break;
            }
        } catch (Exception e) {
            // Any exception is only printed, leaving the selection state as it was.
            e.printStackTrace();
        }
    }

    /**
     * 开启添加语音的任务
     */
    private void startAddVoiceTask() {

        //防止用户点击两次 ，这里只有首次用户点击的时候是没有对象的
        if (this.videoPopupWindow == null && mBaseActivity != null) {
            // The recording popup is created once and reused. Its single dismiss listener
            // therefore handles every later recording as well.
            this.videoPopupWindow = new VideoPopupWindow(mBaseActivity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            this.videoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Only successful recordings that are long enough reach handlerVoiceData. A
                    // too-short one shows a toast, and an unsuccessful one is ignored silently.
                    if (videoPopupWindow.isSuccess()) {
                        if (videoPopupWindow.isTimeEnough()) {
                            String path = videoPopupWindow.getVoicePath();
                            long time = videoPopupWindow.getVoiceTime();
                            LogUtil.printDataLog("path=" + path);
                            handlerVoiceData(path, time);
                        } else {
                            ToastUtil.toastString("录入时间过短，未录入");
                        }
                    }
                }
            });
            this.videoPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //VideoPopupWindow的实例只有刚开始点击是没有的
        } else if (this.videoPopupWindow != null && !this.videoPopupWindow.isShowing()) {
            // On reuse, the recorder file is prepared again before showing. If the popup is
            // already visible, a repeat click does nothing.
            this.videoPopupWindow.initRecorderFile();
            this.videoPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 处理返回的语音数据
     *
     * @param path 语音文件路径
     * @param time 语音时长
     */
    private void handlerVoiceData(final String path, long time) {
        // An empty path adds nothing and creates no views.
        if (TextUtils.isEmpty(path)) return;
        // The first recording builds the list, layout manager, adapter and touch listener. Later
        // recordings only append and notify.
        if (videoList == null || this.addVoiceView == null) {  // 初始化视图
            videoList = new ArrayList<>();
            this.addVoiceView = mTHomeWorkView.getAddVoiceView();
            this.addVoiceView.setVisibility(View.VISIBLE);
            this.addVoiceView.setLayoutManager(new WjxLinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
            // The first item is added before the adapter is created, so the adapter starts with
            // one entry.
            videoList.add(new StuHomeBean.DataBean.OrgaudioBean(path, String.valueOf(time)));
            videoAdapter = new VideoAdapter(videoList, mBaseActivity);
            this.addVoiceView.setAdapter(videoAdapter);
            this.addVoiceView.addOnItemTouchListener(new RecyclerViewItemListener<StuHomeBean.DataBean.OrgaudioBean>(mBaseActivity, videoList) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder parentHolder, int position, StuHomeBean.DataBean.OrgaudioBean videoBean) {
                    // The volume icon is looked up as the RecyclerView child whose index equals
                    // the clicked position.
                    final ImageView volumeImage = ((ImageView) addVoiceView.getChildAt(position).findViewById(R.id.volumeImage));

                    // The animated trumpet drawable runs while audio plays.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) mBaseActivity.getResources().getDrawable(R.drawable.trumpet);
                    volumeImage.setImageDrawable(animationDrawable);
                    animationDrawable.start();
                    // 启动播放，播放完成后停止动画并恢复图标
                    MediaPlayerUtils.getInstance().play(path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            animationDrawable.stop();

                            MediaPlayerUtils.getInstance().setComplete(true);

                            volumeImage.setImageResource(R.mipmap.volume_on);
                        }
                    });

                }

                @Override
                public void onLongItemClick(RecyclerView.ViewHolder parentHolder, final int position, StuHomeBean.DataBean.OrgaudioBean dataBean) {

                    new AlertDialog.Builder(mBaseActivity).setTitle("删除语音:")

                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the entry at the position captured when the long
                                    // press happened, then rebinds the whole list.
                                    videoList.remove(position);
                                    videoAdapter.notifyDataSetChanged();
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false)
                            .create().show();
                }
            });


        } else {
            // successSendData hides this view after clearing it, so the next recording makes it
            // visible again.
            if (this.addVoiceView != null && this.addVoiceView.getVisibility() == View.GONE) {
                this.addVoiceView.setVisibility(View.VISIBLE);
            }
            videoList.add(new StuHomeBean.DataBean.OrgaudioBean(path, String.valueOf(time)));
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开启添加图片的任务
     * 1、拍照的形式
     * 2、选择相片的形式
     * 3、显示添加的视图到addPicView上
     */
    private void startAddPicTask() {

        //防止用户点击两次 ，这里只有首次用户点击的时候是没有对象的
        if (this.wjxPopupWindow == null && mBaseActivity != null) {

            // The picture-source popup is created once. doSomething wires its gallery, camera and
            // cancel buttons to popupWindowListener, and the popup has a semi-transparent black
            // backdrop and is not focusable.
            this.wjxPopupWindow = new WjxPopupWindow(mBaseActivity, R.layout.img_select_popup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) {
                @Override
                public void doSomething(PopupWindow popupWindow, View view) {
                    view.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
                    view.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
                    view.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
                }
            }.setWjxAnimationStyle(R.style.popupWindowAnimation).setWjxBackgroundDrawable(new ColorDrawable(0x80000000)).setWjxFocusable(false);

            wjxPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (this.wjxPopupWindow != null && !this.wjxPopupWindow.isShowing()) {
            // Reshown only when not already visible, so double clicks do not stack popups.
            this.wjxPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * Each button dismisses the popup after handling. The gallery and camera results come back
     * through handlerActivityResult.
     */
    private View.OnClickListener popupWindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pick_localPic: //本地图库选择
                    // 调用系统图库
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request 101 is accepted only with result code -1, the platform's RESULT_OK.
                    mBaseActivity.startActivityForResult(intent, 101);

                    if (wjxPopupWindow != null) wjxPopupWindow.dismiss();
                    break;
                case R.id.take_photo: //跳转到照相界面

                    // The target file name is the current time in milliseconds plus ".jpg". Its
                    // path is stored in absolutePath because the camera writes to EXTRA_OUTPUT and
                    // returns no path in the result.
                    File scanHeadImg = FileUtils.checkOrCreateHomeworkDetailImageFile(mBaseActivity, System.currentTimeMillis() + ".jpg");
                    absolutePath = scanHeadImg.getAbsolutePath();

                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(scanHeadImg));
                    // Request 105 is handled in handlerActivityResult, which reads absolutePath.
                    mBaseActivity.startActivityForResult(takePhotoIntent, 105);
                    if (wjxPopupWindow != null) wjxPopupWindow.dismiss();
                    break;
                case R.id.cancel: //弹框消失

                    if (wjxPopupWindow != null) wjxPopupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Holds the pending camera file path between taking a photo and receiving its result. An empty
     * value means no photo is pending.
     */
    String absolutePath = "";

    /**
     * 校验录入的数据是否合格
     *
     * @return 数据是否合格
     */
    private boolean checkPostDataIsRight() {

        // Checks run in order: class, course, title, content, finish time. The first one that is
        // missing shows its prompt and returns false.
        try {
            if (TextUtils.isEmpty(classID)) {
                ToastUtil.toastString("请选择班级");
                return false;
            }
            if (TextUtils.isEmpty(courseID)) {
                ToastUtil.toastString("请选择科目");
                return false;
            }
            postTitle = mTHomeWorkView.getPostTitle();
            if (TextUtils.isEmpty(postTitle)) {
                ToastUtil.toastString("填写作业标题");
                return false;
            }
            postContent = mTHomeWorkView.getPostContent();
            if (TextUtils.isEmpty(postContent)) {
                ToastUtil.toastString("请填写作业内容");
                return false;
            }
            if (TextUtils.isEmpty(finishTime)) {
                ToastUtil.toastString("请选择完成时间");
                return false;
            }

            // A list that was never created counts as zero. For example, a null videoList and 2
            // images give 2.
            count = (videoList == null ? 0 : videoList.size()) + (imagePathList == null ? 0 : imagePathList.size());
            if (TextUtils.isEmpty(finishTime)) {
                ToastUtil.toastString("请选择完成时间");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 已经发布的作业数据获取成功
     * 结束时根据是否为下拉刷新，停止刷新或隐藏加载框
     *
     * @param object 返回的数据，实际类型为 StuHomeBean
     */
    @Override
    public void successGetData(BaseBean object) {
        try {
            // If the object is not a StuHomeBean, the cast throws into the catch block. The
            // finally block still ends the active indicator.
            StuHomeBean mStuHomeBean = (StuHomeBean) object;
            // 列表或视图尚未初始化时先进行初始化
            if (list == null || alreadySendView == null) {
                // On first load, the bean's own data list is adopted and then shared with the
                // adapter and the touch listener.
                list = mStuHomeBean.getData();
                alreadySendView = mTHomeWorkView.getAlreadySendView();

                // 设置布局
                alreadySendView.setLayoutManager(new WjxLinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
                // The item decoration is added only once, using the item count of this first load.
                alreadySendView.addItemDecoration(new JustItemDecoration(mBaseActivity, 1,
                        list.size(), R.dimen.wjx_padding10));

                // 设置数据
                stuHome_adapter = new StuHome_Adapter(R.layout.homework_itemlayout, mBaseActivity, list);
                alreadySendView.setAdapter(stuHome_adapter);

                // 设置监听
                alreadySendView.addOnItemTouchListener(new RecyclerViewItemListener<StuHomeBean.DataBean>(mBaseActivity, list) {
                    // Tapping a row opens HomWorkDetails with the row's bean as the HOMEWORK
                    // extra.
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder parentHolder, int position, StuHomeBean.DataBean dataBean) {

                        //跳转到该条通知的详情页面
                        if (mBaseActivity != null) {
                            Intent intent = new Intent(mBaseActivity, HomWorkDetails.class);
                            intent.putExtra(Globals.IntentKey.HOMEWORK, dataBean);
                            mBaseActivity.startActivity(intent);
                        }

                    }

                    @Override
                    public void onLongItemClick(RecyclerView.ViewHolder parentHolder, final int position, StuHomeBean.DataBean dataBean) {

                        // The long-press dialog previews the row's title and content above the
                        // delete and cancel buttons.
                        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.delete_homeitem, null);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        title.setText(dataBean.getTitle());

                        TextView content = (TextView) view.findViewById(R.id.content);
                        content.setText(dataBean.getContent());

                        if (mBaseActivity != null) {
                            new AlertDialog.Builder(mBaseActivity).setTitle("删除通知:").setView(view)

                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The deletion affects only the local list and
                                            // adapter; this handler makes no model call.
                                            list.remove(position);
                                            // 通知删除条目
                                            stuHome_adapter.notifyDataSetChanged();
                                            dialog.dismiss();

                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).create().show();
                        }
                    }
                });
            } else {
                // Refilling in place keeps the adapter and the listener bound to the same list
                // object.
                list.clear();
                list.addAll(((StuHomeBean) object).getData());
                stuHome_adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printDataLog("devuser:" + e.toString());
        } finally {
            // The finally block runs after both success and exception. On refresh it resets the
            // flag, stops the indicator and toasts; otherwise it hides the loading view.
            if (isRefresh) {
                isRefresh = false;
                if (mTHomeWorkView != null) {
                    mTHomeWorkView.stopRefresh();
                }
                ToastUtil.toastString("刷新成功");
            } else {
                if (mTHomeWorkView != null) {
                    mTHomeWorkView.disLoading();
                }
            }
        }
    }

    @Override
    public void failureGetData(String errorMsg) {
        ToastUtil.toastString(errorMsg);
        // A pull-to-refresh ends the refresh indicator and clears isRefresh. A normal load hides
        // the loading view instead.
        if (isRefresh) {
            isRefresh = false;
            if (mTHomeWorkView != null) {
                mTHomeWorkView.stopRefresh();
            }
        } else if (mTHomeWorkView != null) {
            mTHomeWorkView.disLoading();
        }
    }

    /**
     * 发布作业成功
     * 这里要重置页面上的数据
     */
    @Override
    public void successSendData() {
        // Clears the form through the view, reloads the list, and then clears whichever media
        // lists have entries.
        try {
            ToastUtil.toastString("发布作业通知成功");

            mTHomeWorkView.clearViewData();  //清除发布作业数据
            // isRefresh is normally false here, so the reload's callback hides the loading view
            // that sendHomeWork showed.
            getAlreadySend();  //重新获取列表数据

            //还需要对已选择的图片数据做处理
            if (imagePathList != null && imagePathList.size() > 0 && addPicView != null) {

                // The folder is deleted on a background thread, while the list and view are reset
                // right away on this thread.
                ThreadUtils.getInstance().startTask(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFolderFiles("/weijiaxiao/post_imgs");
                    }
                });
                imagePathList.clear();//清除了图片队列
                addPicAdapter.notifyDataSetChanged();
                addPicView.setVisibility(View.GONE); //将图片视图设置为GONE
            }

            //对语音数据的处理
            if (videoList != null && videoList.size() > 0 && addVoiceView != null) {
                // Recordings are handled the same way: the folder is cleared in the background,
                // and the list is emptied and its view hidden.
                ThreadUtils.getInstance().startTask(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFolderFiles("/weijiaxiao/post_radios");
                    }
                });
                videoList.clear();
                videoAdapter.notifyDataSetChanged();
                addVoiceView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void failureSendData(String errorMsg) {
        // Hides the loading view shown by sendHomeWork; it is also reached from the offline check
        // before loading is shown.
        ToastUtil.toastString(errorMsg);
        if (mTHomeWorkView != null) {
            mTHomeWorkView.disLoading();
        }
    }

    /**
     * 处理选择班级、课程、图库图片及拍照返回的数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void handlerActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The class result is accepted only for request 100 with result 1000. The label shows
            // grade and class separated by a space.
            if (requestCode == 100 && resultCode == 1000 && this.mTHomeWorkView != null) { //班级选择回调

                if (data != null) {
                    className = data.getStringExtra("className");
                    classID = data.getStringExtra("classID");
                    gradeName = data.getStringExtra("gradeName");


                    mTHomeWorkView.setClassName(gradeName + " " + className);
                }
            } else if (requestCode == 104 && resultCode == 1004 && this.mTHomeWorkView != null) { //课程选择回调

                // The course result is accepted only for request 104 with result 1004. It supplies
                // the course name and the id read under Globals.IntentKey.ID.
                if (data != null) {
                    courseName = data.getStringExtra("name");
                    courseID = data.getStringExtra(Globals.IntentKey.ID);
                    mTHomeWorkView.setClassCourse(courseName);
                }
            } else if (requestCode == 101 && resultCode == -1) { //图库选择图片

                // Gallery result: both branches below scale the picture through
                // PhotoUtils.handlePic with 480 and 800 before adding its path.
                if (this.mBaseActivity != null) {
                    if (data != null) {
                        Bitmap photo = null;
                        Uri uri = data.getData();
                        // With no URI returned, the "data" bitmap extra is saved into MediaStore
                        // to obtain a URI for handlePic.
                        if (uri == null) {
                            Bundle bundle = data.getExtras();
                            photo = (Bitmap) bundle.getParcelable("data");
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), photo, null, null));

                            // This local variable shadows the field, so the pending camera path is
                            // left untouched.
                            String absolutePath = PhotoUtils.handlePic(uri, mBaseActivity, 480, 800);
                            upDateAddPicView(absolutePath);
                        } else {

                            String path = PhotoUtils.handlePic(uri, mBaseActivity, 480, 800);

                            upDateAddPicView(path);
                        }
                    } else {
                        ToastUtil.toastString("获取相片失败");
                    }
                }
            } else if (requestCode == 105 && resultCode == -1) { //拍照回调
                if (this.mBaseActivity != null) {

                    // Empty when no photo capture was started, or when its result was already
                    // consumed.
                    if (TextUtils.isEmpty(absolutePath)) {
                        ToastUtil.toastString("获取相片失败");
                        return;
                    }
                    String path = PhotoUtils.handlePic(absolutePath, mBaseActivity, 480, 800);
                    upDateAddPicView(path);
                    // Reset so that a later camera result without a new capture reports failure
                    // instead of reusing this file.
                    absolutePath = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新AddPicView视图的数据
     *
     * @param path 图片路径
     */
    private void upDateAddPicView(String path) {
        // 首次添加图片时初始化视图
        if ((imagePathList == null || this.addPicView == null) && mBaseActivity != null) {
            // The first picture creates the list, sizes the grid and builds the adapter and touch
            // listener.
            imagePathList = new ArrayList<>();
            imagePathList.add(path);
            this.addPicView = mTHomeWorkView.getAddPicView();
            this.addPicView.setVisibility(View.VISIBLE);


            // Converts 50dp and 10dp to pixels, rounding to nearest. At density 3 this gives a
            // 150px item and 30px padding.
            int item_pic_width = (int) (50 * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);
            int padding = (int) (10 * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);

            int screen_whithd = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
            // Example: width 1080 at density 3 gives (1080-90)/180 = 5 columns. The per-side item
            // padding is then (1080-60-750)/(5*2) = 27px.
            int column_num = (screen_whithd - 3 * padding) / (item_pic_width + padding); //每行显示的列数
            int item_padding = (screen_whithd - 2 * padding - column_num * item_pic_width) / (column_num * 2);

            this.addPicView.setLayoutManager(new WjxGridLayoutManager(mBaseActivity, column_num, GridLayoutManager.VERTICAL, false));
            addPicAdapter = new AddPicAdapter(imagePathList, mBaseActivity, item_padding);
            this.addPicView.setAdapter(addPicAdapter);
            //添加设置itemView的监听器
            this.addPicView.addOnItemTouchListener(new RecyclerViewItemListener<String>(mBaseActivity, imagePathList) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder parentHolder, final int position, String dataBean) {
                    /** * 查看图片的操作：
                     * 1、传递的集合是本地图片路径的集合
                     * 2、传递点击的图片在集合中的位置
                     * 3、查看本地图片，isLocalFile为true*/
                    Intent intent = new Intent(mBaseActivity, SeePhotoMachine.class);
                    // The viewer receives the whole path list and the tapped index, and
                    // isLocalFile marks the paths as local files.
                    intent.putExtra("listData", imagePathList);
                    intent.putExtra("position", position);
                    intent.putExtra("isLocalFile", true);

                    mBaseActivity.startActivity(intent);
                }

                @Override
                public void onLongItemClick(RecyclerView.ViewHolder parentHolder, final int position, String stuHomeBean) {

                    new AlertDialog.Builder(mBaseActivity).setTitle("删除图片:")

                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the entry at the position captured when the long
                                    // press happened, then rebinds all items.
                                    imagePathList.remove(position);
                                    addPicAdapter.notifyDataSetChanged();
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false)
                            .create().show();
                }
            });
        } else if (this.addPicView != null && mBaseActivity != null) {
            // Makes the view visible again after successSendData has hidden it, then appends the
            // path.
            this.addPicView.setVisibility(View.VISIBLE);
            imagePathList.add(path);
            addPicAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        // Only the picture popup is dismissed here. Everything else is nulled so that later
        // callbacks skip the view wherever they check for null.
        if (this.wjxPopupWindow != null) {
            wjxPopupWindow.dismiss();
            wjxPopupWindow = null;
        }

        mTHomeWorkView = null;
        mBaseActivity = null;
        this.tHomeWorkModelImp = null;

        stuHome_adapter = null;
        list = null;
        alreadySendView = null;

        videoList = null;

        imagePathList = null;
        addVoiceView = null;
        addPicView = null;
        addPicAdapter = null;
        videoPopupWindow = null;
        videoAdapter = null;
    }

    /**
     * Created on the first add-picture click and reused, so its buttons stay wired to
     * popupWindowListener.
     */
    private WjxPopupWindow wjxPopupWindow; //弹出视图显示的popWindow
    /**
     * Created on the first add-voice click; its dismiss listener is attached only once, at
     * creation.
     */
    private VideoPopupWindow videoPopupWindow; // 录音的时候展现
}
