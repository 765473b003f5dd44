/*
 * Lists the score pictures passed in the intent as a serializable list under "listData", in a
 * two-column vertical grid. Each cell loads its bean's image string through the shared view
 * holder. Tapping a cell opens the pager viewer with every image string from the list and the
 * tapped position. The viewer gets no isLocalFile extra, so it treats the strings as remote URLs.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.ScoreData;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.widgets.GridItemDecoration;

import java.util.ArrayList;

/**
 * 成绩的图片展开示Activity
 */

public class SeeScorePhoto_Ac extends ImageAndTextBaseActivity {
    private RecyclerView photoRecyclerView;
    private Intent dataIntent;
    private ArrayList<ScoreData.ScoreBean.ScorePicListBean> picList;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle("成绩图片");
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_see_score_photo;
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        // This is an unchecked cast, so the extra must hold an ArrayList of these beans; a missing
        // extra leaves picList null.
        picList = (ArrayList<ScoreData.ScoreBean.ScorePicListBean>) dataIntent
                .getSerializableExtra("listData");
        if (picList == null) {
            return;
        }
    }

    @Override
    public void initView() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.photoRecyclerView);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        GridItemDecoration itemDecoration = new GridItemDecoration(this);
        photoRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void bindDataToView() {

        photoRecyclerView.setAdapter(new WjxRecyclerAdapter<ScoreData.ScoreBean.ScorePicListBean>(
                picList, this, R.layout.scorephoto_item)
        {
            @Override
            public void bindData2View(WjxRecyclerViewHolder holder, ScoreData.ScoreBean.ScorePicListBean scorePicListBean, final int position)
            {
                // Beans with no image are left unbound, and no click listener is set for them
                // here.
                ScoreData.ScoreBean.ScorePicListBean picBean = picList.get(position);
                if (picBean == null || picBean.getImage() == null){
                    return;
                }
                LogUtil.printUrlLog(TAG + ":" + picBean.getImage());
                holder.setImageView(R.id.scorePhoto,picBean.getImage(), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(SeeScorePhoto_Ac.this, SeePhotoMachine.class);
                        // A fresh list is built on each tap. It holds one entry per bean in list
                        // order, so the adapter position passed next points at the same picture in
                        // the viewer.
                        intent.putExtra("listData", getArrayList());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Collects image strings in list order, null images included, and returns an empty list when
     * picList is null.
     */
    private ArrayList<String> getArrayList(){
        ArrayList<String> list = new ArrayList<>();
        if (picList != null) {
            for (ScoreData.ScoreBean.ScorePicListBean picListBean : picList) {
                list.add(picListBean.getImage());
            }
        }
        return list;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }
}
