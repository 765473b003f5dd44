/*
 * Lets the user pick members of a class to start a group chat. initData binds the views and makes
 * the side bar jump the sticky list to a letter section. initView creates the selected-avatar grid
 * adapter and a StickyListAdapter over mData, then requests the member list for the intent's
 * classId. A successful response is parsed into FriendBean, copied into mData, sorted with
 * PinyinComparator and redrawn. The finish button passes the selected user names to
 * SelectCreateGroupTypeActivity through the static WjxApp.selectedUser.
 */
package com.example.weijiaxiao.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.im.even.FriendBean;
import com.example.weijiaxiao.im.even.PinyinComparator;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.keyboard.utils.EmoticonsKeyboardUtils;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mCancelBtn;

    private LinearLayout mFinishBtn;

    private TextView mLetterHintTv;
    private TextView mTv_noFriend;
    private TextView mTv_noFilter;
    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView;
    private StickyListHeadersListView mListView;
    private StickyListAdapter mAdapter;
    private CreateGroupAdapter mGroupAdapter;
    private SideBar mSideBar;
    private Context mContext;
    private FriendBean.DataBean mFriendEntry;
    /**
     * This same list object is handed to StickyListAdapter, so it is refilled in place with clear
     * and addAll rather than reassigned.
     */
    private List<FriendBean.DataBean> mData = new ArrayList<>();

    @Override
    public void initToolBar() {

    }

    @Override
    public void initData() {
        mContext = this;
        mClassId = getIntent().getStringExtra("classId");
        mTv_noFriend = findViewById(R.id.tv_noFriend);
        mTv_noFilter = findViewById(R.id.tv_noFilter);
        mCancelBtn = findViewById(R.id.jmui_cancel_btn);
        mFinishBtn = findViewById(R.id.finish_btn);
        mListView = findViewById(R.id.sticky_list_view);
        mSideBar = findViewById(R.id.sidebar);

        mLetterHintTv = findViewById(R.id.letter_hint_tv);

        mSideBar.setTextView(mLetterHintTv);

        scrollViewSelected = findViewById(R.id.contact_select_area);
        imageSelectedGridView = findViewById(R.id.contact_select_area_grid);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getSectionForLetter returns -1 when no entry matches; otherwise the list selects
                // the row just before that position, for example position 5 selects row 4.
                int position = mAdapter.getSectionForLetter(s);
                if (position != -1 && position < mAdapter.getCount()) {
                    mListView.setSelection(position - 1);
                }
            }
        });

        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setStickyHeaderTopOffset(0);

        mFinishBtn.setOnClickListener(this);

        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {

        mGroupAdapter = new CreateGroupAdapter(this);

        imageSelectedGridView.setAdapter(mGroupAdapter);

        // StickyListAdapter receives mData together with the selected-area scroll view, the grid
        // and mGroupAdapter.
        mAdapter = new StickyListAdapter(CreateGroupActivity.this, mData, true, scrollViewSelected, imageSelectedGridView, mGroupAdapter);

        mListView.setAdapter(mAdapter);
        request();
    }
    private String mClassId;
    /**
     * Runs asynchronously with a GET request. Errors are only printed, and an empty body returns
     * without touching the list.
     */
    private void request() {
        String url = "http://app1.school-portal.example/index.php?r=WebInterface/Class_member&classid=" + mClassId;
        HttpLog.e("==========>>>" + url);
        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(response.isEmpty()){
                            return;
                        }
                        HttpLog.e("===response=======>>>"+response);
                        try {
                            FriendBean friendEntry = new Gson().fromJson(response,FriendBean.class);
                            // The literal goes on the left so a null state just fails the check.
                            // Any state other than "200", null data or an empty list leaves the
                            // previous mData shown.
                            if ("200".equals(friendEntry.getState())){
                                List<FriendBean.DataBean> list = friendEntry.getData();
                                if (list == null){
                                    return;
                                }
                                if (list.size() > 0){
                                    mData.clear();
                                    mData.addAll(list);
                                    // Sorted in place before notifying, so the adapter shows rows
                                    // in PinyinComparator order.
                                    Collections.sort(mData, new PinyinComparator());
                                    mAdapter.notifyDataSetChanged();
                                    if (mData.size() > 0){
                                        mTv_noFriend.setVisibility(View.GONE);
                                    }else {
                                        mTv_noFriend.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void bindDataToView() {

    }



    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_create_group;
    }

    @Override
    public void onClick(View view) {
        if ( view.getId() == R.id.jmui_cancel_btn) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(this);
            finish();
        } else if ( view.getId() == R.id.finish_btn) {
            ArrayList<String> mSelectedUsers = mAdapter.getSelectedUser();
            // With nothing selected, a toast is shown and the screen stays open.
            if (mSelectedUsers.size() == 0) {
                ToastUtil.toastString("\u6700\u5c11\u9009\u62e9\u4e00\u4e2a\u597d\u53cb~");
            } else {
                // The earlier shared list is emptied before the field is pointed at the new
                // selection.
                if (WjxApp.selectedUser != null && WjxApp.selectedUser.size()>0) {
                    WjxApp.selectedUser.clear();
                }
                // The static field carries the chosen user names to the next screen.
                WjxApp.selectedUser = mSelectedUsers;
                startActivity(new Intent(mContext,SelectCreateGroupTypeActivity.class));
            }


        }
    }
}
