/*
 * Runs the first step of password recovery: it takes a phone number, asks the user to confirm it
 * in a dialog, then requests an SMS code and passes the phone, role flag, code and host to
 * ForgetPassActivity2. The click path checks for 11 characters and calls getCode against a fixed
 * host, parsing the reply into DxCodeBean. A second path, sendCode, asks the main domain which
 * school hosts know the number and lets the user pick one when several come back. It then requests
 * the code through sendVerifyCode. That path moves forward through onTaskCompleted, whose integer
 * state picks the next step, with mHost and isTeacher shared between the steps.
 */
package com.example.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.im.even.DxCodeBean;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.TextWatcherAdapter;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.CommonDialog;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码，输入电话号码
 */
public class ForgetPassActivity1 extends ImageAndTextBaseActivity implements View.OnClickListener {

    private TextView forget_pwd_next_tv;
    private EditText forget_pwd_phone_et;
    private Intent intent;
    /**
     * Role flag from the launching intent. It stays -1 when the extra is missing, and
     * sendVerifyCode then refuses to request a code.
     */
    private int isTeacher = -1;
    private String selectedHost;
    /**
     * Hosts in the same order as the school names shown by selectSchool, so the list index picked
     * in the dialog maps to its host here.
     */
    private List<String> hostList = new ArrayList<>();
    /**
     * Host forwarded to ForgetPassActivity2 when onTaskCompleted gets state 0; getCode and
     * sendVerifyCode set it before their requests.
     */
    private String mHost = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_forget_pass;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(getString(R.string.find_password));
    }

    @Override
    public void initData() {
        intent = getIntent();
        // Without the extra, isTeacher keeps -1.
        if(intent.hasExtra("isTeacher")){
            isTeacher = intent.getIntExtra("isTeacher", -1);
        }
    }

    @Override
    public void initView() {
        forget_pwd_phone_et = findViewById(R.id.forget_pwd_phone_et);
        forget_pwd_next_tv = findViewById(R.id.forget_pwd_next_tv);
        forget_pwd_next_tv.setOnClickListener(this);
        // 设置输入框改变输入 按钮可以用不可用
        forget_pwd_phone_et.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Because the text is trimmed, input of only spaces keeps the button disabled. Any
                // non-blank text enables it; the length is checked only on click.
                boolean b = !TextUtils.isEmpty(forget_pwd_phone_et.getText().toString().trim());
                forget_pwd_next_tv.setEnabled(b);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
    }

    @Override
    public void initListener() {
        forget_pwd_next_tv.setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }


    private void submit() {
        // validate
        String phone = forget_pwd_phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastString("请输入正确的手机号");
            return;
        }

        String dialogMessage = "我们将发送验证到如下号码：\n\n" + phone;
        CommonDialog dialog = new CommonDialog(this, dialogMessage, new CommonDialog.OnOkCommonDialogListener() {
            @Override
            public void onOk(CommonDialog dialog) {
                setNextBtnStatus(false);
                dialog.dismiss();
                sendCode();
            }
        });
        dialog.show();
    }

    private void sendCode() {
        String phone_string = forget_pwd_phone_et.getText().toString();
        // Uses the untrimmed field text and sends the role flag as flag, which is -1 if the intent
        // had none.
        String url = Globals.Main_DOMAIN + "index.php?act=select&mobile=" + phone_string + "&flag=" + isTeacher;


        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());

            }

            @Override
            public void onSuccess(Call call, String response) {
                // An empty reply goes through state 3, which re-enables the next button, and then
                // shows the toast.
                if (TextUtils.isEmpty(response)) {
                    onTaskCompleted(3, "");
                    Toast.makeText(mContext, "无法获取ip", Toast.LENGTH_SHORT).show();
                } else {

                    // The raw host list is stored under the key "iplist" before parsing, so it is
                    // kept even if parsing fails.
                    ShareUtil.putData2Share(mContext, "iplist", response);

                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(response);
                        // Several schools open the chooser, and a single school goes straight to
                        // state 2 with its host. An empty array does nothing further.
                        if (jsonArray.length() > 1) {
                            selectSchool(response);
                        } else if (jsonArray.length() == 1) {
                            //如果学校只有一个
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String host = jsonObject.getString("host");
                            onTaskCompleted(2, host);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            }


            @Override
            public void onError(Call call, Response response) {
                Log.e(TAG, "onError: " + response.code());
            }


        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forget_pwd_next_tv) {
            final String phone = forget_pwd_phone_et.getText().toString().trim();
            // Only the length is checked, so any 11 characters pass; for example "12345" is
            // rejected and the toast is shown.
            final boolean isRight = (phone.length() == 11);
            if (!isRight) {
                ToastUtil.toastString("手机号不能为空，或者手机号输入不正确");
                return;
            }

            String dialogMessage = "我们将发送验证到如下号码：\n\n" + phone;
            CommonDialog dialog = new CommonDialog(this, dialogMessage, new CommonDialog.OnOkCommonDialogListener() {
                @Override
                public void onOk(CommonDialog dialog) {
                    setNextBtnStatus(false);
                    dialog.dismiss();
                    // Uses the trimmed number captured at click time, while the intent built after
                    // the reply reads the field again.
                    getCode(phone);
                }
            });
            dialog.show();
        }
    }


    private void getCode(String phone) {

        // Set before the request so mHost matches the host the code comes from; the same host is
        // also put on the intent directly.
        mHost = "app1.school-app.example";
        EasyHttp.get("http://app1.school-app.example/index.php?r=webInterface/getcode&mobile=" + phone)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {

                        // Re-enabled first so the button is usable again whether the reply is
                        // accepted, rejected or unparsable.
                        setNextBtnStatus(true);

                        Log.e("devlog====>", "getcode response received");
                        try {
                            // Malformed JSON or a null reply ends in the catch below, which only
                            // prints the stack trace, so the user gets no message.
                            DxCodeBean bean = new Gson().fromJson(s.trim(), DxCodeBean.class);
                            if (bean.isSuccess()) {
                                //验证成功
                                Intent intent = new Intent(ForgetPassActivity1.this, ForgetPassActivity2.class);
                                intent.putExtra("phoneNum", forget_pwd_phone_et.getText().toString());
                                intent.putExtra("isTeacher", isTeacher);
                                // Concatenating with "" turns the code into text;
                                // ForgetPassActivity2 compares the typed code against this string.
                                intent.putExtra("servercode", bean.getCode() + "");
                                intent.putExtra("host", "app1.school-app.example");
                                startActivity(intent);
                                // finish removes this screen, so Back from the next step does not
                                // return here.
                                finish();

                            } else {
                                //否则提示错误
                                ToastUtil.toastString("获取server验证码错误,遇到此问题，请联系客服。");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
    }


    /**
     * Dispatches the steps of the host-lookup path. State 2 means a host is known and a code
     * should be requested from it. State 3 means the lookup was empty or cancelled, and it only
     * re-enables the button. State 0 means a code arrived: there host1 carries the server code,
     * not a host, and the host sent on is taken from mHost. Other values are ignored.
     */
    public void onTaskCompleted(int state, String host1) {

        if (state != 0) {
            switch (state) {
                case 2:
                    sendVerifyCode(host1);
                    break;
                case 3:
                    setNextBtnStatus(true);
                    break;
                default:
            }
        } else {

            setNextBtnStatus(true);
            // A null code shows the error toast and stays on this screen.
            if (host1 == null) {
                Toast.makeText(this, "获取server验证码错误,遇到此问题，请联系客服。", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(ForgetPassActivity1.this, ForgetPassActivity2.class);
                intent.putExtra("phoneNum", forget_pwd_phone_et.getText().toString());
                intent.putExtra("isTeacher", isTeacher);
                intent.putExtra("servercode", host1);
                intent.putExtra("host", mHost);
                startActivity(intent);
                finish();
            }
        }

    }


    private void sendVerifyCode(String host1) {
        final String phone_string = forget_pwd_phone_et.getText().toString();
        // Stored before the request so state 0 can forward the host that issued the code.
        mHost = host1;
        // Both a number and a known role are required; for example, an isTeacher of -1 from a
        // missing extra shows the role error toast and sends nothing.
        if (!TextUtils.isEmpty(phone_string) && isTeacher != -1) {

            String url = "http://" + host1 + "/index.php?r=webInterface/getcode&mobile=" + phone_string + "&isteacher=" + isTeacher;

            OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
                @Override
                public void onFailure(Call call, Exception e) {
                }

                @Override
                public void onSuccess(Call call, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without a "code" key gives no message and no next step.
                        if (jsonObject.has("code")) {
                            // getInt throws JSONException when the value is not a number, which
                            // the catch turns into the failure toast; a code of 4821 becomes the
                            // string "4821".
                            String serverCode = String.valueOf(jsonObject.getInt("code"));
                            if(TextUtils.isEmpty(serverCode)){
                                ToastUtil.toastString("获取验证码失败");
                            }else {
                                onTaskCompleted(0,serverCode);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.toastString("获取验证码失败");
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    ToastUtil.toastString("获取验证码失败");
                }

            });
        } else {
            Toast.makeText(this, "手机号或角色有误。", Toast.LENGTH_SHORT).show();
        }


    }

    private void setNextBtnStatus(boolean enabled) {
    }

    /**
     * Builds the name array for the dialog and appends each host to hostList, keeping the two
     * aligned by index.
     */
    private void selectSchool(String responseJson) throws JSONException {
        JSONArray jsonArray = new JSONArray(responseJson);
        int length = jsonArray.length();
        String[] schoolHost = new String[length];
        for (int i = 0; i < length; i++) {
            try {

                schoolHost[i] = jsonArray.getJSONObject(i).getString("name");
                hostList.add(jsonArray.getJSONObject(i).getString("host"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择学校").setIcon(
                R.mipmap.home).setSingleChoiceItems
                (schoolHost, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedHost = hostList.get(which);
                    }
                }).setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirming passes the host of the last tapped entry to state 2.
                onTaskCompleted(2, selectedHost);


            }
        }).setNegativeButton("取消", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling goes through state 3 so the next button becomes usable again.
                onTaskCompleted(3, "");


                dialog.dismiss();
            }
        }).show();

    }

}
