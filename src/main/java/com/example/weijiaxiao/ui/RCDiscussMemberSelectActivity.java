/*
 * Lets the user tick friends from the "friends" extra to form a discussion. A shared map from row
 * position to tick state links the adapter and the click handler. onItemClick flips the state, and
 * the right "完成" action gathers the ticked friends and their mobile numbers.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.RCDiscussSelectAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.FriendsBean;
import com.example.weijiaxiao.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCDiscussMemberSelectActivity extends ImageAndTextBaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    private ArrayList<FriendsBean> list = null;
    private RCDiscussSelectAdapter adapter = null;
    /**
     * Maps a list position to its checked state; it is shared with the adapter, which reads it
     * when drawing rows.
     */
    private HashMap<Integer, Boolean> hs = null;
    private ArrayList<FriendsBean> selectedList = null;
    private LoadingDialog mLoadingDialog = null;
    private boolean isAdd = false;
    private String mTargetId;
    private String title;

    @Override
    public int getLayoutID() {
        return R.layout.rc_disucss_member_select;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("选择讨论成员");
    }

    @Override
    public void initView() {
        lv = (ListView) findViewById(R.id.member_select_list_lv);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        list = intent.getParcelableArrayListExtra("friends");
        isAdd = intent.getBooleanExtra("isAdd", false);
        mTargetId = intent.getStringExtra("targetId");
        title = intent.getStringExtra("title");
        selectedList = new ArrayList<>();
        hs = new HashMap<Integer, Boolean>();
        // The adapter receives the same map instance, so the tick state changed in onItemClick
        // shows after notifyDataSetChanged.
        adapter = new RCDiscussSelectAdapter(this, R.layout.rc_list_item_discuss_select_list, list, hs);
    }

    @Override
    public void bindDataToView() {
        lv.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener(this);
    }

    @Override
    public void changeRightContent(View view) {
        TextView rightTv = (TextView) view;
        rightTv.setText("完成");
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        try {
            // Positions whose value is true are turned back into friends by indexing list, so the
            // map keys must be valid positions in list.
            for (Map.Entry<Integer, Boolean> entry : hs.entrySet()) {
                int key = entry.getKey();
                boolean value = entry.getValue();
                if (value) {
                    selectedList.add(list.get(key));
                }
            }
            if (selectedList.size() > 0) {
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < selectedList.size(); i++) {
                    ids.add(selectedList.get(i).getMobile());
                }
                if (isAdd) {
                    TextUtils.isEmpty(mTargetId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            final CheckBox checkBox = (CheckBox) adapterView.findViewById(R.id.select_list_checkbox);
            // The stored state is inverted in both the checkbox and the map, then the list is
            // redrawn from the map.
            boolean key = hs.get(i);
            checkBox.setChecked(!key);
            hs.put(i, !key);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
