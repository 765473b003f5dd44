/*
 * Shows the members of one class, loaded from the server by class id, and opens a one-to-one chat
 * with whichever member is tapped. The class id and title arrive as intent extras that initData
 * reads, and initToolBar uses the title. Pull-to-refresh and the first load both go through
 * request(), which replaces the adapter rows. A tap first checks the app's IM login error. It then
 * looks up the JMessage single conversation for the member, creating it and posting a
 * createConversation event if none exists, before opening ChatActivity.
 */
package com.example.weijiaxiao.im;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.Event;
import com.example.weijiaxiao.im.even.EventType;
import com.example.weijiaxiao.im.even.FriendBean;
import com.example.weijiaxiao.ui.adapter.FriendsAdapter;
import com.example.weijiaxiao.util.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendsListActivity extends ImageAndTextBaseActivity implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycle_view;
    private FriendsAdapter mAdapter;
    /**
     * Overwritten in initData by the "classId" extra, which getStringExtra returns as null when
     * absent; request() appends the value as-is to the query string.
     */
    private String mClassId = "";
    private String className;
    @Override
    public void initData() {
        className = getIntent().getStringExtra("className");
        mClassId = getIntent().getStringExtra("classId");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        // The refresh listener is registered before the first request, so the spinner state and
        // finishRefresh calls in request() always have a listener-backed layout.
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new FriendsAdapter();
        recycle_view.setAdapter(mAdapter);
        // The initial load takes the same path as a pull-to-refresh, so both share one
        // success/empty/error handling.
        request();
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(className);
    }



    @Override
    public void bindDataToView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A non-empty IM login error stored on the app blocks every chat tap; the user
                // sees that message instead and no conversation is touched.
                if (!TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg)) {
                    ToastUtil.toastString(WjxApp.getApp().loginImErrorMsg);
                    return;
                }
                // The member's mobile number doubles as the IM user id for both the chat target
                // and the conversation lookup below.
                FriendBean.DataBean item = (FriendBean.DataBean) mAdapter.getItem(position);
                Intent intent= new Intent();
                intent.setClass(FriendsListActivity.this, ChatActivity.class);
                intent.putExtra("targetId",item.getMobile());
                // The target app key is taken from the current user's own IM info, so the chat is
                // always with a user of the same app key.
                intent.putExtra("targetAppKey", JMessageClient.getMyInfo().getAppKey());
                intent.putExtra("conv_title", item.getName());
                Conversation conv = JMessageClient.getSingleConversation(item.getMobile(), JMessageClient.getMyInfo().getAppKey());
                // Only when no conversation exists yet is one created and announced on the
                // EventBus, so subscribers learn of new conversations once rather than on every
                // tap.
                if (conv == null) {
                    conv = Conversation.createSingleConversation(item.getMobile(), JMessageClient.getMyInfo().getAppKey());
                    EventBus.getDefault().post(new Event.Builder()
                            .setType(EventType.createConversation)
                            .setConversation(conv)
                            .build());
                }
                // Reached whether the conversation was found or just created; ChatActivity gets
                // target id, app key and title through the extras set above.
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        request();

    }
    /**
     * Fetches the member list for mClassId and fills the list. Every outcome calls
     * finishRefresh(false) so the spinner stops: error, empty body, and a parsed response. A "200"
     * state with rows replaces the adapter data; a "200" state with null or zero rows shows the
     * empty view. Any other state leaves the current rows as they were.
     */
    private void request() {
        String url = "http://app1.school-im.example/index.php?r=WebInterface/Class_member&classid=" + mClassId;
        HttpLog.e("==========>>>" + url);
        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        refreshLayout.finishRefresh(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response.isEmpty()) {
                            refreshLayout.finishRefresh(false);
                            return;
                        }
                        HttpLog.e("===response=======>>>" + response);
                        try {
                            // Stopping the spinner before parsing means it still stops if Gson
                            // throws on a malformed body.
                            refreshLayout.finishRefresh(false);
                            Gson gson = new Gson();
                            FriendBean bean = gson.fromJson(response, FriendBean.class);
                            // The state is compared as the string "200", and the constant goes
                            // first so a missing state (null) simply fails the check.
                            if ("200".equals(bean.getState())) {
                                List<FriendBean.DataBean> data = bean.getData();
                                if (data != null && data.size() > 0) {
                                    mAdapter.replaceData(data);
                                } else {
                                    mAdapter.setEmptyView(R.layout.empty_view, recycle_view);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
