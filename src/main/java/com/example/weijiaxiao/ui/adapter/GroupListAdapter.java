package com.example.weijiaxiao.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.im.even.FriendListBean;

/**
 * The user's classes: a tap opens the class's members, the button a new group of them.
 */
public class GroupListAdapter extends BaseQuickAdapter<FriendListBean.DataBean, BaseViewHolder> {

    public GroupListAdapter() {
        super(R.layout.item_im_class);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendListBean.DataBean item) {
        // The create-group button's taps go to the child click listener, apart from the row's own
        // tap.
        helper.setText(R.id.class_name, item.getClassname()).addOnClickListener(R.id.create_group);
    }
}
