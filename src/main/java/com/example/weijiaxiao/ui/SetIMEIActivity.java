/*
 * Lets a parent enter or edit a child's device IMEI and, once the server accepts it, move on to
 * device setup. The StudentBean from the "studentBean" extra supplies the current IMEI, the device
 * phone number and the student ID. Tapping the right action posts the entered IMEI for checking. A
 * 200 state triggers a second request for the device's type and app details, and that response is
 * forwarded with the IMEI and the student to DeviceSetActivity before this screen closes. Network
 * failures and HTTP errors are only logged, so the user stays on this screen.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写或编辑IMEI号
 */

public class SetIMEIActivity extends ImageAndTextBaseActivity {
    private EditText imei_ed;
    /**
     * Starts as the stored IMEI and is overwritten with the typed text on each right-action tap;
     * both requests read this field.
     */
    private String imei;
    private Intent dataIntent;
    private StudentBean studentBean;
    private String id;

    @Override
    public int getLayoutID() {
        return R.layout.activity_set_imei;
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        // Requires the "studentBean" extra to be present.
        imei = studentBean.getImei();
        id = studentBean.getId();
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("孩子设备号");
    }

    @Override
    public void initView() {
        imei_ed = (EditText) findViewById(R.id.imei_et);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        // Pre-fills the field only when a stored IMEI exists; otherwise it stays empty for a first
        // entry.
        if (!TextUtils.isEmpty(imei)) {
            imei_ed.setText(imei);
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void changeRightContent(View view) {
        ((TextView) view).setText(getString(R.string.forgetpwd_firstpager_next));
    }

    @Override
    public void onRightAction(View view) {
        imei = imei_ed.getText().toString();
        // Blank input stops here with a toast and sends nothing.
        if (!TextUtils.isEmpty(imei)) {
            checkIMEI();
        } else {
            ToastUtil.toastString("请先设置IMEi号");
        }
    }

    /**
     * 校验IMEI是否填写正确
     */
    private void checkIMEI() {
        // The request body carries imei, devicetel and studentid; a JSONException from put is only
        // printed, and the request is still sent with whatever keys were added.
        JSONObject json = new JSONObject();
        try {
            json.put("imei",imei);
            json.put("devicetel", studentBean.getDevicetel());
            json.put("studentid",studentBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String checkIMEiUrl = UrlUtil.getCheckIMEI();
        OKHttpUtils.getInstance().doPostJsonOnMain(checkIMEiUrl, false, json.toString(), new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String s) {
                LogUtil.printDataLog(TAG + ":" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws when "state" is missing or not a number, which lands in the
                    // catch with an "ERROR" toast; the same happens when a non-200 reply lacks
                    // "state_msg".
                    int state = jsonObject.getInt("state");
                    if (state == 200){
                        // The device lookup starts only after the server accepts the IMEI, so a
                        // rejected number never reaches DeviceSetActivity.
                        getPhoneType();
                    }else {
                        ToastUtil.toastString(jsonObject.getString("state_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toastString("ERROR");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });
    }

    /**
     * 获取IMEI设备型号
     */
    private void getPhoneType() {
        String getPhoneTypeUrl = UrlUtil.getPhoneType(imei);
        OKHttpUtils.getInstance().doGetOnMain(getPhoneTypeUrl, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // All three keys are required: a missing one throws, shows "error" and skips
                    // the navigation.
                    int devicetype = jsonObject.getInt("devicetype");
                    String appurl_ios = jsonObject.getString("appurl_ios");
                    String apppackage = jsonObject.getString("apppackage");
                    Intent intent = new Intent(SetIMEIActivity.this, DeviceSetActivity.class);
                    intent.putExtra("imei",imei);
                    intent.putExtra("devicetype", devicetype);
                    intent.putExtra("appurl_ios",appurl_ios);
                    intent.putExtra("apppackage",apppackage);
                    // The student ID travels twice, under Globals.IntentKey.ID and inside
                    // studentBean.
                    intent.putExtra(Globals.IntentKey.ID,id);
                    intent.putExtra("studentBean", studentBean);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back from device
                    // setup does not return to IMEI entry.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toastString("error");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });
    }
}
