/*
 * Feeds a ListView with score entries. Each entry has a title, an optional table of per-course
 * scores and an optional grid of score pictures. getView reuses rows through the ViewHolder tag
 * and tells bindData2View whether the row is recycled, so item decorations are added to the nested
 * RecyclerViews only on a row's first bind. Each bind builds new WjxRecyclerAdapter instances for
 * the scores and the pictures. Tapping a picture opens SeePhotoMachine with all of that entry's
 * picture URLs and the tapped index. An entry with neither scores nor pictures shows only the
 * empty view.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.ScoreData;
import com.example.weijiaxiao.ui.SeePhotoMachine;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.WjxGridLayoutManager;
import com.example.weijiaxiao.widgets.WjxGridViewItemDecoration;
import com.example.weijiaxiao.widgets.WjxLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StuScoreAdapter extends BaseAdapter {
    private static final String TAG = "StuScoreAdapter";
    private List<ScoreData.ScoreBean> list;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public StuScoreAdapter(List<ScoreData.ScoreBean> list, Context context) {
        this.list = list;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // True when convertView came from recycling; bindData2View then skips adding item
        // decorations, since a RecyclerView keeps decorations already added and each new one would
        // stack on top.
        boolean flag = false;//标记是否为复用的视图
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.scoreitem_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            flag = false;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            flag = true;
        }
        ScoreData.ScoreBean bean = list.get(position);
        // A null entry is not bound, so the recycled row keeps its old content.
        if (bean != null) {
            viewHolder.bindData2View(bean,flag);
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView mStudentScoreTitle;
        private LinearLayout mStuScoreLayout;
        private RecyclerView mStuMarkList;
        private RecyclerView markPicListView;
        private TextView mEmptyView;
        private LinearLayout mPicLayout;
        /**
         * Rebuilt on every bind that has pictures; the click listeners read this field when
         * tapped, so they open the URLs of the entry currently bound to this row.
         */
        private ArrayList<String> seeUrlLists;

        public ViewHolder(View itemView) {
            mStudentScoreTitle = (TextView) itemView.findViewById(R.id.studentScoreTitle);
            mStuScoreLayout = (LinearLayout) itemView.findViewById(R.id.stuScoreLayout);
            mStuMarkList = (RecyclerView) itemView.findViewById(R.id.stuMarkList);
            markPicListView = (RecyclerView) itemView.findViewById(R.id.markPicListView);
            mEmptyView = (TextView) itemView.findViewById(R.id.emptyView);
            mPicLayout = (LinearLayout) itemView.findViewById(R.id.picLayout);
        }

        public void bindData2View(ScoreData.ScoreBean scoreBean,boolean flag) {
            // Any exception is printed, and the row stays bound only as far as it got.
            try {
                mStudentScoreTitle.setText(scoreBean.getTitle());
                ArrayList<ScoreData.ScoreBean.ScoreListBean> scoreList = scoreBean.getScoreList();//分数数据列表
                final ArrayList<ScoreData.ScoreBean.ScorePicListBean> score_pic_list = scoreBean.getScore_pic_list();//图片列表
                // The empty view appears only when both lists are missing or empty; when just one
                // is missing, only its own section is hidden below.
                if (((scoreList == null || scoreList.size() < 1) && (score_pic_list == null || score_pic_list.size() < 1))) {//判空
                    mStuScoreLayout.setVisibility(View.GONE);
                    mPicLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // 显示分数
                if (scoreList != null && scoreList.size() >= 1) {
                    mEmptyView.setVisibility(View.GONE);
                    mStuScoreLayout.setVisibility(View.VISIBLE);
                    // A new layout manager is set on each bind, replacing the one used for the
                    // previous entry.
                    mStuMarkList.setLayoutManager(new WjxLinearLayoutManager(mContext,OrientationHelper.VERTICAL,false));
                    if (!flag) {
                        // Added only on the row's first bind, so the item count given here is the
                        // one from that first entry.
                        mStuMarkList.addItemDecoration(new JustItemDecoration(mContext, OrientationHelper.VERTICAL, scoreList.size(), -1));
                    }
                    mStuMarkList.setAdapter(new WjxRecyclerAdapter<ScoreData.ScoreBean.ScoreListBean>(scoreList, mContext, R.layout.scoremark_itemlayout) {
                        // Formats averages with two decimals and at least one integer digit, e.g.
                        // 85.456 becomes 85.46 and 0 becomes 0.00.
                        private DecimalFormat df = new DecimalFormat("######0.00");//取两位数

                        @Override
                        public void bindData2View(WjxRecyclerViewHolder viewHolder, ScoreData.ScoreBean.ScoreListBean bean, int position) {
                            // Concatenation with Globals.NULLEDD yields the String that
                            // setViewText takes for each field.
                            String itemSubject = bean.getCourse() + Globals.NULLEDD;//科目
                            String itemScore = bean.getScore() + Globals.NULLEDD;//分数
                            String itemAvg = df.format(bean.getAvg());//平均分
                            String itemTop = bean.getTop() + Globals.NULLEDD;
                            viewHolder.setViewText(R.id.itemSubject, itemSubject);
                            viewHolder.setViewText(R.id.itemScore, itemScore);
                            viewHolder.setViewText(R.id.itemAvg, itemAvg);
                            viewHolder.setViewText(R.id.itemTop, itemTop);
                        }
                    });
                } else {
                    mStuScoreLayout.setVisibility(View.GONE);
                }
                //显示图片
                if (score_pic_list != null && score_pic_list.size() >= 1) {
                    mPicLayout.setVisibility(View.VISIBLE);
                    seeUrlLists = new ArrayList<>();//查看大图加载的集合
                    for (ScoreData.ScoreBean.ScorePicListBean bean : score_pic_list) {
                        seeUrlLists.add(bean.getImage());
                    }
                    //有数据
                    mEmptyView.setVisibility(View.GONE);
                    // Column count and spacing come from the screen width in pixels. Example at
                    // density 3 on a 1080px screen: picWidth 240 (240.5 truncated), picMargin 30,
                    // rows = 1080/270 = 4.
                    int phoneW = mContext.getResources().getDisplayMetrics().widthPixels;
                    float density = mContext.getResources().getDisplayMetrics().density;//屏幕密度
                    int picWidth = (int) (80 * density + 0.5f);//图片宽度
                    int picMargin = (int) (10 * density + 0.5f);//图片margin
                    int rows = (phoneW) / (picWidth + picMargin);
                    // Continuing: (1080 - 240*4)/(4*2) = 15px, so the leftover width is split into
                    // equal gaps on both sides of each column.
                    int space = (phoneW - picWidth * rows) / (rows * 2);
                    // rows is passed as the grid's span count, so it sets how many pictures sit
                    // side by side.
                    markPicListView.setLayoutManager(new WjxGridLayoutManager(mContext,rows,GridLayoutManager.VERTICAL,false));
                    if (!flag) {//防止复用时重复添加装饰
                        markPicListView.addItemDecoration(new WjxGridViewItemDecoration(mContext, space, true));//设置均分
                    }
                    WjxRecyclerAdapter wjxAdapter = new WjxRecyclerAdapter<ScoreData.ScoreBean.ScorePicListBean>(score_pic_list,mContext,R.layout.notice_image_show) {

                        @Override
                        public void bindData2View(WjxRecyclerViewHolder viewHolder, ScoreData.ScoreBean.ScorePicListBean bean, final int position) {
                            viewHolder.setImageView(R.id.image, bean.getImage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, SeePhotoMachine.class);
                                    intent.putExtra("listData",seeUrlLists);
                                    // position is the index of the tapped picture in seeUrlLists,
                                    // which keeps the order of score_pic_list.
                                    intent.putExtra("position",position);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    };
                    markPicListView.setAdapter(wjxAdapter);
                }else {
                    //无数据
                    mPicLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
