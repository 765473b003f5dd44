/*
 * Handles a teacher's comments on students. getAlreadyComment requests page 1 of the
 * already-commented list, and commentStu validates the form and posts it; both go through
 * TCommentModelImp. The view passed in must also implement CommentListener, which receives the
 * model's results and the validation messages. Validation reads the class ID, the content and the
 * student list from the view, and builds the request parameters that commentStu sends.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.mvp.contract.TCommentContract;
import com.example.weijiaxiao.mvp.model.modelImp.TCommentModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.TCommentModel;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description：老师评价学生
 */

public class TCommentPresenterImp implements TCommentContract.CommentPresenter {

   private TCommentContract.CommentView mCommentView;
   private TCommentModel mTCommentModel;
   private TCommentContract.CommentListener mCommentListener;
   private String commentContent;
   private ArrayList<Integer> stuList;
   private HashMap<String, Object> params;
   private String classID;

   public TCommentPresenterImp(TCommentContract.CommentView tCommentView) {
      this.mCommentView = tCommentView;
      this.mCommentListener = (TCommentContract.CommentListener) tCommentView;
      mTCommentModel = new TCommentModelImp();
      this.mCommentView.setPresenter(this);
   }

   /**
    * 获取已评论状态
    */
   @Override
   public void getAlreadyComment() {
      try {
         mCommentView.showLoading();
         int page = 1;
         // The page is fixed at 1, so only the first page of results is requested.
         String GET_ALREADY_COMMENT = UrlUtil.getAlreadyCommented(WjxApp.getWjxApp().getSchoolID(),
               WjxApp.getWjxApp().getUserID(), page);
         mTCommentModel.getAlreadyComment(GET_ALREADY_COMMENT, mCommentListener);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void commentStu() {
      try {
         // checkPostDataIsRight returns true when the data must not be sent. In that case this
         // stops here, and the listener has already been given the reason.
         boolean isCorrect = checkPostDataIsRight();
         if (isCorrect)
            return;
         mCommentView.showLoading();
         String POST_COMMENT_URL = UrlUtil.getPostDataUrl();
         mTCommentModel.commentStu(POST_COMMENT_URL, params, mCommentListener);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 检查提交的内容是否正确，返回true表示不能提交
    * @return
    */
   private boolean checkPostDataIsRight() {
      // The checks run in the order class ID, content, students, and stop at the first failure
      // with its own message to the listener.
      try {
         classID = mCommentView.getClassID();
         if (TextUtils.isEmpty(classID)) {
            mCommentListener.commentStuFailure("获取班级信息失败");
            return true;
         }
         commentContent = mCommentView.getCommentContent();
         if (TextUtils.isEmpty(commentContent)) {
            mCommentListener.commentStuFailure("请填写评价的内容");
            return true;
         }
         stuList = mCommentView.getStuList();
         if (stuList == null || stuList.size() <= 0) {
            mCommentListener.commentStuFailure("请选择要评价的学生");
            return true;
         }
         // The map is built only when all three checks pass. A new map is made on each call, so
         // params holds just the latest submission, with studentid as the list of integer IDs and
         // flag fixed to "1".
         params = new HashMap<>();
         params.put("content", commentContent);
         params.put("schoolid", WjxApp.getWjxApp().getSchoolID());
         params.put("classid", classID);
         params.put("studentid", stuList);
         params.put("senduid", WjxApp.getWjxApp().getUserID());
         params.put("flag", "1");
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   @Override
   public void onDestroy() {
      mCommentListener = null;
      mCommentView = null;
      mTCommentModel = null;
      stuList = null;
      params = null;
   }
}
