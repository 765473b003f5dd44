/*
 * Shows the members of a class, fetched over HTTP, so the user can pick some and return them to
 * the caller. initData reads groupId and classId from the launching intent, gives the group's
 * GroupInfo to the adapter, and only then calls request, so the adapter exists before any response
 * is applied. The right toolbar action hands the selected user strings back as the activity
 * result.
 */
package com.example.weijiaxiao.im;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.FriendBean;
import com.example.weijiaxiao.ui.adapter.ReduceMemberAdapter;
import com.example.weijiaxiao.util.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;

public class ReduceMemberActivity extends ImageAndTextBaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycle_view;
    private ReduceMemberAdapter mAdapter;
    private GroupInfo mTargetInfo;
    private long mGroupId;
    private String mClassId;

    @Override
    public int getLayoutID() {
        return R.layout.activity_all_members;
    }

    @Override
    public void initData() {
        // groupId is 0 when the extra is missing, and classId is null, which is then written into
        // the query as the text "null".
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mClassId = getIntent().getStringExtra("classId");

        refreshLayout = findViewById(R.id.refreshLayout);
        recycle_view = findViewById(R.id.recycle_view);

        refreshLayout.setEnableRefresh(false);

        // The conversation is looked up, not created. Its target info is cast to GroupInfo for the
        // adapter.
        Conversation conv = JMessageClient.getGroupConversation(mGroupId);
        mTargetInfo = (GroupInfo) conv.getTargetInfo();
        mAdapter = new ReduceMemberAdapter(mTargetInfo);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        recycle_view.setAdapter(mAdapter);
        request();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        ArrayList<String> selectedUser=mAdapter.getSelectedUser();
        // With nothing selected, only a toast is shown: no result is set and the screen stays
        // open.
        if (selectedUser.size()==0){
            ToastUtil.toastString("最少选择一个~");
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("SelectedUser", selectedUser);
        // The caller must check for result code 23 and read the "SelectedUser" string list.
        setResult(23, intent);
        finish();

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void initToolBar() {

        setRightText("添加");
        setToolBarTitle("添加成员");
    }

    private void request() {
        // mClassId is appended as the classid query value.
        String url = "http://app1.school-portal.example/index.php?r=WebInterface/Class_member&classid="+mClassId;

        HttpLog.e("==========>>>" + url);


        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Network errors are only printed, so the list stays empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        // An empty body is ignored and the list is left unchanged.
                        if (s.isEmpty()){
                            return;
                        }
                        HttpLog.e("===response=======>>>" + s);

                        try {
                            refreshLayout.finishRefresh(false);

                            Gson gson = new Gson();
                            FriendBean mfriendBean = gson.fromJson(s, FriendBean.class);

                            String code = mfriendBean.getState();

                            // Only a state of "200" with non-empty data replaces the list. Any
                            // other state, or null or empty data, leaves it as it was.
                            if ("200".equals(code)){
                                List<FriendBean.DataBean> mList = mfriendBean.getData();
                                if (mList != null && mList.size() > 0){
                                    mAdapter.replaceData(mList);
                                }
                            }


                        } catch (Exception e) {
                            // JSON parse failures and other errors here are only printed.
                            e.printStackTrace();
                        }

                    }


                });

    }
}
