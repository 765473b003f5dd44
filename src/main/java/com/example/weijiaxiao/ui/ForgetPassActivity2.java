/*
 * Runs the second step of password recovery. It reads the phone number, role flag, expected code
 * and host from the launching intent, shows the number, and checks the typed code against the
 * expected one on the device. A 60-second countdown on a Timer thread posts messages to a
 * main-thread Handler, which updates the hint each second and enables the resend link when time
 * runs out. Resending restarts the countdown and requests a new code from the same host; a
 * successful reply replaces the expected code. A matching code opens ForgetPassActivity3 with
 * role, phone and host.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码  输入手机验证码
 */
public class ForgetPassActivity2 extends ImageAndTextBaseActivity {

    private TextView mSendHint, mPhoneNum, mAfterTimeSend, mSubmitCode, mUnReceiverCode;
    private EditText mVerifyCode;
    private Intent dataIntent;

    private int isTeacher;
    private String code, host, phoneNum;

    /**
     * Seconds left before resend. The timer thread decrements it, and the handler reads it on the
     * main thread.
     */
    private int count = 60;

    private Handler handler;
    private TimerTask task;


    @Override
    public int getLayoutID() {
        return R.layout.activity_forget_pass2;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("请填写验证码");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        isTeacher = dataIntent.getIntExtra("isTeacher", -1);
        // Expected code as text, compared with equals in onPositiveClick.
        code = dataIntent.getStringExtra("servercode");
        host = dataIntent.getStringExtra("host");
        phoneNum = dataIntent.getStringExtra("phoneNum");
    }

    @Override
    public void initView() {
        mSendHint = findViewById(R.id.sendHint);
        mPhoneNum = findViewById(R.id.phoneNum);
        mVerifyCode = findViewById(R.id.verifyCode);
        mAfterTimeSend = findViewById(R.id.afterTimeSend);
        mSubmitCode = findViewById(R.id.submitCode);
        mUnReceiverCode = findViewById(R.id.unReceiverCode);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        //根据需求，修改文本局部颜色
        Spannable span = setRichText(mSendHint.getText().toString(), 5, 10);
        mSendHint.setText(span);

        mPhoneNum.setText(phoneNum);

        // startHandler must run first, since each timer tick sends to handler.
        startHandler();
        countDown();
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    //设置文本局部颜色
    private Spannable setRichText(String text, int start, int end) {
        // Colors characters from start up to end-1. setSpan throws if end is past the text length,
        // so the layout hint must have at least 10 characters for the 5..10 call.
        // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text inserted at the end.
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.forgetpwd_font_green)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    //消息处理，修改UI
    private void startHandler() {
        // The no-argument Handler binds to the looper of the calling thread, here the main thread
        // from bindDataToView, so handleMessage can change views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.getData().getBoolean("isok")) {
                    setResendStatus(true);
                    mAfterTimeSend.setText("可重发短信");
                    // Cancelling the task stops further ticks once the resend link is enabled.
                    task.cancel();
                    return;
                } else {
                    // %02d pads to two digits, so count 5 shows "05", and the first two characters
                    // are colored.
                    String hint = String.format("%02d", count) + "秒之后，可重发短信";
                    Spannable span = setRichText(hint, 0, 2);
                    mAfterTimeSend.setText(span);
                }
            }
        };
    }

    //启动倒计时，并根据情况，修改界面信息
    private void countDown() {
        // Reset so a resend starts a full minute again.
        count = 60;

        setResendStatus(false);
        //定时器倒计时60秒
        Timer timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                boolean st = false;
                // Trace: count starts at 60, and the first tick after one second lowers it to 59
                // and shows 59. The 60th tick shows 00, and the 61st finds 0 and sends isok true.
                if (count == 0) {
                    st = true;
                } else {
                    --count;
                    st = false;
                }
                bundle.putBoolean("isok", st);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };

        // First run after 1000 ms, then every 1000 ms.
        timer.schedule(task, 1000, 1000);
    }


    //重发短信状态
    private void setResendStatus(boolean status) {
        if (status) {
            mUnReceiverCode.setEnabled(status);
            mUnReceiverCode.setTextColor(getResources().getColor(R.color.global_font_black));
        } else {
            mUnReceiverCode.setEnabled(status);
            mUnReceiverCode.setTextColor(getResources().getColor(R.color.global_font_gray));
        }
    }

    //点击下一步
    public void onPositiveClick(View v) {
        String serverCode = mVerifyCode.getText().toString();
        if (TextUtils.isEmpty(serverCode)) {
            ToastUtil.toastString("验证码不能为空");
        } else {
            // Exact match without trimming, so a trailing space in the input fails.
            if (!serverCode.equals(code)) {
                Toast.makeText(this, "验证码输入不正确", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(ForgetPassActivity2.this, ForgetPassActivity3.class);
                intent.putExtra("isTeacher", isTeacher);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("host", host);
                startActivity(intent);
                // finish keeps Back from the next step from returning here.
                finish();
            }
        }
    }

    //点击重新发送
    public void onRendVerifyCodeClick(View v) {
        // Restarted before the request so the resend link stays disabled while waiting.
        countDown();
        String url = "http://" + host + "/index.php?r=webInterface/getcode&mobile=" + phoneNum + "&isteacher=" + isTeacher;
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
                onTaskCompleted(null);
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code")) {
                        // A non-numeric code throws JSONException, which the catch below treats as
                        // a failure.
                        String serverCode = String.valueOf(jsonObject.getInt("code"));
                        if (TextUtils.isEmpty(serverCode)) {
                            ToastUtil.toastString("获取验证码失败");
                        } else {
                            onTaskCompleted(serverCode);
                        }
                    } else {
                        onTaskCompleted(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onTaskCompleted(null);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                onTaskCompleted(null);
            }

        });
    }

    /**
     * A null or empty result keeps the previous expected code and shows an error. Otherwise the
     * new code replaces it, so only the latest code is accepted.
     */
    private void onTaskCompleted(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.toastString("获取server验证码错误,遇到此问题，请联系客服。");
        } else {
            this.code = result;
            ToastUtil.toastString("已发送,注意查收！");
        }
    }
}
