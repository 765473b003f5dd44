/*
 * Shows and saves a student device's family phone numbers (up to four name and number pairs).
 * initData picks the load URL from the device type in the "studentBean" extra, and initView shows
 * or hides the name rows for that same type. bindDataToView then asks the presenter to load, and
 * the presenter fills the fields back through setDataToView. The right toolbar button, labelled as
 * save, builds a save URL and hands it to presenter.BindData with mode 1 or 2. The presenter
 * reaches this screen only through setPresenter, and onDestroy releases it.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.BindPhoneContract;
import com.example.weijiaxiao.mvp.presenter.BindPhonePresenterImp;
import com.example.weijiaxiao.util.JiMiApi;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class BindPhoneActivity  extends ImageAndTextBaseActivity  implements BindPhoneContract.BindPhoneView{

    private StudentBean studentBean;
    private Intent intent;
    /**
     * Load URL for the current numbers; left empty when there is no student or IMEI, which makes
     * bindDataToView show the failure toast instead of loading.
     */
    private String familyNumberNew;
    private EditText mName1, mPhoneNum1, mName2, mPhoneNum2, mName3, mPhoneNum3, mName4, mPhoneNum4;
    /**
     * Device type from the bean; 8, 9 and 10 each get their own URLs, and 10 also gets a
     * numbers-only layout. Any other value uses the JiMiApi URLs.
     */
    private int mDeviceType;
    private LinearLayout mLlName1, mLlName2, mLlName3, mLlName4, mLl4;
    /**
     * Filled only by setPresenter and cleared in onDestroy; every call site checks it for null
     * first.
     */
    private BindPhoneContract.BindPhonePresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Save URL built on each press of the right button.
     */
    private String setFamilySos;

    @Override
    public void initToolBar() {
        setToolBarTitle("亲情号设置");
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_bindph_phone;
    }

    @Override
    public void initData() {
        intent = getIntent();
        // May be null if the extra is missing; the null case falls to the else branch below.
        studentBean = (StudentBean) intent.getSerializableExtra("studentBean");
        if (studentBean != null && !TextUtils.isEmpty(studentBean.getImei())) {
            // The JiMiApi URL is the default and is replaced for types 8, 9 and 10; type 10 is
            // keyed by the device telephone number rather than the IMEI.
            familyNumberNew = JiMiApi.getFamilyNumberNew(studentBean.getImei());
            mDeviceType = studentBean.getMyDeviceType();
            if (mDeviceType == 8) {//4g
                familyNumberNew = "http://app1.campus-api.example/index.php?r=webInterface/Getdevice4G" + "&imei=" + studentBean.getImei();
            } else if (mDeviceType == 10) {
                familyNumberNew = "http://app1.campus-api.example/index.php?r=webInterface/Getfaxdevice" + "&number=" + studentBean.getDevicetel();
            } else if (mDeviceType == 9) {
                familyNumberNew = " http://app1.campus-api.example/index.php?r=webInterface/Getzzxdevice" + "&imei=" + studentBean.getImei();
            }
        } else {
            familyNumberNew = "";
        }
        // The instance is not kept here; the presenter field is set only when setPresenter is
        // called back.
        new BindPhonePresenterImp(this);
        loadingDialog = new LoadingDialog(this, "正在加载中", true);
    }

    @Override
    public void initView() {
        mName1 = (EditText) findViewById(R.id.name1);
        mPhoneNum1 = (EditText) findViewById(R.id.phoneNum1);
        mName2 = (EditText) findViewById(R.id.name2);
        mPhoneNum2 = (EditText) findViewById(R.id.phoneNum2);
        mName3 = (EditText) findViewById(R.id.name3);
        mPhoneNum3 = (EditText) findViewById(R.id.phoneNum3);
        mLl4 = (LinearLayout) findViewById(R.id.ll4);
        mName4 = (EditText) findViewById(R.id.name4);
        mPhoneNum4 = (EditText) findViewById(R.id.phoneNum4);
        mLlName1 = (LinearLayout) findViewById(R.id.llName1);
        mLlName2 = (LinearLayout) findViewById(R.id.llName2);
        mLlName3 = (LinearLayout) findViewById(R.id.llName3);
        mLlName4 = (LinearLayout) findViewById(R.id.llName4);
        // Reads mDeviceType, so it depends on initData having run first; if it has not, the value
        // is 0 and the name rows are shown.
        if (mDeviceType == 10) {//只有号码没有姓名
            mLlName1.setVisibility(View.GONE);
            mLlName2.setVisibility(View.GONE);
            mLlName3.setVisibility(View.GONE);
            mLlName4.setVisibility(View.GONE);
            mLl4.setVisibility(View.VISIBLE);
        } else {//有姓名有电话的情形
            mLlName1.setVisibility(View.VISIBLE);
            mLlName2.setVisibility(View.VISIBLE);
            mLlName3.setVisibility(View.VISIBLE);
            mLlName4.setVisibility(View.VISIBLE);
            mLl4.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
        Log.e(familyNumberNew + "presenter", "presenter" + presenter);
        // Loading needs both a presenter and a non-empty URL; if either is missing, the user gets
        // the failure toast.
        if (presenter != null && !TextUtils.isEmpty(familyNumberNew)) {
            presenter.loadData(familyNumberNew);
        } else {
            ToastUtil.toastString("获取设备信息失败！");
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void changeRightContent(View v) {
        // Assumes the right-hand view is a TextView and relabels it as save.
        TextView viewById = (TextView) v;
        viewById.setText("保存");
    }

    @Override
    public void onRightAction(View v) {
        // Any exception while building or sending is only printed, so the user sees no message.
        try {
            if (presenter != null) {
                String name1 = mName1.getText().toString().trim();
                String number1 = mPhoneNum1.getText().toString().trim();
                String name2 = mName2.getText().toString().trim();
                String number2 = mPhoneNum2.getText().toString().trim();
                String name3 = mName3.getText().toString().trim();
                String number3 = mPhoneNum3.getText().toString().trim();
                String name4 = mName4.getText().toString().trim();
                String number4 = mPhoneNum4.getText().toString().trim();

                if (studentBean != null) {
                    // The default save URL carries only the first three name and number pairs; the
                    // fourth row is not sent for other device types.
                    setFamilySos = JiMiApi.setFamilyandSOS(studentBean.getImei(), name1, number1, name2, number2, name3, number3);
                } else {
                    setFamilySos = "";
                }
                // Types 8, 9 and 10 replace the default URL and are sent with mode 2; every other
                // type keeps the JiMiApi URL and uses mode 1. Example: type 9 sends three pairs
                // keyed by IMEI.
                if (mDeviceType == 8 || mDeviceType == 10 || mDeviceType == 9) {//4G，传真机等设备的情况
                    if (mDeviceType == 8) {//4G
                        setFamilySos = "http://app1.campus-api.example/index.php?r=webInterface/Setdevice4Gand&imei=" + studentBean.getImei()
                                + "&name1=" + name1 + "&number1=" + number1
                                + "&name2=" + name2 + "&number2=" + number2
                                + "&name3=" + name3 + "&number3=" + number3;
                    } else if (mDeviceType == 10) {//传真机，四个号码没有名字，直接传号码
                        // Numbers-only form: four numbers, no names, keyed by the device telephone
                        // number.
                        setFamilySos = "http://app1.campus-api.example/index.php?r=webInterface/Setfaxdeviceand&tnumber=" + studentBean.getDevicetel()
                                + "&number1=" + number1
                                + "&number2=" + number2
                                + "&number3=" + number3
                                + "&number4=" + number4;
                    } else if (mDeviceType == 9) {//只有三个号码
                        setFamilySos = "http://app1.campus-api.example/index.php?r=webInterface/Setzzxdeviceand&imei=" + studentBean.getImei()
                                + "&name1=" + name1 + "&number1=" + number1
                                + "&name2=" + name2 + "&number2=" + number2
                                + "&name3=" + name3 + "&number3=" + number3;
                    }
                    presenter.BindData(2, setFamilySos);

                } else {//其他设备
                    presenter.BindData(1, setFamilySos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        // Guards against showing the dialog twice.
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
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setDataToView(String name1, String number1, String name2, String number2, String name3, String number3, String name4, String number4) {
        // Writes all eight fields whatever the layout, including rows that initView hid.
        mName1.setText(name1);
        mPhoneNum1.setText(number1);
        mName2.setText(name2);
        mPhoneNum2.setText(number2);
        mName3.setText(name3);
        mPhoneNum3.setText(number3);
        mName4.setText(name4);
        mPhoneNum4.setText(number4);
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter clean up and drops the reference before the activity is torn down.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
