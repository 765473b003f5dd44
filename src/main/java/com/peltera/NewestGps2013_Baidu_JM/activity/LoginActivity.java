/*
 * Runs the sign-in screen. It restores remembered credentials from a private preferences store,
 * lets the user toggle remember-password and auto-login, and starts a background login through
 * Login2DAL. On success AsyncLogin writes the user or device identity into the "globalvariable"
 * preferences, starts AsyncGetDeviceList to cache the first device, then opens TrackingActivity
 * and finishes. Version checking runs on a pool worker (CheckVersionThread), which either signals
 * CheckVersionHandler on the main thread or falls through to the same login. accountStr,
 * passwordStr and loginType are shared state that each new AsyncLogin reads when it runs, so
 * callers set them before calling execute.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.Check;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.UpdateManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity {
  /**
   * Size of executorService's fixed pool; in this class only version() submits work to it.
   */
  private static int               THREADPOOL_SIZE             = 5;
  private EditText                 account;
  private EditText                 password;
  private Handler                  CheckVersionHandler;
  private ProgressDialog           mProgressDialogCheck;
  private ProgressDialog           mProgressDialogSend;
  private Button                   loginBtn;
  private AsyncGetDeviceList       asyncGetDeviceList;
  private DeviceDAL                deviceDAL;
  private Login2DAL                login2dal;
  private UserInfoModel            userInfo;
  private DeviceInfoModel          deviceInfo;
  private AsyncLogin               asyncLogin;    // 登录时异步处理类
  private boolean                  isChecked                  = true; // 图标记住密码状态
  private boolean                  isAuto                     = true; // 图标自动登录状态
  private String                   accountStr;
  private String                   passwordStr;
  private SharedPreferences        globalvariablesp;              // 全局变量
  /**
   * Holds the remembered account, password, checkbox states and login type, kept apart from the
   * "globalvariable" store used for the logged-in session.
   */
  private final String             PREFS_NAME                 = "MY_GPS_UserInfo";
  private SharedPreferences        sp;
  /**
   * Passed to Login2DAL as the requested login kind, and gates which credential keys the login
   * button writes; 0 is the account path.
   */
  private int                      loginType                  = 0;
  private Intent                   intent;
  private ResolveData              resolveData;
  private ExecutorService          executorService;
  private Resources                res;
  private ImageView                loginRemember;
  private ImageView                loginAuto;
  private TextView                 registrationTextView;
  private String                   versionNumber;                          // 当前应用的版本名称
  private TextView                 autoText;
  private TextView                 rememberText;
  private TextView                 Test_Account;
  private String                   toastStr;                               // 提示用户登录失败语句
  private CaseData                 caseState;                              // 登录成功或者失败时要提示的信息
  private Context                  context;
  private final String             savePath                   = "/sdcard/NewGps2014_android_Baidu/"; // 文件保存路径
  private final String             saveFileName               = savePath + "NewGps2014_Baidu.apk";   // 文件保存路径
  private Dialog                   noticeDialog;
  private LinearLayout             loginBackground;
  /**
   * Number of days subtracted from today in updateNewVersion to build the date compared against
   * the stored one.
   */
  private int                      passDay                    = 7;           // 编辑没有更新版本提示天数
  private SimpleDateFormat         sdf;                                      // 时间格式
  private Date                     date;
  private Calendar                 calendar;
  /**
   * Both hold yyyy-MM-dd strings and are compared by plain string equality.
   */
  private String                   oldDay, newDay;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because Android rejects window features requested after
    // content is added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.loginlayout3);
    // 得到全局变量
    globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    res = getResources();
    resolveData = new ResolveData();
    context = LoginActivity.this;
    sdf = new SimpleDateFormat("yyyy-MM-dd");
    executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
    CheckVersionHandler = new CheckVersionHandler();
    login2dal = new Login2DAL();
    asyncLogin = new AsyncLogin();
    deviceDAL = new DeviceDAL();
    asyncGetDeviceList = new AsyncGetDeviceList();
    account = (EditText) findViewById(R.id.login_account);
    password = (EditText) findViewById(R.id.login_password);
    mProgressDialogSend = new ProgressDialog(LoginActivity.this);
    mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_logining));
    mProgressDialogSend.setCancelable(true);
    mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // The listener reads the asyncLogin field when the dialog is cancelled, so it stops the most
    // recently started login; a cancelled AsyncTask skips onPostExecute, so no screen switch or
    // toast follows.
    mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        asyncLogin.cancel(true);
      }
    });
    loginBackground = (LinearLayout) findViewById(R.id.loginbackground);
    loginBackground.setOnClickListener(new View.OnClickListener() { // 点击非文本输入框软键盘就收缩
          public void onClick(View v) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // With no focused view there is nothing to hide.
            View focus = getCurrentFocus();
            if (focus != null)
              imm.hideSoftInputFromWindow(
                  focus.getWindowToken(),
                  InputMethodManager.HIDE_NOT_ALWAYS);
          }
        });
    // 注册按钮点击事件

    registrationTextView = (TextView) findViewById(R.id.Registration);
    registrationTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // 跳转到注册窗口
        intent = new Intent();
        intent.setClass(LoginActivity.this, RegistrationActivity.class);
        // Request code 0; onActivityResult copies the registered UserName and Password back into
        // the form.
        LoginActivity.this.startActivityForResult(intent, 0);
      }
    });
    autoText = (TextView) findViewById(R.id.autologin_text);
    // The label and the icon run the same toggle, so tapping either flips isAuto and swaps the
    // icon between login_gou (on) and login_kong (off); loginAuto is assigned below but is only
    // read when a click arrives, after onCreate has returned.
    autoText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (isAuto == true) {
          loginAuto.setBackgroundResource(R.drawable.login_kong);
          isAuto = false;
        } else {
          loginAuto.setBackgroundResource(R.drawable.login_gou);
          isAuto = true;
        }
      }
    });
    loginAuto = (ImageView) findViewById(R.id.login_autologin_imageview);
    loginAuto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (isAuto == true) {
          loginAuto.setBackgroundResource(R.drawable.login_kong);
          isAuto = false;
        } else {
          loginAuto.setBackgroundResource(R.drawable.login_gou);
          isAuto = true;
        }
      }
    });
    rememberText = (TextView) findViewById(R.id.remember_text);
    // Same pairing as auto-login: the label and loginRemember both flip isChecked and its icon.
    rememberText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (isChecked == true) {
          loginRemember.setBackgroundResource(R.drawable.login_kong);
          isChecked = false;
        } else {
          loginRemember.setBackgroundResource(R.drawable.login_gou);
          isChecked = true;
        }
      }
    });

    loginRemember = (ImageView) findViewById(R.id.login_remember_imageview);
    loginRemember.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isChecked == true) {
          loginRemember.setBackgroundResource(R.drawable.login_kong);
          isChecked = false;
        } else {
          loginRemember.setBackgroundResource(R.drawable.login_gou);
          isChecked = true;
        }
      }
    });
    Test_Account = (TextView) findViewById(R.id.Test_Account);
    // Logs in at once with a fixed built-in account, skipping the connectivity check and leaving
    // the saved preferences untouched.
    Test_Account.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        accountStr = "guest";
        passwordStr = "123456";
        mProgressDialogSend.show();
        asyncLogin = new AsyncLogin();
        asyncLogin.execute(0);
      }
    });
    // 读取用户设置信息
    LoadUserData(loginType);
    loginBtn = (Button) findViewById(R.id.login_btn_login);
    loginBtn.setText(R.string.app_login);
    loginBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // Without a connection the click just returns, and no toast is shown here.
          if (Check.isConnecting(LoginActivity.this)) {
            accountStr = account.getText().toString().trim();
            passwordStr = password.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty and
            // triggers the warning.
            if (accountStr.equals("") || passwordStr.equals("")) {
              Toast.makeText(LoginActivity.this, R.string.warming_account_password_null,
                  Toast.LENGTH_SHORT).show();
            } else {
              sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
              // With remember off, the saved account and password are blanked and loginType 0 is
              // stored; with it on, both are saved. isAuto is written either way, but LoadUserData
              // only honours it when isSave is true.
              if (isChecked == false) {
                if (loginType == 0) {
                  sp.edit().putString("userAccount", "").putString("userPassword_Account", "")
                      .putBoolean("isSave", isChecked)
                      .putBoolean("isAuto", isAuto).putInt("loginType", 0).commit();
                }
              } else {
                if (loginType == 0) {
                  sp.edit().putString("userAccount", accountStr)
                      .putString("userPassword_Account", passwordStr)
                      .putBoolean("isSave", isChecked)
                      .putBoolean("isAuto", isAuto).commit();
                }
              }

              mProgressDialogSend.show();
              asyncLogin = new AsyncLogin();
              asyncLogin.execute(0);
            }
          } else {
            return;
          }
        } catch (Exception e) {
          // Any exception here is only printed, so no dialog appears and no login starts.
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Fills the form from PREFS_NAME, and only when LoadType is 0. The account is always restored;
   * the password, the remember icon and auto-login are applied only when isSave is true. onCreate
   * calls it after the icons and the login dialog exist, because it may update the former and show
   * the latter.
   */
  private void LoadUserData(int LoadType) {
    if (LoadType == 0) {
      try {
        sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String url = sp.getString("url", "");
        String userAccount = sp.getString("userAccount", "");
        account.setText(userAccount);
        if (sp.getBoolean("isSave", false)) {
          String userPassword = sp.getString("userPassword_Account", "");
          // The password is restored if either saved value is non-empty; when both are empty, the
          // remember flag and icon stay as they were.
          if (!"".equals(userAccount) || !"".equals(userPassword)) {
            password.setText(userPassword);
            loginRemember.setBackgroundResource(R.drawable.login_gou);
            isChecked = true;
          }
          if (sp.getBoolean("isAuto", false)) {
            loginAuto.setBackgroundResource(R.drawable.login_gou);
            isAuto = true;
            // Reads the values back from the fields so they are trimmed the same way as a manual
            // login.
            accountStr = account.getText().toString().trim();
            passwordStr = password.getText().toString().trim();
            mProgressDialogSend.show();
            asyncLogin = new AsyncLogin();
            asyncLogin.execute(0);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is handled, and such a result must carry extras. The request code is not
    // checked, and registration is the only caller of startActivityForResult here.
    if (Activity.RESULT_OK == resultCode) {
      account.setText(data.getExtras().getString("UserName"));
      password.setText(data.getExtras().getString("Password"));
    }
  }

  /**
   * Shows a non-cancelable "checking" dialog, resolves the installed version name and hands the
   * comparison to a pool thread. If getVersionName throws, versionNumber keeps its previous value
   * (null at first), and the log line prints "null" because of the string concatenation.
   */
  public void version() {
    // 进行检查新版本
    mProgressDialogCheck = new ProgressDialog(LoginActivity.this);
    mProgressDialogCheck.setMessage((String) res.getText(R.string.app_dialog_checking));
    mProgressDialogCheck.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mProgressDialogCheck.setCancelable(false);
    try {
      versionNumber = getVersionName();
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.i("versionNumber", versionNumber + "");
    mProgressDialogCheck.show();
    executorService.submit(new CheckVersionThread());
  }

  /**
   * Returns the versionName of this app's own package; any failure is thrown to version(), which
   * catches it.
   */
  private String getVersionName() throws Exception {
    // 获取packagemanager的实例
    PackageManager packageManager = getPackageManager();
    // getPackageName()是当前应用的包名
    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
    return packInfo.versionName;
  }

  /**
   * Removes a previously downloaded package at saveFileName when it exists as a regular file; the
   * boolean result of delete is not checked.
   */
  private void deleteApk() {
    try {
      File file = new File(saveFileName);
      if (file.exists() && file.isFile()) {
        file.delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateNewVersion() { // 此方法为实现当全局变量里面没有记录进新的一天，那么自动更新版本，否则就是判断是否超过了指定天数，
                                    // 超过了就更新一次
    if (globalvariablesp.getBoolean("firstInt", true)) {
      date = new Date();
      oldDay = sdf.format(date);
      globalvariablesp.edit().putString("oldDay", oldDay).commit();
      globalvariablesp.edit().putBoolean("firstInt", false).commit();
      version();
    } else {
      date = new Date();
      // Reads the stored date from "today"; the default "-1" never equals a formatted date, so
      // without a stored value the code goes straight to login.
      oldDay = globalvariablesp.getString("today", "-1");
      calendar = Calendar.getInstance();
      calendar.setTime(date);
      int oldTemp = calendar.get(Calendar.DAY_OF_YEAR);
      // Moves back passDay days. For example, day-of-year 10 becomes 3, and day 3 becomes -4,
      // which the lenient Calendar resolves into the last days of the previous year.
      calendar.set(Calendar.DAY_OF_YEAR, oldTemp - passDay);
      newDay = sdf.format(calendar.getTime());
      // The version check runs only when the stored date is exactly passDay days before today;
      // otherwise login starts directly.
      if (oldDay.equals(newDay)) {
        globalvariablesp.edit().putString("oldDay", newDay).commit();
        version();
      } else {
        mProgressDialogSend.show();
        asyncLogin = new AsyncLogin();
        asyncLogin.execute(0);
      }
    }
    Log.v("update___________", "old=" + oldDay + "  newday" + newDay);
  }

  // 检查更新，处理get线程
  class CheckVersionThread implements Runnable {
    @Override
    public void run() {
      // prepare gives this pool thread its own message queue, and loop at the end blocks until
      // that looper quits, so the worker keeps that queue running after the check.
      Looper.prepare();
      try {
        // 调用方法检查新版本
        UpdateManager dm = new UpdateManager(context);

        boolean co = dm.checkUpdate(versionNumber);

        // CheckVersionHandler was created in onCreate on the main thread, so sending to it moves
        // the "update found" handling onto the main thread; the message carries no data.
        if (co == true) {
          Message message = CheckVersionHandler.obtainMessage();
          CheckVersionHandler.sendMessage(message);
        } else {
          mProgressDialogCheck.dismiss();
          mProgressDialogSend.show();
          asyncLogin = new AsyncLogin();
          asyncLogin.execute(0);
        }
      } catch (Exception e) {
        // On failure only the checking dialog is dismissed, and no login is started.
        e.printStackTrace();
        mProgressDialogCheck.dismiss();
      }
      Looper.loop();
    }
  }

  // 检查更新，相应检查结果
  class CheckVersionHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // 此方法是用来更新新版本时处理一些事情的
      deleteApk();
      mProgressDialogCheck.dismiss();
    }
  }

  /**
   * Fetches the device list for the session saved by AsyncLogin: when LoginType is 0 it queries by
   * UserID, otherwise by DeviceID. It then reads the list back from the DeviceListString key.
   */
  class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {
    @Override
    protected Integer doInBackground(Integer... params) {
      deviceDAL = new DeviceDAL();
      if (globalvariablesp.getInt("LoginType", 0) == 0) {
        deviceDAL.getDeviceData(LoginActivity.this,
            globalvariablesp.getInt("UserID", 0), globalvariablesp.getInt("LoginType", 0), true);
      } else {
        deviceDAL.getDeviceData(LoginActivity.this,
            globalvariablesp.getInt("DeviceID", 0), globalvariablesp.getInt("LoginType", 0), true);
      }
      return deviceDAL.returnState();
    }

    @Override
    protected void onPostExecute(Integer result) {
      // Only state 0 is acted on; any other state leaves the stored device keys unchanged.
      if (result == 0) {
        List<DeviceStatusModel> aList = new ArrayList<DeviceStatusModel>();
        aList = resolveData.returnDeviceList(
            globalvariablesp.getString("DeviceListString", ""));
        // The first device in the list becomes the current device; an empty list keeps whatever
        // device keys were stored before.
        if (!aList.isEmpty()) {
        globalvariablesp.edit().putInt("DeviceID", aList.get(0).id)
            .putString("DeviceName", aList.get(0).name)
            .putString("DeviceType", aList.get(0).type)
            .putInt("DeviceStatus", aList.get(0).status)
            .putInt("IsShowAcc", aList.get(0).isShowAcc)
            .putInt("IsCarDevice", aList.get(0).isCarDevice).commit();
        }
      }
    }
  }

  /**
   * doInBackground reads accountStr, passwordStr and loginType at the moment it runs, and
   * onPostExecute reads passwordStr and accountStr again, so these must not change while a login
   * is in flight.
   */
  class AsyncLogin extends AsyncTask<Integer, Integer, Integer> {
    @Override
    protected Integer doInBackground(Integer... params) {
      login2dal = new Login2DAL();
      login2dal.getLoginData(LoginActivity.this, accountStr,
          passwordStr, loginType);
      return login2dal.returnState();
    }

    @Override
    protected void onPostExecute(Integer result) {
      if (result == 0) {
        // Login2DAL reports which identity it authenticated: 0 stores the user ID, 1 stores the
        // device ID and name, and the account text is saved as "Imei".
        int tempType = login2dal.returnLoginType();
        if (tempType == 0) {
          userInfo = login2dal.returnUserModel();
          globalvariablesp.edit().putInt("UserID", userInfo.userID).putInt("LoginType", tempType)
              .putString("TimeZone", userInfo.timeZone).putString("Password", passwordStr)
              .commit();
        } else if (tempType == 1) {
          deviceInfo = new DeviceInfoModel();
          deviceInfo = login2dal.returnDeviceModel();
          globalvariablesp.edit().putInt("DeviceID", deviceInfo.deviceID)
              .putInt("LoginType", tempType).putString("TimeZone", deviceInfo.timeZone)
              .putString("DeviceName", deviceInfo.deviceName)
              .putString("Password", passwordStr)
              .putString("Imei", accountStr).commit();
        }

        // Marks the session as logged in before the device list fetch and the screen switch.
        globalvariablesp.edit().putBoolean("LoginSuccess", true).commit();
        asyncGetDeviceList = new AsyncGetDeviceList();
        // A fresh cached pool starts the fetch at once, instead of queuing it on AsyncTask's
        // default serial executor; its onPostExecute only touches preferences, so it still works
        // after this activity finishes.
        asyncGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), 0);
        intent = new Intent();
        intent.setClass(LoginActivity.this, TrackingActivity.class);
        LoginActivity.this.startActivity(intent);

        // Finishing removes the login screen, so Back from TrackingActivity does not return to it.
        LoginActivity.this.finish();
      } else {
        // State 100 means a network timeout. Any other failure code is turned into text by
        // CaseData under the "state" key.
        if (result == 100) {
          Toast.makeText(LoginActivity.this, R.string.Networkconnectiontimedout, Toast.LENGTH_SHORT)
              .show();
        } else {
          caseState = new CaseData();
          toastStr = caseState.returnStr(LoginActivity.this, "state", result);
          Toast.makeText(LoginActivity.this, toastStr,
              Toast.LENGTH_SHORT).show();
        }
      }
      // Runs on every outcome, including after finish() on success, so the spinner never outlives
      // the task.
      mProgressDialogSend.dismiss();
    }
  }
}
