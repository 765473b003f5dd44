/*
 * Loads a student's or teacher's profile and writes its fields into the view. getPersonInfo
 * records the role, checks the id and the network, shows loading, and asks the model for the data.
 * The model answers through successGetInfo or failureGetInfo. successGetInfo uses the stored role
 * to choose between the student and teacher parsers, each of which dismisses loading in a finally
 * block.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.StuSetInfo;
import com.example.weijiaxiao.databean.TeacherSetInfo;
import com.example.weijiaxiao.mvp.contract.PersonInfoContract;
import com.example.weijiaxiao.mvp.model.modelImp.PersonInfoModelImp;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.List;

/**
 * @desc 个人信息界面功能类
 */
public class PersonInfoPresenterImp implements PersonInfoContract.PersonInfoPresenter,
        PersonInfoContract.PersonInfoListener {
    private PersonInfoContract.PersonInfoView mPersonInfoView;
    private PersonInfoModelImp mPersonInfoModelImp;
    private BaseActivity mBaseActivity;
    /**
     * Read back by successGetInfo: 0 means student and 1 means teacher.
     */
    private int isTeacher;

    public PersonInfoPresenterImp(BaseActivity baseActivity) {
        this.mPersonInfoView = (PersonInfoContract.PersonInfoView) baseActivity;
        this.mBaseActivity = baseActivity;
        mPersonInfoView.setPresenter(this);
        mPersonInfoModelImp = new PersonInfoModelImp(this);
    }

    @Override
    public void getPersonInfo(int isTeacher, String urlId) {
        try {
            //是老师还是学生
            this.isTeacher = isTeacher;

            //判断数据
            if (TextUtils.isEmpty(urlId)) {
                // An empty id returns silently. Loading has not been shown yet, so there is
                // nothing to close.
                return;
            }

            //判断网络
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                ToastUtil.toastString("网络连接出现问题，请检查网络");
                return;
            }

            // Loading is shown only after both checks pass, so neither early return needs
            // disLoading.
            mPersonInfoView.showLoading();

            // The request URL depends on both the role and the id.
            String baseUrl = UrlUtil.getSettingInfo(isTeacher, urlId);

            mPersonInfoModelImp.getPersonInfo(baseUrl, isTeacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only roles 0 and 1 reach a handler; any other value matches neither branch.
     */
    @Override
    public void successGetInfo(BaseBean baseBean) {
        //进行数据解析处理
        if (isTeacher == 0) {
            //学生
            handlerStuInfo(baseBean);
        } else if (isTeacher == 1) {
            //老师
            handlerTeacherData(baseBean);
        }
    }

    /**
     * 处理老师数据
     *
     * @param baseBean
     */
    private void handlerTeacherData(BaseBean baseBean) {
        try {
            // If the bean is not a TeacherSetInfo, the cast throws ClassCastException, which is
            // caught and logged, and loading is still dismissed in finally.
            TeacherSetInfo mTeacherSetInfo = (TeacherSetInfo) baseBean;
            mPersonInfoView.setName(mTeacherSetInfo.getName());
            // Gender "0" selects the boy option and "1" the girl option; any other string leaves
            // the selection unchanged. A null gender makes the switch throw, and that is caught
            // below.
            switch (mTeacherSetInfo.getGender()) {
                case "0":
                    //男
                    mPersonInfoView.setSex(R.id.boy);
                    break;
                case "1":
                    //女
                    mPersonInfoView.setSex(R.id.girl);
                    break;
            }

            mPersonInfoView.setSchoolInfo(mTeacherSetInfo.getSchoolname());

            //任教班级
            List<TeacherSetInfo.ClassTeacherCourseBean> mClassCourse = mTeacherSetInfo.getClass_teacher_course();

            StringBuilder classCourseBuilder = new StringBuilder();
            // Each taught class becomes one line, "grade  class  course", with lines joined by
            // newlines and none after the last. For two entries this gives "g1  c1  s1\ng2  c2
            // s2".
            for (int i = 0; i < mClassCourse.size(); i++) {
                TeacherSetInfo.ClassTeacherCourseBean mClassTeacherCourseBean = mClassCourse.get(i);
                classCourseBuilder.append(mClassTeacherCourseBean.getClass_grade() + "  ");
                classCourseBuilder.append(mClassTeacherCourseBean.getClassX() + "  ");
                classCourseBuilder.append(mClassTeacherCourseBean.getCourse());

                if (i < mClassCourse.size() - 1) {
                    classCourseBuilder.append("\n");
                }

            }
            mPersonInfoView.setTeachClass(classCourseBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printErrorLog("hailong:" + e.toString());
        } finally {
            // Runs even when parsing fails, so the loading indicator never stays up after a
            // teacher result.
            mPersonInfoView.disLoading();
        }
    }


    /**
     * 处理学生数据
     *
     * @param baseBean
     */
    private void handlerStuInfo(BaseBean baseBean) {
        try {
            // The bean is cast to the student type; a wrong type is caught below like any other
            // parse error.
            StuSetInfo mStuSetInfo = (StuSetInfo) baseBean;
            mPersonInfoView.setName(mStuSetInfo.getName());
            mPersonInfoView.setCardID(mStuSetInfo.getIdcard());
            //学校
            mPersonInfoView.setSchoolInfo(mStuSetInfo.getSchoolname());

            //班级
            mPersonInfoView.setInClass(mStuSetInfo.getClass_grade() +
                    "  " + mStuSetInfo.getClassX());

            switch (mStuSetInfo.getGender()) {
                case "0":
                    //男
                    mPersonInfoView.setSex(R.id.boy);
                    break;
                case "1":
                    //女
                    mPersonInfoView.setSex(R.id.girl);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Dismisses loading whether or not the student fields were set.
            mPersonInfoView.disLoading();
        }
    }


    @Override
    public void failureGetInfo(String errorMsg) {
        try {
            ToastUtil.toastString(errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Loading is dismissed even if the toast itself throws.
            mPersonInfoView.disLoading();
        }
    }

    /**
     * Drops the view, model and activity references.
     */
    @Override
    public void onDestroy() {
        mPersonInfoView = null;
        mPersonInfoModelImp = null;
        mBaseActivity = null;
    }
}
