/*
 * Mutable, Serializable holder for one student record, together with the school, class, device,
 * app-link and statistics values that go with it. Only the constructor's id and name take part in
 * identity. equals and hashCode read just those two fields, so two beans with different scores or
 * device data still count as the same entry in sets and maps. Every other field starts at null, 0
 * or 0.0 until its setter runs, and no method here derives one field from another.
 */
package com.example.weijiaxiao.databean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class implements Serializable, every field value must itself be serializable when
 * the object is written with Java serialization. The strings and primitives are, while ads depends
 * on the elements placed in it.
 */
public class StudentBean implements Serializable {

    private String classid;
    private String id;
    private String name;
    private String status;
    /**
     * Held as an int while the similarly named schoolopen is a String, so the two are checked in
     * different ways. It reads 0 until set.
     */
    private int monitoropen;

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getIsguangdong() {
        return isguangdong;
    }

    public void setIsguangdong(int isguangdong) {
        this.isguangdong = isguangdong;
    }

    private String idcard;
    private int isguangdong;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    private String schoolopen;
    private int count;
    private String school_grade;
    private int total_attention;
    private int ranking;
    private int ranking_change;
    /**
     * The five double statistics from login to score are stored independently. No code in this
     * class computes score from the other four.
     */
    private double login;
    private double attence;
    private double homework;
    private double notice;
    private double score;
    private String schoolid;
    private String simid;
    private String schoolname;
    private String teacher;
    private String siteurl;
    private String imei;
    private String devicetel;
    private String devicetype;
    private String appname;
    private String appurl_and;
    private String apppackage;
    private String appurl_ios;
    private String alert;
    private int myDeviceType;

    /**
     * Returns the field itself rather than a copy, so changes the caller makes to the list show up
     * in this bean.
     */
    public ArrayList<?> getAds() {
        return ads;
    }

    public void setAds(ArrayList<?> ads) {
        this.ads = ads;
    }

    /**
     * The wildcard element type means items can only be read as Object, so callers must cast them
     * to whatever type the producer stored.
     */
    private ArrayList<?> ads;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    private String classname;
    /**
     * The only constructor, so every instance starts with an id and a name. Pass non-null values,
     * because equals and hashCode dereference both without null checks.
     */
    public StudentBean(String id, String name) {
        this.id = id;
        this.name = name;
    }


    public String getId() {
        return id;
    }

    /**
     * Changing id, or name through setName, changes equals and hashCode. Do not call these on a
     * bean while it is a HashMap key or a HashSet member, or it can no longer be found there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getMonitoropen() {
        return monitoropen;
    }

    public void setMonitoropen(int monitoropen) {
        this.monitoropen = monitoropen;
    }

    public String getSchoolopen() {
        return schoolopen;
    }

    public void setSchoolopen(String schoolopen) {
        this.schoolopen = schoolopen;
    }

    public String getSchool_grade() {
        return school_grade;
    }

    public void setSchool_grade(String school_grade) {
        this.school_grade = school_grade;
    }

    public String getSiteurl() {
        return siteurl;
    }

    public void setSiteurl(String siteurl) {
        this.siteurl = siteurl;
    }

    public int getTotal_attention() {
        return total_attention;
    }

    public void setTotal_attention(int total_attention) {
        this.total_attention = total_attention;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRanking_change() {
        return ranking_change;
    }

    public void setRanking_change(int ranking_change) {
        this.ranking_change = ranking_change;
    }

    public double getLogin() {
        return login;
    }

    public void setLogin(double login) {
        this.login = login;
    }

    public double getAttence() {
        return attence;
    }

    public void setAttence(double attence) {
        this.attence = attence;
    }

    public double getHomework() {
        return homework;
    }

    public void setHomework(double homework) {
        this.homework = homework;
    }

    public double getNotice() {
        return notice;
    }

    public void setNotice(double notice) {
        this.notice = notice;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDevicetel() {
        return devicetel;
    }

    public void setDevicetel(String devicetel) {
        this.devicetel = devicetel;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppurl_and() {
        return appurl_and;
    }

    public void setAppurl_and(String appurl_and) {
        this.appurl_and = appurl_and;
    }

    public String getApppackage() {
        return apppackage;
    }

    public void setApppackage(String apppackage) {
        this.apppackage = apppackage;
    }

    public String getAppurl_ios() {
        return appurl_ios;
    }

    public void setAppurl_ios(String appurl_ios) {
        this.appurl_ios = appurl_ios;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getMyDeviceType() {
        return myDeviceType;
    }

    public void setMyDeviceType(int myDeviceType) {
        this.myDeviceType = myDeviceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof keeps equality symmetric with any
        // subclass, since a subclass instance never equals a plain StudentBean.
        if (o == null || getClass() != o.getClass()) return false;

        StudentBean bean = (StudentBean) o;

        // id is checked first, and name is compared only when the ids match. A null id or name on
        // this bean throws NullPointerException, while a null on the other bean just yields false.
        if (!id.equals(bean.id)) return false;
        return name.equals(bean.name);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal beans hash equally. For example,
        // id "1" (hash 49) and name "a" (hash 97) give 31 * 49 + 97 = 1616; overflow wraps
        // silently for long strings.
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }
}
