/*
 * Drives a screen that lists the accounts bound to the current user and lets the user add or
 * delete one. The presenter is the view's presenter and also the model's listener, so model
 * results come back through loadSuccess, loadFailure, addSuccess and addFailure. loadSuccess
 * builds the list adapter, and each row's delete button goes through a confirm dialog to
 * deleteParent. deleteParent calls the server directly instead of going through the model. After a
 * successful add or delete the list is reloaded through loadData. onDestroy drops every reference,
 * so later callbacks skip view updates.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.BindData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.AddParentContract;
import com.example.weijiaxiao.mvp.model.modelImp.AddParentModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.AddParentModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.WjxAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddParentPresenterImp implements AddParentContract.AddParentPresenter, AddParentContract.AddParentListener {
    private BaseActivity mBaseActivity;
    private AddParentContract.AddParentView mAddParentView;
    private AddParentModel mAddParentModel;
    /**
     * Rebuilt on every loadSuccess and handed to the view; it is not reused across reloads.
     */
    private WjxRecyclerAdapter wjxRecyclerAdapter;
    /**
     * Holds the last values read from the view by checkAddInfoIsTrue. Only the password kept in
     * pass1 goes into the request body.
     */
    private String mobile;
    private String pass1;
    private String pass2;
    private String name;
    /**
     * Request body built by checkAddInfoIsTrue and sent by addParent. It is replaced only when
     * validation gets as far as the child list.
     */
    private JSONObject jsonObject;

    /**
     * The activity must implement AddParentView, or the cast throws ClassCastException. The model
     * receives this presenter as its listener before any load can start.
     */
    public AddParentPresenterImp(BaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
        mAddParentView = (AddParentContract.AddParentView) this.mBaseActivity;
        mAddParentView.setPresenter(this);
        mAddParentModel = new AddParentModelImp(this);
    }

    @Override
    public void loadData() {
        // Returns without a request once onDestroy has cleared the view or the model.
        if (mAddParentView == null || mAddParentModel == null) return;
        mAddParentView.showLoading();
        mAddParentModel.loadAlreadyBind();
    }

    @Override
    public void addParent() {
        // Validation reads the view's fields first, so this must only be called while the view is
        // still attached.
        if (checkAddInfoIsTrue()) {
            if (mAddParentView == null || mAddParentModel == null) return;
            mAddParentModel.addParent(jsonObject);
        }
    }

    @Override
    public void loadSuccess(BaseBean bean) {
        // Assumes the model always delivers a BindData here; any other bean type throws
        // ClassCastException.
        List<BindData.DataBean> bindListData = ((BindData) bean).getData();
        if (mBaseActivity != null) {
            wjxRecyclerAdapter = new WjxRecyclerAdapter<BindData.DataBean>(bindListData, mBaseActivity, R.layout.addparent_item) {
                @Override
                public void bindData2View(WjxRecyclerViewHolder holder, BindData.DataBean model, int position) {
                    final BindData.DataBean dataBean = bindListData.get(position);
                    String mobile = dataBean.getMobile();
                    holder.setViewText(R.id.textName, dataBean.getName());
                    holder.setViewText(R.id.textNumber, mobile);

                    holder.setHolderViewListener(R.id.deleteAddParent, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new WjxAlertDialog(AddParentPresenterImp.this.mBaseActivity)
                                    .setAlertTitleText("友情提示")
                                    .setAlertHintText("确定要删除此账户信息吗？")
                                    .setAlertContentText("名 称 : " + model.getName() + "\n账 号 : " + model.getMobile())
                                    .setAlertSureText("删除")
                                    .setmAlertOnClick(new WjxAlertDialog.AlertOnClick() {
                                        @Override
                                        public void sureListener(Dialog dialog) {
                                            // Closes the dialog before the request starts. The
                                            // row's model supplies the mobile that identifies the
                                            // account to delete.
                                            dialog.dismiss();
                                            deleteParent(model);
                                        }

                                        @Override
                                        public void cancelListener(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    });
                }
            };

        }
        if (mAddParentView != null) {
            mAddParentView.setAdapter(wjxRecyclerAdapter, bindListData.size());
            mAddParentView.disLoading();
        }
    }

    /**
     * Sends a GET built from the current user's ID and the target's mobile. A parsed reply toasts
     * state_msg and reloads only when state is 200: {"state":200,...} reloads, while
     * {"state":500,...} only toasts. A reply that fails JSON parsing, including one missing either
     * key, still reloads and shows the busy message. Failures and HTTP errors only toast and keep
     * the list as it is.
     */
    private void deleteParent(BindData.DataBean dataBean) {
        String currentID = WjxApp.getWjxApp().getUserID();
        String targetID = dataBean.getMobile();
        String deleteParentUrl = UrlUtil.getDeleteParent(currentID, targetID);


        OKHttpUtils.getInstance().doGetOnMain(deleteParentUrl, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("debug:" + e.toString());
                ToastUtil.toastString("服务器繁忙请稍后再试！");
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    String tips = jsonObject.getString("state_msg");
                    if (state == 200) {
                        loadData();
                    }
                    ToastUtil.toastString(tips);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadData();
                    ToastUtil.toastString("服务器繁忙请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("debug:" + response.code());
                ToastUtil.toastString("服务器繁忙请稍后再试！");
            }
        });

    }

    @Override
    public void addSuccess() {
        // Clears the form before reloading, and loadData shows the loading indicator again.
        if (mAddParentView != null && mBaseActivity != null) {
            mAddParentView.clearAddData();
            loadData();
        }
    }

    @Override
    public void addFailure(String msg) {
        if (mAddParentView != null) {
            mAddParentView.disLoading();
            ToastUtil.toastString(msg);
        }
    }

    @Override
    public void loadFailure(String msg) {
        if (mAddParentView != null) {
            mAddParentView.disLoading();
            ToastUtil.toastString(msg);
        }
    }

    /**
     * Checks mobile, password, repeat password and name in that order, and the first empty one
     * decides the toast. Mobile is only checked for being non-empty. With all four filled but
     * passwords "abc" and "abd", the mismatch toast shows and the result is false.
     */
    private boolean checkAddInfoIsTrue() {
        mobile = mAddParentView.getAddAccount();
        pass1 = mAddParentView.getAddPassWord();
        pass2 = mAddParentView.getAddPassWord2();
        name = mAddParentView.getAddName();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.toastString("请输入正确的手机号");
            return false;
        }
        if (TextUtils.isEmpty(pass1)) {
            ToastUtil.toastString("请输入密码");
            return false;
        }
        if (TextUtils.isEmpty(pass2)) {
            ToastUtil.toastString("请再次输入密码");
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toastString("请输入姓名");
            return false;
        }
        if (!pass1.equals(pass2)) {
            ToastUtil.toastString("两次密码输入不一致");
            return false;
        }
        // Needs at least one cached child; an empty or null list fails. For example, with children
        // 11 and 12, "studentid" becomes [11,12], and "loginuser" is "Android " plus the OS
        // release, such as "Android 9".
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<StudentBean> studentBeanList = WjxApp.getWjxApp().getStudentBeanArrayList();
            if (studentBeanList != null && studentBeanList.size() > 0) {
                for (StudentBean studentBean : studentBeanList) {
                    jsonArray.put(studentBean.getId());
                }

                jsonObject = new JSONObject();
                jsonObject.put("studentid", jsonArray);
                jsonObject.put("loginuser", "Android " + Build.VERSION.RELEASE);
                jsonObject.put("loginpassword", pass1);
                jsonObject.put("mobile", mobile);
                jsonObject.put("name", name);
                jsonObject.put("parentid", WjxApp.getWjxApp().getUserID());
            } else {
                ToastUtil.toastString("未获取到孩子信息");
                return false;
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears every reference so callbacks that arrive after the screen closes pass through the
     * null guards.
     */
    @Override
    public void onDestroy() {
        mAddParentView = null;
        mAddParentModel = null;
        mBaseActivity = null;
        wjxRecyclerAdapter = null;
    }
}
