/*
 * Lets the user attach score images and publish them in one of two flows, chosen by the
 * "activityclass" extra read in initData. Picked or photographed images go into picUrls, whose
 * last entry is kept as a "default" placeholder that the grid draws as the add button; tapping it
 * opens a source menu, and long-pressing any other entry offers to delete it. In the
 * "PublicChoiceActivity" flow the right toolbar button uploads the images under the exam ID passed
 * in the intent. In the "SendStuMarkActivity" flow it first posts JSON to create an exam, then
 * uploads the images under the exam ID the server returns. Uploads run one by one on a worker
 * thread, and the shared result field carries the last server message back to the UI thread for
 * the toast.
 */
package com.example.weijiaxiao.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.PhotoUtils;
import com.example.weijiaxiao.util.ThreadUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.viewhelper.WjxPopupWindow;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.example.weijiaxiao.widgets.WjxGridLayoutManager;
import com.example.weijiaxiao.widgets.WjxGridViewItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布成绩
 */

public class PostMarkActivity extends ImageAndTextBaseActivity {

    private LinearLayout mPostMarkLayout;

    private RecyclerView mAddPicListView;
    /**
     * Built only on the first tap of the placeholder, then reused for later taps.
     */
    private WjxPopupWindow wjxPopupWindow;
    private WjxRecyclerAdapter addPicAdapter;
    /**
     * Local image paths in display order, with the "default" placeholder always last once
     * bindDataToView has run; upload and preview code drop that last entry.
     */
    private ArrayList<String> picUrls;

    private EditText mExamEditText;
    private Intent dataIntent;
    private LinearLayout mStuCourseLayout;
    private TextView mStuCourse;

    //发送给学生成绩的参数
    private String classID;
    /**
     * Comes from the intent in the "PublicChoiceActivity" flow, or from the create-exam response
     * in the "SendStuMarkActivity" flow.
     */
    private String examId;
    private String examName;
    private String courseName;
    /**
     * Set only by a course picker result (request 104), so it stays null until one arrives; it is
     * still sent as the COURSEID upload header.
     */
    private String courseID;
    /**
     * Written by the upload worker thread and read on the UI thread for the final toast; onFailure
     * and onError in submitExamPic also toast it.
     */
    private String result = "提交失败";
    /**
     * Selects the submit flow in onRightAction and the read-only exam field in initView.
     */
    private String activityName;
    private String subjectName;
    private LoadingDialog loadingDialog;

    @Override
    public void initData() {
        dataIntent = getIntent();
        picUrls = new ArrayList<>();
        classID = dataIntent.getStringExtra("classID");//班级id
        activityName = dataIntent.getStringExtra("activityclass");
        // The subject name and exam ID are read only for this caller; in the other flow examId is
        // filled in later from the server.
        if ("PublicChoiceActivity".equals(activityName)) {
            subjectName = dataIntent.getStringExtra("subjectName");//课程名
            examId = dataIntent.getStringExtra("examID");//考试id

        }
        loadingDialog = new LoadingDialog(this, "正在发布", true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("成绩发布");
    }

    @Override
    public void initView() {
        mPostMarkLayout = (LinearLayout) findViewById(R.id.postMarkLayout);
        mAddPicListView = (RecyclerView) findViewById(R.id.addPicListView);
        mExamEditText = (EditText) findViewById(R.id.examEditText);
        mStuCourseLayout = (LinearLayout) findViewById(R.id.stuCourseLayout);
        mStuCourse = (TextView) findViewById(R.id.stuCourse);

        // In this flow the exam field only shows the subject name and cannot be edited, since
        // submitExamPic, which reads the field, is not used here.
        if ("PublicChoiceActivity".equals(activityName)) {
            mExamEditText.setText(subjectName);
            mExamEditText.setFocusable(false);
            mExamEditText.setClickable(false);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        // Any exception while setting up the grid is only printed, which would leave the grid
        // without an adapter.
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int itemWidth = OtherUtils.dp2px(50, this);
            int spaceVc = OtherUtils.dp2px(10, this);
            // Columns are how many 50dp items plus 10dp gaps fit across the screen; for example,
            // with a width of 1080 px, itemWidth 150 and spaceVc 30, count is 1080 / 180 = 6.
            int count = screenWidth / (itemWidth + spaceVc);
            // The space left over is split into two margins per column: (1080 - 6 * 150) / (6 * 2)
            // = 15 px each in the example above.
            int spaceHz = (screenWidth - count * itemWidth) / (count * 2);

            // The placeholder has to be in the list before any image is added, because
            // upDateAddPicView inserts at size() - 1 to keep it last.
            picUrls.add("default");
            mAddPicListView.setLayoutManager(new WjxGridLayoutManager(this, count, LinearLayoutManager.VERTICAL, false));
            mAddPicListView.addItemDecoration(new WjxGridViewItemDecoration(this, spaceHz, false));
            addPicAdapter = new WjxRecyclerAdapter<String>(picUrls, this, R.layout.addpic_itemlayout) {
                @Override
                public void bindData2View(WjxRecyclerViewHolder holder, String s, int position) {
                    // The placeholder shows the add icon; every other entry is loaded from its
                    // file path.
                    if ("default".equals(s)) {
                        holder.setImageView(R.id.addPic, R.mipmap.add_pic);
                    } else {
                        holder.setImageView(R.id.addPic, s);
                    }
                }
            };
            mAddPicListView.setAdapter(addPicAdapter);
            mAddPicListView.addOnItemTouchListener(new RecyclerViewItemListener<String>(this, picUrls) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position, String s) {
                    // A tap on the last position is a tap on the placeholder and opens the source
                    // menu instead of a preview.
                    if (position == picUrls.size() - 1) {
                        if (wjxPopupWindow == null) {
                            wjxPopupWindow = new WjxPopupWindow(mContext, R.layout.img_select_popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) {
                                @Override
                                public void doSomething(PopupWindow mPopWindow, View contentView) {
                                    contentView.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
                                    contentView.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
                                    contentView.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
                                }
                            }.setWjxAnimationStyle(R.style.popupWindowAnimation).setWjxBackgroundDrawable(new ColorDrawable(0x80000000)).setWjxFocusable(false);
                            // The popup is anchored to the root layout and shown at the bottom
                            // center on every tap, whether new or reused.
                            wjxPopupWindow.showAtLocation((View) findViewById(R.id.postMarkLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            wjxPopupWindow.showAtLocation((View) findViewById(R.id.postMarkLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } else {
                        // The preview gets a copy without the placeholder; positions still match
                        // because the placeholder sits after every image.
                        ArrayList<String> imgData = new ArrayList<>();
                        imgData.addAll(picUrls);
                        //删除最后一个占位
                        imgData.remove(imgData.size() - 1);
                        //需要跳转到图片预览界面
                        Intent intent = new Intent(mContext, SeePhotoMachine.class);
                        intent.putExtra("position", position);
                        intent.putExtra("listData", imgData);
                        intent.putExtra("isLocalFile", true);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLongItemClick(RecyclerView.ViewHolder holder, final int position, String s) {
                    // The placeholder cannot be deleted, so the add button always stays.
                    if (position == picUrls.size() - 1) {
                        return;
                    }
                    new AlertDialog.Builder(mContext)
                            .setTitle("删除图片:")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    // position is the captured index of the long-pressed image;
                                    // removing it shifts later images down by one, and the whole
                                    // grid is then redrawn.
                                    picUrls.remove(position);
                                    addPicAdapter.notifyDataSetChanged();
                                    di.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    di.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Path the camera is told to write to, kept between launching the camera and its result; it is
     * cleared after use, and an empty value means no capture is pending.
     */
    String absolutePath = "";

    private View.OnClickListener popupWindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pick_localPic:
                    //本地选取
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 101 marks an album pick in onActivityResult.
                    startActivityForResult(albumIntent, 101);
                    if (wjxPopupWindow != null) {
                        wjxPopupWindow.dismiss();
                    }
                    break;
                case R.id.take_photo:
                    //拍照选取
                    File mCameraImageFile = FileUtils.checkOrCreateHomeworkDetailImageFile(mContext, System.currentTimeMillis() + ".jpg");
                    absolutePath = mCameraImageFile.getAbsolutePath();
                    Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // The camera writes the full picture to this file, so the 105 result reads
                    // absolutePath instead of the returned intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraImageFile));
                    startActivityForResult(takePictureIntent, 105);
                    if (wjxPopupWindow != null) {
                        wjxPopupWindow.dismiss();
                    }
                    break;
                case R.id.cancel:
                    if (wjxPopupWindow != null) {
                        wjxPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Each branch needs both its request code and a matching result code; any other pair
            // is ignored.
            if (requestCode == 101 && resultCode == ImageAndTextBaseActivity.RESULT_OK) {
                //本地返回
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        // With no URI, the picker's "data" extra is read as a bitmap and saved to
                        // the media store so that a URI can be built from it.
                        Bitmap bm = (Bitmap) data.getExtras().getParcelable("data");
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
                    }
                    // The picked image is passed through PhotoUtils with 480 and 800, and the
                    // returned path is what gets shown and uploaded.
                    String picPath = PhotoUtils.handlePic(uri, this, 480, 800);
                    upDateAddPicView(picPath);
                } else {
                    ToastUtil.toastString("获取相片失败");
                }
            } else if (requestCode == 105 && resultCode == ImageAndTextBaseActivity.RESULT_OK) {
                //拍照返回
                if (TextUtils.isEmpty(absolutePath)) {
                    ToastUtil.toastString("获取相片失败");
                } else {
                    String picPath = PhotoUtils.handlePic(absolutePath, this, 480, 800);
                    upDateAddPicView(picPath);
                    // Cleared so that a later camera result cannot reuse this path.
                    absolutePath = "";
                }
            } else if (requestCode == 104 && resultCode == 1004) {
                //选择 课程成功了---现在为选择 班级获取成功
                if (data != null) {
                    //需要获取 班级名称---班级ID
                    courseName = data.getStringExtra("name");
                    // The picked ID becomes the COURSEID header for the uploads, and the name
                    // becomes the check that submitExamPic needs.
                    courseID = data.getStringExtra(Globals.IntentKey.ID);
                    mStuCourse.setText(courseName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts before the placeholder, e.g. [a, default] with b added becomes [a, b, default].
     */
    private void upDateAddPicView(String picPath) {
        try {
            picUrls.add(picUrls.size() - 1, picPath);
            addPicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeRightContent(View rightButton) {
        ((TextView) rightButton).setText("发布");
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        // activityName must not be null here, since a switch on a null String throws
        // NullPointerException; any value other than the two cases does nothing.
        switch (activityName) {
            case "PublicChoiceActivity"://公选课的
                //列表末尾总有一个添加图片的占位
                if (picUrls == null || picUrls.size() <= 1) {
                    ToastUtil.toastString("请选择上传的图片");
                } else {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Uses the exam ID from the intent directly; no exam is created in this flow.
                    submitPic(examId);
                }
                break;
            case "SendStuMarkActivity":
                //即将发送学生本学期成绩
                submitExamPic();
                break;
        }

    }

    /**
     * 发送成绩到班级---
     */
    private void submitExamPic() {
        // Checks run in order: exam name, then course and class, then images, and each failure
        // toasts and returns before any request is sent.
        examName = mExamEditText.getText().toString().trim();
        //考试名称
        if (TextUtils.isEmpty(examName)) {
            ToastUtil.toastString("请填写考试场次");
            return;
        }
        // Both a picked course name and the class ID from the intent are needed; the empty branch
        // just lets the check fall through.
        if(!TextUtils.isEmpty(courseName) && !TextUtils.isEmpty(classID)){
        }else{
            ToastUtil.toastString("请选择班级");
            return;
        }
        if (picUrls == null || picUrls.size() <= 1) {
            ToastUtil.toastString("请添加图片");
            return;
        }
        // A JSON error here stops the submit before the loading dialog is shown.
        JSONObject postBodyObject = new JSONObject();
        try {
            postBodyObject.put("name", examName);
            postBodyObject.put("classid", classID);
            postBodyObject.put("schoolid", WjxApp.getWjxApp().getSchoolID());
            postBodyObject.put("local", "本校");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.toastString("考场创建JSON错误");
            return;
        }

        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        //先创建一个考场---
        String postExamUrl = UrlUtil.postExam();
        OKHttpUtils.getInstance().doPostJsonOnMain(postExamUrl, false, postBodyObject.toString(), new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure or error a log line is written, the loading dialog is dismissed and
                // the user is told.
                LogUtil.printDataLog(TAG + ":" + e.toString());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.toastString(result);
            }

            @Override
            public void onSuccess(Call call, String response) {
                LogUtil.printDataLog(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On state 200 the returned exam ID is stored and the upload starts, and the
                    // dialog stays up until submitPic dismisses it; any other state shows the
                    // server's state_msg.
                    int state = jsonObject.getInt("state");
                    if (200 == state) {
                        //成功
                        examId = jsonObject.getString("examid");
                        submitPic(examId);
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.toastString(jsonObject.getString("state_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.toastString("数据解析错误");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG + ":" + response.code());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.toastString(result);
            }
        });
    }

    /**
     *
     * @param eid 考场ID
     */
    private void submitPic(final String eid) {
        // The URL is read once, and every image is posted to it with the same headers.
        final String url = UrlUtil.postScorePic();
        //老师发送学生本学期成绩
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> headers = new HashMap<>();
                // The sender, exam and course IDs go in as request headers rather than in the
                // body.
                headers.put("SENDUID", WjxApp.getWjxApp().getUserID());
                headers.put("EXAMID", eid);
                headers.put("COURSEID", courseID);
                LogUtil.printDataLog(headers.toString());
                //同步方式发送 学生成绩图片
                ArrayList<String> imgData = new ArrayList<>();
                imgData.addAll(picUrls);
                //删除最后一个占位
                imgData.remove(picUrls.size() - 1);
                // Images are posted one at a time on the worker thread. A state of 201 stops the
                // loop, keeps that message and keeps the user on this screen. A state of 200 overwrites result and moves on, so
                // the last success message wins. Any other state or a response that fails to parse
                // stops the loop with "提交失败" and keeps the user on this screen.
                boolean uploadFailed = false;
                for (String s : imgData) {
                    // A blocking call, made here because this runs on the worker thread, not the
                    // UI thread.
                    String response = OKHttpUtils.getInstance().doPostFileOnThread(url, "binary/octet-stream", s, headers);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int state = jsonObject.getInt("state");
                        if (201 == state) {
                            result = jsonObject.getString("state_msg");
                            uploadFailed = true;
                            break;
                        } else if (200 == state) {
                            result = jsonObject.getString("state_msg");
                        } else {
                            result = "提交失败";
                            uploadFailed = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "提交失败";
                        uploadFailed = true;
                        break;
                    }
                }
                // Copied into a final local so that the UI-thread runnable can read it.
                final boolean failed = uploadFailed;
                // Dialog and toast work has to run on the UI thread. The activity finishes
                // unless an upload failed, in which case the user stays on this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.toastString(result);
                            if (!failed) {
                                // On success the screen closes; after a failure it stays open with
                                // the images still listed, so the user can submit again.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 选择班级
     *
     * @param view
     */
    public void selectCourse(View view) {
        // Opens the picker with request code 104; its reply is handled in onActivityResult only
        // when the result code is 1004.
        Intent intent = new Intent(this, PublicChoiceActivity.class);
        intent.putExtra("toolbarTitle", "选择课程");
        intent.putExtra("activityclass", "PostMarkActivity");
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog keeps its window from outliving the activity, and nulling it makes
        // the null checks in any late network or upload callback skip the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_post_mark;
    }
}
