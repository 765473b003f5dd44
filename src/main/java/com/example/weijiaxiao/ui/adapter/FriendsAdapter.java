/*
 * Binds each class member to a row showing the name and the mobile. The adapter is built without
 * data, so rows appear only once data is given to it.
 */
package com.example.weijiaxiao.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.im.even.FriendBean;

/**
 * The members of a class to chat with: name and mobile.
 */
public class FriendsAdapter extends BaseQuickAdapter<FriendBean.DataBean, BaseViewHolder> {

    public FriendsAdapter() {
        super(R.layout.item_im_friend);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean.DataBean item) {
        helper.setText(R.id.friend_name, item.getName()).setText(R.id.friend_mobile, item.getMobile());
    }
}
