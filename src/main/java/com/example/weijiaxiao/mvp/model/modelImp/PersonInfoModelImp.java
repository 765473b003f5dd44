/*
 * Loads the current user's profile and reports it to the listener given at construction. The raw
 * response string is parsed into a teacher or student type chosen by the caller's isTeacher flag.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.StuSetInfo;
import com.example.weijiaxiao.databean.TeacherSetInfo;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.PersonInfoContract;
import com.example.weijiaxiao.mvp.model.model_interface.PersonInfoModel;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取个人信息的Model实现类
 */

public class PersonInfoModelImp implements PersonInfoModel{

    private PersonInfoContract.PersonInfoListener mPersonInfoListener;

    public PersonInfoModelImp(PersonInfoContract.PersonInfoListener mPersonInfoListener) {
        this.mPersonInfoListener = mPersonInfoListener;
    }

    @Override
    public void getPersonInfo(String finalUrl, final int isTeacher) {
        // Requests a plain String so that the target type can be chosen after the response
        // arrives.
        OKHttpUtils.getInstance().doGetOnMain(finalUrl, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mPersonInfoListener.failureGetInfo("获取信息失败");
            }

            @Override
            public void onSuccess(Call call, String data) {
                // 1 为教师，0 为学生
                if (isTeacher == 1){
                    // Both branches call the same successGetInfo, so the listener receives either
                    // a TeacherSetInfo or a StuSetInfo and must handle both types.
                    TeacherSetInfo teaObj= new Gson().fromJson(data, TeacherSetInfo.class);
                    mPersonInfoListener.successGetInfo(teaObj);
                }else if (isTeacher == 0){
                    StuSetInfo stuObj = new Gson().fromJson(data, StuSetInfo.class);
                    mPersonInfoListener.successGetInfo(stuObj);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Transport errors and error responses give the same message.
                mPersonInfoListener.failureGetInfo("获取信息失败");
            }
        });
    }
}
