/*
 * Loads attendance records from a caller-supplied URL through OkGo GET requests and turns the JSON
 * array reply into beans for an MBdataCallBack. Student records map one JSON object to one
 * AttendanceBean. Teacher records come as an array of arrays, and each inner array is merged into
 * one AttendanceTypesBean split into entry ("into") and exit ("out") fields. Both methods
 * translate the numeric weekday into a Chinese day name, report JSON parse errors as "0" and
 * report request failures with a network-error message.
 */
package com.example.weijiaxiao.httputil.manager;

import com.example.weijiaxiao.databean.AttendanceBean;
import com.example.weijiaxiao.databean.AttendanceTypesBean;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:考勤管理器
 */

public class AttendanceManager {

    private AttendanceManager() {
    }

    /**
     * Created eagerly at class load; getInstance returns this shared object.
     */
    private static AttendanceManager attendanceManager = new AttendanceManager();

    public static AttendanceManager getInstance() {
        if (attendanceManager == null) {
            synchronized (AttendanceManager.class) {
                if (attendanceManager == null) {
                    attendanceManager = new AttendanceManager();
                }
            }
        }
        return attendanceManager;
    }


    /*描述：通过考勤连接获取考勤情况
     */
    public void queryAttendanceDate(String url, final MBcallback.MBdataCallBack<List<AttendanceBean>> mBdataCallBack) {
        // The URL is used exactly as given, so the caller supplies all query parameters.
        OkGo.get(url)
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The reply must be a top-level JSON array; an object or malformed
                            // text throws JSONException and is reported as "0".
                            JSONArray jsonArray = new JSONArray(s);
                            List<AttendanceBean> lists = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AttendanceBean data = new AttendanceBean();
                                JSONObject subJsonObject = jsonArray.getJSONObject(i);
                                // optString gives "" for any missing key, so absent fields become
                                // empty strings rather than errors.
                                String picName = subJsonObject.optString("PicName");
                                String snapTime = subJsonObject.optString("SnapTime");
                                String week = subJsonObject.optString("week");
                                String access = subJsonObject.optString("access");
                                String img_url = subJsonObject.optString("img_url");
                                // "1" to "6" map to Monday through Saturday; every other value,
                                // including "7", "0" or a missing key (""), falls through to
                                // Sunday.
                                if (week.equals("1")) {
                                    week = "星期一";
                                } else if (week.equals("2")) {
                                    week = "星期二";
                                } else if (week.equals("3")) {
                                    week = "星期三";
                                } else if (week.equals("4")) {
                                    week = "星期四";
                                } else if (week.equals("5")) {
                                    week = "星期五";
                                } else if (week.equals("6")) {
                                    week = "星期六";
                                } else {
                                    week = "星期天";
                                }
                                data.setPicName(picName);
                                data.setSnapTime(snapTime);
                                data.setWeek(week);
                                data.setAccess(access);
                                data.setImg_url(img_url);
                                lists.add(data);
                            }
                            // An empty array reaches the callback as an empty list, not as an
                            // error.
                            mBdataCallBack.onSuccess(lists);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mBdataCallBack != null) {
                                mBdataCallBack.onError("0");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mBdataCallBack.onError("网络异常");
                    }
                });

    }

    /*描述：查询老师考勤
     */
    public void queryAttenTeacherdanceDate(String url, final MBcallback.MBdataCallBack<List<AttendanceTypesBean>> mBdataCallBack) {
        OkGo.get(url)
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Expected shape is an array of arrays, e.g. [[{...},{...}],[...]]; an
                            // outer element that is not an array throws JSONException.
                            JSONArray jsonArray = new JSONArray(s);
                            List<AttendanceTypesBean> lists = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray jsonArrayList = jsonArray.getJSONArray(i);
                                // One bean per inner array, so all records in that inner array are
                                // merged into a single row.
                                AttendanceTypesBean datas = new AttendanceTypesBean();
                                for (int j = 0; j < jsonArrayList.length(); j++) {
                                    JSONObject subJsonObjects = jsonArrayList.getJSONObject(j);
                                    String picNames = subJsonObjects.optString("PicName");
                                    String snapTimes = subJsonObjects.optString("SnapTime");
                                    String weeks = subJsonObjects.optString("week");
                                    String accesss = subJsonObjects.optString("access");
                                    String img_urls = subJsonObjects.optString("img_url");
                                    // Same weekday mapping as the student query; each record
                                    // overwrites the week, so the last record in the inner array
                                    // decides it.
                                    if (weeks.equals("1")) {
                                      datas.setWeek("星期一");
                                    } else if (weeks.equals("2")) {
                                        datas.setWeek("星期二");
                                    } else if (weeks.equals("3")) {
                                        datas.setWeek("星期三");
                                    } else if (weeks.equals("4")) {
                                        datas.setWeek("星期四");
                                    } else if (weeks.equals("5")) {
                                        datas.setWeek("星期五");
                                    } else if (weeks.equals("6")) {
                                        datas.setWeek("星期六");
                                    } else {
                                        datas.setWeek("星期天");
                                    }

                                        // access "1" fills the entry fields and any other value
                                        // fills the exit fields. For an inner array
                                        // [{access:"1"},{access:"2"}] both sides are set and type
                                        // ends as "2", because type is overwritten by each record
                                        // in turn.
                                        if (accesss.equals("1")) {
                                            datas.setIntoName(picNames);
                                            datas.setIntoTime(snapTimes);
                                            datas.setIntoImgurl(img_urls);
                                            datas.setType("1");
                                        } else {
                                            datas.setOutName(picNames);
                                            datas.setOutTime(snapTimes);
                                            datas.setOutImgurl(img_urls);
                                            datas.setType("2");
                                        }

                                }

                                // An empty inner array still adds a bean with nothing set.
                                lists.add(datas);

                            }
                            mBdataCallBack.onSuccess(lists);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mBdataCallBack != null) {
                                // Parse failures report "0", separate from the network message
                                // sent by onError below.
                                mBdataCallBack.onError("0");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Request failures reach the caller with a fixed network-error text; the
                        // exception itself is not passed on.
                        mBdataCallBack.onError("网络异常");
                    }
                });

    }


}
