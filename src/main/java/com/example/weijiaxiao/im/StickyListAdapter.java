/*
 * Feeds a sticky-header list of class members. Each row shows a name and, in create-group mode, a
 * check box; rows are grouped under headers keyed by the first character of each member's letter.
 * Ticking or unticking a box updates mSelectedUser by the member's mobile, then refreshes the grid
 * of chosen members above the list and scrolls it to its right end. getSectionForLetter maps a
 * letter to the first row under it, and getSelectedUser hands out the chosen list.
 */
package com.example.weijiaxiao.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.example.weijiaxiao.im.even.FriendBean;
import com.example.weijiaxiao.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Class members under their pinyin letter, each with a box to choose it for a new group; the
 * chosen ones are shown in the grid above the list.
 */
public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;
    private final List<FriendBean.DataBean> mData;
    private final boolean mIsCreateGroup;
    private final HorizontalScrollView mScrollView;
    private final GridView mSelectedGrid;
    private final CreateGroupAdapter mGroupAdapter;
    /**
     * The chosen members' mobiles, in the order they were ticked. They are kept here rather than
     * in the row views so the ticks survive view recycling.
     */
    private final ArrayList<String> mSelectedUser = new ArrayList<>();

    public StickyListAdapter(Context context, List<FriendBean.DataBean> data, boolean isCreateGroup,
                             HorizontalScrollView scrollView, GridView selectedGrid, CreateGroupAdapter groupAdapter) {
        mContext = context;
        mData = data;
        mIsCreateGroup = isCreateGroup;
        mScrollView = scrollView;
        mSelectedGrid = selectedGrid;
        mGroupAdapter = groupAdapter;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_im_check, parent, false);
        }
        final FriendBean.DataBean item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(item.getName());
        CheckBox check = convertView.findViewById(R.id.member_check);
        check.setVisibility(mIsCreateGroup ? View.VISIBLE : View.GONE);
        // The listener is cleared before setChecked, so that restoring a recycled row's box does
        // not fire the previous item's listener and alter the selection.
        check.setOnCheckedChangeListener(null);
        check.setChecked(mSelectedUser.contains(item.getMobile()));
        check.setOnCheckedChangeListener((button, checked) -> {
            // Removing first and re-adding only when checked keeps each mobile in the list at most
            // once.
            mSelectedUser.remove(item.getMobile());
            if (checked) {
                mSelectedUser.add(item.getMobile());
            }
            // One column per chosen member lays them out in a single row; for example, three ticks
            // give three columns.
            mSelectedGrid.setNumColumns(mSelectedUser.size());
            // The grid adapter gets a copy, so its list changes only when setContact is called
            // again.
            mGroupAdapter.setContact(new ArrayList<>(mSelectedUser));
            mGroupAdapter.notifyDataSetChanged();
            mScrollView.fullScroll(View.FOCUS_RIGHT);
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_im_letter, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the letter's first character, so adjacent rows
        // with the same letter share a header; for example, "A" gives 65. The letter must not be
        // empty.
        return mData.get(position).getLetter().charAt(0);
    }

    /** The first position under the letter, or -1. */
    public int getSectionForLetter(String letter) {
        // Returns the first match, which is the start of the letter's section only when the rows
        // are ordered by letter.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getLetter().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /** The user names (mobiles) chosen. */
    public ArrayList<String> getSelectedUser() {
        // Returns the live list rather than a copy, so later ticks show up in it.
        return mSelectedUser;
    }
}
