/*
 * Holds the students a teacher can choose from, as a list parsed from the reply. Each student is
 * Parcelable, so it can be handed between screens together with its ticked state. The order of
 * writes in writeToParcel and the order of reads in the Parcel constructor must match field for
 * field.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The students of a class for the teacher to choose from (webInterface/students).
 */
public class TeacherChoiceStu extends BaseBean {

    private List<StuInfo> data;

    public List<StuInfo> getData() {
        return data;
    }

    /**
     * One student; select is the row's ticked state, kept here so it survives rebinding.
     */
    public static class StuInfo implements Parcelable {
        private int id;
        private String name;
        private String gender;
        private String img;
        private boolean select;

        /**
         * Reads in exactly the order writeToParcel writes: id, name, gender, img, then select as
         * one byte. A new field must go at the same position in both methods.
         */
        protected StuInfo(Parcel in) {
            id = in.readInt();
            name = in.readString();
            gender = in.readString();
            img = in.readString();
            // Any non-zero byte reads as ticked; writeToParcel only ever writes 1 or 0.
            select = in.readByte() != 0;
        }

        /**
         * The Parcelable mechanism looks up this static CREATOR to rebuild single StuInfo objects
         * and arrays of them.
         */
        public static final Creator<StuInfo> CREATOR = new Creator<StuInfo>() {
            @Override
            public StuInfo createFromParcel(Parcel in) {
                return new StuInfo(in);
            }

            @Override
            public StuInfo[] newArray(int size) {
                return new StuInfo[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getImg() {
            return img;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(gender);
            dest.writeString(img);
            dest.writeByte((byte) (select ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
