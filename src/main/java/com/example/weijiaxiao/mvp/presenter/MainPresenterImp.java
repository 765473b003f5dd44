/*
 * Backs the main screen after login with three actions: opening the class circle chat, opening the
 * shop, and connecting the chat service through connectRongYun with the token held in WjxApp.
 * inCircle builds a JSON body of class ids, taken from the parent's student list or from the
 * teacher list in WjxApp, together with a map from class id to class name. It asks MainModelImp
 * for the group friends unless WjxApp already holds them. Replies arrive through successInCircle
 * and failureInCircle, and both post a message to a Handler that starts ConversationActivity. The
 * connection callbacks store a new token on code 2; on code 4 they clear the token and reconnect.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.GroupFriend;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.im.ConversationActivity;
import com.example.weijiaxiao.mvp.contract.MainContract;
import com.example.weijiaxiao.mvp.model.modelImp.MainModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.MainModel;
import com.example.weijiaxiao.ui.ChoiceChildActivity;
import com.example.weijiaxiao.ui.payui.WjxShopActivity;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UpdateVersionUtil;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenterImp implements MainContract.MainPresenter,MainContract.MainListener {

    private BaseActivity mBaseActivity;
    private MainContract.MainView mainView;
    private ArrayList<GroupFriend> groupFriends;
    private HashMap<String,String> stuHashMap;
    private ArrayList<StudentBean> studentBeanArrayList;
    private MainModel mainModelImp;
    /**
     * Both message codes start ConversationActivity; code 1 catches a failure to start it. The
     * no-argument Handler constructor binds the Handler to the looper of the thread that builds
     * the presenter.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0 :
                    mBaseActivity.startActivity(new Intent(mBaseActivity, ConversationActivity.class));
                    break;

                case 1:
                    try{
                        mBaseActivity.startActivity(new Intent(mBaseActivity, ConversationActivity.class));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The activity must implement MainContract.MainView. The presenter registers itself with the
     * view and gives itself to the model as the listener.
     */
    public MainPresenterImp(BaseActivity baseActivity){
        this.mBaseActivity = baseActivity;
        this.mainView = (MainContract.MainView)baseActivity;
        mainView.setPresenter(this);

        mainModelImp = new MainModelImp(this);
    }

    //班级友圈
    @Override
    public void inCircle(int model) {

        Log.e("jack===11===>","执行看你们");
        try{

            // With no token, the method stops before building any request data.
            if(TextUtils.isEmpty(WjxApp.getToken())){
                failureInCircle("获取融云token失败");
                return;
            }
            // Runs before the cache check, so stuHashMap and, for parents, studentBeanArrayList
            // are rebuilt on every call, even when the cached friends end up being used.
            String classPoints = prepareCircleData(model);

            //如果groupFriend不为空，直接聊天，如果为空，重新请求一次
            if(WjxApp.getWjxApp().getGroupFriends() != null){
                groupFriends = WjxApp.getWjxApp().getGroupFriends();
                mHandler.sendEmptyMessage(1);
            }else{
                Log.e("jack===22===>","执行看你们");
                // prepareCircleData returns null when there are no students, when the teacher's
                // class list is empty, on a JSON error, or for a model value other than 0 or 1.
                if(TextUtils.isEmpty(classPoints)){
                    LogUtil.printDataLog("hailong:" + "failureInCircle");
                    failureInCircle("");
                    return;
                }

                if(! OtherUtils.isConnectNet(mBaseActivity)){
                    ToastUtil.toastString("网络连接出现问题，请检查网络");
                    return;
                }
                Log.e("jack======>","执行看你们");
                // The id-to-name map goes with the JSON body; the result comes back through
                // successInCircle or failureInCircle.
                mainModelImp.getCircleModel(UrlUtil.CLASSFRIENDSURL,true,stuHashMap,classPoints);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //商城
    @Override
    public void inShop() {

        try{

            // Takes WjxApp's list when the field is still empty; prepareCircleData with model 0
            // also fills this field.
            if(studentBeanArrayList == null){
                studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
            }
            if(studentBeanArrayList == null || studentBeanArrayList.isEmpty()){
              ToastUtil.toastString("未获取到您的孩子信息");
               return;
            }

            // With exactly one child, the shop opens directly for that child. With two or more,
            // ChoiceChildActivity opens with the whole list and an activityclass extra naming
            // WjxShopActivity.
            if(studentBeanArrayList.size() == 1){
                Intent intent = new Intent(mBaseActivity,WjxShopActivity.class);
                intent.putExtra("studentBean",studentBeanArrayList.get(0));
                mBaseActivity.startActivity(intent);
            }else{
                Intent intent = new Intent(mBaseActivity,ChoiceChildActivity.class);
                intent.putExtra("studentList",studentBeanArrayList);
                intent.putExtra("activityclass","WjxShopActivity");
                mBaseActivity.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void connectRong(int IsTeacher) {
        mainModelImp.connectRongYun(IsTeacher,WjxApp.getToken());
    }

    @Override
    public void checkVersion() {
        UpdateVersionUtil.getInstance().updateVersion(mBaseActivity);
    }

    /**
     * Returns {"clsid":[...]} as a string and refills stuHashMap from scratch. Example: students
     * in classes "3" and "7" give {"clsid":[3,7]} and a map from "3" and "7" to their class names.
     * A class id that is not a number makes Integer.parseInt throw NumberFormatException, which
     * neither catch here handles, so it reaches the catch in inCircle.
     */
    private String prepareCircleData(int model){
        stuHashMap = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        //家长参数
        if(model == 0){
            try{
                studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
                if(studentBeanArrayList.size() <= 0){
                    ToastUtil.toastString("未获取到学生信息");
                    return null;
                }
                for(StudentBean studentBean : studentBeanArrayList) {
                    jsonArray.put(Integer.parseInt(studentBean.getClassid()));
                    stuHashMap.put(studentBean.getClassid(),studentBean.getClassname());
                }
                jsonObject.put("clsid",jsonArray);

                return jsonObject.toString();
            }catch (JSONException e){
                LogUtil.printErrorLog("hailong:" + e.toString());
                e.printStackTrace();
            }
        }else if(model == 1){
            //老师参数
            try {

                // For teachers, the class list only decides whether this branch runs; the ids and
                // names come from the teacher list array. An empty class name is replaced by
                // placeholder text.
                JSONArray jsonArray2 = WjxApp.getWjxApp().getClassListArray();
                if (jsonArray2 != null && jsonArray2.length() > 0) {

                    JSONArray jsonArray3 = WjxApp.getWjxApp().getTeacherListArray();
                    int length = jsonArray3.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsob = jsonArray3.getJSONObject(i);
                        String classId = jsob.getString("id");
                        String className = jsob.getString("name");
                        if(TextUtils.isEmpty(className)){
                            className = "该班级不存在";
                        }
                        stuHashMap.put(classId, className);
                        jsonArray.put(Integer.parseInt(classId));
                    }
                    jsonObject.put("clsid", jsonArray);

                    return jsonObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    @Override
    public void successInCircle(ArrayList<GroupFriend> friendsList) {
        groupFriends = friendsList;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void failureInCircle(String errData) {
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void successRong(int successFlag, String info) {
        // Code 0 is only logged. Code 2 carries a new token, which is stored in WjxApp.
        if(0 == successFlag){
            LogUtil.printDataLog("hailong:" + info);
        }else if(2 == successFlag){
            LogUtil.printDataLog("hailong:获取融云Token成功="  + info);
            WjxApp.setToken(info);
        }
    }

    @Override
    public void failureRong(int failureFlag, String error) {
        // Code 3 is logged and code 1 is ignored. Code 4 blanks the stored token and reconnects
        // with the user's role and an empty token.
        if(3 == failureFlag){
            LogUtil.printDataLog("hailong:获取融云Token失败");
        }else if(1 == failureFlag){
           //connect失败，不做处理
        }else if(4 == failureFlag){
            WjxApp.setToken("");
            mainModelImp.connectRongYun(WjxApp.getWjxApp().getIsTeacher(),"");
        }
    }

    @Override
    public void onDestroy() {
        // Drops the view, activity, model and cached lists, then resets the shared version
        // checker.
        mainView = null;
        mBaseActivity = null;
        groupFriends = null;
        stuHashMap = null;
        studentBeanArrayList = null;
        mainModelImp = null;
        UpdateVersionUtil.getInstance().clearInfo();
    }
}
