/*
 * Lets the user edit one do-not-disturb period (the weekdays it applies to and its start and end
 * time) and posts the change to the server. initData fills the form from a serializable model
 * passed under DATA_ACTION, so it depends on initView having bound the views first. The time
 * fields are read-only and open a 24-hour picker. Its shared listener writes into the start or end
 * pair chosen by whichTime. Pressing add encodes the selected weekdays as a digit string and sends
 * it with the times; on success it notifies subscribers through EventBus and closes.
 */
package yh.org.shunqinglib.aty;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.yh.library.bean.EventBusBean;
import org.yh.library.okhttp.YHRequestFactory;
import org.yh.library.okhttp.callback.HttpCallBack;
import org.yh.library.ui.YHViewInject;
import org.yh.library.utils.JsonUitl;
import org.yh.library.utils.LogUtils;
import org.yh.library.view.YHLabelsView;
import org.yh.library.view.loading.dialog.YHLoadingDialog;

import yh.org.shunqinglib.R;
import yh.org.shunqinglib.base.BaseActiciy;
import yh.org.shunqinglib.bean.JsonMdrSdModel;
import yh.org.shunqinglib.utils.GlobalUtils;

public class MdrSdEditActivity extends BaseActiciy {

    /**
     * Intent extra key under which the caller passes the JsonMdrSdModel.MdrSdModel to edit; when
     * it is absent the form starts empty and rid stays empty.
     */
    public static final String DATA_ACTION = "mdrSdModel";

    YHLabelsView labelsView;
    Button add;
    EditText stime_1, stime_2, etime_1, etime_2, times, timingpostion_name;
    /**
     * week holds the selected days as digits 1 to 7 in label order, e.g. Monday, Wednesday and
     * Sunday give "137"; rid is the record id sent in the request, empty when no model was passed.
     */
    String week = "", rid = "";
    JsonMdrSdModel.MdrSdModel mdrSdModel;
    /**
     * Which pair the picker fills: 0 for the start fields, 1 for the end fields. Each time-field
     * click sets it before showTime, and the setting listener reads it later when a time is
     * chosen.
     */
    int whichTime = 0;
    /**
     * Shared callback for every picker opened by showTime. It pads each value to two digits, so
     * 7:05 becomes "07" and "05", and writes them to the pair selected by whichTime.
     */
    TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            switch (whichTime) {
                case 0:
                    System.out.println(hourOfDay + " ////" + minute);
                    String h = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                    String m = minute < 10 ? "0" + minute : minute + "";
                    stime_1.setText(h);
                    stime_2.setText(m);
                    break;
                case 1:
                    String h_e = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                    String m_e = minute < 10 ? "0" + minute : minute + "";
                    etime_1.setText(h_e);
                    etime_2.setText(m_e);
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mdrsd_edit);
        initView();
    }

    private void initView() {
        labelsView = (YHLabelsView) findViewById(R.id.labels);

        ArrayList<String> list = new ArrayList<>();
        list.add("周一");
        list.add("周二");
        list.add("周三");
        list.add("周四");
        list.add("周五");
        list.add("周六");
        list.add("周日");
        labelsView.setLabels(list);
        // Several days can be selected at once; label indexes 0 to 6 are what initData and the add
        // handler map to and from the week digits.
        labelsView.setSelectType(YHLabelsView.SelectType.MULTI);
        labelsView.setMaxSelect(0);

        add = (Button) findViewById(R.id.add);
        add.setOnClickListener(this);

        stime_1 = (EditText) findViewById(R.id.stime_1);
        // The time and interval fields take no focus, so the soft keyboard never opens for them;
        // their text is set in code by initData, the picker or the interval dialog, and a click
        // reaches widgetClick.
        stime_1.setFocusable(false);
        stime_1.setOnClickListener(this);
        stime_2 = (EditText) findViewById(R.id.stime_2);
        stime_2.setFocusable(false);
        stime_2.setOnClickListener(this);
        etime_1 = (EditText) findViewById(R.id.etime_1);
        etime_1.setFocusable(false);
        etime_1.setOnClickListener(this);
        etime_2 = (EditText) findViewById(R.id.etime_2);
        etime_2.setFocusable(false);
        etime_2.setOnClickListener(this);
        times = (EditText) findViewById(R.id.times);
        times.setFocusable(false);
        times.setOnClickListener(this);

        timingpostion_name = (EditText) findViewById(R.id.timingpostion_name);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        toolbar.setLeftTitleText("返回");
        toolbar.setMainTitle("编辑免打扰时段");
        //限制编辑长度
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        timingpostion_name.setFilters(filters);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
        // Null when the screen opens without a model; then every field and week keep their empty
        // starting values.
        mdrSdModel = (JsonMdrSdModel.MdrSdModel) getIntent().getSerializableExtra(DATA_ACTION);
        if (mdrSdModel != null) {
            rid = mdrSdModel.getId();
            stime_1.setText(mdrSdModel.getStartHour());
            stime_2.setText(mdrSdModel.getStartMinute());
            etime_1.setText(mdrSdModel.getEndHour());
            etime_2.setText(mdrSdModel.getEndMinute());
            // Each byte of the week string is an ASCII digit: '1' (49) through '7' (55) map to
            // label indexes 0 to 6, so "246" selects Tuesday, Thursday and Saturday. Any other
            // byte leaves its slot at the array default 0, which is Monday's index.
            byte[] weeks = mdrSdModel.getWeek().getBytes();
            week = mdrSdModel.getWeek();
            int[] ww = new int[weeks.length];
            for (int i = 0; i < weeks.length; i++) {
                switch (weeks[i]) {
                    case 49:
                        ww[i] = 0;
                        break;
                    case 50:
                        ww[i] = 1;
                        break;
                    case 51:
                        ww[i] = 2;
                        break;
                    case 52:
                        ww[i] = 3;
                        break;
                    case 53:
                        ww[i] = 4;
                        break;
                    case 54:
                        ww[i] = 5;
                        break;
                    case 55:
                        ww[i] = 6;
                        break;
                }
            }
            labelsView.setSelects(ww);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.add) {
            String d_s_h = stime_1.getText().toString().trim();
            String d_s_m = stime_2.getText().toString().trim();
            String d_e_h = etime_1.getText().toString().trim();
            String d_e_m = etime_2.getText().toString().trim();
            String tt = times.getText().toString().trim();
            String name = timingpostion_name.getText().toString().trim();
            //check week
            ArrayList<Integer> ws = labelsView.getSelectLabels();
            // Rebuilt from the current selection on every save, replacing the value loaded in
            // initData. Indexes are shifted by one, so selections 0 and 4 give "15".
            week = "";
            for (int i = 0; i < ws.size(); i++) {
                week += (ws.get(i) + 1);
            }
            // No request is sent unless at least one day is chosen; the tip is shown and the form
            // stays open.
            if ("".equals(week)) {
                YHViewInject.create().showTips("执行周期不能为空！");
            } else {
                // Drops one leading zero from two-character values, so "07" is sent as "7" and
                // "00" as "0". A lone "0" is kept because of the length check, and empty fields
                // are sent as empty strings.
                if (d_s_h.startsWith("0") && d_s_h.length() >= 2) {
                    d_s_h = d_s_h.substring(1);
                }
                if (d_s_m.startsWith("0") && d_s_m.length() >= 2) {
                    d_s_m = d_s_m.substring(1);
                }
                if (d_e_h.startsWith("0") && d_e_h.length() >= 2) {
                    d_e_h = d_e_h.substring(1);
                }
                if (d_e_m.startsWith("0") && d_e_m.length() >= 2) {
                    d_e_m = d_e_m.substring(1);
                }
                edit(d_s_h, d_s_m, d_e_h, d_e_m);
            }
        } else if (id == R.id.stime_1) {
            whichTime = 0;
            String a = stime_1.getText().toString().trim();
            String b = stime_2.getText().toString().trim();
            String c = etime_1.getText().toString().trim();
            String d = etime_2.getText().toString().trim();
            if (a.startsWith("0") && a.length() >= 2) {
                a = a.substring(1);
            }
            if (b.startsWith("0") && b.length() >= 2) {
                b = b.substring(1);
            }
            if (c.startsWith("0") && c.length() >= 2) {
                c = c.substring(1);
            }
            if (d.startsWith("0") && d.length() >= 2) {
                d = d.substring(1);
            }
            // The picker opens at the current start time, or at the present time of day when a
            // field is empty, for example when no model was passed in and nothing has been picked
            // yet. parseInt throws NumberFormatException if the field is not numeric.
            showTime(parseOrNow(a, Calendar.HOUR_OF_DAY), parseOrNow(b, Calendar.MINUTE));
        } else if (id == R.id.stime_2) {
            whichTime = 0;
            String a_s = stime_1.getText().toString().trim();
            String b_s = stime_2.getText().toString().trim();
            String c_s = etime_1.getText().toString().trim();
            String d_s = etime_2.getText().toString().trim();
            if (a_s.startsWith("0") && a_s.length() >= 2) {
                a_s = a_s.substring(1);
            }
            if (b_s.startsWith("0") && b_s.length() >= 2) {
                b_s = b_s.substring(1);
            }
            if (c_s.startsWith("0") && c_s.length() >= 2) {
                c_s = c_s.substring(1);
            }
            if (d_s.startsWith("0") && d_s.length() >= 2) {
                d_s = d_s.substring(1);
            }
            showTime(parseOrNow(a_s, Calendar.HOUR_OF_DAY), parseOrNow(b_s, Calendar.MINUTE));
        } else if (id == R.id.etime_1) {
            // End fields open the picker at the current end time, falling back to the present hour
            // or minute when a field is empty. They set whichTime to 1 so the result lands in the
            // end pair.
            whichTime = 1;
            String ae = stime_1.getText().toString().trim();
            String be = stime_2.getText().toString().trim();
            String ce = etime_1.getText().toString().trim();
            String de = etime_2.getText().toString().trim();
            if (ae.startsWith("0") && ae.length() >= 2) {
                ae = ae.substring(1);
            }
            if (be.startsWith("0") && be.length() >= 2) {
                be = be.substring(1);
            }
            if (ce.startsWith("0") && ce.length() >= 2) {
                ce = ce.substring(1);
            }
            if (de.startsWith("0") && de.length() >= 2) {
                de = de.substring(1);
            }
            showTime(parseOrNow(ce, Calendar.HOUR_OF_DAY), parseOrNow(de, Calendar.MINUTE));
        } else if (id == R.id.etime_2) {
            whichTime = 1;
            String a_e = stime_1.getText().toString().trim();
            String b_e = stime_2.getText().toString().trim();
            String c_e = etime_1.getText().toString().trim();
            String d_e = etime_2.getText().toString().trim();
            if (a_e.startsWith("0") && a_e.length() >= 2) {
                a_e = a_e.substring(1);
            }
            if (b_e.startsWith("0") && b_e.length() >= 2) {
                b_e = b_e.substring(1);
            }
            if (c_e.startsWith("0") && c_e.length() >= 2) {
                c_e = c_e.substring(1);
            }
            if (d_e.startsWith("0") && d_e.length() >= 2) {
                d_e = d_e.substring(1);
            }
            showTime(parseOrNow(c_e, Calendar.HOUR_OF_DAY), parseOrNow(d_e, Calendar.MINUTE));
        } else if (id == R.id.times) {
            getTiems();
        }
    }

    private void edit(String d_s_h, String d_s_m, String d_e_h, String d_e_m) {
        // The user cannot dismiss the loading dialog; onFinish closes it, and the success branches
        // also cancel it before finishing.
        YHLoadingDialog.make(aty).setMessage("修改中。。。").setCancelable(false).show();
        // JSON built by string concatenation, e.g.
        // {"id":"12","week":"135","start_hour":"22","start_minute":"0","end_hour":"7","end_minute":"30"},
        // with every value sent as a string.
        String tips_body = "{\"id\":\"" + rid + "\"" + ",\"week\":\"" + week + "\",\"start_hour\":\"" + d_s_h + "\",\"start_minute\":\"" + d_s_m + "\",\"end_hour\":\"" + d_e_h + "\",\"end_minute\":\"" + d_e_m + "\"}";
        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/disturb_modify", null, tips_body, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JsonMdrSdModel j = JsonUitl.stringToTObject(result, JsonMdrSdModel.class);
                String code = j.getResultCode();
                // Result code "0" means saved, and "5" means saved but the device is offline and
                // will sync when it starts. Both post an empty EventBusBean so listening screens
                // can react, then close this one. Any other code keeps the form open for another
                // try.
                if ("0".equals(code)) {
                    YHViewInject.create().showTips("修改成功");
                    EventBus.getDefault().post(new EventBusBean());
                    YHLoadingDialog.cancel();
                    finish();
                } else if ("5".equals(code)) {
                    YHViewInject.create().showTips("修改成功,但是设备不在线,设备启动后同步");
                    YHLoadingDialog.cancel();
                    EventBus.getDefault().post(new EventBusBean());
                    finish();
                } else {
                    YHViewInject.create().showTips("修改失败");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On a network or server error, the callback's message is appended to the failure
                // tip and the form stays open.
                YHViewInject.create().showTips("修改失败" + strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the loading dialog also closes on failure or on an
                // unrecognised result code.
                YHLoadingDialog.cancel();
            }
        }, TAG);
    }

    /**
     * Offers fixed intervals in minutes, with the first, "5", preselected. Picking one closes the
     * dialog and writes the chosen value into the times field.
     */
    private void getTiems() {
        final String[] lang = {"5", "10", "15", "20", "30", "40", "50", "60"};
        new AlertDialog.Builder(this).setTitle("选择时隔时间(分)").setSingleChoiceItems(lang, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                times.setText(lang[which]);
            }
        }).show();
    }

    /**
     * When s is empty, returns the given field of the current time; e.g. "" at 14:05 gives 14 for
     * HOUR_OF_DAY and 5 for MINUTE. Otherwise it parses s, so "7" gives 7.
     */
    private static int parseOrNow(String s, int calendarField) {
        return s.isEmpty() ? Calendar.getInstance().get(calendarField) : Integer.parseInt(s);
    }

    private void showTime(int his, int mis) {
        final Calendar c = Calendar.getInstance();
        LogUtils.e(TAG, his + "  " + mis);
        // The final true selects 24-hour mode, matching the 0 to 23 hours kept in the fields; the
        // chosen time comes back through setting.
        TimePickerDialog d = new TimePickerDialog(this, setting, his, mis, true);
        d.show();
    }
}
