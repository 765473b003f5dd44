/*
 * Lists the device's location periods and do-not-disturb periods as tappable rows. show fills the
 * name-and-serial line and rebuilds both lists from an EquipmentModel. It runs first on the Intent
 * extra in initData, and later on a fresh terminal profile after an EventBusBean arrives. Each row
 * carries its period in an Intent to its own edit screen. The bus registration made in initData is
 * released in onDestroy.
 */
package yh.org.shunqinglib.aty;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yh.library.bean.EventBusBean;
import org.yh.library.okhttp.YHRequestFactory;
import org.yh.library.okhttp.callback.HttpCallBack;
import org.yh.library.utils.JsonUitl;

import yh.org.shunqinglib.R;
import yh.org.shunqinglib.base.BaseActiciy;
import yh.org.shunqinglib.bean.JsonDwSdModel;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.bean.JsonMdrSdModel;
import yh.org.shunqinglib.utils.GlobalUtils;

/**
 * The device's basic settings, opened with its terminal profile ("equipmentModel"): its timed
 * location periods and do-not-disturb periods; a period opens its edit screen, and after a saved
 * edit the profile is read again.
 */
public class JbSzActivity extends BaseActiciy {

    /**
     * Index 0 is Monday; a week digit d selects index d minus 1.
     */
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_jbsz);
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // BaseActiciy runs setRootView before initData, so the views that show needs already
        // exist.
        show((JsonEquipmentModel.EquipmentModel) getIntent().getSerializableExtra("equipmentModel"));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        toolbar.setLeftTitleText("返回");
        toolbar.setMainTitle("基本设置");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaved(EventBusBean bean) {
        // The body names the single serial GlobalUtils.DEIVER_SN, and only the first returned
        // record is shown; a null or empty reply leaves the screen as it was.
        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/terminal_profile", null, "{\"sns\":\"" + GlobalUtils.DEIVER_SN + "\"}", new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                JsonEquipmentModel model = JsonUitl.stringToTObject(result, JsonEquipmentModel.class);
                if (model != null && model.getDatas() != null && !model.getDatas().isEmpty()) {
                    show(model.getDatas().get(0));
                }
            }
        }, TAG);
    }

    private void show(JsonEquipmentModel.EquipmentModel equipment) {
        ((TextView) findViewById(R.id.sq_device)).setText(equipment.getName() + " " + equipment.getSn());
        LinearLayout reports = (LinearLayout) findViewById(R.id.sq_reports);
        // Clearing first makes a reload replace the rows instead of adding to them.
        reports.removeAllViews();
        for (JsonDwSdModel.DwSdModel m : equipment.getReports()) {
            // DwSdModel extends MdrSdModel, so period formats it too; a row reads like "周一
            // 8:00-12:30 每10分钟".
            addRow(reports, period(m) + " 每" + m.getTime() + "分钟", new Intent(this, DwSdEditActivity.class).putExtra(DwSdEditActivity.DATA_ACTION, m));
        }
        LinearLayout disturbs = (LinearLayout) findViewById(R.id.sq_disturbs);
        disturbs.removeAllViews();
        for (JsonMdrSdModel.MdrSdModel m : equipment.getDisturbs()) {
            addRow(disturbs, period(m), new Intent(this, MdrSdEditActivity.class).putExtra(MdrSdEditActivity.DATA_ACTION, m));
        }
    }

    private void addRow(LinearLayout list, String text, final Intent edit) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(0, 16, 0, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(edit);
            }
        });
        list.addView(row);
    }

    /** "周一周三 8:00-12:30" from the week digits and the unpadded hours and minutes. */
    private static String period(JsonMdrSdModel.MdrSdModel m) {
        StringBuilder days = new StringBuilder();
        for (char c : m.getWeek().toCharArray()) {
            // '3' - '1' is 2, so digit 3 gives "周三"; any character outside 1 to 7 throws
            // ArrayIndexOutOfBoundsException.
            days.append(DAYS[c - '1']);
        }
        return days + " " + m.getStartHour() + ":" + pad(m.getStartMinute()) + "-" + m.getEndHour() + ":" + pad(m.getEndMinute());
    }

    private static String pad(String minute) {
        // "5" becomes "05" and "30" stays as it is; an empty string becomes "0".
        return minute.length() < 2 ? "0" + minute : minute;
    }
}
