/*
 * Mutable record of one attendance snapshot with sixteen private fields, each paired with a getter
 * and a setter that read or write it directly. There is no validation, default value or derived
 * value, so every field stays null until a setter or a reflective mapper fills it. Every field is
 * a String except imgex_url, which is typed Object and so can hold a string, a nested object or
 * null.
 */
package com.example.weijiaxiao.databean;

public class AttendanceBean {

    private String id;
    /**
     * The capitalized field names (DeviceId, WBMode, PicName and the rest) are the names that any
     * reflection-based serializer sees, so renaming a field changes how it maps even though its
     * getter name stays the same.
     */
    private String DeviceId;
    private String WBMode;
    private String PicName;
    private String CurPicName;
    private String CompareResult;
    private String SnapTime;
    private String facequality;
    private String img;
    private String imgex;
    private String Attribute;
    private String FaceFeature;
    private String week;
    private String img_url;
    /**
     * Declared as Object rather than String, so callers must check its runtime type before
     * casting; getImgex_url and setImgex_url pass it through unchanged.
     */
    private Object imgex_url;
    private String access;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getWBMode() {
        return WBMode;
    }

    public void setWBMode(String WBMode) {
        this.WBMode = WBMode;
    }

    public String getPicName() {
        return PicName;
    }

    public void setPicName(String PicName) {
        this.PicName = PicName;
    }

    public String getCurPicName() {
        return CurPicName;
    }

    public void setCurPicName(String CurPicName) {
        this.CurPicName = CurPicName;
    }

    public String getCompareResult() {
        return CompareResult;
    }

    public void setCompareResult(String CompareResult) {
        this.CompareResult = CompareResult;
    }

    public String getSnapTime() {
        return SnapTime;
    }

    public void setSnapTime(String SnapTime) {
        this.SnapTime = SnapTime;
    }

    public String getFacequality() {
        return facequality;
    }

    public void setFacequality(String facequality) {
        this.facequality = facequality;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgex() {
        return imgex;
    }

    public void setImgex(String imgex) {
        this.imgex = imgex;
    }

    public String getAttribute() {
        return Attribute;
    }

    public void setAttribute(String Attribute) {
        this.Attribute = Attribute;
    }

    public String getFaceFeature() {
        return FaceFeature;
    }

    public void setFaceFeature(String FaceFeature) {
        this.FaceFeature = FaceFeature;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public Object getImgex_url() {
        return imgex_url;
    }

    public void setImgex_url(Object imgex_url) {
        this.imgex_url = imgex_url;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }
}
