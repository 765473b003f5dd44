/*
 * A dialog that holds a date picker and a 24-hour time picker, keeps the chosen moment in a
 * Calendar and shows it, formatted, as the title. setView loads both pickers from the calendar,
 * then initTitle fills the five cached fields that the picker callbacks rely on. Each callback
 * updates only its own fields and rebuilds the calendar from all five, so the other picker's
 * values are kept. getOutTime returns the choice as yyyy-MM-dd HH:mm text, and getMillTime returns
 * it as epoch milliseconds.
 */
package com.example.weijiaxiao.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.example.weijiaxiao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerAlertDialog extends AlertDialog implements TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener
{
    /**
     * Cached year, month (zero-based, as in Calendar), day, hour and minute, from which the
     * calendar is rebuilt on every change.
     */
    private int y;
    private int m;
    private int d;
    private int h;
    private int mi;
    private String outTime;
    private SimpleDateFormat sdf;
    
    private Calendar calendar;

    public Calendar getCalendar()
    {
        return calendar;
    }
    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
    }
    
    private Context mContext;
    
    public TimePickerAlertDialog(Context context)
    {
        super(context);
        mContext = context;
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        calendar = Calendar.getInstance();
        setView();
        initTitle();
    }
    private void initTitle()
    {
        Time time = new Time();
        time.setToNow();
        y = time.year;
        m = time.month;
        d = time.monthDay;
        h = time.hour;
        mi = time.minute;
        
        // Seconds and milliseconds are left as getInstance set them, so getMillTime is usually not
        // a whole minute.
        calendar.set(y, m, d, h, mi);
        super.setTitle(sdf.format(calendar.getTime()));
    }
    
    private void setView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_picker, null);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
        datePicker.setCalendarViewShown(false);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        super.setView(view);
    }
    
    @Override
    public void onTimeChanged(TimePicker timePicker, int h, int mi)
    {
        this.h = h;
        this.mi = mi;
        // The date comes from the cached fields, so changing the time keeps the day already
        // picked.
        calendar.set(y, m, d, this.h, this.mi);
        setTitle(sdf.format(calendar.getTime()));
    }
    
    @Override
    public void onDateChanged(DatePicker datePicker, int y, int m, int d)
    {
        this.y = y;
        this.m = m;
        this.d = d;
        
        calendar.set(this.y, this.m, this.d, h, mi);
        setTitle(sdf.format(calendar.getTime()));
    }
    public String getOutTime()
    {
        calendar.set(y, m, d, h, mi);
        // A new hyphenated format is built on each call, separate from the title's sdf.
        outTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
        return outTime;
    }
    
    /**
     * Reads the calendar as last set, without the re-sync from the fields that getOutTime does.
     */
    public long getMillTime()
    {
        return calendar.getTimeInMillis();
    }
}
