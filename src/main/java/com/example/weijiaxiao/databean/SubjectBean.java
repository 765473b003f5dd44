/*
 * Holds one exam subject's results for a teacher: two parallel lists (per-student scores and score
 * pictures) plus the class summary, all filled from the reply by field name and read through
 * getters.
 */
package com.example.weijiaxiao.databean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One subject of an exam as a teacher sees it: every student's score, the average and highest
 * score, and the score pictures.
 */
public class SubjectBean extends BaseBean {
    private ArrayList<ScoreListBean> score_list;
    private ArrayList<ScorePicListBean> score_pic_list;
    /**
     * The average is parsed as a number but the highest score stays text, so the two need
     * different handling when shown or compared.
     */
    private double average_score;
    private String highest_score;

    public ArrayList<ScoreListBean> getScore_list() {
        return score_list;
    }

    public ArrayList<ScorePicListBean> getScore_pic_list() {
        return score_pic_list;
    }

    public double getAverage_score() {
        return average_score;
    }

    public String getHighest_score() {
        return highest_score;
    }

    /**
     * Scores stay strings as sent; both nested types are Serializable, which lets their lists
     * travel in an Intent or Bundle.
     */
    public static class ScoreListBean implements Serializable {
        private String student_name;
        private String student_score;

        public String getStudent_name() {
            return student_name;
        }

        public String getStudent_score() {
            return student_score;
        }
    }

    public static class ScorePicListBean implements Serializable {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
