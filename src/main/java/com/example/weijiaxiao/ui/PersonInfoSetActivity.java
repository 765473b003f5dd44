/*
 * Shows personal details either for a student passed in the launching intent or for the signed-in
 * teacher, with the mode taken from the app-wide isTeacher flag (0 student, 1 teacher). initData
 * fixes the mode and the id to look up, and creates the presenter. The toolbar and view setup hide
 * the rows that do not apply to that mode, and bindDataToView asks the presenter for the data. The
 * presenter answers through the PersonInfoView setter callbacks, which write straight into the
 * widgets, and through showLoading/disLoading. The presenter reference is released in onDestroy.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.PersonInfoContract;
import com.example.weijiaxiao.mvp.presenter.PersonInfoPresenterImp;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class PersonInfoSetActivity extends ImageAndTextBaseActivity implements PersonInfoContract.PersonInfoView {

    private EditText name;
    private RadioGroup set_rg;
    private EditText idCard;
    private TextView schoolInfo;
    private TextView stuClass;
    private TextView teachClass_info;
    private LoadingDialog loadingDialog;
    private PersonInfoContract.PersonInfoPresenter presenter;

    private Intent dataIntent;
    /**
     * Filled in only in student mode, where its id becomes the lookup id.
     */
    private StudentBean studentBean;
    /**
     * Id passed to the presenter: the student's id when isTeacher is 0 and the user id when it is
     * 1; for any other flag value it stays null.
     */
    private String id;
    private int isTeacher;

    private LinearLayout stuClassLayout;
    private LinearLayout teacherClassLayout;
    private LinearLayout idCard_layout;


    @Override
    public int getLayoutID() {
        return R.layout.activity_seu_setting;
    }

    @Override
    public void initData() {
        // Read first because initToolBar, initView and bindDataToView all branch on it; an unset
        // int field reads as 0, which those methods treat as student mode.
        isTeacher = WjxApp.getWjxApp().getIsTeacher();
        dataIntent = getIntent();

        // The instance is not kept here; the presenter field is filled only through setPresenter,
        // and if that never happens bindDataToView requests nothing.
        new PersonInfoPresenterImp(this);

        if (isTeacher == 0){
            // Student mode requires the intent to carry a StudentBean under the "studentBean" key.
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            id = studentBean.getId();
        }else if (isTeacher == 1){
            id = WjxApp.getWjxApp().getUserID();
        }
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(isTeacher == 0 ? "孩子信息设置" : "老师个人信息设置");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        loadingDialog = new LoadingDialog(this, false);

        name = findViewById(R.id.name);
        set_rg = findViewById(R.id.set_rg);
        idCard = findViewById(R.id.idCard);
        idCard_layout = findViewById(R.id.idCard_layout);
        schoolInfo = findViewById(R.id.schoolInfo);
        stuClass = findViewById(R.id.stuClass);
        stuClassLayout = findViewById(R.id.stuClassLayout);
        teachClass_info = findViewById(R.id.teachClass_info);
        teacherClassLayout = findViewById(R.id.teacherClassLayout);

        // Any non-zero flag, not just 1, takes the teacher layout: the class-taught row stays and
        // the class-attended and ID card rows are hidden.
        if (isTeacher == 0){
            teacherClassLayout.setVisibility(View.GONE);
        }else {
            stuClassLayout.setVisibility(View.GONE);
            idCard_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        // Skips the request when no presenter has been registered, or after onDestroy has cleared
        // it.
        if (presenter != null){
            presenter.getPersonInfo(isTeacher, id);
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void setName(String nameText) {
        name.setText(nameText);
    }

    @Override
    public void setSex(int id) {
        // The argument is a RadioButton view id, not a sex code; RadioGroup.check(-1) clears the
        // selection.
        set_rg.check(id);
    }

    @Override
    public void setCardID(String idCardText) {
        idCard.setText(idCardText);
    }

    @Override
    public void setSchoolInfo(String schoolInfoText) {
        schoolInfo.setText(schoolInfoText);
    }

    @Override
    public void setInClass(String classInfo) {
        stuClass.setText(classInfo);
    }

    @Override
    public void setTeachClass(String classInfo) {
        teachClass_info.setText(classInfo);
    }

    @Override
    public void showLoading() {
        // The two guards stop repeated presenter calls from showing the dialog twice or dismissing
        // one that is not showing.
        if (loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(PersonInfoContract.PersonInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null){
            // The presenter is told to stop and the field is cleared before the base class tears
            // down, so later code here cannot reach it through this field.
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
