/*
 * Lists students for a teacher's attendance screen, with check-in and check-out times and a
 * check-in button or checkbox per student. Times arrive as strings of epoch seconds and are shown
 * as HH:mm. User actions are reported through AttendanceListener, which is set with
 * setmAttendanceListener. A tap on the check-in view sends one student id. Checkbox changes report
 * each id with its new state, so the listener can collect several ids while the presenter's static
 * selectMany flag is on.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.TAttendanceItem;
import com.example.weijiaxiao.mvp.presenter.TAttendancePresenterImp;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TAttendanceAdapter extends RecyclerView.Adapter<TAttendanceAdapter.ViewHolder> {
    private List<TAttendanceItem> list;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Null until setmAttendanceListener is called; until then taps and checkbox changes are not
     * reported.
     */
    private AttendanceListener mAttendanceListener;

    public TAttendanceAdapter(List<TAttendanceItem> list, Context context) {
        this.list = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.teacher_attendance_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Errors while binding are printed, and the row is left as it was.
        try {
            TAttendanceItem tAttendanceItem = list.get(position);
            holder.bindData2View(tAttendanceItem, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
        private TextView stuName;
        private TextView intoSchool;
        private TextView outSchool;
        private TextView attendance;
        private CheckBox isSelect;
        private int position;
        private TAttendanceItem tAttendanceItem;

        public ViewHolder(View itemView) {
            super(itemView);
            stuName = (TextView) itemView.findViewById(R.id.student_name);
            intoSchool = (TextView) itemView.findViewById(R.id.into_school);
            outSchool = (TextView) itemView.findViewById(R.id.out_school);
            attendance = (TextView) itemView.findViewById(R.id.check_in_tv);
            isSelect = (CheckBox) itemView.findViewById(R.id.isSelect);
            attendance.setOnClickListener(this);
            isSelect.setOnCheckedChangeListener(this);
        }

        public void bindData2View(TAttendanceItem tAttendanceItem, int position) {
            // Stored before any view is set, because setChecked further down can fire
            // onCheckedChanged, which must update this item and not the one bound before.
            this.position = position;
            this.tAttendanceItem = tAttendanceItem;
            String stuname = null;
            String intoschool = null;
            String outschool = null;
            try {
                stuname = tAttendanceItem.getName();
                intoschool = tAttendanceItem.getInTime();//入校时间也即签到时间
                outschool = tAttendanceItem.getOutTime();
                // An empty name is shown as the text null.
                stuName.setText(TextUtils.isEmpty(stuname) ? "null" : stuname);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no check-in time the row shows 未签到 in red and the attendance view becomes a
            // check-in button; onClick acts only in this state.
            if (TextUtils.isEmpty(intoschool)) {//为空时显示按钮
                try {
                    intoSchool.setText("未签到");
                    intoSchool.setTextColor(Color.RED);//红色
                    attendance.setText("签到");
                    attendance.setTextColor(Color.BLACK);
                    attendance.setBackgroundResource(R.drawable.global_btn_bg_corner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Once checked in, the button is greyed on a transparent background, and taps on
                // it do nothing because onClick finds a check-in time.
                attendance.setText("已签到");
                attendance.setTextColor(ContextCompat.getColor(context, R.color.global_font_gray));//灰色
                attendance.setBackgroundResource(R.color.transparent_null);//透明背景
                Calendar calendar = Calendar.getInstance();
                try {
                    // The value is seconds since the epoch, multiplied by 1000 for Calendar and
                    // shown as hours and minutes in the device's time zone; for example, 3600
                    // shows 01:00 in UTC.
                    long setTime = Long.parseLong(intoschool);
                    // Zero and text that is not a number both show 格式错误.
                    if (setTime != 0L) {
                        calendar.setTimeInMillis(setTime * 1000L);//转ms
                        String format = String.format("%02d:%02d",calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        HttpLog.e(calendar.get(Calendar.AM_PM) +"======sadasfffff======" +format);
                        intoSchool.setText(format);
                        intoSchool.setTextColor(Color.BLACK);
                    }else {
                        intoSchool.setText("格式错误");
                        intoSchool.setTextColor(Color.BLACK);//黑色
                    }
                }catch (NumberFormatException e) {
                    intoSchool.setText("格式错误");
                    intoSchool.setTextColor(Color.BLACK);//黑色
                    e.printStackTrace();
                }
            }
            // Check-out time follows the same rules as check-in but has no button; an empty value
            // shows 未签到 in red.
            if (TextUtils.isEmpty(outschool)) {
                outSchool.setText("未签到");
                outSchool.setTextColor(Color.RED);
            }else {
                Calendar calendar = Calendar.getInstance();
                try{
                    long setTime = Long.parseLong(outschool);
                    if (setTime != 0L){
                        calendar.setTimeInMillis(setTime * 1000L);//转ms
                        String format = String.format("%02d:%02d",calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        outSchool.setText(format);
                        outSchool.setTextColor(Color.BLACK);
                    }else {
                        outSchool.setText("格式错误");
                        outSchool.setTextColor(Color.BLACK);//黑色
                    }
                }catch (NumberFormatException e){
                    outSchool.setText("格式错误");
                    outSchool.setTextColor(Color.BLACK);//黑色
                    e.printStackTrace();
                }
            }
            // The checkbox shows only in multi-select mode and only for students not yet checked
            // in; its state is restored from the item so a recycled row shows the right tick.
            if (TAttendancePresenterImp.selectMany) {
                if (TextUtils.isEmpty(intoschool)) {
                    isSelect.setVisibility(View.VISIBLE);
                    isSelect.setChecked(tAttendanceItem.isSelect());
                }else {
                    isSelect.setVisibility(View.GONE);
                }
            }else {
                isSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The check-in time is read from the item at click time, so a student who has since
            // checked in sends nothing.
            if (TextUtils.isEmpty(tAttendanceItem.getInTime())) {
                if (mAttendanceListener != null) {
                    String id = tAttendanceItem.getId();
                    List<String> ids = new ArrayList<>();
                    ids.add(id);
                    // A single tap checks in one student, so the list holds just this id.
                    mAttendanceListener.attendanceListener(ids);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The choice is saved on the item first, so setChecked restores it when the row is
            // rebound.
            tAttendanceItem.setSelect(isChecked);
            if (mAttendanceListener != null) {
                mAttendanceListener.addAttendanceID(tAttendanceItem.getId(),isChecked);
            }
        }
    }

    public void setmAttendanceListener(AttendanceListener mAttendanceListener) {
        this.mAttendanceListener = mAttendanceListener;
    }

    public interface AttendanceListener {
        void attendanceListener(List<String> attendanceIDs);
        /**
         * flag carries the checkbox state: true when the id was ticked and false when it was
         * unticked.
         */
        void addAttendanceID(String attendanceID,boolean flag);
    }
}
