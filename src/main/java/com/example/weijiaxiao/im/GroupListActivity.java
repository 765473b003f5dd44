/*
 * Lists the classes tied to the logged-in phone number and routes taps to other screens. Tapping a
 * row opens FriendsListActivity with that class's id and name. Tapping a child view inside a row
 * opens CreateGroupActivity with only the class id. The toolbar's right button opens
 * MyImGroupListActivity. Both tap handlers first check the app's IM login error. The list is
 * loaded in initData and reloaded on pull-to-refresh through request(), which replaces the adapter
 * rows.
 */
package com.example.weijiaxiao.im;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.FriendListBean;
import com.example.weijiaxiao.ui.adapter.GroupListAdapter;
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

public class GroupListActivity extends ImageAndTextBaseActivity implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycle_view;
    private GroupListAdapter mAdapter;
    @Override
    public void initData() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new GroupListAdapter();
        recycle_view.setAdapter(mAdapter);
        request();
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("班级列表");
        // The right-hand toolbar text labels the action handled in onRightAction.
        setRightText("我的群组");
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
                // A stored IM login error blocks navigation and shows that message, since both
                // destination screens depend on IM.
                if (!TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg)) {
                    ToastUtil.toastString(WjxApp.getApp().loginImErrorMsg);
                    return;
                }
                FriendListBean.DataBean item = (FriendListBean.DataBean) adapter.getItem(position);
                goFriendsListActivity(item.getClassid(), item.getClassname(), FriendsListActivity.class);
            }
        });
        // Child clicks are reported separately from row clicks for views the adapter marks
        // clickable, so the same row can lead to two different screens.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg)) {
                    ToastUtil.toastString(WjxApp.getApp().loginImErrorMsg);
                    return;
                }
                FriendListBean.DataBean item = (FriendListBean.DataBean) adapter.getItem(position);
                // Passing an empty name makes goFriendsListActivity skip the "className" extra, so
                // CreateGroupActivity receives only "classId".
                goFriendsListActivity(item.getClassid(), "", CreateGroupActivity.class);
            }
        });
    }

    /**
     * Shared by both tap handlers; cls chooses the destination. The "className" extra is added
     * only when non-empty, so a receiver calling getStringExtra("className") gets null otherwise.
     */
    private void goFriendsListActivity(String mClassId, String className, Class<?> cls) {
        Intent intent = new Intent();
        intent.putExtra("classId", mClassId);
        if (!TextUtils.isEmpty(className)) {
            intent.putExtra("className", className);
        }

        intent.setClass(GroupListActivity.this, cls);
        startActivity(intent);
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
    public void onRightAction(View v) {
        Intent intent = new Intent(this, MyImGroupListActivity.class);
        startActivity(intent);
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
       request();
    }
    private void request() {
        // The class list is keyed by the app's stored phone number rather than by any class id.
        String url = "http://app1.school-im.example/index.php?r=WebInterface/Class_ID&mobile="+ WjxApp.getWjxApp().getPhoneNum();
        HttpLog.e("==========>>>"+url);
        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // An empty body still ends the refresh (as unsuccessful) so the spinner
                        // does not hang.
                        if (response.isEmpty()){
                            refreshLayout.finishRefresh(false);
                            return;
                        }
                        HttpLog.e("===response=======>>>"+response);
                        try {
                            // The spinner stops before parsing, so a Gson exception below cannot
                            // leave it running.
                            refreshLayout.finishRefresh(false);
                        Gson gson = new Gson();
                        FriendListBean bean = gson.fromJson(response, FriendListBean.class);
                        // Only a "200" state touches the list; any other state keeps the existing
                        // rows.
                        if("200".equals(bean.getState())){
                            List<FriendListBean.DataBean> data = bean.getData();
                            if(data != null && data.size()>0){
                                mAdapter.replaceData(data);
                            }else {
                                // A successful response with no classes shows the empty layout
                                // instead of a blank list.
                                mAdapter.setEmptyView(R.layout.empty_view,recycle_view);
                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
