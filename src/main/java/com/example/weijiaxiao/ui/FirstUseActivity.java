/*
 * An intro pager shown on first use. One page is inflated for each string in the first_use_pages
 * array, and only the last page shows the start button. Tapping that button records in shared
 * preferences that first use is over, opens the login screen and finishes this one so that Back
 * does not return here.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.FirstUseAdapter;
import com.example.weijiaxiao.baseui.NoToolBarBaseActivity;
import com.example.weijiaxiao.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用引导页，最后一页进入登录页
 */
public class FirstUseActivity extends NoToolBarBaseActivity implements View.OnClickListener {

    private ViewPager firstUsePager;
    private List<View> pages = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_first_use;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        firstUsePager = (ViewPager) findViewById(R.id.firstUsePager);
        String[] texts = getResources().getStringArray(R.array.first_use_pages);
        for (String text : texts) {
            // The page is inflated with the pager as parent but not attached, so its layout
            // parameters apply while the adapter adds the page itself.
            View page = LayoutInflater.from(this).inflate(R.layout.item_first_use, firstUsePager, false);
            ((TextView) page.findViewById(R.id.firstUseText)).setText(text);
            pages.add(page);
        }
        // The array must hold at least one string; an empty array leaves pages empty, and get(-1)
        // throws.
        View startUse = pages.get(pages.size() - 1).findViewById(R.id.startUse);
        startUse.setVisibility(View.VISIBLE);
        startUse.setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
        firstUsePager.setAdapter(new FirstUseAdapter(pages));
    }

    @Override
    public void onClick(View v) {
        ShareUtil.putData2Share(this, ShareUtil.ISFIRSTUSE, false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
