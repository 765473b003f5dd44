/*
 * Shows a preview of an existing order for one student before payment, then passes the order and
 * the student on to ChoicePayActivity. initData reads both from the launching Intent, initView
 * looks up the widgets, and bindDataToView fills them, so binding relies on both having run first.
 * The toolbar's left action and the back key both open the same confirmation dialog instead of
 * closing the screen at once. surePay goes on only when both objects are present.
 */
package com.example.weijiaxiao.ui.payui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.WjxListView;

public class GoOnPayActivity extends ImageAndTextBaseActivity {

    /**
     * Static reference to the most recent instance. It is assigned in initData and is null until
     * an instance has run it.
     */
    public static GoOnPayActivity goOnPayActivity;
    private TextView mTaoCanName;
    private TextView mStuAndPriceInfo;
    private TextView mName;
    private TextView mGrade;
    private TextView mClassName;
    private TextView mSchoolName;
    private ImageView mShopSmall;
    private TextView mShopSmallTitle;
    private WjxListView itemViews;
    private StudentBean mStudentBean;
    private OrderListData.OrderBean orderBean;

    @Override
    public int getLayoutID() {
        return R.layout.activity_go_on_pay;
    }

    @Override
    public void initData() {
        Intent dataIntent = getIntent();
        this.orderBean = dataIntent.getParcelableExtra("orderBean");
        this.mStudentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        goOnPayActivity = this;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("订单预览");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mTaoCanName = (TextView) findViewById(R.id.taoCanName);
        mStuAndPriceInfo = (TextView) findViewById(R.id.stuAndPriceInfo);
        mName = (TextView) findViewById(R.id.name);
        mGrade = (TextView) findViewById(R.id.grade);
        mClassName = (TextView) findViewById(R.id.className);
        mSchoolName = (TextView) findViewById(R.id.schoolName);
        mShopSmall = (ImageView) findViewById(R.id.shopSmall);
        mShopSmallTitle = (TextView) findViewById(R.id.shopSmallTitle);
        this.itemViews = (WjxListView) findViewById(R.id.items);
    }

    @Override
    public void bindDataToView() {
        try {
            // The class name is expected to hold a grade and a class separated by one space. For
            // "3 2", split gives ["3","2"], so the grade shows "3" and the class shows "2". Any
            // other number of parts, such as no space or a double space, goes to the else branch.
            String[] split = mStudentBean.getClassname().split(" ");
            if (split.length == 2) {
                if (!TextUtils.isEmpty(split[0])) {
                    mGrade.setText(split[0]);
                } else {
                    // A leading space, as in " 2", gives ["", "2"], so the grade is taken from
                    // school_grade instead.
                    mGrade.setText(mStudentBean.getSchool_grade());
                }
                if (!TextUtils.isEmpty(split[1])) {
                    mClassName.setText(split[1]);
                } else {
                    mClassName.setText(mStudentBean.getClassname());
                }
            } else {
                // Falls back to the raw fields: the grade comes from school_grade and the class
                // shows the whole unsplit name.
                mGrade.setText(mStudentBean.getSchool_grade());
                mClassName.setText(mStudentBean.getClassname());
            }
        }catch (Exception e){
            e.printStackTrace();
            // A null student or a null class name throws above, so this fallback runs only when
            // the student object itself exists.
            if (mStudentBean != null) {
                mGrade.setText(mStudentBean.getSchool_grade());
                mClassName.setText(mStudentBean.getClassname());
            }
        }
        // The first exception in this block stops the rest of the binding, and every view after
        // the failing call keeps its layout default.
        try {
            mName.setText(mStudentBean.getName());
            mSchoolName.setText(mStudentBean.getSchoolname());
            String taoContent = orderBean.getContent();
            mShopSmallTitle.setText(orderBean.getName());
            // Each "/"-separated segment becomes one list row, so "a/b/c" gives three rows.
            // Trailing empty segments are dropped by split.
            String[] items = taoContent.split("/");
            ArrayAdapter<String> mStringArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.orderitems_item, items);
            itemViews.setAdapter(mStringArrayAdapter);
            Glide.with(this)
                    .load(orderBean.getThumb())
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into(mShopSmall);
            mTaoCanName.setText(orderBean.getName());
            try {
                // Dividing by 100.0 turns a stored fee of 1999 into " ¥19.99元/" followed by the
                // unit name. It has its own try so a failure here is only logged.
                mStuAndPriceInfo.setText(" ¥" + orderBean.getFee() / 100.0 + "元/" + orderBean.getUnitname());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View v) {
        back();
    }

    /**
     * In this dialog the positive button only dismisses it and keeps the user on the page. The
     * negative button finishes the activity.
     */
    private void back() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定不要支付吗？未支付将不能申请联通套餐和安心星设备，孩子安全不能保障！")
                .setPositiveButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoOnPayActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling without calling super, so the back key cannot close
        // the screen without going through the dialog.
        back();
    }

    public void surePay(View view) {
        if (orderBean != null && mStudentBean != null) {
            Intent intent = new Intent(this, ChoicePayActivity.class);
            intent.putExtra("studentBean", mStudentBean);
            intent.putExtra("orderBean", orderBean);
            // Names the sending screen by its simple class name, alongside the student and order
            // extras.
            intent.putExtra("activityclass", "GoOnPayActivity");
            this.startActivity(intent);
        } else {
            ToastUtil.toastString("获取订单或学生信息失败");
        }
    }
}
