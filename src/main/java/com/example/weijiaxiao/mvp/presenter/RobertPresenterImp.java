/*
 * Presenter for a help screen with three levels: question types, the questions of one type, and a
 * single answer text. showType tracks the level. loadQType sets it to 0 and fetches types; tapping
 * a type calls loadQAnswer, which sets it to 1 and fetches that type's questions; tapping a
 * question sets it to 2 and shows its detail with the list hidden. The model replies through
 * success, which uses showType to pick the bean class and the list to refill. back steps up one
 * level from the cached lists without fetching again, and finishes the activity from level 0.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.CommonAdapter;
import com.example.weijiaxiao.adapters.ViewHolder;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.RobertBean;
import com.example.weijiaxiao.mvp.contract.RobertContract;
import com.example.weijiaxiao.mvp.model.modelImp.RobertModelImp;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class RobertPresenterImp implements RobertContract.RobertPresenter,RobertContract.RobertListener {
    private BaseActivity mBaseActivity;//Activity上下文环境
    private RobertContract.RobertView mRobertView;//代替视图接口
    private RobertModelImp robertModelImp;//代替数据操作接口
    private CommonAdapter<RobertBean.QContentBean> commonAdapter;//适配器

    /**
     * Cached so back can redraw level 0 without a request.
     */
    private ArrayList<RobertBean.QContentBean> qTypeList=new ArrayList<>();//保存问题类型
    /**
     * Holds the question items of the selected type, filled from getQuestionlist, so back can
     * redraw level 1.
     */
    private ArrayList<RobertBean.QContentBean> qAnswerList=new ArrayList<>();//保存问题答案
    /**
     * Stays -1 until loadQType runs; while it is -1, no case in back or success matches, so both
     * do nothing.
     */
    private int showType=-1;//当前显示的内容 0-问题类型 1-问题列表 2-问题答案
    /**
     * Title of the last tapped type, restored as the heading when going back from an answer to its
     * question list.
     */
    private String typeTitle;
    public RobertPresenterImp(BaseActivity baseActivity){
        mBaseActivity=baseActivity;
        mRobertView=(RobertContract.RobertView)baseActivity;
        mRobertView.setPresenter(this);
        robertModelImp=new RobertModelImp(this);
    }

    @Override
    public void loadQType() {//加载问题类型
        try {
            // The level is set before the network check, so even offline, back at this point
            // finishes the activity.
            showType=0;
            String url= UrlUtil.getTypeList();
            if(OtherUtils.isConnectNet(mBaseActivity)==false){
                ToastUtil.toastString("网络连接出现问题，请检查网络");
                return;
            }
            robertModelImp.getQType(url);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void back() {
        try {
            // Going back from level 1 or 2 rebuilds the adapter from the cached list and shows the
            // list again.
            switch (showType){
                case 0:
                    mBaseActivity.finish();
                    break;
                case 1:
                    showType=0;
                    mRobertView.setQDetails(mBaseActivity.getString(R.string.robertMainHint));
                    setAdapter(qTypeList,R.layout.robert_activity_item,showType);
                    mRobertView.setListViewIsShow(true);
                    break;
                case 2:
                    showType=1;
                    setAdapter(qAnswerList,R.layout.robert_activity_item,showType);
                    mRobertView.setQDetails(typeTitle);
                    mRobertView.setListViewIsShow(true);
                    break;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    public void loadQAnswer(String id) {//加载问题答案
        try {
            // Set before the request so that success casts the reply as a QuestionAnswerBean.
            showType=1;
            String url= UrlUtil.getQusetionList(id);
            robertModelImp.getQList(url);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onDestroy() {
        mRobertView=null;
        mBaseActivity=null;
        robertModelImp=null;
        commonAdapter=null;
        qAnswerList=null;
        qAnswerList=null;
    }

    @Override
    public void success(BaseBean baseBean) {
        try {
            mRobertView.setListViewIsShow(true);
            // The cast depends on showType matching the request that produced this reply: level 0
            // expects QuestionTypeBean, level 1 QuestionAnswerBean.
            switch (showType){
                case 0:
                    RobertBean.QuestionTypeBean questionTypeBean= (RobertBean.QuestionTypeBean)baseBean;
                    qTypeList.clear();
                    qTypeList.addAll(questionTypeBean.getTypelist());
                    setAdapter(qTypeList,R.layout.robert_activity_item,showType);
                    break;
                case 1:
                    RobertBean.QuestionAnswerBean questionAnswerBean= (RobertBean.QuestionAnswerBean)baseBean;
                    qAnswerList.clear();
                    qAnswerList.addAll(questionAnswerBean.getQuestionlist());
                    setAdapter(qAnswerList,R.layout.robert_activity_item,showType);
                    break;
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * A new adapter is built on every call. The type argument is captured by each row's click
     * listener, so rows built at level 0 load questions, and rows built at level 1 show an answer.
     */
    private void setAdapter(List<RobertBean.QContentBean> list, int layoutId, final int type){
        mRobertView.setAdapter(commonAdapter=new CommonAdapter<RobertBean.QContentBean>(mBaseActivity,list,layoutId) {
            @Override
            public void convert(ViewHolder holder, final RobertBean.QContentBean qContentBean) {
                holder.setText(R.id.robert_activity_item_textview,qContentBean.getTitle());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            switch (type){
                                case 0://加载问题答案
                                    typeTitle=qContentBean.getTitle();
                                    mRobertView.setQDetails(qContentBean.getTitle());
                                    loadQAnswer(qContentBean.getId());
                                    break;
                                case 1://显示问题答案
                                    // Level 2 has no request; the answer text comes from the
                                    // already loaded item.
                                    showType=2;
                                    mRobertView.setQDetails(qContentBean.getTitle());
                                    mRobertView.setQAnswer(qContentBean.getDetail());
                                    mRobertView.setListViewIsShow(false);
                                    break;
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
            }
        });
    }

    @Override
    public void failure(String errorMsg) {
        // Only the message is shown; showType keeps whatever level the failed request set.
        ToastUtil.toastString(errorMsg);
    }
}
