/*
 * Issues a GET whose JSON body is parsed by Gson into a class the caller chooses, and reports the
 * result to a listener supplied on each call. The class keeps no state, so one instance can serve
 * many different lists.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.PublicChoiceContract;
import com.example.weijiaxiao.mvp.model.model_interface.PublicChoiceModel;
import com.example.weijiaxiao.util.LogUtil;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

public class PChoiceModelImp implements PublicChoiceModel{


    @Override
    public void getChoiceData(String url, boolean add_head,
                              final Class<?> clas, final PublicChoiceContract.ChoiceTaskListener choiceTaskListener) {
        // add_head is passed straight through to the HTTP helper.
        OKHttpUtils.getInstance().doGetOnMain(url, add_head, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("lintao:"+e.toString());
                // Transport failures forward the exception text, while error responses give a
                // fixed message.
                choiceTaskListener.errorGetListData(e.toString());
            }

            @Override
            public void onSuccess(Call call, String json) {
                Gson gson = new Gson();
                // clas must be BaseBean or a subclass of it for this cast to hold, and no state
                // check is made before the bean is handed on.
                BaseBean baseBean = (BaseBean) gson.fromJson(json,clas);
                choiceTaskListener.successGetListData(baseBean);
            }

            @Override
            public void onError(Call call, Response response) {
                choiceTaskListener.errorGetListData("获取信息失败");
            }
        });
    }
}
