/*
 * Lets the user tick members of a group chat and remove them. initData creates the adapter, which
 * initView then needs. initView reads the group id from the launching intent and loads that
 * group's members from the local conversation into the list. The right toolbar action sends the
 * ticked usernames for removal. On success it returns result code 22 and closes.
 */
package com.example.weijiaxiao.im;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.ui.adapter.AllMembersAdapter;
import com.example.weijiaxiao.util.DialogCreator;
import com.example.weijiaxiao.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MembersInChatActivity extends ImageAndTextBaseActivity  {

    private RecyclerView recycle_view;
    private SmartRefreshLayout refreshLayout;
    private AllMembersAdapter mAdapter;
    private long mGroupId;
    private Dialog mLoadingDialog;
    /**
     * Replaced wholesale in initView by the group's member list. The empty starting list is never
     * filled directly.
     */
    private List<UserInfo> mMemberInfoList=new ArrayList<>();

    @Override
    public void initData() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycle_view=findViewById(R.id.recycle_view);
        // Pull-down refresh is turned off, so the list changes only when initView loads it.
        refreshLayout.setEnableRefresh(false);
        mAdapter =new AllMembersAdapter(JMessageClient.getMyInfo().getUserName());
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        recycle_view.setAdapter(mAdapter);
    }

    @Override
    public void initToolBar() {
        setRightText("删除");
        setToolBarTitle("删除成员");
    }

    @Override
    public void initView() {
        // The id comes from a long extra named groupId and falls back to 0 when the extra is
        // absent.
        mGroupId = getIntent().getLongExtra("groupId", 0);
        // Members are read from the stored conversation's target info; this method makes no
        // network call.
        GroupInfo groupInfo = (GroupInfo) JMessageClient.getGroupConversation(mGroupId).getTargetInfo();
        mMemberInfoList = groupInfo.getGroupMembers();
        mAdapter.replaceData(mMemberInfoList);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
    }
    @Override
    public int getLayoutID() {
        return R.layout.activity_all_members;
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        // Holds the usernames ticked in the adapter. If the list is empty, only a toast is shown
        // and no removal request is sent.
        List<String> usernameList = mAdapter.getSelectedList();
        if (usernameList.size() > 0) {
            // The loading dialog stays up until the callback dismisses it, on both success and
            // failure.
            mLoadingDialog = DialogCreator.createLoadingDialog(mContext,
                    mContext.getString(R.string.deleting_hint));
            mLoadingDialog.show();
            JMessageClient.removeGroupMembers(mGroupId, usernameList, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    mLoadingDialog.dismiss();
                    // A response code of 0 means success. Result code 22 with an empty intent
                    // tells the calling screen that members were removed.
                    if (responseCode == 0) {
                        Intent intent = new Intent();
                        setResult(22,intent);
                        finish();
                    } else {
                        ToastUtil.toastString("删除失败");
                    }

                }
            });
        } else {
            ToastUtil.toastString("请至少选择一个成员");
        }
    }
}
