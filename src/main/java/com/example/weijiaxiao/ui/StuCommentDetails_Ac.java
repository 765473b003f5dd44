/*
 * Shows one student comment passed in by the caller. initData takes the parcelled comment out of
 * the launching intent, initView looks up four text views, and bindDataToView copies the sender,
 * student name, content and creation time into them. The back action just closes the screen.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StuComment_bean;

public class StuCommentDetails_Ac extends ImageAndTextBaseActivity {
    private Intent dataIntent;
    private StuComment_bean.StuComment stuComment;
    private TextView mCommentStu,
        mCommentContent,
        mCommentTime,
        mComment_detail_sender;
    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(getString(R.string.home1_student_commnet));
    }

    @Override
    public void initData() {
        dataIntent=getIntent();
        // The caller must put the comment under the key "StuCommentBean"; without it this field is
        // null.
        stuComment= dataIntent.getParcelableExtra("StuCommentBean");
    }

    @Override
    public void initView() {
        mComment_detail_sender= (TextView) findViewById(R.id.comment_detail_sender);
        mCommentStu=(TextView)findViewById(R.id.commentStu);
        mCommentContent=(TextView)findViewById(R.id.commentContent);
        mCommentTime=(TextView)findViewById(R.id.commentTime);
    }

    @Override
    public void bindDataToView() {
        // A null comment makes the first setText throw, so none of the four views is filled; the
        // catch prints the error and the screen stays open.
        try{
            mComment_detail_sender.setText(stuComment.getSenduser());
            mCommentStu.setText(stuComment.getStudent_name());
            mCommentContent.setText(stuComment.getContent());
            mCommentTime.setText(stuComment.getCreate());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_comment_details;
    }
}
