/*
 * Shows one text row per group, with the group's name, using the same single-text row layout as
 * the class list.
 */
package com.example.weijiaxiao.ui.adapter;

import cn.jpush.im.android.api.model.GroupInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;

/**
 * The groups of the signed-in user, by name.
 */
public class MyGroupsAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    public MyGroupsAdapter() {
        super(R.layout.item_im_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {
        helper.setText(R.id.im_item_text, item.getGroupName());
    }
}
