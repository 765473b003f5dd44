/*
 * Shows the exam list for one class and lets a teacher open an exam's marks or go on to publish
 * new ones. initData builds the request URL from the app's user and school IDs plus the "classID"
 * extra, and bindDataToView fetches it. The result refills the one list that both the adapter and
 * the touch listener hold. Tapping an exam opens PublicChoiceActivity with that exam, while the
 * toolbar's right action opens PostMarkActivity for the class. The isAlreadyGet flag lets onResume
 * reload the list once an earlier request has finished.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.TStuMarkBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.widgets.JustItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SendStuMarkActivity extends ImageAndTextBaseActivity {
    private RecyclerView mRecyclerView;
    private TextView emptyHint;
    /**
     * The adapter and the item listener both receive this same instance, so it is refilled in
     * place rather than replaced; assigning a new list would leave both of them holding the old
     * rows.
     */
    private List<TStuMarkBean.ExamDataBean> list = new ArrayList<>();
    private WjxRecyclerAdapter<TStuMarkBean.ExamDataBean> examAdapter;
    private Intent dataIntent;
    private WjxApp mWjxApp;
    private String classID;
    private String examUrl;
    /**
     * Set when a request ends in a failure, an HTTP error, or a 200 state with a non-null list; a
     * non-200 state or a null list leaves it unchanged.
     */
    private boolean isAlreadyGet = false;

    @Override
    public int getLayoutID() {
        return R.layout.activity_send_stu_mark;
    }

    @Override
    public void initData() {
        mWjxApp = WjxApp.getWjxApp();
        dataIntent = getIntent();
        classID = dataIntent.getStringExtra("classID");
        // Needs the "classID" extra, and examUrl must be set here before bindDataToView sends the
        // request.
        examUrl = UrlUtil.getExamSubjectList(mWjxApp.getUserID(), classID, mWjxApp.getSchoolID());
        LogUtil.printDataLog(TAG + ":" + examUrl);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("学生成绩");
    }

    @Override
    public void initView() {
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new JustItemDecoration(SendStuMarkActivity.this,
                1, list.size(), -1));
        examAdapter = new WjxRecyclerAdapter<TStuMarkBean.ExamDataBean>(list, this, R.layout.tmark_itemlayout) {
            @Override
            public void bindData2View(WjxRecyclerViewHolder holder, TStuMarkBean.ExamDataBean itemData, int position) {
                holder.setViewText(R.id.markDataName, itemData.getExam_title());
            }
        };
        mRecyclerView.setAdapter(examAdapter);
        // Given the same list that the adapter renders, so both see each refill made in onSuccess.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewItemListener<TStuMarkBean.ExamDataBean>
                (SendStuMarkActivity.this, list) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, TStuMarkBean.ExamDataBean itemData) {
                Intent intent = new Intent(mContext, PublicChoiceActivity.class);
                intent.putExtra("activityclass", "SendStuMarkActivity");
                intent.putExtra("toolbarTitle", "学生成绩");
                intent.putExtra("toolbarRightAction", "科目成绩发布");
                // Passes the exam's ID, the whole bean and its title, and names this screen as the
                // caller under "activityclass".
                intent.putExtra("examID", itemData.getExam_id());
                intent.putExtra("dataBean", itemData);
                intent.putExtra("subjectName", itemData.getExam_title());
                // Only logged, first whether this exam has a subject list and then its title;
                // nothing here depends on the result.
                boolean result = itemData.getSubjects_list() == null;
                LogUtil.printDataLog(result + "");
                LogUtil.printDataLog(itemData.getExam_title());
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder vh, int position, TStuMarkBean.ExamDataBean itemData) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        Log.e("devuser====examUrl==>", examUrl);
        OKHttpUtils.getInstance().doGetOnMain(examUrl, false, new BaseCallBack<TStuMarkBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
                isAlreadyGet = true;
            }

            @Override
            public void onSuccess(Call call, TStuMarkBean myData) {
                // Only state 200 updates the list; any other state shows the serverBusy text
                // instead and keeps the rows already on screen.
                if (200 == myData.getState()) {
                    List<TStuMarkBean.ExamDataBean> tmpList = myData.getData_list();
                    if (tmpList != null) {
                        // Clearing and then adding keeps the shared list object; for example, a
                        // reply with three exams replaces whatever rows were shown with exactly
                        // those three.
                        list.clear();
                        list.addAll(tmpList);
                        examAdapter.notifyDataSetChanged();
                        isAlreadyGet = true;
                        // An empty reply hides the RecyclerView and shows emptyHint with its
                        // current text, because showHint skips empty messages.
                        if (tmpList.size() <= 0) {
                            showHint("");
                        } else {
                            hiddenHint();
                        }
                    }
                } else {
                    showHint(SendStuMarkActivity.this.getString(R.string.serverBusy));
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog(TAG + ":" + response.code());
                isAlreadyGet = true;
            }
        });
    }

    private void hiddenHint() {
        emptyHint.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Always swaps the list for the hint; msg replaces the hint text only when it is non-empty, so
     * showHint("") keeps whatever text was there before.
     */
    private void showHint(String msg) {
        mRecyclerView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            emptyHint.setText(msg);
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        // Publishing here is per class, so only classID and the caller name are passed, with no
        // exam.
        Intent intent = new Intent(this, PostMarkActivity.class);
        intent.putExtra("classID", classID);
        intent.putExtra("activityclass", "SendStuMarkActivity");
        startActivity(intent);
    }

    @Override
    public void changeRightContent(View view) {
        ((TextView) view).setText("考试成绩发布");
    }

    @Override
    protected void onResume() {
        // Until a request has finished the flag is false and this skips the reload; after that,
        // each return to this screen fetches the list again.
        if (isAlreadyGet) {
            bindDataToView();
        }
        super.onResume();
    }
}
