/*
 * Hosts two tabs, both running LoginActivity, whose intents carry a "LoginType" extra of 0 (tab
 * tag "LoginByAccountId") or 1 (tab tag "LoginByNumberIMEI"). The starting tab follows the
 * loginType saved in the shared credential preferences, and pressing Back asks for confirmation
 * before the host closes.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class LoginTabhostActivity extends TabActivity {
  /**
   * Must match LoginActivity's PREFS_NAME so that the saved loginType is read from the same store.
   */
  private final String    PREFS_NAME      = "MY_GPS_UserInfo";
  private TabHost         tabHost;
  private SharedPreferences sp;
  private Resources res;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.logintabhost);
    tabHost=getTabHost();
    res=getResources();
    Intent loginAccountIntent=new Intent(this,LoginActivity.class);
    // Both tabs start the same activity class; only the extra value differs.
    Intent loginNumberIMEIIntent=new Intent(this,LoginActivity.class);
    loginAccountIntent.putExtra("LoginType", 0);
    loginNumberIMEIIntent.putExtra("LoginType", 1);
    // Each indicator inflates its own copy of the tab layout, because one View cannot be attached
    // to two parents.
    View loginByAccountid=View.inflate(this, R.layout.logintabhost_tab, null);
    ImageView tabImageView=(ImageView)loginByAccountid.findViewById(R.id.tabImage);
    tabImageView.setImageResource(R.drawable.login_user_tab);
    TabSpec loginByAccountidSpec=tabHost.newTabSpec("LoginByAccountId").setIndicator(loginByAccountid).setContent(loginAccountIntent);
    tabHost.addTab(loginByAccountidSpec);
    
    View tabLoginByNumberIMEI=View.inflate(this, R.layout.logintabhost_tab, null);
    ImageView tabImageView2=(ImageView)tabLoginByNumberIMEI.findViewById(R.id.tabImage);
    tabImageView2.setImageResource(R.drawable.login_phone_tab);
    TabSpec loginByNumberIMEISpec=tabHost.newTabSpec("LoginByNumberIMEI").setIndicator(tabLoginByNumberIMEI).setContent(loginNumberIMEIIntent);
    tabHost.addTab(loginByNumberIMEISpec);
    sp=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // A missing key gives 0 and selects the first tab; any non-zero value selects the second.
    int loginType=sp.getInt("loginType", 0);
    if(loginType==0){
    tabHost.setCurrentTab(0);
    }else{
      tabHost.setCurrentTab(1);
    }
  }
  /**
   * Confirm dismisses the dialog and finishes this host along with its tab activities; cancel only
   * dismisses the dialog.
   */
  protected void dialog() {
    AlertDialog.Builder builder = new Builder(this);
    builder.setMessage((String)res.getText(R.string.app_suretoexit));
    builder.setTitle((String)res.getText(R.string.app_prompt));
    builder.setPositiveButton((String)res.getText(R.string.app_confirm), new android.content.DialogInterface.OnClickListener()  
    {  

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        LoginTabhostActivity.this.finish();
      }  
    });  
    builder.setNegativeButton((String)res.getText(R.string.app_cancel), new android.content.DialogInterface.OnClickListener()  
    { 

      public void onClick(DialogInterface dialog, int which)
      {  
        dialog.dismiss();
      }
    });  
    builder.create().show();
  }
  // 当用户按下退出键的时候弹出提示框
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Reacting only to ACTION_DOWN shows one dialog per press; returning without calling super
    // keeps the default Back handling from finishing the activity.
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      dialog();
      return false;
    }
    return super.dispatchKeyEvent(event);
  }

}
