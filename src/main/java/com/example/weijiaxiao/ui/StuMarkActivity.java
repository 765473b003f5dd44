/*
 * Shows one student's scores in a plain list, with an advertisement banner and an empty-view text.
 * initData reads the student from the intent, builds the score URL and asks for an ad; initView
 * looks up the list, the empty view and the banner. bindDataToView attaches an adapter over the
 * shared list field, then sends a GET for the scores. On success it appends the results to that
 * list and notifies the adapter. A failure, an error response, null data or an empty score list
 * each show the empty view instead.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.StuScoreAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.ScoreData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.manager.AdvertisementManager;
import com.example.weijiaxiao.httputil.model.AdvertisementModel;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuMarkActivity extends ImageAndTextBaseActivity {
    private ListView markListView;
    private TextView emptyView;
    private Intent dataIntent;
    private StudentBean studentBean;
    //成绩列表
    private List<ScoreData.ScoreBean> list = new ArrayList<>();
    private StuScoreAdapter stuScoreAdapter;
    private String studentMarkUrl;

    //广告
    private RelativeLayout ret_advertisement;
    private ImageView img_advertisement;
    private ImageView img_close;

    /**
     * Banner target, null until an ad with an image arrives.
     */
    private String url;

    /**
     * Only hides the right-hand area; this screen sets no title.
     */
    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        // There is no null check, so a missing "studentBean" makes the next line throw.
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        // Builds the score URL from the school, student and class ids. The final 0 is passed as
        // is.
        studentMarkUrl = UrlUtil.getStudentMark(studentBean.getSchoolid(), studentBean.getId(), studentBean.getClassid(), 0);
        LogUtil.printUrlLog(TAG + ":" + studentMarkUrl);

        // The callbacks touch the banner views from initView, so they rely on those views being
        // assigned before the reply comes.
        AdvertisementManager.getInstance().queryAdvertisement("3",new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel advertisementModel) {
                if(advertisementModel.getImg() == null || advertisementModel.getImg().equals("")){
                    ret_advertisement.setVisibility(View.GONE);
                }else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuMarkActivity.this).load(advertisementModel.getImg()).into(img_advertisement);
                    url = advertisementModel.getUrl();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void initView() {
        markListView = (ListView) findViewById(R.id.stuMarkListView);
        emptyView = (TextView) findViewById(R.id.emptyHint);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StuMarkActivity.this, WebViewActivity.class);
                // A null url reaches the web view as the text "null".
                intent.putExtra("url", url + "");
                startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // The adapter is created over the still-empty list before the request, so the list shows
        // no rows until the response arrives.
        stuScoreAdapter = new StuScoreAdapter(list, mContext);
        markListView.setAdapter(stuScoreAdapter);
        Log.e("debug======",studentMarkUrl);
        // The callbacks change views directly, so they must be delivered on the UI thread.
        OKHttpUtils.getInstance().doGetOnMain(studentMarkUrl, true, new BaseCallBack<ScoreData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Call call, ScoreData datas) {
                // A null body here, and a null or empty list in the next check, both fall back to
                // the empty view, the same as a failure or an error response.
                if (datas == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                List<ScoreData.ScoreBean> scoreBeanList = datas.getData();
                if ((scoreBeanList == null || scoreBeanList.size() < 1)) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // Rows are appended rather than replaced, and then the adapter is told to redraw.
                list.addAll(scoreBeanList);
                if (stuScoreAdapter != null) {
                    stuScoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_mark;
    }
}
