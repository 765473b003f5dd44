/*
 * Edits one weekly timed schedule: a set of weekdays, a start and end time, and an interval in
 * minutes. initData fills the week labels and time fields from a serialized model passed in the
 * intent. The time and interval fields open pickers instead of taking typed input, and the add
 * button builds a JSON body and posts it to the report_modify endpoint. The whichTime field is
 * shared between widgetClick and the time listener, so each click must set it before the picker
 * opens or the result lands in the wrong pair. On a success code the activity posts an empty
 * EventBusBean and finishes.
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
import java.util.List;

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
import yh.org.shunqinglib.bean.JsonDwSdModel;
import yh.org.shunqinglib.utils.GlobalUtils;

public class DwSdEditActivity extends BaseActiciy {

    /**
     * Intent extra key under which the caller puts a Serializable DwSdModel; initData reads it
     * back with getSerializableExtra.
     */
    public final static String DATA_ACTION = "dwSdModel";

    /**
     * 选择日期
     */
    YHLabelsView labelsView;

    /**
     * 时间设置
     */
    EditText stime_1;
    /**
     * Minute of the start time; etime_1 and etime_2 below hold the end hour and minute. The picker
     * listener writes all four as two-digit text, so 9:05 becomes "09" and "05".
     */
    EditText stime_2;
    EditText etime_1;
    EditText etime_2;


    /**
     * 时隔时间设置
     */
    EditText times;

    /**
     * 定位类型名称
     */
    EditText timingpostion_name;

    /**
     * 确定修改按钮
     */
    Button add;

    /**
     * 选择标志
     */
    String week = "";

    /**
     * Model read from the intent, or null when the caller passed none.
     */
    JsonDwSdModel.DwSdModel dwSdModel;

    /**
     * Id of the schedule being edited, sent as the "id" member of the request body.
     */
    String rid = "";

    /**
     * Picker target: 0 sends the picked time to the start pair, 1 to the end pair. The click
     * branches set it just before showTime.
     */
    int whichTime=0;

    /**
     * Reads whichTime at callback time, so the value set by the most recent click decides which
     * pair of fields is overwritten.
     */
    TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            switch (whichTime) {
                case 0:
                    System.out.println(hourOfDay + " ////" + minute);
                    // Pads to two digits: hourOfDay 7 gives "07", 15 stays "15". Submit and the
                    // click branches strip the pad again.
                    String stimes_1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                    String stimes_2 = minute < 10 ? "0" + minute : minute + "";
                    stime_1.setText(stimes_1);
                    stime_2.setText(stimes_2);
                    break;
                case 1:
                    String Etimes_1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                    String Etimes_2 = minute < 10 ? "0" + minute : minute + "";
                    etime_1.setText(Etimes_1);
                    etime_2.setText(Etimes_2);
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_dwsd_edit);
        initView();
    }

    /**
     * The label at index i stands for the digit i + 1 in the week string, so Monday is 1 and
     * Sunday is 7. initData and the add branch both rely on this order.
     */
    private void initView() {
        labelsView = (YHLabelsView) findViewById(R.id.labels);
        ArrayList<String> data = new ArrayList<>();
        data.add("周一");
        data.add("周二");
        data.add("周三");
        data.add("周四");
        data.add("周五");
        data.add("周六");
        data.add("周日");
        labelsView.setLabels(data);

        labelsView.setSelectType(YHLabelsView.SelectType.MULTI);
        labelsView.setMaxSelect(0);

        add = (Button) findViewById(R.id.add);
        add.setOnClickListener(this);


        stime_1 = (EditText) findViewById(R.id.stime_1);
        // Not focusable, so no keyboard opens and typing is not possible. The text changes only
        // through the picker, and the click reaches widgetClick.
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
        // Likewise locked; its value comes only from the list in getTiems.
        times.setFocusable(false);
        times.setOnClickListener(this);


        timingpostion_name = (EditText) findViewById(R.id.timingpostion_name);


    }

    @Override
    public void initWidget() {
        super.initWidget();

        toolbar.setLeftTitleText("返回");
        toolbar.setMainTitle("编辑定时定位");

        //定义输入的最大长度
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        // Caps the name at 6 characters as it is typed.
        timingpostion_name.setFilters(filters);


    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the screen after the base handler runs, without sending anything.
        finish();
    }

    @Override
    public void initData() {
        super.initData();

        // With no model in the intent, rid and the fields stay empty, and submit would send an
        // empty id.
        dwSdModel = (JsonDwSdModel.DwSdModel) getIntent().getSerializableExtra(DATA_ACTION);
        LogUtils.e(TAG, dwSdModel);
        if (dwSdModel != null) {
            // Every field is prefilled from the model, so saving without changes sends back the
            // loaded values.
            rid = dwSdModel.getId();
            stime_1.setText(dwSdModel.getStartHour());
            stime_2.setText(dwSdModel.getStartMinute());
            etime_1.setText(dwSdModel.getEndHour());
            etime_2.setText(dwSdModel.getEndMinute());
            times.setText(dwSdModel.getTime());
            //获取选择的日期
            byte[] weeks = dwSdModel.getWeek().getBytes();
            week = dwSdModel.getWeek();

            // One slot per byte. A byte that matches no case leaves its slot at the int default 0.
            int[] select = new int[weeks.length];
            for (int i = 0; i < weeks.length; i++) {
                switch (weeks[i]) {
                    case 49:
                        select[i] = 0;
                        break;
                    case 50:
                        select[i] = 1;
                        break;
                    case 51:
                        select[i] = 2;
                        break;
                    case 52:
                        select[i] = 3;
                        break;
                    case 53:
                        select[i] = 4;
                        break;
                    case 54:
                        select[i] = 5;
                        break;
                    case 55:
                        select[i] = 6;
                        break;
                }
            }
            // Marks the decoded indices as selected in the multi-select labels.
            labelsView.setSelects(select);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        // 库模块中的 R.id 不是常量，不能用 switch
        int id = v.getId();
        // Submit path: reads every field, rebuilds week, strips padding and calls edit.
        if (id == R.id.add) {
            String stime_11 = stime_1.getText().toString().trim();
            String stime_22 = stime_2.getText().toString().trim();
            String etime_11 = etime_1.getText().toString().trim();
            String etime_22 = etime_2.getText().toString().trim();
            String times_ = times.getText().toString().trim();
            String pname = timingpostion_name.getText().toString().trim();

            //获取是否选择某一天
            List<Integer> integers = labelsView.getSelectLabels();
            // Rebuilt from the current selection rather than the loaded value. For example,
            // selected indices 0, 2 and 4 give "135". No selection shows a tip and returns before
            // any request.
            week = "";
            for (int i = 0; i < integers.size(); i++) {
                int m = (int) integers.get(i);
                week += (m + 1);
            }
            if (week.equals("")) {
                YHViewInject.create().showTips("执行周期不能为空！");
                return;
            }

            // Removes one leading zero: "09" becomes "9" and "00" becomes "0", while a lone "0" is
            // kept because its length is 1. The same rule runs for all four fields.
            if (stime_11.startsWith("0") && stime_11.length() >= 2) {
                stime_11 = stime_11.substring(1);
            }
            if (stime_22.startsWith("0") && stime_22.length() >= 2) {
                stime_22 = stime_22.substring(1);
            }

            if (etime_11.startsWith("0") && etime_11.length() >= 2) {
                etime_11 = etime_11.substring(1);
            }
            if (etime_22.startsWith("0") && etime_22.length() >= 2) {
                etime_22 = etime_22.substring(1);
            }
            // The interval goes as picked, such as "15". The name read above is not passed along.
            edit(stime_11, stime_22, etime_11, etime_22, times_);
        } else if (id == R.id.stime_1) {
            // Both start fields open the same picker, seeded from the start hour and minute. The
            // end strings are trimmed here but not used for the picker.
            whichTime=0;
            String stime11 = stime_1.getText().toString().trim();
            String stime22 = stime_2.getText().toString().trim();
            String etime11 =  etime_1.getText().toString().trim();
            String etime22 =  etime_2.getText().toString().trim();
            if (stime11.startsWith("0") && stime11.length() >= 2) {
                stime11 = stime11.substring(1);
            }
            if (stime22.startsWith("0") && stime22.length() >= 2) {
                stime22 = stime22.substring(1);
            }

            if (etime11.startsWith("0") && etime11.length() >= 2) {
                etime11 = etime11.substring(1);
            }
            if (etime22.startsWith("0") && etime22.length() >= 2) {
                etime22 = etime22.substring(1);
            }
            // An empty field opens the picker at the present time of day, for example when no
            // model was passed in and nothing has been picked yet. Integer.parseInt throws on a
            // non-numeric field.
            int h = parseOrNow(stime11, Calendar.HOUR_OF_DAY);
            int min = parseOrNow(stime22, Calendar.MINUTE);
            showTime(h, min);
        } else if (id == R.id.stime_2) {
            whichTime=0;
            String stime111 = stime_1.getText().toString().trim();
            String stime222 = stime_2.getText().toString().trim();
            String etime111 =  etime_1.getText().toString().trim();
            String etime222 =  etime_2.getText().toString().trim();
            if (stime111.startsWith("0") && stime111.length() >= 2) {
                stime111 = stime111.substring(1);
            }
            if (stime222.startsWith("0") && stime222.length() >= 2) {
                stime222 = stime222.substring(1);
            }

            if (etime111.startsWith("0") && etime111.length() >= 2) {
                etime111 = etime111.substring(1);
            }
            if (etime222.startsWith("0") && etime222.length() >= 2) {
                etime222 = etime222.substring(1);
            }
            int h2 = parseOrNow(stime111, Calendar.HOUR_OF_DAY);
            int min2 = parseOrNow(stime222, Calendar.MINUTE);
            showTime(h2, min2);
        } else if (id == R.id.etime_1) {
            // End branch: sets whichTime to 1 and seeds the picker from the end hour and minute.
            whichTime=1;
            String stime1111 = stime_1.getText().toString().trim();
            String stime2222 = stime_2.getText().toString().trim();
            String etime1111 =  etime_1.getText().toString().trim();
            String etime2222 =  etime_2.getText().toString().trim();
            if (stime1111.startsWith("0") && stime1111.length() >= 2) {
                stime1111 = stime1111.substring(1);
            }
            if (stime2222.startsWith("0") && stime2222.length() >= 2) {
                stime2222 = stime2222.substring(1);
            }

            if (etime1111.startsWith("0") && etime1111.length() >= 2) {
                etime1111 = etime1111.substring(1);
            }
            if (etime2222.startsWith("0") && etime2222.length() >= 2) {
                etime2222 = etime2222.substring(1);
            }
            int h1 = parseOrNow(etime1111, Calendar.HOUR_OF_DAY);
            int min1 = parseOrNow(etime2222, Calendar.MINUTE);
            showTime(h1, min1);
        } else if (id == R.id.etime_2) {
            whichTime=1;
            String stime11111 = stime_1.getText().toString().trim();
            String stime22222 = stime_2.getText().toString().trim();
            String etime11111 =  etime_1.getText().toString().trim();
            String etime22222 =  etime_2.getText().toString().trim();
            if (stime11111.startsWith("0") && stime11111.length() >= 2) {
                stime11111 = stime11111.substring(1);
            }
            if (stime22222.startsWith("0") && stime22222.length() >= 2) {
                stime22222 = stime22222.substring(1);
            }

            if (etime11111.startsWith("0") && etime11111.length() >= 2) {
                etime11111 = etime11111.substring(1);
            }
            if (etime22222.startsWith("0") && etime22222.length() >= 2) {
                etime22222 = etime22222.substring(1);
            }
            int h3 = parseOrNow(etime11111, Calendar.HOUR_OF_DAY);
            int min3 = parseOrNow(etime22222, Calendar.MINUTE);
            showTime(h3, min3);
        } else if (id == R.id.times) {
            // The interval field opens the minute list instead of a time picker.
            getTiems();
        }
    }

    /**
     * Shows a non-cancelable loading dialog, then posts the body as a string to HOME_HOST plus the
     * report_modify path, tagged with TAG.
     */
    private void edit(String stime_1, String stime_2, String etime_1, String etime_2, String times) {

        YHLoadingDialog.make(aty).setMessage("修改中。。。").setCancelable(false).show();
        // Body built by string concatenation, for example
        // {"id":"12","week":"135","start_hour":"8","start_minute":"30","end_hour":"18","end_minute":"0","times":"15"},
        // with every value sent as a JSON string.
        String param = "{\"id\":\"" + rid + "\"," + "\"week\":\"" + week + "\"," + "\"start_hour\":\"" + stime_1 + "\"," + "\"start_minute\":\"" + stime_2 + "\"," + "\"end_hour\":\"" + etime_1 + "\"," + "\"end_minute\":\"" + etime_2 + "\"," + "\"times\":\"" + times + "\"}";
        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/report_modify", null, param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JsonDwSdModel model = JsonUitl.stringToTObject(result, JsonDwSdModel.class);
                String code = model.getResultCode();
                // Result code "0" and "5" both count as saved. "5" only changes the tip, and
                // either code notifies EventBus subscribers and closes the screen.
                if ("0".equals(code)) {
                    YHViewInject.create().showTips("修改成功");
                    EventBus.getDefault().post(new EventBusBean());
                    YHLoadingDialog.cancel();
                    DwSdEditActivity.this.finish();
                } else if ("5".equals(code)) {
                    YHViewInject.create().showTips("修改成功,但是设备不在线,设备启动后同步");
                    YHLoadingDialog.cancel();
                    EventBus.getDefault().post(new EventBusBean());
                    DwSdEditActivity.this.finish();
                } else {
                    // Any other code keeps the screen open with the user's input so they can
                    // retry.
                    YHViewInject.create().showTips("修改失败");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                YHViewInject.create().showTips("修改失败" + strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cancels the loading dialog again here, which also covers the failure and
                // unknown-code paths.
                YHLoadingDialog.cancel();
            }
        }, TAG);

    }

    /**
     * Offers fixed intervals in minutes and writes the chosen string into times.
     */
    private void getTiems() {
        final String[] lang = {"5", "10", "15", "20", "30", "40", "50", "60"};

        // Index 0 is always pre-checked, whatever times currently holds. Tapping an item dismisses
        // the dialog and sets the field.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择时隔时间(分)").setSingleChoiceItems(lang, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                times.setText(lang[which]);
            }
        }).show();
    }

    /**
     * An empty string falls back to the current value of the given Calendar field; otherwise the
     * text must be an integer, as in "8" or "08".
     */
    private static int parseOrNow(String s, int calendarField) {
        return s.isEmpty() ? Calendar.getInstance().get(calendarField) : Integer.parseInt(s);
    }

    /**
     * Opens a 24-hour picker at the given time. The result arrives in setting, which uses
     * whichTime to choose the target fields.
     */
    private void showTime(int Hour, int min) {
        Calendar c = Calendar.getInstance();
        LogUtils.e(TAG, Hour + "  " + min);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, setting, Hour, min, true);
        timePickerDialog.show();
    }
}
