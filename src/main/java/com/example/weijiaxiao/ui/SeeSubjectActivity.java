/*
 * Shows one subject's exam results for the current user. The user, exam and subject IDs feed a
 * score URL, a GET request returns a SubjectBean, and handlerData fills two optional sections from
 * it. The score section lists each row's student name and score beside the subject-wide average
 * and highest score. The picture section lays out score images in a grid whose column count
 * follows the screen width, and tapping a picture opens the pager viewer at that index. Each
 * section's layout is made visible only when it has data, and an exception while building them is
 * printed and otherwise ignored.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.SubjectBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.widgets.WjxGridLayoutManager;
import com.example.weijiaxiao.widgets.WjxGridViewItemDecoration;
import com.example.weijiaxiao.widgets.WjxLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 考试科目详细
 */

public class SeeSubjectActivity extends ImageAndTextBaseActivity {
    private String subJectID;
    private String examID;
    private String toolBarTitle;
    private Intent dataIntent;
    private RecyclerView stuPicListView;
    private RecyclerView stuScoreListView;
    private String scoreUrl;
    private View stuPicLayout;
    private View stuScoreLayout;

    @Override
    public void initData() {
        dataIntent = getIntent();
        subJectID = dataIntent.getStringExtra("subjectID");
        examID = dataIntent.getStringExtra("examID");
        toolBarTitle = dataIntent.getStringExtra("toolbarTitle");
        // The URL is built once here from the logged-in user's ID plus the exam and subject IDs
        // from the intent, so bindDataToView needs initData to have run first.
        scoreUrl = UrlUtil.getScore(WjxApp.getWjxApp().getUserID(), examID, subJectID);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(toolBarTitle);
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_see_subject;
    }

    @Override
    public void initView() {
        stuPicLayout = findViewById(R.id.stuPicLayout);
        stuPicListView = (RecyclerView) findViewById(R.id.stuPicListView);
        stuScoreLayout = findViewById(R.id.stuScoreLayout);
        stuScoreListView = (RecyclerView) findViewById(R.id.stuScoreListView);
    }

    @Override
    public void bindDataToView() {

        // Only the success callback acts: it passes the parsed bean to handlerData, which sets
        // visibility and adapters on views.
        OKHttpUtils.getInstance().doGetOnMain(scoreUrl, false, new BaseCallBack<SubjectBean>() {
            @Override
            public void onSuccess(Call call, SubjectBean subjectBean) {
                handlerData(subjectBean);
            }

            @Override
            public void onError(Call call, Response response) {

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Builds both sections from one response. The try block means that a null bean, or any failure
     * while binding, stops the work at that point with only a stack trace printed.
     */
    private void handlerData(final SubjectBean subjectBean){

        try {
            ArrayList<SubjectBean.ScorePicListBean> scorePictures = subjectBean.getScore_pic_list();

            ArrayList<SubjectBean.ScoreListBean> scoreList = subjectBean.getScore_list();
            if (scoreList != null && !scoreList.isEmpty()){
                stuScoreLayout.setVisibility(View.VISIBLE);

                WjxRecyclerAdapter recyclerAdapter = new WjxRecyclerAdapter<SubjectBean.ScoreListBean>(scoreList, this, R.layout.scoremark_itemlayout) {
                    // The pattern keeps two decimals and no needless leading digits, so an average
                    // of 85.5 shows as "85.50" and 0.333 as "0.33".
                    private DecimalFormat df = new DecimalFormat("######0.00");

                    @Override
                    public void bindData2View(WjxRecyclerViewHolder holder, SubjectBean.ScoreListBean scoreListBean, int position) {
                        holder.setViewText(R.id.itemSubject, scoreListBean.getStudent_name());
                        holder.setViewText(R.id.itemScore, scoreListBean.getStudent_score());
                        // The average and highest score come from the whole subject, so every row
                        // repeats the same two values.
                        holder.setViewText(R.id.itemAvg, df.format(subjectBean.getAverage_score()));
                        holder.setViewText(R.id.itemTop, subjectBean.getHighest_score());

                    }
                };
                stuScoreListView.setLayoutManager(new WjxLinearLayoutManager(this, WjxLinearLayoutManager.VERTICAL, false));
                stuScoreListView.setAdapter(recyclerAdapter);
            }

            // Returning here still leaves the score section bound above.
            if (scorePictures == null || scorePictures.isEmpty())
                return;
            // There is one string per picture, in the adapter's order, so a tapped position
            // indexes the right image in the viewer.
            final ArrayList<String> urlLists = new ArrayList<>();
            for (SubjectBean.ScorePicListBean picListBean : scorePictures) {
                urlLists.add(picListBean.getImage());
            }
            stuPicLayout.setVisibility(View.VISIBLE);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            float density = getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: at density 3.0, 80 dp
            // gives 240 px and 10 dp gives 30 px.
            int imageWidth = (int) (density * 80 + 0.5);
            int margin = (int) (density * 10 + 0.5);

            int imageAddMargin = imageWidth + margin;

            // Integer division counts how many image-plus-margin slots fit across the screen: 1080
            // px / 270 px = 4 columns.
            final int columnNumber = screenWidth / imageAddMargin;

            // The leftover width is split into equal padding on both sides of each column: (1080 -
            // 4 * 240) / (4 * 2) = 15 px per side.
            int itemMar = (screenWidth - imageWidth * columnNumber) / (columnNumber * 2);
            stuPicListView.setLayoutManager(new WjxGridLayoutManager(this, columnNumber, WjxGridLayoutManager.VERTICAL, false));

            WjxRecyclerAdapter recyclerAdapter = new WjxRecyclerAdapter<SubjectBean.ScorePicListBean>(scorePictures, this, R.layout.notice_image_show) {
                @Override
                public void bindData2View(WjxRecyclerViewHolder holder, SubjectBean.ScorePicListBean scorePicListBean, int position) {
                    holder.setImageView(R.id.image, scorePicListBean.getImage());
                }
            };
            // The decoration receives the per-side margin computed above.
            stuPicListView.addItemDecoration(new WjxGridViewItemDecoration(this, itemMar, true));
            stuPicListView.setAdapter(recyclerAdapter);
            // Clicks are caught by a touch listener rather than in the adapter, and the final
            // urlLists is captured for the viewer intent.
            stuPicListView.addOnItemTouchListener(new RecyclerViewItemListener<SubjectBean.ScorePicListBean>(this, scorePictures) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh, int position, SubjectBean.ScorePicListBean scorePicListBean) {

                    Intent intent = new Intent(mContext, SeePhotoMachine.class);
                    intent.putExtra("listData", urlLists);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }

                @Override
                public void onLongItemClick(RecyclerView.ViewHolder vh, int position, SubjectBean.ScorePicListBean scorePicListBean) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }
}
