/*
 * Lets a user fill in a mobile number, name, password and confirmation and submit them as a new
 * family member, while showing the already bound accounts in a vertical list. The activity is only
 * the view side: an AddParentPresenterImp is created with this activity, and it reaches the
 * presenter only through setPresenter. The presenter then pulls field values through the getters,
 * toggles the loading dialog, hands back the list adapter and asks for the form to be cleared.
 * Until setPresenter has run, loading the list and the toolbar add action do nothing.
 */
package com.example.weijiaxiao.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.mvp.contract.AddParentContract;
import com.example.weijiaxiao.mvp.presenter.AddParentPresenterImp;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.example.weijiaxiao.widgets.WjxLinearLayoutManager;

/**
 * 添加用户Activity
 *
 */
public class AddParentsActivity extends ImageAndTextBaseActivity implements AddParentContract.AddParentView {

    private RecyclerView userList;//用户列表

    private EditText mobile_number;//手机号
    private EditText user_name;//姓名
    private EditText password;//输入密码
    private EditText ok_password;//确认密码

    private LoadingDialog loadingDialog;

    /**
     * Set only by setPresenter; stays null if the presenter never registers itself.
     */
    private AddParentContract.AddParentPresenter mAddParentPresenterImp;

    /**
     * The divider currently on userList; kept so setAdapter can remove it before adding a new one.
     */
    private JustItemDecoration mJustItemDecoration=null;

    @Override
    public int getLayoutID() {
        return R.layout.activity_add_parents;
    }

    @Override
    public void initData() {
        // The instance is not stored here; mAddParentPresenterImp is filled only when the
        // presenter calls setPresenter with itself.
        new AddParentPresenterImp(this);

        loadingDialog=new LoadingDialog(this,true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.faimlyPeopleBind));
    }

    @Override
    public void initView() {
        mobile_number=(EditText)findViewById(R.id.mobile_number);
        password=(EditText)findViewById(R.id.password);
        ok_password=(EditText)findViewById(R.id.ok_password);
        user_name=(EditText)findViewById(R.id.user_name);
        userList=(RecyclerView)findViewById(R.id.userList);

        // Keeps the soft keyboard hidden when the screen opens, although the form has editable
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userList.setLayoutManager(new WjxLinearLayoutManager(this,RecyclerView.VERTICAL,false));
    }

    @Override
    public void bindDataToView() {
        if(mAddParentPresenterImp!=null){
            mAddParentPresenterImp.loadData();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRightAction(View view) {
        if(mAddParentPresenterImp!=null){
            // Submission, and any check such as comparing the two passwords, is left to the
            // presenter, which reads the fields through the getters below.
            mAddParentPresenterImp.addParent();
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void changeRightContent(View v){
        TextView tv=(TextView)v;
        // The right toolbar view is assumed to be a TextView; the cast fails for any other view.
        tv.setText("添加");
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated showLoading calls from showing the dialog again.
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(AddParentContract.AddParentPresenter presenter) {
        mAddParentPresenterImp=presenter;
    }

    @Override
    public String getAddAccount() {
        // Values are trimmed, so a field holding only spaces is returned as an empty string.
        return mobile_number.getText().toString().trim();
    }

    @Override
    public String getAddPassWord() {
        return password.getText().toString().trim();
    }

    @Override
    public String getAddPassWord2() {
        return ok_password.getText().toString().trim();
    }

    @Override
    public String getAddName() {
        return user_name.getText().toString().trim();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter mRecyclerViewAdapter,int adapterSize) {
        // Removing the old divider first stops dividers from piling up when the presenter sets a
        // new adapter again.
        if(userList!=null&&mJustItemDecoration!=null){
            userList.removeItemDecoration(mJustItemDecoration);
        }
        // The decoration is built from adapterSize, so it must be rebuilt whenever the item count
        // changes.
        mJustItemDecoration= new JustItemDecoration(this,RecyclerView.VERTICAL,
                adapterSize,R.dimen.wjx_padding10,0xff888888);
        userList.addItemDecoration(mJustItemDecoration);
        userList.setAdapter(mRecyclerViewAdapter);
    }

    @Override
    public void clearAddData() {
        mobile_number.setText("");
        password.setText("");
        ok_password.setText("");
        user_name.setText("");

        // After the form is reset the keyboard is set to hidden again, as it is on first display.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

}
