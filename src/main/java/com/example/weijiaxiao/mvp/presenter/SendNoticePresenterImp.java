/*
 * Drives the compose-notice screen: it validates the title, content and chosen class, uploads them
 * with any attached pictures through NoticeModelImp, and shows the notices already sent. The
 * activity passed in also serves as the view. The model reports back through the
 * GetAndSendNoticeListener methods here, so sendNotice ends in successSendNotice or
 * failureSendNotice, and loadAlreadySendNotice ends in successGetSendNotice or
 * failureGetSendNotice. imageUrls is shared by the picture grid, the preview screen, activity
 * results and the upload, and keeps a "default" placeholder as its last entry; that entry stands
 * for the add button. initPicAdapter must run before pictures are added or a notice is validated,
 * because it creates that list.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.AddPicAdapter;
import com.example.weijiaxiao.adapters.NoticePostListAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.TeacherNotice;
import com.example.weijiaxiao.mvp.contract.NoticeContract;
import com.example.weijiaxiao.mvp.model.modelImp.NoticeModelImp;
import com.example.weijiaxiao.ui.SeePhotoMachine;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.PhotoUtils;
import com.example.weijiaxiao.util.ThreadUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.viewhelper.WjxPopupWindow;
import com.example.weijiaxiao.widgets.WjxGridLayoutManager;
import com.example.weijiaxiao.widgets.WjxLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.app.Activity.RESULT_OK;

/**
 *         MVP 之Present层 的实现
 */

public class SendNoticePresenterImp implements NoticeContract.NoticePresenter, NoticeContract.GetAndSendNoticeListener {

    /**
     * Request codes passed to startActivityForResult and matched again in handlerActivityResult:
     * 101 for the gallery pick and 105 for the camera capture.
     */
    private static final int requestCodeQuestionPic = 101;// 选择图库中相片
    private static final int requestCodePhoto = 105; // 拍照
    private String TAG = "devtag";
    private NoticeContract.NoticeView mNoticeView;
    private NoticeModelImp mNoticeModelImp;
    private WjxApp mWjxApp;

    /**
     * Form fields for the upload. Each validation that passes rebuilds them in
     * getNoticeAndCheckIsNull, and sendNotice hands them to the model.
     */
    private HashMap<String, String> params;

    // 发送通知成功后 获取发送列表
    private List<TeacherNotice.TcNoticeBean> alreadySendData;
    private RecyclerView alreadySendView;
    private NoticePostListAdapter noticePostListAdapter;

    private RecyclerView addPicView;
    private AddPicAdapter addPicAdapter;
    private BaseActivity mBaseActivity;

    // 图片路径list
    private ArrayList<String> imageUrls;

    // 编辑字段传递
    private String schoolID, classID, noticeTitle, noticeContent;

    /**
     * Picture-source chooser. It is created on the first tap of the placeholder, reused after
     * that, and dismissed and cleared in onDestroy.
     */
    private WjxPopupWindow wjxPopupWindow;

    /**
     * The activity must implement NoticeContract.NoticeView, or the cast throws
     * ClassCastException. The model gets this presenter as its listener, so its results arrive in
     * the success and failure callbacks below.
     */
    public SendNoticePresenterImp(BaseActivity baseActivity) {

        this.mBaseActivity = baseActivity;
        mNoticeView = (NoticeContract.NoticeView) baseActivity;
        mNoticeView.setPresenter(this);
        mWjxApp = WjxApp.getWjxApp();
        mNoticeModelImp = new NoticeModelImp(this);

    }

    @Override
    public void sendNotice() {
        try {

            // When a field is missing, validation shows its own toast and returns true, so nothing
            // is sent and the loading view is never shown.
            if (getNoticeAndCheckIsNull()) return;

            mNoticeView.showLoading();

            String url = UrlUtil.getPostDataUrl();

            // Copy of the picture paths without the trailing placeholder, for example [a.jpg,
            // b.jpg, default] becomes [a.jpg, b.jpg]. If only the placeholder is present, the list
            // stays empty.
            List<String> bitList = new ArrayList<>();

            if (imageUrls != null && imageUrls.size() > 1){
                bitList.addAll(imageUrls);
                bitList.remove(imageUrls.size() - 1);// 删除最后一个默认的图片
            }

            // The loading view is already showing at this point, so the offline case goes through
            // failureSendNotice, which both toasts and hides it.
            if (!OtherUtils.isConnectNet(mBaseActivity)){

                failureSendNotice("网络连接出现问题，请检查网络");
                return;
            }
                mNoticeModelImp.sendNotice(url, params, (ArrayList<String>) bitList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取 通知布局的 各个字段 并检测
    private boolean getNoticeAndCheckIsNull() {
        try {

            // Checks run in the order school, class, title, content, and the method returns true
            // at the first missing value after toasting which one it is, so only the first gap is
            // reported.
            schoolID = mWjxApp.getSchoolID();

            if (!TextUtils.isEmpty(schoolID)){

            }else {
                ToastUtil.toastString("未获取到学校信息");
                return true;
            }

            // classID is set only by the class-selection result in handlerActivityResult, so a
            // class must be picked before sending.
            if (!TextUtils.isEmpty(classID)){

            }else {
                ToastUtil.toastString("请选择班级");
                return true;
            }

            noticeTitle = mNoticeView.getNoticeTitle();

            if (TextUtils.isEmpty(noticeTitle)){
                ToastUtil.toastString("请填写通知标题");
                return true;
            }

            noticeContent = mNoticeView.getNoticeContent();

            if (TextUtils.isEmpty(noticeContent)){
                ToastUtil.toastString("请填写通知内容");
                return true;
            }

            // A fresh map each time, so values from an earlier attempt never linger. flag is "1"
            // when at least one real picture sits before the placeholder, as in [a.jpg, default],
            // and "0" when only [default] remains.
            params = new HashMap<>();
            params.put("title", noticeTitle);
            params.put("content", noticeContent);
            params.put("schoolid", schoolID);
            params.put("classid", classID);
            params.put("senduid", mWjxApp.getUserID());
            params.put("flag", imageUrls.size() > 1 ? "1" : "0");

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 已发送通知
     */
    @Override
    public void loadAlreadySendNotice() {
        try {

            // Uses the current school and user from WjxApp. The model answers through
            // successGetSendNotice or failureGetSendNotice, and both hide the loading view shown
            // here.
            String url = UrlUtil.getAlreadySendNotice(mWjxApp.getSchoolID(), mWjxApp.getUserID(), 1);
            mNoticeView.showLoading();
            mNoticeModelImp.getAlreadySendNotice(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 Adapter
     */
    @Override
    public void initPicAdapter() {

        try {

            // The list starts with only the placeholder, which the grid shows as the add button at
            // its end.
            imageUrls = new ArrayList<>();
            imageUrls.add("default");

            addPicView = mNoticeView.getAddPicView();

            // Derives the column count and per-item margin from a 50dp item and a 10dp gap,
            // rounding dp to pixels with +0.5. For example, at density 2 and 1080px width: itemW
            // 100, spaceW 20, itemCount (1080-60)/120 = 8, perMargin (1080-40-800)/16 = 15.
            int itemW, spaceW, screenW, itemCount, perMargin;

            //item 宽
            itemW = (int) (50 * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);
            //itemView之间的间隔
            spaceW = (int) (10 * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);
            // 界面全宽
            screenW = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
            // 一排可显示的item数
            itemCount = (screenW - spaceW * 3) / (itemW + spaceW);
            perMargin = (screenW - 2 * spaceW - itemW * itemCount) / (2 * itemCount);

            // The computed column count becomes the grid span, and perMargin goes to the adapter
            // as the spacing around each item.
            addPicView.setLayoutManager(new WjxGridLayoutManager(mBaseActivity, itemCount, GridLayoutManager.VERTICAL, false));
            addPicAdapter = new AddPicAdapter(imageUrls, mBaseActivity, perMargin);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is given the same imageUrls list as the adapter, so the positions it
        // reports match the grid.
        addPicView.addOnItemTouchListener(new RecyclerViewItemListener<String>(mBaseActivity, imageUrls) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, String item) {

                if (position == (imageUrls.size() - 1)) { // 最后一张图片时，点击启动 popWindow 友好界面
                    // Built once. Each of its three buttons goes to popupWindowListener, and the
                    // background ARGB value Integer.MIN_VALUE (0x80000000) is half-transparent
                    // black. Both branches show it at the bottom of the post_notice_main layout.
                    if (wjxPopupWindow == null) {
                        wjxPopupWindow = new WjxPopupWindow(mBaseActivity, R.layout.img_select_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
                            @Override
                            public void doSomething(PopupWindow popupWindow, View contentView) {
                                contentView.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
                                contentView.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
                                contentView.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
                            }
                        }.setWjxAnimationStyle(R.style.popupWindowAnimation)
                                .setWjxBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE))
                                .setWjxFocusable(false);
                        wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.post_notice_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.post_notice_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {

                    // 点击预览图片
                    try {
                        // The preview gets a copy without the placeholder. Because the placeholder
                        // is last, the tapped position still points at the same picture in the
                        // copy.
                        ArrayList<String> seeImgUrls = new ArrayList<>();
                        seeImgUrls.addAll(imageUrls);
                        seeImgUrls.remove(imageUrls.size() - 1);
                        Intent intent = new Intent(mBaseActivity, SeePhotoMachine.class);
                        intent.putExtra("listData", seeImgUrls);
                        intent.putExtra("position", position);
                        intent.putExtra("isLocalFile", true);
                        mBaseActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder viewHolder, int position, String s) {

                // Skips a list that was never created or was already released by onDestroy.
                if (imageUrls == null || imageUrls.isEmpty()) return;

                if (position == imageUrls.size() - 1) { // 长按删除 默认图片的 效果与点击的一样
                    onItemClick(viewHolder, position, s);
                } else {
                    // A real picture is removed only after confirmation. The dialog is not
                    // cancelable, so back or an outside tap does not close it and one of its two
                    // buttons must be chosen.
                    new AlertDialog.Builder(mBaseActivity).setTitle("删除图片:")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        // Removes by index at the long-pressed position. The
                                        // placeholder index never reaches this point, because that
                                        // case goes to onItemClick.
                                        imageUrls.remove(position);
                                        addPicAdapter.notifyDataSetChanged();
                                        dialog.dismiss();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
                }
            }
        });

        try {

            addPicView.setAdapter(addPicAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理Activity 回调事件
     */
    @Override
    public void handlerActivityResult(int requestCode, int resultCode, Intent data) {

            // The class-selection screen is matched by request code 100 with result code 1000
            // rather than RESULT_OK. Its classID is kept for validation, and the grade and class
            // names are shown together, each preceded by spaces.
            if (resultCode == 1000 && requestCode == 100){  //选中班级 页面 回传值
                if (data == null) return;
                try {
                    String className = data.getStringExtra("className");
                    classID =  data.getStringExtra("classID");
                    String gradeName = data.getStringExtra("gradeName");

                    mNoticeView.setSendClass("  " + gradeName + " " + className);
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            try {

                if (requestCode == requestCodeQuestionPic && resultCode == RESULT_OK) {
                    if (data == null) {
                        ToastUtil.toastString("获取相片失败");
                        return;
                    }

                    // When the result carries no Uri, the bitmap under the "data" extra is
                    // inserted into the media store, and the Uri returned for it is used instead.
                    Uri uri = data.getData();
                    if (uri == null) {
                        //use bundle to get data
                        Bitmap photo = data.getExtras().getParcelable("data");
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), photo, null, null));
                    }

                    String realResult = PhotoUtils.handlePic(uri, mBaseActivity,480,800);
                    LogUtil.printDataLog(TAG + ":" + realResult);

                    // Inserting at size-1 puts the new path just before the placeholder, so the
                    // add button stays last: [a.jpg, default] becomes [a.jpg, new, default].
                    imageUrls.add(imageUrls.size() - 1, realResult);
                    addPicAdapter.notifyDataSetChanged();

                }else if (requestCode == requestCodePhoto && resultCode == RESULT_OK){
                    if (mBaseActivity == null) return;
                    // absolutePath is set by the take_photo button before the camera starts,
                    // because this branch never reads the returned Intent. It is emptied after
                    // use, so a stale path is not reused.
                    if (TextUtils.isEmpty(absolutePath)) {
                        ToastUtil.toastString("获取相片失败");
                        return;
                    }
                    String realPath = PhotoUtils.handlePic(absolutePath, mBaseActivity,480,800);
                    imageUrls.add(imageUrls.size() - 1, realPath);
                    addPicAdapter.notifyDataSetChanged();
                    absolutePath = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 获取发送的通知 成功
     */
    @Override
    public void successGetSendNotice(TeacherNotice teacherNotice) {
        try {
            // A null response or null data skips the list update, but the loading view is still
            // hidden below.
            if (teacherNotice != null && teacherNotice.getData() != null) {

                // On the first result, the adapter is built over the response's own list. Later
                // results clear and refill that same list object instead of replacing the field,
                // then notify the adapter built from it.
                if (alreadySendData == null || alreadySendView == null || noticePostListAdapter == null) {

                    alreadySendData = teacherNotice.getData();
                    alreadySendView = mNoticeView.getAlreadySendView();
                    alreadySendView.setLayoutManager(new WjxLinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
                    noticePostListAdapter = new NoticePostListAdapter(mBaseActivity, alreadySendData);
                    alreadySendView.setAdapter(noticePostListAdapter);
                } else {
                    alreadySendData.clear();
                    alreadySendData.addAll(teacherNotice.getData());
                    noticePostListAdapter.notifyDataSetChanged();
                }
            }
            mNoticeView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failureGetSendNotice(String sMsg) {

        try {
            ToastUtil.toastString(sMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the loading view only while a view is still set; onDestroy sets it to null.
        if (mNoticeView != null) mNoticeView.disLoading();
    }

    @Override
    public void successSendNotice() {

        // Clears the files under /weijiaxiao/post_imgs on a ThreadUtils worker, so the deletion
        // does not run on the calling thread.
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFolderFiles("/weijiaxiao/post_imgs");
            }
        });

        // The loading view shown by sendNotice stays up until this reload's callback hides it.
        loadAlreadySendNotice(); // 刷新已发出通知

        try {
            // 发送成功后
            mNoticeView.clearViewContent();
            // Resets the list to just the placeholder only when pictures were attached; size 1
            // means it already holds nothing else.
            if (imageUrls != null && imageUrls.size() > 1) {
                imageUrls.clear();
                imageUrls.add("default");
                addPicAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.toastString("发送成功");
    }

    @Override
    public void failureSendNotice(String sMsg) {
        try {
            ToastUtil.toastString(sMsg);
            mNoticeView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup and releases the references to the activity, view, model, adapters
        // and lists.
        if (wjxPopupWindow != null) {
            wjxPopupWindow.dismiss();
            wjxPopupWindow = null;
        }
        mNoticeView = null;
        mWjxApp = null;
        mNoticeModelImp = null;
        params = null;
        alreadySendData = null;
        alreadySendView = null;
        mBaseActivity = null;
        noticePostListAdapter = null;
        addPicView = null;
        addPicAdapter = null;
        imageUrls = null;

    }

    /**
     * Handles the three popup buttons. Each launching choice starts its activity and then
     * dismisses the popup, and the result returns through handlerActivityResult with the matching
     * request code.
     */
    private View.OnClickListener popupWindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.pick_localPic:

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mBaseActivity.startActivityForResult(intent, requestCodeQuestionPic);

                    if (wjxPopupWindow != null){
                        wjxPopupWindow.dismiss();
                    }

                    break;
                case R.id.take_photo:
                  // Creates the target file, named with the current time in milliseconds plus
                  // ".jpg". The camera writes to it through EXTRA_OUTPUT, and its path is stored
                  // first so the later result can find the picture.
                  File fPhoto =  FileUtils.checkOrCreateHomeworkDetailImageFile(mBaseActivity,System.currentTimeMillis() + ".jpg");
                  absolutePath = fPhoto.getAbsolutePath();
                    Intent photoInt = new Intent("android.media.action.IMAGE_CAPTURE");
                    photoInt.putExtra("android.intent.extra.videoQuality", 1);
                    photoInt.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fPhoto));
                    mBaseActivity.startActivityForResult(photoInt, requestCodePhoto);

                    if (wjxPopupWindow != null){
                        wjxPopupWindow.dismiss();
                    }

                    break;
                case R.id.cancel:
                    if (wjxPopupWindow != null){
                        wjxPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Path of the file the pending camera capture writes to; it is empty when no capture is
     * pending.
     */
    String absolutePath = "";
}
