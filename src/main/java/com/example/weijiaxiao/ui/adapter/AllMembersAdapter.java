/*
 * Lists group members with ticks and records the ticked user names in one list, which the screen
 * reads back through getSelectedList. The signed-in user's row is disabled.
 */
package com.example.weijiaxiao.ui.adapter;

import android.widget.CheckBox;

import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members to remove; the signed-in user can't tick the own entry.
 */
public class AllMembersAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private final String myUserName;
    /**
     * Holds user names, not positions, so ticks survive scrolling and row reuse. Each name appears
     * at most once because the listener removes it before adding it.
     */
    private final List<String> selected = new ArrayList<>();

    public AllMembersAdapter(String myUserName) {
        super(R.layout.item_im_check);
        this.myUserName = myUserName;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserInfo item) {
        helper.setText(R.id.member_name, item.getUserName());
        CheckBox check = helper.getView(R.id.member_check);
        // Clearing the old listener first keeps setChecked below from firing a recycled row's
        // listener and changing another member's entry.
        check.setOnCheckedChangeListener(null);
        check.setEnabled(!item.getUserName().equals(myUserName));
        check.setChecked(selected.contains(item.getUserName()));
        check.setOnCheckedChangeListener((button, checked) -> {
            selected.remove(item.getUserName());
            if (checked) {
                selected.add(item.getUserName());
            }
        });
    }

    /**
     * Returns the live list, so ticks made later also show in what the caller holds.
     */
    public List<String> getSelectedList() {
        return selected;
    }
}
