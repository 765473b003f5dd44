/*
 * Real-name form for buying a package. The view only exposes the typed fields and the two
 * agreement ticks through getters. When the post button is tapped, the presenter reads them,
 * checks and sends them, and calls back showLoading, disLoading, setBitmap and jumpActivity. Photo
 * picking also runs through the presenter: pickPhoto starts it by view id, and onActivityResult
 * passes the picked result back to it.
 */
package com.example.weijiaxiao.ui.payui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.PostInfoContract;
import com.example.weijiaxiao.mvp.presenter.PostInfoPresenterImp;
import com.example.weijiaxiao.widgets.LoadingDialog;

/**
 * The buyer's real-name details (name, ID number and address, three ID photos) for a package,
 * reached with "shopBean" and "studentBean" extras; once posted, the order preview opens.
 */
public class PostInfoActivity extends ImageAndTextBaseActivity implements PostInfoContract.PostInfoView {

    private PostInfoContract.PostInfoPresenter presenter;
    private StudentBean mStudentBean;
    private ShopData.ShopBean shopBean;
    private EditText mName;
    private EditText mIdCardNum;
    private EditText mAddress;
    private CheckBox mReadAgree;
    private CheckBox mAgree;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_post_info;
    }

    @Override
    public void initData() {
        mStudentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        shopBean = getIntent().getParcelableExtra("shopBean");
        // The presenter is not stored here. The presenter field is set only through setPresenter,
        // and the click handlers below use it without a check.
        new PostInfoPresenterImp(this);
        loadingDialog = new LoadingDialog(this, false);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("实名信息");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mName = (EditText) findViewById(R.id.realName);
        mIdCardNum = (EditText) findViewById(R.id.idCardNum);
        mAddress = (EditText) findViewById(R.id.idCardAddress);
        mReadAgree = (CheckBox) findViewById(R.id.readAgree);
        mAgree = (CheckBox) findViewById(R.id.agree);
    }

    @Override
    public void initListener() {
        findViewById(R.id.postInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter receives the user id, the child's id and the package name. A
                // missing extra is passed on as null rather than stopping the tap.
                presenter.postData(WjxApp.getWjxApp().getUserID(),
                        mStudentBean == null ? null : mStudentBean.getId(),
                        shopBean == null ? null : shopBean.getName());
            }
        });
    }

    @Override
    public void bindDataToView() {
    }

    /**
     * Takes a View so it matches a click handler. The view's id tells the presenter which photo
     * slot is meant, and the cast ties this screen to PostInfoPresenterImp.
     */
    public void pickPhoto(View view) {
        ((PostInfoPresenterImp) presenter).handlerClick(view.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; every result, whatever its request code, is
        // then forwarded to the presenter.
        super.onActivityResult(requestCode, resultCode, data);
        ((PostInfoPresenterImp) presenter).handlerActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public String getName() {
        // The text is trimmed, so input of only spaces reads as empty.
        return mName.getText().toString().trim();
    }

    @Override
    public String getIDCardNum() {
        return mIdCardNum.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return mAddress.getText().toString().trim();
    }

    @Override
    public boolean isAgree() {
        return mAgree.isChecked();
    }

    @Override
    public boolean isReadAgree() {
        return mReadAgree.isChecked();
    }

    @Override
    public void jumpActivity() {
        Intent intent = new Intent(this, OrderInfoActivity.class);
        intent.putExtra("studentBean", mStudentBean);
        intent.putExtra("shopBean", shopBean);
        // Marks this screen as the origin. ChoicePayActivity reads the same "activityclass" key to
        // choose its pay path.
        intent.putExtra("activityclass", "PostInfoActivity");
        startActivity(intent);
    }

    @Override
    public void setBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) findViewById(viewId)).setImageBitmap(bitmap);
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the dialog a second time.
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
    public void setPresenter(PostInfoContract.PostInfoPresenter presenter) {
        this.presenter = presenter;
    }
}
