/*
 * Fetches a timetable and shows it as a grid of rows in a RecyclerView, either for a student or
 * for a teacher's class, chosen by the app-wide isTeacher flag. bindDataToView requests
 * SyllabusData through doGetOnThread. A successful, non-empty result goes to handleList, which
 * turns the flat lesson/week/course entries into mList, one String[] per row. Each outcome is
 * reported to mHandler as message 0 (grid ready), 1 (no data) or 2 (request failed), and the views
 * are updated only in the handler.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.StuSyllabusAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.GroupClass;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.databean.SyllabusData;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.CourseItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuSyllabusActivity extends ImageAndTextBaseActivity {


    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Row labels indexed by row number: index 0 is the header corner, 5 is the noon row, and later
     * entries name lessons five to twelve, one slot past their lesson number.
     */
    private String[] lessons = {"日期", "第一节", "第二节", "第三节", "第四节", "中午", "第五节", "第六节", "第七节", "第八节", "第九节", "第十节", "第十一节", "第十二节"};
    /**
     * Header labels indexed by weekday number 1–7, with index 0 above the label column.
     */
    private String[] weeks = {"日期", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期七"};
    private List<String[]> mList;
    /**
     * Highest lesson and weekday found in the data; they set the row count and the row width.
     */
    private int maxLesson;
    private int maxWeekDay;
    private Intent dataIntent;
    private StudentBean studentBean;
    private GroupClass.ClassData classData;
    private String syllabusUrl;
    /**
     * 0 selects the student branch and 1 the teacher branch; any other value leaves syllabusUrl
     * null.
     */
    private int isTeacher;

    @Override
    public int getLayoutID() {
        return R.layout.activity_syllabus;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.home1_course));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        dataIntent = getIntent();
        isTeacher=WjxApp.getWjxApp().getIsTeacher();
        if(isTeacher==0){
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            // Student: school and student ids come from the "studentBean" extra, with final
            // argument 0.
            syllabusUrl = UrlUtil.getSyllabus(studentBean.getSchoolid(), studentBean.getId(), 0);
        }else if(isTeacher==1){
            classData = (GroupClass.ClassData) dataIntent.getParcelableExtra("classcourse");
            // Teacher: the app-wide school id and the class id from the "classcourse" parcelable
            // extra, with final argument 1.
            syllabusUrl = UrlUtil.getSyllabus(WjxApp.getWjxApp().getSchoolID(), classData.getId(), 1);
        }
        LogUtil.printUrlLog(TAG+":"+syllabusUrl);
    }

    @Override
    public void initView() {
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void bindDataToView() {

        OKHttpUtils.getInstance().doGetOnThread(syllabusUrl, true, new BaseCallBack<SyllabusData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure and an HTTP error both end in message 2.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(Call call, SyllabusData syllabusData) {
                try {
                    // A null body or an empty list counts as no data and sends message 1.
                    if (syllabusData == null) {
                        mHandler.sendEmptyMessage(1);
                        return;
                    }
                    List<SyllabusData.SyllabusBean> list = syllabusData.getData();
                    if (list != null && list.size() > 0) {
                        handleList(list);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Other exceptions are only logged, so no message is sent and the screen stays
                    // as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mHandler.sendEmptyMessage(2);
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

    /**
     * Builds the grid in two passes: the first finds maxLesson and maxWeekDay, the second emits
     * rows. Row 0 is the header, row 5 is the single-cell noon row when present, and the other
     * rows map to lesson i, or i−1 after noon. Example: lessons up to 6 on weekdays up to 5 give
     * 6+2=8 rows: a header of 6 labels, lessons 1–4, noon, then lessons 5 and 6 labelled
     * lessons[6] and lessons[7].
     */
    private void handleList(List<SyllabusData.SyllabusBean> list) {
        try {
            for (SyllabusData.SyllabusBean bean : list) {
                if (bean != null) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric lesson or
                    // week, which abandons the whole grid without sending any message.
                    maxLesson = Math.max(Integer.valueOf(bean.getLesson()), maxLesson);
                    maxWeekDay = Math.max(Integer.valueOf(bean.getWeek()), maxWeekDay);
                }
            }
            int size = maxLesson;
            // With maxLesson above four, the count is lessons plus header plus noon; with four or
            // fewer, only the header is added, e.g. maxLesson 3 gives 4 rows.
            if (maxLesson > 4) {
                //午餐占一行
                size += 2;
            } else {
                size += 1;
            }

            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    // The header has maxWeekDay+1 cells copied from weeks[0..maxWeekDay], so
                    // weekdays must stay within 1–7 to fit.
                    String[] week = new String[maxWeekDay + 1];
                    for (int m = 0; m < maxWeekDay + 1; m++) {
                        week[m] = weeks[m];
                    }
                    mList.add(week);
                } else if (i == 5) {
                    // The noon row holds only its label, so its array has length 1, unlike the
                    // other rows.
                    String[] noon = {lessons[i]};
                    mList.add(noon);
                } else {
                    int lesson = i;
                    if (i > 5) {
                        lesson = lesson - 1;
                    }
                    // The label goes in column 0, weekday numbers index the columns directly, and
                    // cells without a course stay null.
                    String[] lessonArray = new String[maxWeekDay + 1];
                    lessonArray[0] = lessons[i];
                    for (SyllabusData.SyllabusBean bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        int beanLesson = Integer.valueOf(bean.getLesson());
                        int beanWeek = Integer.valueOf(bean.getWeek());
                        String course = bean.getCourse();
                        // Each row rescans the whole list; if two entries share a lesson and a
                        // weekday, the later one wins.
                        if (beanLesson == lesson) {
                            lessonArray[beanWeek] = course;
                        }
                    }
                    mList.add(lessonArray);
                }
            }
            // Message 0 is sent only after every row has been built.
            mHandler.sendEmptyMessage(0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so the
     * network callbacks hand their results here to update the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //正常获取
                    recyclerView.addItemDecoration(new CourseItemDecoration(StuSyllabusActivity.this, mList.size(), 1));
                    recyclerView.setAdapter(new StuSyllabusAdapter(StuSyllabusActivity.this, mList));
                    break;
                case 1:
                    //空数据
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //请求失败
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("获取课程列表失败");
                    ToastUtil.toastString("获取课程列表失败");
                    break;
            }
        }
    };
}
