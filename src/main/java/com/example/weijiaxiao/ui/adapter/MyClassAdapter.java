/*
 * Shows one text row per class, with the class name. Unlike the other adapters here, its data list
 * is passed in at construction.
 */
package com.example.weijiaxiao.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.im.even.FriendListBean;

import java.util.List;

/**
 * The user's classes to take new group members from.
 */
public class MyClassAdapter extends BaseQuickAdapter<FriendListBean.DataBean, BaseViewHolder> {

    public MyClassAdapter(List<FriendListBean.DataBean> data) {
        super(R.layout.item_im_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendListBean.DataBean item) {
        helper.setText(R.id.im_item_text, item.getClassname());
    }
}
