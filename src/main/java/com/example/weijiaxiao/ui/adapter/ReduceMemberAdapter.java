/*
 * Shows class members with ticks and collects the mobiles of the newly ticked ones. Group
 * membership is checked against the GroupInfo given at construction.
 */
package com.example.weijiaxiao.ui.adapter;

import android.widget.CheckBox;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.im.even.FriendBean;

import java.util.ArrayList;

/**
 * Class members to add to a group: those already in it are shown ticked and can't be chosen.
 */
public class ReduceMemberAdapter extends BaseQuickAdapter<FriendBean.DataBean, BaseViewHolder> {

    private final GroupInfo groupInfo;
    private final ArrayList<String> selected = new ArrayList<>();

    public ReduceMemberAdapter(GroupInfo groupInfo) {
        super(R.layout.item_im_check);
        this.groupInfo = groupInfo;
    }

    private boolean inGroup(String userName) {
        // Scans the group's members in a line on every row bind, comparing each member's user name
        // with the class member's mobile.
        for (UserInfo member : groupInfo.getGroupMembers()) {
            if (member.getUserName().equals(userName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FriendBean.DataBean item) {
        helper.setText(R.id.member_name, item.getName());
        CheckBox check = helper.getView(R.id.member_check);
        // Detaching the listener before setChecked keeps a recycled row from recording another
        // member's state.
        check.setOnCheckedChangeListener(null);
        // A current member is shown ticked and disabled, so a tap never adds it to selected.
        boolean member = inGroup(item.getMobile());
        check.setEnabled(!member);
        check.setChecked(member || selected.contains(item.getMobile()));
        check.setOnCheckedChangeListener((button, checked) -> {
            selected.remove(item.getMobile());
            if (checked) {
                selected.add(item.getMobile());
            }
        });
    }

    /** The user names (mobiles) ticked here. */
    public ArrayList<String> getSelectedUser() {
        // Returns the live list, not a copy.
        return selected;
    }
}
