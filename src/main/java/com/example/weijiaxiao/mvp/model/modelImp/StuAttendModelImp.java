/*
 * Fetches a student's attendance records and spreads them over a caller-supplied list of seven day
 * entries, then tells the listener whether it worked. getAttendance keeps the caller's list in a
 * field and starts the request. On a usable reply, sortForAttendance fills that list in place, so
 * the listener's success call carries no data and the caller reads its own list. Each listener
 * call is posted to the main looper through a Handler, and each failure path picks its message
 * from isRefresh.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.weijiaxiao.databean.StuAttendance;
import com.example.weijiaxiao.databean.StuAttendance_bean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.StuAttendContract;
import com.example.weijiaxiao.mvp.model.model_interface.StuAttendModel;
import com.example.weijiaxiao.util.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取学生上下学之数据
 */
public class StuAttendModelImp implements StuAttendModel {
    private StuAttendContract.StuAttendListener listener;
    /**
     * Holds the list from the latest getAttendance call; a second call made before the first reply
     * arrives changes which list that reply fills.
     */
    private List<StuAttendance> arrayList;

    public StuAttendModelImp(StuAttendContract.StuAttendListener listener){
        this.listener = listener;
    }

    @Override
    public void getAttendance(String path, List<StuAttendance> pager, final boolean isRefresh) {
        arrayList = pager;
        OKHttpUtils.getInstance().doGetOnThread(path, true, new BaseCallBack<StuAttendance_bean>() {
            @Override
            public void onFailure(Call call, Exception exception) {
                LogUtil.printDataLog("devlog" + ":" + exception.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh){
                            listener.failure("刷新失败");
                        }else {
                            listener.failure("获取考勤信息失败");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, StuAttendance_bean attendance_bean) {
                // A null bean or a null data list is reported the same way as a network failure;
                // only a bean with data goes on to be sorted.
                if (attendance_bean != null && attendance_bean.getData() != null) {
                    List<StuAttendance_bean.DataBean> data = attendance_bean.getData();
                    sortForAttendance(data, isRefresh);
                }else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh){
                                listener.failure("刷新失败");
                            }else {
                                listener.failure("获取考勤信息失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh){
                            listener.failure("刷新失败");
                        }else {
                            listener.failure("获取考勤信息失败");
                        }
                    }
                });
            }
        });

    }

    /**
     * Fills entries 0 to 6 of arrayList, pairing index i with the weekday string of i+1, so index
     * 0 takes weekday "1" and index 6 takes weekday "7". Any exception, such as a list of fewer
     * than seven entries, ends in the catch and is reported as a failure.
     */
    private void sortForAttendance(List<StuAttendance_bean.DataBean> beanlist,final boolean isRefresh) {
        try {
            int size = beanlist.size();
            for (int i = 0; i < 7; i++) {
                StuAttendance attendance = arrayList.get(i);
                //inTime 上学打卡时间，outTime 下学打卡时间
                StringBuilder inTime = new StringBuilder();
                StringBuilder outTime = new StringBuilder();
                //入学时间记录条数，出学时间记录条数，用于给入校时间的StringBuilder中id拼接时相加
                int inId = 0;
                int outId = 0;
                for (int j = 0; j < size; j++) {
                    StuAttendance_bean.DataBean dataBean = beanlist.get(j);
                    String type = dataBean.getInout();
                    String string = "";
                    string = string + (i + 1);
                    if (string.equals(dataBean.getWeekday())) {//第一步筛选该考勤记录信息是哪一天的
                        // Types "0" and "3" feed the in-school text and types "1" and "4" the
                        // out-school text, with one counter per text; "3" and "4" add a bracketed
                        // suffix, and any other type is skipped.
                        if ("0".equals(type)) {//筛选该记录例如为 上校-时间 或 上校-图片url
                            inId++;
                            // Example: type "0" records at 07:50 and 07:55 on weekday "3" give
                            // entry 2 the text "07:50\n07:55", and the later record's image URL
                            // overwrites the earlier one.
                            inTime.append((inId == 1 ? "" : "\n") + dataBean.getRecordtime());//只有多个记录时才换行
                            attendance.setInImageUrl(dataBean.getImgurl());
                        }
                        if ("1".equals(type)) {
                            outId++;
                            outTime.append((outId == 1 ? "" : "\n") + dataBean.getRecordtime());
                            attendance.setOutImageUrl(dataBean.getImgurl());
                        }
                        if ("3".equals(type)) {
                            inId++;
                            inTime.append((inId == 1 ? "" : "\n") + dataBean.getRecordtime()+" (上车)");//只有多个记录时才换行
                            attendance.setInImageUrl(dataBean.getImgurl());
                        }
                        if ("4".equals(type)) {
                            outId++;
                            outTime.append((outId == 1 ? "" : "\n") + dataBean.getRecordtime()+" (下车)");
                            attendance.setOutImageUrl(dataBean.getImgurl());
                        }
                    }
                }
                // Set even when empty, so a day with no records has its old text cleared.
                attendance.setInSchool(inTime.toString());
                attendance.setOutSchool(outTime.toString());
                Log.e("devlog","sortForAttendance："+new Gson().toJson(attendance));
            }
            for (StuAttendance_bean.DataBean bean:beanlist){
                Log.e("devlog","sortForAttendance："+new Gson().toJson(bean));
            }
            // Posted only after all seven days are written, because the results live in the
            // caller's list.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.success();
                }
            });
        } catch (Exception e) {
            // Days written before the exception keep their new text even though a failure is
            // reported.
            e.printStackTrace();
            LogUtil.printErrorLog("devlog:"+e.toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh){
                        listener.failure("刷新失败");
                    }else {
                        listener.failure("获取考勤信息失败");
                    }
                }
            });
        }
    }
}
