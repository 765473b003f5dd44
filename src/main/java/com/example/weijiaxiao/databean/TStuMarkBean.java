/*
 * Response model for exam marks: the outer bean carries a numeric state, a message and a list of
 * exams, and each exam carries its title, id and two lists of subject-like entries. The three
 * nested types implement Parcelable, so an exam and its lists can be flattened into an Android
 * Parcel and rebuilt. Each of them writes its fields in the same order its Parcel constructor
 * reads them. SubjectsListBean can also be built from a ScorePicListBean by copying the course
 * name and id into the subject title and id, which turns entries of one list into the other's
 * type.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TStuMarkBean extends BaseBean {

    /**
     * Only the nested exam types are Parcelable; this outer bean and its state, state_msg and
     * data_list are not written to a Parcel by any code here.
     */
    private int state;
    private String state_msg;
    private ArrayList<ExamDataBean> data_list;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public void setState_msg(String state_msg) {
        this.state_msg = state_msg;
    }

    public ArrayList<ExamDataBean> getData_list() {
        return data_list;
    }

    public void setData_list(ArrayList<ExamDataBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * Static nested, so it can be created and its CREATOR reached without an outer TStuMarkBean
     * instance; Parcelable looks for a public static CREATOR field.
     */
    public static class ExamDataBean implements Parcelable {

        private String exam_title;
        private String exam_id;
        private ArrayList<SubjectsListBean> subjects_list;
        private ArrayList<ScorePicListBean> score_pic_list;

        public String getExam_title() {
            return exam_title;
        }

        public void setExam_title(String exam_title) {
            this.exam_title = exam_title;
        }

        public String getExam_id() {
            return exam_id;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
        }

        public ArrayList<SubjectsListBean> getSubjects_list() {
            return subjects_list;
        }

        public void setSubjects_list(ArrayList<SubjectsListBean> subjects_list) {
            this.subjects_list = subjects_list;
        }

        public ArrayList<ScorePicListBean> getScore_pic_list() {
            return score_pic_list;
        }

        public void setScore_pic_list(ArrayList<ScorePicListBean> score_pic_list) {
            this.score_pic_list = score_pic_list;
        }

        /**
         * Reads must follow exactly the order writeToParcel writes: two strings, then the subjects
         * list, then the score list. Swapping or adding a field on one side only misaligns every
         * later read.
         */
        protected ExamDataBean(Parcel in) {
            exam_title = in.readString();
            exam_id = in.readString();
            // Each list is rebuilt through its element type's CREATOR, and a list that was null
            // when written comes back as null rather than empty.
            subjects_list = in.createTypedArrayList(SubjectsListBean.CREATOR);
            score_pic_list = in.createTypedArrayList(ScorePicListBean.CREATOR);
        }

        /**
         * The framework finds this static field by name to rebuild instances. newArray only
         * allocates an empty typed array of the requested size.
         */
        public static final Creator<ExamDataBean> CREATOR = new Creator<ExamDataBean>() {
            @Override
            public ExamDataBean createFromParcel(Parcel in) {
                return new ExamDataBean(in);
            }

            @Override
            public ExamDataBean[] newArray(int size) {
                return new ExamDataBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(exam_title);
            dest.writeString(exam_id);
            dest.writeTypedList(subjects_list);
            dest.writeTypedList(score_pic_list);
        }

        /**
         * Returning 0 declares that the flattened exam, including its nested entries, holds no
         * file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static class SubjectsListBean implements Parcelable {

            private String subject_title;
            private String subject_id;

            protected SubjectsListBean(Parcel in) {
                subject_title = in.readString();
                subject_id = in.readString();
            }

            /**
             * Converts a score entry into a subject entry: course_id becomes subject_id and
             * course_name becomes subject_title. For example, a ScorePicListBean with name "Math"
             * and id "3" yields a subject titled "Math" with id "3". The argument must be
             * non-null.
             */
            public SubjectsListBean(ScorePicListBean scorePicListBean) {
                this.setSubject_id(scorePicListBean.getCourse_id());
                this.setSubject_title(scorePicListBean.getCourse_name());

            }

            public String getSubject_title() {
                return subject_title;
            }

            public void setSubject_title(String subject_title) {
                this.subject_title = subject_title;
            }

            public String getSubject_id() {
                return subject_id;
            }

            public void setSubject_id(String subject_id) {
                this.subject_id = subject_id;
            }

            public static final Creator<SubjectsListBean> CREATOR = new Creator<SubjectsListBean>() {
                @Override
                public SubjectsListBean createFromParcel(Parcel in) {
                    return new SubjectsListBean(in);
                }

                @Override
                public SubjectsListBean[] newArray(int size) {
                    return new SubjectsListBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(subject_title);
                dest.writeString(subject_id);
            }

            /**
             * Equality uses both strings, title first. Because getClass is compared, a
             * SubjectsListBean never equals a ScorePicListBean, even when both hold the same two
             * strings.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                SubjectsListBean that = (SubjectsListBean) o;

                // A null subject_title or subject_id on this object throws NullPointerException,
                // while a null on the other object only yields false.
                if (!subject_title.equals(that.subject_title)) return false;
                return subject_id.equals(that.subject_id);

            }

            @Override
            public int hashCode() {
                // Computed as 31 * title hash + id hash; for example, title "a" (97) and id "1"
                // (49) give 31 * 97 + 49 = 3056.
                int result = subject_title.hashCode();
                result = 31 * result + subject_id.hashCode();
                return result;
            }
        }

        public static class ScorePicListBean implements Parcelable {

            private String course_name;
            private String course_id;

            /**
             * Reads course_name and then course_id, matching the write order in writeToParcel
             * below.
             */
            protected ScorePicListBean(Parcel in) {
                course_name = in.readString();
                course_id = in.readString();
            }

            public static final Creator<ScorePicListBean> CREATOR = new Creator<ScorePicListBean>() {
                @Override
                public ScorePicListBean createFromParcel(Parcel in) {
                    return new ScorePicListBean(in);
                }

                @Override
                public ScorePicListBean[] newArray(int size) {
                    return new ScorePicListBean[size];
                }
            };

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            /**
             * Follows the same two-field rule as SubjectsListBean. Both strings must be non-null
             * on this object, and equal beans hash to 31 * name hash + id hash.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                ScorePicListBean that = (ScorePicListBean) o;

                if (!course_name.equals(that.course_name)) return false;
                return course_id.equals(that.course_id);

            }

            @Override
            public int hashCode() {
                int result = course_name.hashCode();
                result = 31 * result + course_id.hashCode();
                return result;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the name before the id, and the Parcel constructor above depends on this
             * order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(course_name);
                dest.writeString(course_id);
            }
        }
    }
}
