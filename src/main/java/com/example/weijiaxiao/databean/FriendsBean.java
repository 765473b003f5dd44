/*
 * Parcelable contact entry for either a parent or a teacher. The two public constructors pick the
 * role by argument count: six strings make a parent entry, four make a teacher entry. Each
 * constructor fills the other role's fields with empty strings and sets a role-specific default
 * portrait. Instances pass between Android components through writeToParcel and the Parcel
 * constructor, which must keep the same field order.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.weijiaxiao.util.UrlUtil;

public class FriendsBean implements Parcelable {

    /**
     * Set to 1 by the teacher constructor and 0 by the parent constructor; setIsTeacher changes
     * only this flag and leaves the role-specific fields and the portrait as they were.
     */
    private int isTeacher;
    private String mobile;
    private String name;
    private String teacherId;
    private String pName;
    private String classId;
    private String pid;
    private String sid;
    private String portrait;

    /**
     * Parent entry: isTeacher becomes 0, teacherId becomes "" and portrait defaults to
     * UrlUtil.CIRCLEPARHEADURL. Because both overloads begin with mobile and name, passing six
     * arguments is what selects this one.
     */
    public FriendsBean(String mobile, String name, String pName, String classId, String pid, String sid) {
        this.mobile = mobile;
        this.name = name;
        this.pName = pName;
        this.classId = classId;
        this.pid = pid;
        this.sid = sid;
        this.isTeacher = 0;
        this.teacherId = "";
        this.portrait = UrlUtil.CIRCLEPARHEADURL;
    }

    /**
     * Teacher entry: isTeacher becomes 1, pName, pid and sid become "" and portrait defaults to
     * UrlUtil.CIRCLETEAHEADURL.
     */
    public FriendsBean(String mobile, String name, String teacherId, String classId) {
        this.mobile = mobile;
        this.name = name;
        this.teacherId = teacherId;
        this.classId = classId;
        this.isTeacher = 1;
        this.pName = "";
        this.pid = "";
        this.sid = "";
        this.portrait = UrlUtil.CIRCLETEAHEADURL;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: isTeacher, mobile, name, pName,
     * classId, pid, sid, teacherId, portrait. Parcel values are positional, so a field added or
     * moved on one side only shifts every later value; swapping pName and classId in the writer,
     * for example, would put the class id into pName here.
     */
    protected FriendsBean(Parcel in) {
        isTeacher = in.readInt();
        mobile = in.readString();
        name = in.readString();
        pName = in.readString();
        classId = in.readString();
        pid = in.readString();
        sid = in.readString();
        teacherId = in.readString();
        portrait = in.readString();
    }

    /**
     * The field order here must stay identical to the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isTeacher);
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(pName);
        dest.writeString(classId);
        dest.writeString(pid);
        dest.writeString(sid);
        dest.writeString(teacherId);
        dest.writeString(portrait);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<FriendsBean> CREATOR = new Creator<FriendsBean>() {
        @Override
        public FriendsBean createFromParcel(Parcel in) {
            return new FriendsBean(in);
        }

        @Override
        public FriendsBean[] newArray(int size) {
            return new FriendsBean[size];
        }
    };

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
