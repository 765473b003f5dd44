package com.example.weijiaxiao.databean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A child's exam results: the score list answers a bare array that the HTTP helper wraps as
 * {"data": [...]}; each exam has its subject scores and its score pictures.
 */
public class ScoreData extends BaseBean {
    /**
     * The "data" key comes from the helper's wrapping, not from the server.
     */
    private List<ScoreBean> data;

    public List<ScoreBean> getData() {
        return data;
    }

    /**
     * Serializable, and its lists are ArrayLists, so a whole exam with its scores and pictures can
     * be put into an Intent.
     */
    public static class ScoreBean implements Serializable {
        private String title;
        private ArrayList<ScoreListBean> scoreList;
        /**
         * The snake_case name follows the reply's key.
         */
        private ArrayList<ScorePicListBean> score_pic_list;

        public String getTitle() {
            return title;
        }

        public ArrayList<ScoreListBean> getScoreList() {
            return scoreList;
        }

        public ArrayList<ScorePicListBean> getScore_pic_list() {
            return score_pic_list;
        }

        /** One subject: the child's score, the class average and the highest score. */
        public static class ScoreListBean implements Serializable {
            private String course;
            private String score;
            /**
             * avg is a double because an average can be fractional. score and top stay text as
             * received.
             */
            private double avg;
            private String top;

            public String getCourse() {
                return course;
            }

            public String getScore() {
                return score;
            }

            public double getAvg() {
                return avg;
            }

            public String getTop() {
                return top;
            }
        }

        public static class ScorePicListBean implements Serializable {
            private String image;

            public String getImage() {
                return image;
            }
        }
    }
}
