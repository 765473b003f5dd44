/*
 * Serves two requests for the home screen, both answering through the listener given to the
 * constructor. connectRongYun hands back a token the caller already holds, at once and as step 0.
 * Otherwise it asks the regtoken address using the app's phone number and reports the server's
 * token as step 2, or any failure as step 3. getCircleModel posts the class-id JSON and builds one
 * GroupFriend per class from its teachers and then its parents. It stores that list on the app
 * object and then passes it to the listener.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.text.TextUtils;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.FriendsBean;
import com.example.weijiaxiao.databean.GroupFriend;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.MainContract;
import com.example.weijiaxiao.mvp.model.model_interface.MainModel;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model of the home screen: the chat token (regtoken) and the class circles (getclassfreinds).
 * Results go to the listener with the step they belong to: successRong 0 token kept, 2 token
 * fetched; failureRong 3 token not fetched.
 */
public class MainModelImp implements MainModel {

    private MainContract.MainListener mMainListener;

    public MainModelImp(MainContract.MainListener mainListener) {
        this.mMainListener = mainListener;
    }

    @Override
    public void connectRongYun(int isTeacher, String token) {
        // A non-empty token skips the network call; a null or empty one falls through to fetch a
        // new token.
        if (!TextUtils.isEmpty(token)) {
            mMainListener.successRong(0, token);
            return;
        }
        String url = UrlUtil.getRongIM(WjxApp.getWjxApp().getPhoneNum(), isTeacher, 0, 0);
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mMainListener.failureRong(3, e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing state key or token throws here and is reported as step 3 by the
                    // catch, so step 2 always carries a token string.
                    if (object.getInt("state") == 200) {
                        mMainListener.successRong(2, object.getString("token"));
                    } else {
                        // optString yields an empty string when state_msg is absent, so this
                        // branch cannot throw.
                        mMainListener.failureRong(3, object.optString("state_msg"));
                    }
                } catch (Exception e) {
                    mMainListener.failureRong(3, e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mMainListener.failureRong(3, "" + response.code());
            }
        });
    }

    /**
     * Posts {"clsid":[...]} and makes one circle a class, named from the map (class id to name).
     */
    @Override
    public void getCircleModel(String url, boolean isRefresh, final HashMap<String, String> classNames, String classPoints) {
        OKHttpUtils.getInstance().doPostJsonOnMain(url, false, classPoints, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mMainListener.failureInCircle(e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    // A reply without a list array, or a class without classid, teachers or
                    // parents, throws and fails the whole load; no partial group list is stored.
                    JSONArray classes = new JSONObject(response).getJSONArray("list");
                    ArrayList<GroupFriend> groups = new ArrayList<>();
                    for (int i = 0; i < classes.length(); i++) {
                        JSONObject clazz = classes.getJSONObject(i);
                        String classId = clazz.getString("classid");
                        ArrayList<FriendsBean> friends = new ArrayList<>();
                        JSONArray teachers = clazz.getJSONArray("teachers");
                        for (int j = 0; j < teachers.length(); j++) {
                            JSONObject t = teachers.getJSONObject(j);
                            // Teachers come first in each group and use the four-argument
                            // constructor: mobile, name, id and the class id.
                            friends.add(new FriendsBean(t.getString("mobile"), t.getString("name"), t.getString("id"), classId));
                        }
                        JSONArray parents = clazz.getJSONArray("parents");
                        for (int j = 0; j < parents.length(); j++) {
                            JSONObject p = parents.getJSONObject(j);
                            // Parents follow the teachers and use the six-argument constructor:
                            // mobile, sname, name, the class id, id and sid.
                            friends.add(new FriendsBean(p.getString("mobile"), p.getString("sname"), p.getString("name"), classId, p.getString("id"), p.getString("sid")));
                        }
                        // A class id missing from the map gives a group with a null name rather
                        // than an error.
                        groups.add(new GroupFriend(classNames.get(classId), friends));
                    }
                    // The app object is updated before the listener is called, so code the
                    // listener runs sees the new groups there.
                    WjxApp.getWjxApp().setGroupFriends(groups);
                    mMainListener.successInCircle(groups);
                } catch (Exception e) {
                    mMainListener.failureInCircle(e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mMainListener.failureInCircle("" + response.code());
            }
        });
    }
}
