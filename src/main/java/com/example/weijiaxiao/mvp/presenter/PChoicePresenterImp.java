/*
 * Supplies list data to a shared choice screen, picking the source by the calling activity's name.
 * For the comment screen it fetches a class's students through the model. For the homework and
 * mark screens it builds subject id/name pairs from arrays cached on the application object. For
 * the student-mark screen it reports success with no data. Results go to ChoiceTaskListener, which
 * is the same object as the view.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.IdNameBean;
import com.example.weijiaxiao.databean.TeacherChoiceStu;
import com.example.weijiaxiao.mvp.contract.PublicChoiceContract;
import com.example.weijiaxiao.mvp.model.modelImp.PChoiceModelImp;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PChoicePresenterImp implements PublicChoiceContract.PublicChoicePresenter {
    private PublicChoiceContract.PublicChoiceView mPublicChoiceView;
    private PublicChoiceContract.ChoiceTaskListener mChoiceTaskListener;
    private PChoiceModelImp mPChoiceModelImp;

    public PChoicePresenterImp(PublicChoiceContract.PublicChoiceView publicChoiceView) {
        this.mPublicChoiceView = publicChoiceView;
        // The view must also implement ChoiceTaskListener; this cast throws ClassCastException
        // otherwise.
        this.mChoiceTaskListener = (PublicChoiceContract.ChoiceTaskListener) publicChoiceView;
        mPublicChoiceView.setPresenter(this);
        mPChoiceModelImp = new PChoiceModelImp();
    }

    @Override
    public void getListData(String activity, final Intent intent) {
        Log.e("jackshao----->", activity);
        // Activity names that match no case produce no callback at all.
        switch (activity) {
            case "CommentStuActivity":
                //评语获取班级列表里的学生
                try {
                    String ClassID = intent.getStringExtra("classID");
                    // The classID extra is required; a null or empty one reports an unknown error
                    // instead of fetching.
                    if (TextUtils.isEmpty(ClassID)) {
                        mChoiceTaskListener.errorGetListData("未知错误");
                        return;
                    }
                    String URL = UrlUtil.getStudentList(ClassID);
                    Log.e("学生列表url",
                            "=" +
                            URL);
                    // The model fetches the student list URL, maps the response to
                    // TeacherChoiceStu, and reports to the listener given here.
                    mPChoiceModelImp.getChoiceData(URL, true,
                            TeacherChoiceStu.class, mChoiceTaskListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "MakeHomeWorkActivity":
            case "PostMarkActivity":
                //作业和分数获取老师教的科目
                try {
                    WjxApp wjxApp = WjxApp.getWjxApp();
                    JSONArray jsonArray = null;
                    // A value of 0 limits the choice to the teacher's own courses; any other value
                    // offers the full course list.
                    if (wjxApp.getOpenall_course() == 0) {
                        //老师
                        if (wjxApp.getTeacherCourseArray() != null) {
                            jsonArray = wjxApp.getTeacherCourseArray();
                        }
                    } else {
                        //全部科目
                        if (wjxApp.getCourseListArray() != null) {
                            jsonArray = wjxApp.getCourseListArray();
                        }
                    }
                    List<IdNameBean.IdName> dataList = new ArrayList<>();
                    // If the chosen array was null, length() throws NullPointerException. A
                    // missing "id" or "name" throws JSONException. Both cases land in the catch
                    // and report the subject-load error.
                    for (int i = 0; i < jsonArray.length()
                    ; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        IdNameBean.IdName idName = new IdNameBean.IdName(id, name);
                        dataList.add(idName);
                    }
                    IdNameBean idNameBean = new IdNameBean(dataList);
                    mChoiceTaskListener.successGetListData(idNameBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    mChoiceTaskListener.errorGetListData("获取科目信息失败");
                }
                break;
            case "SendStuMarkActivity": //查看学生成绩

                try {
                    // This screen needs no list, so success is reported with a null bean.
                    mChoiceTaskListener.successGetListData(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }


    @Override
    public void onDestroy() {
        mPublicChoiceView = null;
        mPChoiceModelImp = null;
        mChoiceTaskListener = null;
    }
}
