/*
 * Parcelable grouping of one grade label with a list of ClassData entries. writeToParcel writes
 * the grade and then the list, and the Parcel constructor reads them back in the same order. The
 * list is rebuilt element by element through ClassData.CREATOR, so ClassData must stay Parcelable
 * for GroupClass to be parcelled.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupClass implements Parcelable{

    private String grade;
    /**
     * Each ClassData also stores its own grade, and nothing here keeps it equal to this group's
     * grade.
     */
    private ArrayList<ClassData> classDatas;

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getClassDatas.
     */
    public GroupClass(String grade, ArrayList<ClassData> classDatas) {
        this.grade = grade;
        this.classDatas = classDatas;
    }

    protected GroupClass(Parcel in) {
        grade = in.readString();
        // Must mirror writeToParcel: the grade string first, then the typed list rebuilt through
        // ClassData.CREATOR.
        classDatas = in.createTypedArrayList(ClassData.CREATOR);
    }

    public static final Creator<GroupClass> CREATOR = new Creator<GroupClass>() {
        @Override
        public GroupClass createFromParcel(Parcel in) {
            return new GroupClass(in);
        }

        @Override
        public GroupClass[] newArray(int size) {
            return new GroupClass[size];
        }
    };

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public ArrayList<ClassData> getClassDatas() {
        return classDatas;
    }

    public void setClassDatas(ArrayList<ClassData> classDatas) {
        this.classDatas = classDatas;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(grade);
        // writeTypedList writes the element count and then each element through
        // ClassData.writeToParcel; a null list is read back as null by createTypedArrayList.
        dest.writeTypedList(classDatas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested static and Parcelable on its own, so it can go into a Parcel inside a GroupClass list
     * or by itself.
     */
    public static class ClassData implements Parcelable{

        private String id;
        private String grade;
        private String className;

        public ClassData(String id, String grade, String className) {
            this.id = id;
            this.grade = grade;
            this.className = className;
        }

        /**
         * The read order id, grade, className must match ClassData.writeToParcel.
         */
        protected ClassData(Parcel in) {
            id = in.readString();
            grade = in.readString();
            className = in.readString();
        }

        public static final Creator<ClassData> CREATOR = new Creator<ClassData>() {
            @Override
            public ClassData createFromParcel(Parcel in) {
                return new ClassData(in);
            }

            @Override
            public ClassData[] newArray(int size) {
                return new ClassData[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(grade);
            dest.writeString(className);
        }

        /**
         * Returns 0 because the entry holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
