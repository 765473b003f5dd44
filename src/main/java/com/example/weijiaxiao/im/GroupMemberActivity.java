/*
 * Shows a group chat's members in a five-column grid, with a footer holding the group id and name,
 * and lets the group owner add or remove members. initData reads the group id from the launching
 * intent and builds the list. It then starts an HTTP fetch of the user's classes into mClassList
 * and loads the members from the local group conversation. For the owner, two marker entries are
 * appended to the members. One opens a class picker dialog leading to ReduceMemberActivity
 * (request 3), whose selected users are filtered against mMemberInfoList and added through
 * JMessageClient. The other opens MembersInChatActivity (request 21), after which the list
 * reloads; any other tap opens a one-to-one chat.
 */
package com.example.weijiaxiao.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.AppUserInfo;
import com.example.weijiaxiao.im.even.Event;
import com.example.weijiaxiao.im.even.EventType;
import com.example.weijiaxiao.im.even.FriendListBean;
import com.example.weijiaxiao.ui.adapter.GroupMemberAdapter;
import com.example.weijiaxiao.ui.adapter.MyClassAdapter;
import com.example.weijiaxiao.util.DialogCreator;
import com.example.weijiaxiao.util.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群聊成员列表
 */
public class GroupMemberActivity extends ImageAndTextBaseActivity implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycle_view;
    private GroupMemberAdapter mAdapter;
    /**
     * Falls back to 0 when the intent carries no "groupId" extra.
     */
    private long mGroupId;
    private String mTargetId;
    private String mTargetAppKey;
    private Dialog mLoadingDialog = null;
    /**
     * Replaced on every getData call with the group's member list, plus the two marker entries
     * when the current user owns the group.
     */
    private List<UserInfo> mMemberInfoList = new ArrayList<>();
    /**
     * Filled asynchronously by getClassInfo and passed to the class picker adapter when the dialog
     * is first built.
     */
    private List<FriendListBean.DataBean> mClassList = new ArrayList<>();
    /**
     * Built lazily on the first addMemberToGroup call and reused afterwards.
     */
    private Dialog mDialog;


    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        refreshLayout = findViewById(R.id.refreshLayout);
        recycle_view = findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new GridLayoutManager(this, 5));
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new GroupMemberAdapter();
        recycle_view.setAdapter(mAdapter);
        mAdapter.setHeaderFooterEmpty(false, true);//列表为空时也显示footer
      // Inflated against the RecyclerView's parent for layout params but not attached, because the
      // adapter adds it as its footer.
      final   View view = getLayoutInflater().inflate(R.layout.foot_member, (ViewGroup) recycle_view.getParent(), false);
        mAdapter.addFooterView(view);

        // getClassInfo only starts a request, while getData runs synchronously and needs the
        // footer added just above, since it looks up the footer's text views.
        getClassInfo();
        getData();
    }

    private void getData() {
        // Assumes a local group conversation exists for mGroupId and that its target info is a
        // GroupInfo.
        final Conversation mGroupConv = JMessageClient.getGroupConversation(mGroupId);
        final GroupInfo groupInfo = (GroupInfo) mGroupConv.getTargetInfo();
        mMemberInfoList = groupInfo.getGroupMembers();

        // The count is taken before the marker entries are added, so a group named "Class A" with
        // 12 members shows "Class A(12)".
        setToolBarTitle(groupInfo.getGroupName() + "(" + mMemberInfoList.size() + ")");
        View footerLayout = mAdapter.getFooterLayout();
        TextView source = footerLayout.findViewById(R.id.group_id_tv);
        source.setText(mGroupId + "");
        TextView name = footerLayout.findViewById(R.id.name_tv);
        name.setText(groupInfo.getGroupName());
        String owner = groupInfo.getGroupOwner();
        // Compares the group owner with the logged-in user's username; only an owner gets the two
        // extra grid cells.
        if (owner != null && owner.equals(JMessageClient.getMyInfo().getUserName())) {//是群主才显示+和-
            // Entries with these usernames act as markers: "-100" opens the add flow and "-200"
            // opens MembersInChatActivity in the click listener.
            mMemberInfoList.add(new AppUserInfo("-100"));
            mMemberInfoList.add(new AppUserInfo("-200"));
        }
        mAdapter.replaceData(mMemberInfoList);


    }


    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }


    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = mAdapter.getItem(position);
                // Marker usernames are checked before treating the item as a real member.
                if ("-100".equals(userInfo.getUserName())) {
                    addMemberToGroup();
                } else if ("-200".equals(userInfo.getUserName())) {
                    Intent intent = new Intent();
                    intent.putExtra("groupId", mGroupId);
                    intent.setClass(mContext, MembersInChatActivity.class);
                    // Request code 21 makes onActivityResult reload the member list.
                    startActivityForResult(intent, 21);
                } else {
                    startSingleChatActivity(userInfo);
                }

            }
        });

    }

    private void addMemberToGroup() {
        // The toast only informs the user; the dialog is still built and shown with an empty list.
        if (mClassList.size() == 0) ToastUtil.toastString("您暂无好友~");
        if (mDialog == null) {
            // The dialog, its list and its click listener are set up once; later calls skip
            // straight to show().
            mDialog = new Dialog(this, R.style.jmui_default_dialog_style);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_banji_list, null);
            mDialog.setContentView(view);
            //点击弹窗外部弹窗消失
            mDialog.setCanceledOnTouchOutside(true);
            Window window = mDialog.getWindow();
            //宽度为mWidth的80%，高度自适应
            window.setLayout((int) (mWidth * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);

            RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            final MyClassAdapter myClassAdapter = new MyClassAdapter(mClassList);
            recyclerView.setAdapter(myClassAdapter);
            myClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Dismissed first so the dialog is closed when the user returns from
                    // ReduceMemberActivity.
                    mDialog.dismiss();
                    FriendListBean.DataBean friendListBean = (FriendListBean.DataBean) adapter.getItem(position);
                    Intent intent = new Intent();
                    // ReduceMemberActivity gets the class and group id and is expected to return
                    // the chosen usernames under "SelectedUser" for request code 3.
                    intent.putExtra("classId", friendListBean.getClassid());
                    intent.putExtra("groupId", mGroupId);
                    intent.setClass(mContext, ReduceMemberActivity.class);
                    startActivityForResult(intent, 3);

                }
            });
        }
        mDialog.show();
    }

    private void getClassInfo() {
        // The user's phone number from the application object is sent as the mobile query
        // parameter.
        String url = "https://api.school.example/index.php?r=WebInterface/Class_ID&mobile=" + WjxApp.getWjxApp().getPhoneNum();
        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        // An empty body leaves mClassList untouched.
                        if (s.isEmpty()) return;
                        try {
                            // Ends any running pull-to-refresh animation, flagged as not
                            // successful.
                            refreshLayout.finishRefresh(false);
                            Gson gson = new Gson();
                            FriendListBean teacherCommentListBean = gson.fromJson(s, FriendListBean.class);
                            // Only a state of "200" with a non-empty data list replaces the cached
                            // classes; otherwise the previous list is kept.
                            if ("200".equals(teacherCommentListBean.getState())) {
                                List<FriendListBean.DataBean> data = teacherCommentListBean.getData();
                                if (data != null && data.size() > 0) {
                                    mClassList.clear();
                                    mClassList.addAll(data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void startSingleChatActivity(UserInfo userInfo) {
        Intent i = new Intent();
        i.setClass(GroupMemberActivity.this, ChatActivity.class);
        i.putExtra("targetId", userInfo.getUserName());
        i.putExtra("targetAppKey", JMessageClient.getMyInfo().getAppKey());
        i.putExtra("conv_title", userInfo.getNickname());
        // Creates the single conversation on first contact and announces it on EventBus with a
        // createConversation event before ChatActivity is started.
        if (JMessageClient.getSingleConversation(userInfo.getUserName(), JMessageClient.getMyInfo().getAppKey()) == null) {//如果没有会话就创建一个吧
            Conversation conversation = Conversation.createSingleConversation(userInfo.getUserName(), JMessageClient.getMyInfo().getAppKey());
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(conversation)
                    .build());
        }

        startActivity(i);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_group_member;
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The indicator stops at once because getData reads local SDK data synchronously.
        refreshLayout.finishRefresh();

       getData();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A null result intent is ignored for both request codes, so request 21 only reloads when
        // the child activity returns an intent.
        if (data != null) {
            switch (requestCode) {
                case 3:
                    // Selected usernames may be null or empty, in which case nothing is added.
                    ArrayList<String> targetIds = data.getStringArrayListExtra("SelectedUser");
                    if (targetIds != null && targetIds.size() != 0) {
                        addMembersToGroup(targetIds);
                    }
                    break;
                case 21:
                    getData();//刷新界面
                    break;
            }
        }
    }

    /**
     * Returns true when no entry in mMemberInfoList has this username, or when the list is null.
     * The marker entries are compared too.
     */
    private boolean checkIfNotContainUser(String targetId) {
        if (mMemberInfoList != null) {
            for (UserInfo info : mMemberInfoList) {
                if (info.getUserName().equals(targetId)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 添加群成员.
     *
     * @param forAddStr 选择的需要添加的群成员
     */
    public void addMembersToGroup(ArrayList<String> forAddStr) {
        // Drops users already in the group; for example, selecting a, b and c when a is a member
        // leaves b and c.
        ArrayList<String> needToAdd = new ArrayList<String>();
        for (String member : forAddStr) {
            if (checkIfNotContainUser(member)) {
                needToAdd.add(member);
            }
        }

        // If every selected user is already a member, no dialog is shown and no request is sent.
        if (needToAdd.size() > 0) {
            mLoadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.adding_hint));
            mLoadingDialog.show();
            addMembers(needToAdd); //需要添加群成员
        }
    }

    private void addMembers(ArrayList<String> needToAdd) {
        // Sends the usernames to JMessage for the group; the callback reports the result code.
        JMessageClient.addGroupMembers(mGroupId, needToAdd, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // The loading dialog is closed whether the request succeeded or failed.
                mLoadingDialog.dismiss();
                // A response code of 0 means success; any other code only shows the failure toast.
                if (responseCode == 0) { //添加成功才刷新

                    // Reloads the member list and shows the success toast after a 200 ms delay
                    // instead of immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                            ToastUtil.toastString("添加成功");
                        }
                    }, 200);

                } else {
                    ToastUtil.toastString("添加失败");
                }
            }
        });
    }
}
