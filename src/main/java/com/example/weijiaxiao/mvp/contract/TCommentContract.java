/*
 * Interfaces for commenting on students: the presenter's two calls take no arguments, and the view
 * exposes the class ID, comment text and student list as getters. The listener reports posting and
 * fetching outcomes separately.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.StuComment_bean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Function:点评
 */
public interface TCommentContract {
    interface CommentView extends BaseView<CommentPresenter> {
        String getClassID();

        String getCommentContent();

        /**
         * Students are given as Integer values here, not as names.
         */
        ArrayList<Integer> getStuList();
    }

    interface CommentPresenter extends BasePresenter {
        void commentStu();

        void getAlreadyComment();
    }

    interface CommentListener {
        void commentStuSuccess();

        void commentStuFailure(String errorMsg);

        void getCommentedSuccess(StuComment_bean bean);

        void getCommentedError(String errorMsg);
    }
}
