/*
 * Lists the groups the signed-in IM user belongs to and opens a chat for the tapped group.
 * initData builds the list and its adapter, and initView then calls getGroups. getGroups fetches
 * the group ID list, requests each group's details one by one, and fills the adapter only once
 * every detail answer has arrived. initListener uses mAdapter, so it works only after initData has
 * set it. Tapping a row makes sure a local group conversation exists, announcing a newly made one
 * on the EventBus, and then starts ChatActivity with the group's name and ID.
 */
package com.example.weijiaxiao.im;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.Event;
import com.example.weijiaxiao.im.even.EventType;
import com.example.weijiaxiao.ui.adapter.MyGroupsAdapter;
import com.example.weijiaxiao.util.DialogCreator;
import com.example.weijiaxiao.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyImGroupListActivity extends ImageAndTextBaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycle_view;
    private MyGroupsAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    public void initData() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recycle_view = findViewById(R.id.recycle_view);

        // Pull-to-refresh is turned off, so the list is loaded once, by getGroups.
        refreshLayout.setEnableRefresh(false);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyGroupsAdapter();
        recycle_view.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        getGroups();
    }

    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupInfo info= (GroupInfo) mAdapter.getItem(position);
                // A conversation is created and a createConversation event is posted only when
                // none exists locally for this group, so subscribers hear of each new one; an
                // existing conversation posts nothing.
                if (JMessageClient.getGroupConversation(info.getGroupID()) == null) {
                    Conversation conv = Conversation.createGroupConversation(info.getGroupID());
                    EventBus.getDefault().post(new Event.Builder()
                            .setType(EventType.createConversation)
                            .setConversation(conv)
                            .build());
                }
                // ChatActivity gets the group name as "conv_title" and the ID as "groupId"; both
                // extras are read from the tapped GroupInfo.
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("conv_title", info.getGroupName());
                intent.putExtra("groupId", info.getGroupID());
                mContext.startActivity(intent);
                
            }
        });

    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle("我的群组");
    }

    /**
     * Shows a loading dialog, then makes two levels of asynchronous calls: first for the ID list,
     * then one detail request per ID. Every exit path dismisses the dialog.
     */
    private void getGroups() {
        final Dialog dialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        dialog.show();
        // Shared by all detail callbacks and filled in the order the answers arrive, which need
        // not match the order of the ID list.
        final List<GroupInfo> infoList=new ArrayList<>();
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int status, String desc, final List<Long> groupIDList) {
                if (status == 0) {
                    // A one-element array lets the anonymous callbacks change the count. With 3
                    // IDs it goes 3, 2, 1, 0, and at 0 the list is shown.
                    final int[] groupSize = {groupIDList.size()};
                    // With no groups, no detail request is made, the adapter is left as it was,
                    // and a toast says there are no groups yet.
                    if (groupIDList.size()>0){

                        for (Long id : groupIDList) {
                            JMessageClient.getGroupInfo(id, new GetGroupInfoCallback() {
                                @Override
                                public void gotResult(int status, String desc, GroupInfo groupInfo) {
                                    // Every answer counts down, so a failed detail request leaves
                                    // only its own group out of the list.
                                    groupSize[0]=groupSize[0]-1;
                                    if (status==0){
                                        infoList.add(groupInfo);
                                    }
                                    // The last answer to arrive, successful or not, shows the
                                    // list. If every detail request fails, the adapter is replaced
                                    // with an empty list.
                                    if (groupSize[0]==0){
                                        dialog.dismiss();
                                        mAdapter.replaceData(infoList);
                                    }
                                }
                            });
                        }
                    }else {
                        dialog.dismiss();
                        ToastUtil.toastString("您还没有群组");
                    }
                } else {
                    // A non-zero status from the ID list request goes to HandleResponseCode, and
                    // nothing is loaded.
                    dialog.dismiss();
                    HandleResponseCode.onHandle(mContext, status, false);
                }
            }
        });
    }
}
