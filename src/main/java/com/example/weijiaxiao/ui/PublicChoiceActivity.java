/*
 * Presents one choice list whose content and exit behaviour depend on the "activityclass" extra.
 * The presenter created in initData registers itself through setPresenter. bindDataToView then
 * asks it for data, and it answers through successGetListData or errorGetListData. In
 * CommentStuActivity mode, ticked students are collected in selectStuInfo and returned with result
 * 1002 from the toolbar's right action. In MakeHomeWorkActivity or PostMarkActivity mode, tapping
 * a class returns its name and id with result 1004. In SendStuMarkActivity mode, subjects from the
 * launching intent are listed; tapping one opens SeeSubjectActivity, and the right action opens
 * PostMarkActivity.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.CourseAdapter;
import com.example.weijiaxiao.adapters.TChoiceStuAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.IdNameBean;
import com.example.weijiaxiao.databean.TStuMarkBean;
import com.example.weijiaxiao.databean.TeacherChoiceStu;
import com.example.weijiaxiao.mvp.contract.PublicChoiceContract;
import com.example.weijiaxiao.mvp.presenter.PChoicePresenterImp;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PublicChoiceActivity extends ImageAndTextBaseActivity implements PublicChoiceContract.PublicChoiceView,
        PublicChoiceContract.ChoiceTaskListener, TChoiceStuAdapter.StuSelectListener, CourseAdapter.ItemClick {
    private Intent dataIntent;
    /**
     * All three are read from intent extras in initData and fall back to the app name or the empty
     * string, so none of them is null after initData.
     */
    private String toolBarTitle, rightActionName, activityName;
    private PublicChoiceContract.PublicChoicePresenter presenter;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Rows of the student list in CommentStuActivity mode; selectListener positions index into
     * this list.
     */
    private List<TeacherChoiceStu.StuInfo> stuInfos;
    private TChoiceStuAdapter choiceStuAdapter;
    /**
     * Students ticked so far, in tick order; this exact list is put into the result intent under
     * "listData".
     */
    private ArrayList<TeacherChoiceStu.StuInfo> selectStuInfo = new ArrayList<>();
    private TextView rightView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_public_choice;
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        if (dataIntent.hasExtra("toolbarTitle")) {
            toolBarTitle = dataIntent.getStringExtra("toolbarTitle");
        } else {
            toolBarTitle = getString(R.string.app_name);
        }

        // This value drives every mode switch in the class; when the extra is missing it becomes
        // "", which matches no case, so no list is built and the right action does nothing.
        if (dataIntent.hasExtra("activityclass")) {
            activityName = dataIntent.getStringExtra("activityclass");
        } else {
            activityName = "";
        }

        if (dataIntent.hasExtra("toolbarRightAction")) {
            rightActionName = dataIntent.getStringExtra("toolbarRightAction");
        } else {
            rightActionName = "";
        }
        // The constructor result is not kept; the presenter field is filled only through
        // setPresenter, and bindDataToView skips loading while it is still null.
        new PChoicePresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.choiceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) findViewById(R.id.emptyView);
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            // The whole launching intent is passed on so the presenter can read the mode's own
            // extras alongside activityName.
            presenter.getListData(activityName, dataIntent);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initToolBar() {
        setToolBarTitle(TextUtils.isEmpty(toolBarTitle) ? getString(R.string.app_name) : toolBarTitle);
        // With no right-action label the right area is hidden; otherwise rightView must already
        // have been set by changeRightContent, or setText fails.
        if (TextUtils.isEmpty(rightActionName)) {
            setRightLayoutVisibility(View.GONE);
        } else {
            rightView.setText(rightActionName);
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        // Returning here leaves the screen open, unlike every other path, which ends in finish.
        if (TextUtils.isEmpty(activityName)) {
            return;
        }
        Intent intent = new Intent();
        switch (activityName) {
            case "CommentStuActivity":
                intent.putParcelableArrayListExtra("listData", selectStuInfo);
                // The caller reads the ticked students back from "listData" under result code
                // 1002.
                setResult(1002, intent);
                break;
            case "SendStuMarkActivity":
                intent.setClass(this, PostMarkActivity.class);
                intent.putExtra("subjectName", dataIntent.getStringExtra("subjectName"));
                intent.putExtra("examID", dataIntent.getStringExtra("examID"));
                // Tells PostMarkActivity which screen launched it; subjectName and examID are
                // passed through unchanged from this screen's own intent.
                intent.putExtra("activityclass", "PublicChoiceActivity");
                startActivity(intent);
                break;
        }
        // Reached for any non-empty mode, including names the switch does not handle, which just
        // close the screen without a result.
        finish();
    }

    @Override
    public void changeRightContent(View v) {
        rightView = (TextView) v;
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(PublicChoiceContract.PublicChoicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void successGetListData(BaseBean baseBean) {
        try {
            switch (activityName) {
                case "CommentStuActivity":
                    // The cast assumes the presenter returned the bean type matching the mode; a
                    // mismatch throws and lands in the catch below.
                    TeacherChoiceStu choiceStu = (TeacherChoiceStu) baseBean;
                    stuInfos = choiceStu.getData();
                    choiceStuAdapter = new TChoiceStuAdapter(this, stuInfos);
                    choiceStuAdapter.setmStuSelectListener(this);
                    // The row count is handed to the divider decoration so it can be sized to the
                    // list.
                    recyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager
                            .VERTICAL, stuInfos.size(), -1));
                    recyclerView.setAdapter(choiceStuAdapter);
                    break;
                case "MakeHomeWorkActivity":
                case "PostMarkActivity":
                    // Both modes show the same id and name list, and a tap goes to itemClick.
                    IdNameBean idNameBean = (IdNameBean) baseBean;
                    List<IdNameBean.IdName> classInfo = idNameBean.getList();
                    CourseAdapter courseAdapter = new CourseAdapter(classInfo, this);
                    courseAdapter.setmItemClick(this);
                    recyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager
                            .VERTICAL, classInfo.size(), -1));
                    recyclerView.setAdapter(courseAdapter);
                    break;
                case "SendStuMarkActivity":
                    // This mode ignores baseBean and builds the rows from the "dataBean" parcel
                    // carried by the launching intent.
                    Parcelable parcelable = dataIntent.getParcelableExtra("dataBean");
                    TStuMarkBean.ExamDataBean examDataBean = (TStuMarkBean.ExamDataBean) parcelable;
                    ArrayList<TStuMarkBean.ExamDataBean.SubjectsListBean> aList = examDataBean
                            .getSubjects_list();
                    ArrayList<TStuMarkBean.ExamDataBean.ScorePicListBean> bList = examDataBean.getScore_pic_list();
                    ArrayList<TStuMarkBean.ExamDataBean.SubjectsListBean> subjectsList = new ArrayList<>();
                    // Declared subjects come first, in their own order; score-picture entries are
                    // appended after them.
                    if (aList != null && !aList.isEmpty()) {
                        subjectsList.addAll(aList);
                    }
                    Log.e("jackshao=====>", (aList == null ? 0 : aList.size()) + "===================" + subjectsList.size());
                    // Each score picture is wrapped as a subject and skipped if an equal subject
                    // is already present, using SubjectsListBean's equality; for example, 2
                    // subjects plus 3 pictures of which 1 equals a subject give 4 rows.
                    if (bList != null && bList.size() > 0) {
                        for (TStuMarkBean.ExamDataBean.ScorePicListBean bean : bList) {
                            TStuMarkBean.ExamDataBean.SubjectsListBean subjectsListBean = new TStuMarkBean
                                    .ExamDataBean.SubjectsListBean(bean);
                            if (subjectsList.contains(subjectsListBean)) {
                                continue;
                            }
                            subjectsList.add(subjectsListBean);
                        }
                    }

                    if (subjectsList.size() > 0) {
                        // The layout manager set in initView is replaced with an identical
                        // vertical one before the adapter is attached.
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        recyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL,
                                subjectsList.size(), -1));
                        WjxRecyclerAdapter sMarkAdapter = new WjxRecyclerAdapter<TStuMarkBean.ExamDataBean
                                .SubjectsListBean>(subjectsList, this, R.layout.tmark_itemlayout) {
                            @Override
                            public void bindData2View(WjxRecyclerViewHolder holder, TStuMarkBean.ExamDataBean
                                    .SubjectsListBean bean, int position) {
                                // Each row shows only the subject title.
                                holder.setViewText(R.id.markDataName, bean.getSubject_title());
                            }
                        };
                        recyclerView.setAdapter(sMarkAdapter);
                        // Clicks are detected by a touch listener over the same subjectsList the
                        // adapter uses, so positions and beans line up.
                        recyclerView.addOnItemTouchListener(new RecyclerViewItemListener<TStuMarkBean.ExamDataBean
                                .SubjectsListBean>
                                (this, subjectsList) {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position, TStuMarkBean
                                    .ExamDataBean.SubjectsListBean bean) {
                                // examID comes from this screen's intent, not from the clicked
                                // bean; the subject id and title come from the bean.
                                String examID = dataIntent.getStringExtra("examID");
                                Intent intent = new Intent(PublicChoiceActivity.this, SeeSubjectActivity.class);
                                intent.putExtra("examID", examID);
                                intent.putExtra("subjectID", bean.getSubject_id());
                                intent.putExtra("toolbarTitle", bean.getSubject_title());
                                startActivity(intent);
                            }

                            @Override
                            public void onLongItemClick(RecyclerView.ViewHolder holder, int position, TStuMarkBean
                                    .ExamDataBean.SubjectsListBean bean) {

                            }
                        });
                    } else {
                        // With neither subjects nor score pictures, the empty view is shown
                        // instead of a list.
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂未添加科目信息");
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while building the list is only printed, and the list stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void errorGetListData(String error) {
        // Load errors are shown as a toast only; the screen stays open.
        ToastUtil.toastString(error);
    }

    // 选择学生
    @Override
    public void selectListener(boolean isSelect, int position) {
        // A tick appends stuInfos[position] and an untick removes the first equal entry; for
        // example, ticking position 2 and then unticking it leaves the selection as before. A null
        // list or a bad position is caught and logged.
        try {
            if (isSelect) {
                selectStuInfo.add(stuInfos.get(position));
            } else {
                selectStuInfo.remove(stuInfos.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printErrorLog(TAG + ":" + e.toString());
        }
    }

    @Override
    public void itemClick(IdNameBean.IdName idName, int position) {
        // Result 1004 carries the chosen name and its id under the Globals.IntentKey.ID key, and
        // the screen closes at once.
        Intent intent = new Intent();
        intent.putExtra("name", idName.getName());
        intent.putExtra(Globals.IntentKey.ID, idName.getId());
        setResult(1004, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and cleared before the base teardown, so later callbacks find
        // a null presenter.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

}
