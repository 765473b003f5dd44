/*
 * Lets the user choose one of three ring modes for the device whose id is stored under "DeviceID"
 * in the "globalvariable" preferences, and sends that choice to the device. On resume, while the
 * solution flag is still true, AsyncGetDeviceSetting loads the device settings and checks the
 * radio button matching TinkleSet. Confirm sends command 17 with the chosen index through
 * AsyncSendOrder. A reply that is not a known failure string is treated as a response id, and
 * AsyncGetResponse polls it every 5 seconds, up to 12 times, then shows the result in a popup. One
 * shared progress dialog covers each round trip and is dismissed in the tasks' onPostExecute.
 * Pressing back while the dialog shows dismisses it and cancels both send tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiRingModeSettingActivity extends Activity implements OnClickListener {
    private Context context;
    private GetDeviceSettingDAL getDeviceSettingDAL;
    private DeviceSettingModel deviceSetting;
    private ImageView button_Back;
    private TextView getLimit, confirmText;
    private TextView textview_title;
    private ProgressDialog mProgressDialogSend;
    private SharedPreferences globalvariablesp;
    private PopupWindow popupWindow;
    /**
     * Index 0 to 2 of the checked radio button, or -1 until the user or the fetched setting picks
     * one. It is both the key into radioButtonsMap and the value sent as the command parameter.
     */
    private int timingLocationInt = -1;
    private ScreenListener screenListener;
    /**
     * Stops the screen listener from being registered twice. onResume sets it to true; the back
     * button and onDestroy set it to false when they unregister.
     */
    private boolean screenListening = false;
    /**
     * Starts true, so the first onResume fetches settings. The screen-off and unlock callbacks set
     * it to false, and no shown code sets it back to true, so later resumes after either event
     * skip the fetch.
     */
    private boolean solution = true; // 当锁屏和解屏，此值作相应变化

    private SendDeviceCommandDAL sendDeviceCommandDAL;
    private SOSNumberAddDAL sosNumberAddDAL;
    private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
    private GetResponseDAL getResponseDAL;
    /**
     * These task instances are created up front so that cancel() can be called on them before any
     * of them has run. Each run replaces the instance, because an AsyncTask can execute only once.
     */
    private AsyncSendOrder asyncSendOrder;
    private AsyncGetResponse asyncGetResponse;
    private AsyncGetDeviceSetting asyncGetDeviceSetting;

    private RadioButton[] radioButtons;
    private int TinkleSet;
    /**
     * Holds the same three buttons as radioButtons, keyed by index 0, 1 and 2.
     */
    private Map<Integer, RadioButton> radioButtonsMap;

    /**
     * The DAL helpers and the first task instances are built before initView, because the
     * listeners set up there refer to them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jimiringmodesetting);
        context = this;
        screenListener = new ScreenListener(context);
        globalvariablesp = this.getSharedPreferences("globalvariable",
                Activity.MODE_PRIVATE);
        sendDeviceCommandDAL = new SendDeviceCommandDAL();
        sosNumberAddDAL = new SOSNumberAddDAL();
        sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
        getResponseDAL = new GetResponseDAL();
        asyncSendOrder = new AsyncSendOrder();
        asyncGetResponse = new AsyncGetResponse();
        asyncGetDeviceSetting = new AsyncGetDeviceSetting();
        initView();
    }

    private void initView() {

        radioButtons = new RadioButton[3];
        radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
        radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
        radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
        radioButtonsMap = new HashMap<Integer, RadioButton>();

        for (int i = 0; i < radioButtons.length; i++) {

            // The activity's own onClick handles these buttons and keeps exactly one of them
            // checked.
            radioButtons[i].setOnClickListener(this);
            radioButtonsMap.put(i, radioButtons[i]);

        }

        mProgressDialogSend = new ProgressDialog(context);
        mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the dialog is not cancelable, the back key does not cancel it. onKeyListener
        // handles back instead by calling dismissDialog.
        mProgressDialogSend.setCancelable(false);
        mProgressDialogSend
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        asyncSendOrder.cancel(true);
                        asyncGetResponse.cancel(true);
                    }
                });
        mProgressDialogSend.setOnKeyListener(onKeyListener);

        textview_title = (TextView) findViewById(R.id.main_title_textview_center);
        textview_title.setText(getIntent().getStringExtra("TitleText"));
        textview_title.setVisibility(View.VISIBLE);

        getLimit = (TextView) findViewById(R.id.getTinkle);
        // Hidden, so its refetch handler runs only if something makes the view visible again.
        getLimit.setVisibility(View.GONE);
        getLimit.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Unchecks the current choice before refetching, because the fetch only checks the
                // new button and does not clear the others. It needs timingLocationInt to be 0 to
                // 2; with -1 the map returns null.
                radioButtonsMap.get(timingLocationInt).setChecked(false);// 清除上次点亮的ID
                asyncGetDeviceSetting = new AsyncGetDeviceSetting();
                asyncGetDeviceSetting.execute();
                mProgressDialogSend.show();

            }
        });
        confirmText = (TextView) findViewById(R.id.confirmText);
        confirmText.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // -1 means neither the user nor a fetch has chosen a mode yet.
                if (timingLocationInt == -1) {// 还没选择铃声模式
                    Toast.makeText(context, "请选择铃声模式!", Toast.LENGTH_SHORT).show();
                } else {
                    switch (timingLocationInt) {
                        case 0:
                            timingLocationInt = 0;
                            break;
                        case 1:
                            timingLocationInt = 1;
                            break;
                        case 2:
                            timingLocationInt = 2;
                            break;
                        default:
                            break;
                    }
                    // The chosen index becomes params[0] in doInBackground and is sent as a
                    // string.
                    asyncSendOrder = new AsyncSendOrder();
                    asyncSendOrder.execute(timingLocationInt);
                    mProgressDialogSend.show();
                }
            }
        });

        button_Back = (ImageView) findViewById(R.id.main_title_button_left);
        button_Back.setImageResource(R.drawable.backbaijiantou);
        button_Back.setVisibility(View.VISIBLE);
        button_Back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Unregisters and clears the flag before finishing, so onDestroy does not
                // unregister a second time.
                screenListener.unregisterListener();
                screenListening = false;

                finish();
            }
        });
    }

    /**
     * 根据参数情况设定弹出框的内容
     */
    private void NormalpopoFilterMenu(String message, int alertDialogType) {

        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popWindow = layoutInflater.inflate(R.layout.dialog_nomal, null,
                true);

        TextView dialog_title = (TextView) popWindow
                .findViewById(R.id.dialog_title);
        Button confirm = (Button) popWindow.findViewById(R.id.confirm);
        Button cancle = (Button) popWindow.findViewById(R.id.cancle);
        // Type 100 hides the cancel button, leaving a popup with only a confirm button. Every call
        // in this class passes 100.
        if (alertDialogType == 100) {
            cancle.setVisibility(View.GONE);
        }
        dialog_title.setText(message);

        confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The popup is focusable, so it takes touch and key input until confirm dismisses it. It
        // is centred in the window that holds the title view.
        popupWindow = new PopupWindow(popWindow,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);

        popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
        popupWindow.update();

    }

    /**
     * 选中被点击的单选按钮，其余取消选中
     */
    public void onClick(View v) {
        // Walks the indices and compares each button's id with the clicked view. For example,
        // tapping radioButton2 matches i = 1, which checks it, sets timingLocationInt to 1 and
        // unchecks buttons 0 and 2.
        for (int i = 0; i < radioButtonsMap.size(); i++) {
            if (radioButtonsMap.get(i).getId() == v.getId()) {
                radioButtonsMap.get(i).setChecked(true);
                timingLocationInt = i;
            } else {
                radioButtonsMap.get(i).setChecked(false);
            }
        }

    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
            mProgressDialogSend.dismiss();
            // cancel(true) interrupts a polling sleep in AsyncGetResponse, which ends its loop. A
            // cancelled task runs onCancelled instead of onPostExecute, so no result popup
            // appears.
            asyncSendOrder.cancel(true);
            asyncGetResponse.cancel(true);
        }
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on ACTION_DOWN, so one back press dismisses the dialog once. Returning
            // false leaves the dialog's default key handling in place.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissDialog();
                }
            }
            return false;
        }
    };

    /**
     * 返回键响应
     */
    @Override
    public void onBackPressed() {
        // When a request is in progress, back cancels the request instead of leaving the activity.
        if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
            dismissDialog();
        } else {

            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if the listener is still registered.
        if (screenListening) {
            screenListener.unregisterListener();
            screenListening = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // 屏幕锁屏状态监听
        if (!screenListening) {
        screenListening = true;
        screenListener.begin(new ScreenListener.ScreenStateListener() {

            public void onUserPresent() {
                solution = false;
                Log.v("-----", "解屏");
            }

            public void onScreenOn() {
                Log.v("-----", "开屏");
            }

            public void onScreenOff() {
                solution = false;
                Log.v("-----", "锁屏");
            }

        });
        }

        // The settings fetch runs on resume only while solution is still true.
        if (solution) {// 当锁屏的时候 不需出发任务
            solution = true;
            asyncGetDeviceSetting = new AsyncGetDeviceSetting();
            asyncGetDeviceSetting.execute();
            mProgressDialogSend.show();
        }
        super.onResume();
    }

    /**
     * activity内的AsyncTask，获得返回状态ID
     */
    class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

        protected String doInBackground(Integer... params) {
            // Sends command 17 with the device id from preferences (-1 if it is missing), the mode
            // index as text and two empty extra arguments. The reply is then read through
            // returnStateStr.
            sendDeviceCommandDAL = new SendDeviceCommandDAL();
            sendDeviceCommandDAL
                    .sendDeviceCommand(
                            context,
                            globalvariablesp.getInt("DeviceID", -1), 17,
                            params[0] + "", "", "");
            return sendDeviceCommandDAL.returnStateStr(context);
        }

        protected void onPostExecute(String result) {
            // The listed strings end the flow with a popup. "Error" shows a timeout message,
            // "1999" shows a message that the command was queued, and the others are shown as they
            // are. Any other reply is passed on as the id to poll.
            try {
                if (result.trim().equals("设备不在线!")
                        || result.trim().equals("DeviceID无效")
                        || result.trim().equals("设备无返回")
                        || result.trim().equals("Error") || result.trim().equals("1999")) {
                    if (result.trim().equals("Error")) {

                        NormalpopoFilterMenu("网络连接超时...", 100);
                        mProgressDialogSend.dismiss();
                    } else if (result.trim().equals("1999")) {
                        NormalpopoFilterMenu("指令已经存入下发队列", 100);
                        mProgressDialogSend.dismiss();
                    } else {
                        NormalpopoFilterMenu(result, 100);
                        mProgressDialogSend.dismiss();
                    }
                } else {
                    asyncGetResponse = new AsyncGetResponse();
                    asyncGetResponse.execute(result);// 进入查询状态环节
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }

        }

    }

    /**
     * 后台轮询指令的返回值
     */
    class AsyncGetResponse extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            String returnStr = "";
            // Each attempt that gets an empty reply sleeps 5 seconds. With 12 attempts, an id that
            // never answers waits about 60 seconds plus the request times.
            for (int i = 1; i <= 12; i++) {
                getResponseDAL = new GetResponseDAL();
                getResponseDAL.getResponse(context, params[0]);
                returnStr = getResponseDAL.returnStateStr(context);
                // "Error" becomes a timeout message and stops the polling, and so does any other
                // non-empty reply. Only an empty reply keeps the loop going.
                if (returnStr.trim().equals("Error")) {

                    returnStr = "网络连接超时....";
                    break;
                } else if (returnStr.trim().length() > 0) {
                    break;
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt, such as the one from cancel(true), stops the polling and
                    // returns whatever was last read.
                    break;
                }
            }
            return returnStr;
        }

        /**
         * 根据返回的状态字弹窗显示结果
         */
        protected void onPostExecute(String result) {
            try {
                // A non-empty status is shown as it is. An empty one, meaning every attempt came
                // back empty, shows the nodevicereturn string.
                if (result.trim().length() > 0) {
                    NormalpopoFilterMenu(result, 100);
                    mProgressDialogSend.dismiss();
                } else {// 没取到返回值 状态字为空
                    NormalpopoFilterMenu(
                            context.getResources().getString(
                                    R.string.nodevicereturn), 100);
                    mProgressDialogSend.dismiss();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    /**
     * Loads the device settings into the deviceSetting field and then checks the matching radio
     * button on the UI thread.
     */
    class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            try {
                getDeviceSettingDAL = new GetDeviceSettingDAL();
                getDeviceSettingDAL
                        .getGetDeviceSettingData(
                                context,
                                globalvariablesp
                                        .getInt("DeviceID",
                                                -1));
                deviceSetting = getDeviceSettingDAL
                        .returnDeviceSettingModel();
                // The result travels through the deviceSetting field. The "100" returned on
                // exception is not read by onPostExecute.
                return null;
            } catch (Exception e) {
                return "100";
            }
        }

        protected void onPostExecute(String errorCode) {
            try {
                // If deviceSetting is null, the exception is swallowed and the selection stays as
                // it was. A TinkleSet outside 0 to 2 also leaves timingLocationInt unchanged.
                TinkleSet = deviceSetting.TinkleSet;
                Log.v("ShutdownSet", TinkleSet + "");

                switch (TinkleSet) {
                    case 0:
                        timingLocationInt = 0;
                        break;
                    case 1:
                        timingLocationInt = 1;
                        break;
                    case 2:
                        timingLocationInt = 2;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            // The dialog is dismissed whether or not the settings were read.
            mProgressDialogSend.dismiss();
            try {
                // If timingLocationInt is still -1, the map returns null, the exception is
                // swallowed and no button is checked.
                radioButtonsMap.get(timingLocationInt).setChecked(true);
            } catch (Exception e) {
            }

        }
    }
}
