/*
 * Lets a user compose and publish a notice to chosen classes. The work is split between this
 * activity, acting as the view, and a presenter it creates. The presenter hands itself back
 * through setPresenter, then pulls the title text, content text and the two recycler views through
 * the view methods, and drives the loading dialog. Class choice goes through a picker started for
 * a result, and that result is forwarded to the presenter. Opening the screen and each publish
 * also reset the stored unread school notice count and cancel its notification.
 */
package com.example.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.mvp.contract.NoticeContract;
import com.example.weijiaxiao.mvp.presenter.SendNoticePresenterImp;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class SendNoticeNoticeActivity extends ImageAndTextBaseActivity implements NoticeContract.NoticeView
{
    private TextView selectClass;
    private EditText noticeTitle;
    private EditText noticeContent;
    private RecyclerView addPic;
    private RecyclerView alreadySendNotice;
    private NoticeContract.NoticePresenter mPresenter;
    private LoadingDialog loadingDialog;

    @Override
    public void initToolBar()
    {

    }

    @Override
    public int getLayoutID()
    {
        return R.layout.activity_sendnotice;
    }

    @Override
    public void initData()
    {
        // The presenter registers itself through setPresenter
        new SendNoticePresenterImp(this);
    }

    @Override
    public void initView()
    {
        loadingDialog = new LoadingDialog(this,false);
        selectClass = (TextView) findViewById(R.id.selectClass);
        noticeTitle = (EditText) findViewById(R.id.noticeTitle);
        noticeContent = (EditText) findViewById(R.id.noticeContent);
        addPic = (RecyclerView) findViewById(R.id.addPicRecyclerView);

        alreadySendNotice = (RecyclerView) findViewById(R.id.alreadySendNotice);
    }

    @Override
    public void bindDataToView()
    {
        // The null check skips loading when no presenter has registered itself; clearMark still
        // runs.
        if (mPresenter != null) {
            mPresenter.loadAlreadySendNotice();
            mPresenter.initPicAdapter();
        }
        clearMark();
    }

    @Override
    public void initListener()
    {

    }

    @Override
    public void onLeftAction(View v)
    {
        finish();
    }

    @Override
    public void changeRightContent(View rightLayoutView)
    {
        TextView rightTV = (TextView) rightLayoutView;
        rightTV.setText("发布");
    }

    @Override
    public void onRightAction(View v)
    {
        // The mark is cleared right after the sendNotice call returns, whatever the send's
        // outcome.
        if (mPresenter != null) {
            mPresenter.sendNotice();
            clearMark();
        }
    }

    public void selectClassListener(View v)
    {
        Intent intent = new Intent(this, ClassSelectActivity.class);
        intent.putExtra("activityclass", "SendNoticeNoticeActivity");
        // Request code 100 and the caller name under "activityclass" go to the picker. Its result
        // comes back through onActivityResult to the presenter.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onDestroy() {
        // The presenter's onDestroy runs before the activity's own. Nulling the field turns any
        // later guarded presenter call here into a no-op.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void setSendClass(String classNames)
    {
        selectClass.setText(classNames);
    }

    @Override
    public String getNoticeTitle()
    {
        // Surrounding whitespace is trimmed, so a title of only spaces comes back as an empty
        // string.
        return noticeTitle.getText().toString().trim();
    }

    @Override
    public String getNoticeContent()
    {
        return noticeContent.getText().toString().trim();
    }

    @Override
    public RecyclerView getAlreadySendView()
    {
        return alreadySendNotice;
    }

    @Override
    public RecyclerView getAddPicView()
    {
        return addPic;
    }

    @Override
    public void clearViewContent()
    {
        noticeTitle.setText("");
        noticeContent.setText("");
    }

    @Override
    public void showLoading()
    {
        // The isShowing checks turn a repeated show or dismiss into nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(NoticeContract.NoticePresenter presenter)
    {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mPresenter != null) {
            mPresenter.handlerActivityResult(requestCode, resultCode, data);
        }
    }

    // Resets the unread school notice counter and removes its notification
    private void clearMark(){
        try {
            // The user ID serves as both the preferences file name and the notification tag, so
            // nothing is reset when no user ID is set.
            String userID = WjxApp.getWjxApp().getUserID();
            if (!TextUtils.isEmpty(userID)){
                // commit writes synchronously, so the zero counter is stored before the
                // notification is cancelled.
                getSharedPreferences(userID, MODE_PRIVATE).edit().putInt("school_notice_mark",0).commit();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(userID,5);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
