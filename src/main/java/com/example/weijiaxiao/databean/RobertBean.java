package com.example.weijiaxiao.databean;

import java.util.List;

/**
 * The help robot's replies: the question types, and the questions of one type with their answers.
 */
public class RobertBean {

    /**
     * helper/typeList: {"state":200,"typelist":[{"id","title"}]}
     */
    public static class QuestionTypeBean extends BaseBean {
        /**
         * 200 means the list was returned.
         */
        private int state;
        private List<QContentBean> typelist;

        public int getState() {
            return state;
        }

        public List<QContentBean> getTypelist() {
            return typelist;
        }
    }

    /**
     * helper/questionList: {"state":200,"questionlist":[{"id","title","detail"}]}
     */
    public static class QuestionAnswerBean extends BaseBean {
        private int state;
        private List<QContentBean> questionlist;

        public int getState() {
            return state;
        }

        public List<QContentBean> getQuestionlist() {
            return questionlist;
        }
    }

    /**
     * A question type (id, title) or a question (id, title and its answer in detail).
     */
    public static class QContentBean {
        /**
         * One class serves both lists. detail is filled only for questions, because the type list
         * has no such key.
         */
        private String id;
        private String title;
        private String detail;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }
}
