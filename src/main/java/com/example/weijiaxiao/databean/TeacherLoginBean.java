/*
 * Account record for a teacher login, shaped for Gson, holding account, school, credit and level,
 * talk and share links, ads and logo data. Apart from the one @SerializedName mapping, Gson's
 * default naming matches each field by its exact Java name, so renaming a field stops it being
 * filled without any error. Flags and counts use mixed types, some String and some int or double,
 * so callers must compare each in its stored type. Nothing here validates or derives values;
 * unfilled fields stay null, 0 or 0.0.
 */
package com.example.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields and accessors are interleaved rather than grouped. Declaration order has no effect on
 * Gson mapping, which matches by name.
 */
public class TeacherLoginBean extends BaseBean{

    /**
     * isreg and ispush are Strings while isheader, ishave_partner, isopen and isteacher are ints.
     * The String ones need string comparison and the int ones numeric comparison.
     */
    private String isreg;
    private String id;
    private String mobile;
    /**
     * percent, credits_change and level_update are doubles, while total_credits and score are
     * Strings and next_level is an int. Any arithmetic across them needs the Strings parsed first.
     */
    private double percent;
    private String total_credits;
    private double credits_change;
    private String level;
    private int next_level;
    private String schoolid;
    private String score;
    private String createtime;
    private String status;
    /**
     * Because the field name is capitalized, it is matched against a JSON key spelled "Aurora"
     * with a capital A, and its accessors are getAurora and setAurora.
     */
    private String Aurora;
    private int isguangdong;//是否广东省教育云
    /**
     * interface is a Java keyword and cannot name a field, so the JSON key "interface" is mapped
     * onto interfaceX. Keep the annotation if the field is renamed.
     */
    @SerializedName("interface")
    private int interfaceX;
    private double level_update;

    public String getLoginpassword() {
        return loginpassword;
    }

    public void setLoginpassword(String loginpassword) {
        this.loginpassword = loginpassword;
    }

    private String loginpassword;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsreg() {
        return isreg;

    }

    public void setIsreg(String isreg) {
        this.isreg = isreg;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private String loginuser;

    public String getLoginuser() {
        return loginuser;
    }

    public void setLoginuser(String loginuser) {
        this.loginuser = loginuser;
    }

    public String getIspush() {
        return ispush;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public String getRctoken() {
        return rctoken;
    }

    public void setRctoken(String rctoken) {
        this.rctoken = rctoken;
    }

    private String ispush;
    private String rctoken;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    private String lasttime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsheader() {
        return isheader;
    }

    public void setIsheader(int isheader) {
        this.isheader = isheader;
    }

    public int getIshave_partner() {
        return ishave_partner;
    }

    public void setIshave_partner(int ishave_partner) {
        this.ishave_partner = ishave_partner;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    private int isheader;
    private int ishave_partner;
    private String schoolname;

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

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getSiteurl() {
        return siteurl;
    }

    public void setSiteurl(String siteurl) {
        this.siteurl = siteurl;
    }

    public int getIsteacher() {
        return isteacher;
    }

    public void setIsteacher(int isteacher) {
        this.isteacher = isteacher;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public int getInterfaceX() {
        return interfaceX;
    }

    public void setInterfaceX(int interfaceX) {
        this.interfaceX = interfaceX;
    }

    public double getLevel_update() {
        return level_update;
    }

    public void setLevel_update(double level_update) {
        this.level_update = level_update;
    }

    public String getTotal_credits() {
        return total_credits;
    }

    public void setTotal_credits(String total_credits) {
        this.total_credits = total_credits;
    }

    public double getCredits_change() {
        return credits_change;
    }

    public void setCredits_change(double credits_change) {
        this.credits_change = credits_change;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getNext_level() {
        return next_level;
    }

    public void setNext_level(int next_level) {
        this.next_level = next_level;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public String getTalkurl() {
        return talkurl;
    }

    public void setTalkurl(String talkurl) {
        this.talkurl = talkurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getTalktitle() {
        return talktitle;
    }

    public void setTalktitle(String talktitle) {
        this.talktitle = talktitle;
    }

    public String getTalkcount() {
        return talkcount;
    }

    public void setTalkcount(String talkcount) {
        this.talkcount = talkcount;
    }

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

    public int getIsguangdong() {
        return isguangdong;
    }

    public void setIsguangdong(int isguangdong) {
        this.isguangdong = isguangdong;
    }

    /**
     * Returns the field itself. Elements are typed only as Object, so callers must cast each item.
     */
    public List<?> getAds() {
        return ads;
    }

    public void setAds(List<?> ads) {
        this.ads = ads;
    }

    private String schoolopen;
    private String school_grade;
    private int isopen;
    private String siteurl;
    private int isteacher;
    private String logourl;


    private String talkurl;
    private String shareurl;
    private String talktitle;
    private String talkcount;
    private int state;
    private String state_msg;
    /**
     * Declared as List<?> here but ArrayList<?> in StudentBean, so a value from getAds here cannot
     * be passed to StudentBean.setAds without converting it to an ArrayList.
     */
    private List<?> ads;
    private int monitoropen;

    public ArrayList<LogoarrBean> getLogoarr() {
        return logoarr;
    }

    public void setLogoarr(ArrayList<LogoarrBean> logoarr) {
        this.logoarr = logoarr;
    }

    /**
     * Unlike ads, this list has a concrete element type, so Gson builds LogoarrBean entries rather
     * than generic objects.
     */
    private ArrayList<LogoarrBean> logoarr;

    public String getAurora() {
        return Aurora;
    }

    /**
     * The parameter is the lowercase aurora, so this plain assignment writes the capitalized field
     * without needing this.
     */
    public void setAurora(String aurora) {
        Aurora = aurora;
    }


}
