package com.example.weijiaxiao.ui.adapter;

import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;

/**
 * A group's members by user name; the entries "-100" and "-200" are the add and remove buttons.
 */
public class GroupMemberAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public GroupMemberAdapter() {
        super(R.layout.item_im_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        String name = item.getUserName();
        // The two marker names show as "+" and "-"; any other name shows as it is.
        helper.setText(R.id.member_name, "-100".equals(name) ? "+" : "-200".equals(name) ? "-" : name);
    }
}
