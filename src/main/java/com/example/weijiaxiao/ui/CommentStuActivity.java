/*
 * A screen where the user writes a comment for chosen students of a chosen class and sends it from
 * the toolbar's right action. The class, the students and a comment template each come back from
 * another screen through onActivityResult. They are told apart by request and result code pairs
 * and kept in fields that the presenter reads through getClassID, getStuList and
 * getCommentContent. The presenter reaches this screen only through setPresenter. The list of sent
 * comments loads when the data is bound and again after each successful send, and tapping a row
 * opens its detail screen.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.AlreadyCommentAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StuComment_bean;
import com.example.weijiaxiao.databean.TeacherChoiceStu;
import com.example.weijiaxiao.mvp.contract.TCommentContract;
import com.example.weijiaxiao.mvp.presenter.TCommentPresenterImp;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

import java.util.ArrayList;

/**
 * 点评学生：选班级、选学生、写评语（或从模板选），发送；下方是已发送的点评
 */
public class CommentStuActivity extends ImageAndTextBaseActivity implements TCommentContract.CommentView,
        TCommentContract.CommentListener, AlreadyCommentAdapter.LayoutClickListener {

    private TCommentContract.CommentPresenter presenter;
    private LoadingDialog loadingDialog;
    private TextView classNameView;
    private TextView stuNamesView;
    private EditText commentEdit;
    private RecyclerView alreadyCommentList;
    private String classID;
    private ArrayList<Integer> stuList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_comment_stu;
    }

    @Override
    public void initData() {
        // The new presenter is not stored here; the field is filled only when setPresenter is
        // called, which is why each use below checks it for null.
        new TCommentPresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.comment_title));
        setRightText(getString(R.string.comment_send));
    }

    @Override
    public void initView() {
        classNameView = (TextView) findViewById(R.id.className);
        stuNamesView = (TextView) findViewById(R.id.stuNames);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        alreadyCommentList = (RecyclerView) findViewById(R.id.alreadyCommentList);
        alreadyCommentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.getAlreadyComment();
        }
    }

    /**
     * 选择班级、学生或评语模板
     */
    public void commentClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.selectClassLayout:
                intent.setClass(this, ClassSelectActivity.class);
                intent.putExtra("activityclass", "CommentStuActivity");
                // Request codes 100, 102 and 103 must match the checks in onActivityResult, where
                // each is paired with the result code its screen returns (1000, 1002, 1003).
                startActivityForResult(intent, 100);
                break;
            case R.id.selectStudents:
                intent.setClass(this, PublicChoiceActivity.class);
                intent.putExtra("activityclass", "CommentStuActivity");
                // classID is still null if no class has been picked yet, and the student screen
                // receives it as it is.
                intent.putExtra("classID", classID);
                intent.putExtra("toolbarTitle", getString(R.string.comment_select_stu));
                intent.putExtra("toolbarRightAction", getString(R.string.comment_ok));
                startActivityForResult(intent, 102);
                break;
            case R.id.selectModel:
                intent.setClass(this, CommentModelAct.class);
                intent.putExtra("toolbarTitle", getString(R.string.comment_model));
                startActivityForResult(intent, 103);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different result code, such as a cancelled pick, leaves the current choice untouched.
        if (requestCode == 100 && resultCode == 1000) {
            classID = data.getStringExtra("classID");
            // The grade and class extras are joined by a space, so "一年级" and "2班" show as "一年级
            // 2班".
            classNameView.setText(data.getStringExtra("gradeName") + " " + data.getStringExtra("className"));
            // 学生属于所选班级，换班级后重新选择
            stuList.clear();
            stuNamesView.setText("");
        } else if (requestCode == 102 && resultCode == 1002) {
            ArrayList<TeacherChoiceStu.StuInfo> stuInfos = data.getParcelableArrayListExtra("listData");
            StringBuilder names = new StringBuilder();
            // Clearing first makes the new pick replace the earlier one instead of adding to it.
            stuList.clear();
            for (TeacherChoiceStu.StuInfo stuInfo : stuInfos) {
                stuList.add(stuInfo.getId());
                // The separator is written only before the second and later names, so picking A
                // and B shows "A、B".
                names.append(names.length() > 0 ? "、" : "").append(stuInfo.getName());
            }
            stuNamesView.setText(names);
        } else if (requestCode == 103 && resultCode == 1003) {
            // A chosen template replaces whatever text was already typed.
            commentEdit.setText(data.getStringExtra("stringContent"));
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        if (presenter != null) {
            presenter.commentStu();
        }
    }

    @Override
    public String getClassID() {
        return classID;
    }

    @Override
    public String getCommentContent() {
        // Surrounding whitespace is trimmed, so a comment of only spaces reaches the presenter as
        // empty.
        return commentEdit.getText().toString().trim();
    }

    @Override
    public ArrayList<Integer> getStuList() {
        return stuList;
    }

    @Override
    public void commentStuSuccess() {
        disLoading();
        ToastUtil.toastString(getString(R.string.comment_sent));
        // Only the text is cleared; the class and students stay selected, and the sent list is
        // reloaded to include the new comment.
        commentEdit.setText("");
        if (presenter != null) {
            presenter.getAlreadyComment();
        }
    }

    @Override
    public void commentStuFailure(String errorMsg) {
        disLoading();
        ToastUtil.toastString(errorMsg);
    }

    @Override
    public void getCommentedSuccess(StuComment_bean bean) {
        disLoading();
        // A reply without data leaves the list that is already on screen in place.
        if (bean == null || bean.getData() == null) {
            return;
        }
        // Each load sets a new adapter rather than updating the old one.
        AlreadyCommentAdapter adapter = new AlreadyCommentAdapter(bean.getData(), this);
        adapter.setmLayoutClickListener(this);
        alreadyCommentList.setAdapter(adapter);
    }

    @Override
    public void getCommentedError(String errorMsg) {
        disLoading();
        ToastUtil.toastString(errorMsg);
    }

    @Override
    public void layoutClickListener(StuComment_bean.StuComment stuComment, int position) {
        Intent intent = new Intent(this, StuCommentDetails_Ac.class);
        intent.putExtra("StuCommentBean", stuComment);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // Both checks make show and dismiss do nothing when the dialog is already in that state,
        // so repeated calls are harmless.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(TCommentContract.CommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first; then the field is nulled, so the null checks above skip any
        // later presenter call.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
