/*
 * Homework response model: StuHomeBean holds a list of DataBean items, and each item holds eleven
 * text fields followed by lists of file attachments, image strings and audio clips. Every level is
 * Parcelable, so one writeToParcel call on the outer bean flattens the whole tree: writeTypedList
 * calls each DataBean's writeToParcel, which in turn calls each attachment's and each audio
 * clip's. The Parcel constructors read back in the same order at every level. Gson's
 * SerializedName maps the JSON key "class" onto classX. Within this file, OrgaudioBean is the only
 * type with a public constructor.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializable through BaseBean and also Parcelable; only the Parcel path is written out field by
 * field here.
 */
public class StuHomeBean extends BaseBean implements Parcelable {

    /**
     * Homework entries. They are parcelled as a typed list, so a null list comes back as null
     * after a round trip.
     */
    private List<DataBean> data;

    protected StuHomeBean(Parcel in) {
        // Rebuilds each element through DataBean.CREATOR; this must pair with the single
        // writeTypedList call in writeToParcel.
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Android reads this static field to recreate StuHomeBean from a Parcel and to allocate arrays
     * of it.
     */
    public static final Creator<StuHomeBean> CREATOR = new Creator<StuHomeBean>() {
        @Override
        public StuHomeBean createFromParcel(Parcel in) {
            return new StuHomeBean(in);
        }

        @Override
        public StuHomeBean[] newArray(int size) {
            return new StuHomeBean[size];
        }
    };

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count and then each DataBean in turn, which recursively writes that item's
        // attachments and audio clips.
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One homework item, parcelled as its eleven strings from homeworkid to studentid followed by
     * the attachment, orgimg and orgaudio lists, in declaration order.
     */
    public static class DataBean implements Parcelable {

        private String homeworkid;
        private String title;
        private String content;
        /**
         * "class" is a Java keyword, so Gson maps that JSON key onto classX through this
         * annotation; changing the annotation value breaks the mapping.
         */
        @SerializedName("class")
        private String classX;
        private String course;
        private String school;
        private String senduser;
        private String create;
        private String finish;
        private String thumb;
        private String studentid;
        /**
         * The two Parcelable bean lists use writeTypedList and createTypedArrayList, while orgimg
         * uses the String list methods; pairing the wrong read and write methods would misread the
         * stream.
         */
        private ArrayList<AttachmentBean> attachment;
        private ArrayList<String> orgimg;
        private ArrayList<OrgaudioBean> orgaudio;

        /**
         * Reads fourteen values in the same order writeToParcel writes them: the eleven strings,
         * then attachment, orgimg, orgaudio. A field must be added at the same position on both
         * sides, or later fields get the wrong values; if the writer put course before classX, for
         * example, this reader would store the course text in classX.
         */
        protected DataBean(Parcel in) {
            homeworkid = in.readString();
            title = in.readString();
            content = in.readString();
            classX = in.readString();
            course = in.readString();
            school = in.readString();
            senduser = in.readString();
            create = in.readString();
            finish = in.readString();
            thumb = in.readString();
            studentid = in.readString();
            attachment = in.createTypedArrayList(AttachmentBean.CREATOR);
            // createStringArrayList pairs with writeStringList in writeToParcel.
            orgimg = in.createStringArrayList();
            orgaudio = in.createTypedArrayList(OrgaudioBean.CREATOR);
        }

        /**
         * Used by the outer bean's createTypedArrayList and by any direct unparcelling of a single
         * item.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getHomeworkid() {
            return homeworkid;
        }

        public void setHomeworkid(String homeworkid) {
            this.homeworkid = homeworkid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getClassX() {
            return classX;
        }

        public void setClassX(String classX) {
            this.classX = classX;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getSenduser() {
            return senduser;
        }

        public void setSenduser(String senduser) {
            this.senduser = senduser;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public String getFinish() {
            return finish;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getStudentid() {
            return studentid;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public ArrayList<AttachmentBean> getAttachment() {
            return attachment;
        }

        public void setAttachment(ArrayList<AttachmentBean> attachment) {
            this.attachment = attachment;
        }

        public ArrayList<String> getOrgimg() {
            return orgimg;
        }

        public void setOrgimg(ArrayList<String> orgimg) {
            this.orgimg = orgimg;
        }

        public ArrayList<OrgaudioBean> getOrgaudio() {
            return orgaudio;
        }

        public void setOrgaudio(ArrayList<OrgaudioBean> orgaudio) {
            this.orgaudio = orgaudio;
        }

        /**
         * The order here is the contract with the Parcel constructor above, so change both
         * together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(homeworkid);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(classX);
            dest.writeString(course);
            dest.writeString(school);
            dest.writeString(senduser);
            dest.writeString(create);
            dest.writeString(finish);
            dest.writeString(thumb);
            dest.writeString(studentid);
            // The three lists are written after all the strings; a null list is written as a null
            // marker and read back as null.
            dest.writeTypedList(attachment);
            dest.writeStringList(orgimg);
            dest.writeTypedList(orgaudio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One attached file holding its id, name and URL, parcelled as three strings in that
         * order.
         */
        public static class AttachmentBean implements Parcelable {

            private String fileid;
            private String filename;
            private String fileurl;

            /**
             * The read order fileid, filename, fileurl must match writeToParcel.
             */
            protected AttachmentBean(Parcel in) {
                fileid = in.readString();
                filename = in.readString();
                fileurl = in.readString();
            }

            public static final Creator<AttachmentBean> CREATOR = new Creator<AttachmentBean>() {
                @Override
                public AttachmentBean createFromParcel(Parcel in) {
                    return new AttachmentBean(in);
                }

                @Override
                public AttachmentBean[] newArray(int size) {
                    return new AttachmentBean[size];
                }
            };

            public String getFileid() {
                return fileid;
            }

            public void setFileid(String fileid) {
                this.fileid = fileid;
            }

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getFileurl() {
                return fileurl;
            }

            public void setFileurl(String fileurl) {
                this.fileurl = fileurl;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(fileid);
                dest.writeString(filename);
                dest.writeString(fileurl);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * One audio clip; duration is kept as text, so callers must parse it if they need a
         * number.
         */
        public static class OrgaudioBean implements Parcelable {

            private String audiourl;
            private String duration;

            /**
             * The only constructor in this file that is not Parcel-based, so audio entries can be
             * built in code rather than only parsed or unparcelled.
             */
            public OrgaudioBean(String audiourl, String duration) {
                this.audiourl = audiourl;
                this.duration = duration;
            }

            /**
             * The read order audiourl then duration must match writeToParcel.
             */
            protected OrgaudioBean(Parcel in) {
                audiourl = in.readString();
                duration = in.readString();
            }

            public static final Creator<OrgaudioBean> CREATOR = new Creator<OrgaudioBean>() {
                @Override
                public OrgaudioBean createFromParcel(Parcel in) {
                    return new OrgaudioBean(in);
                }

                @Override
                public OrgaudioBean[] newArray(int size) {
                    return new OrgaudioBean[size];
                }
            };

            public String getAudiourl() {
                return audiourl;
            }

            public void setAudiourl(String audiourl) {
                this.audiourl = audiourl;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            /**
             * Writes audiourl then duration, the order the Parcel constructor reads them.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(audiourl);
                dest.writeString(duration);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
