/*
 * Shows a preview of a package that has not been ordered yet for one student, and forwards both to
 * ChoicePayActivity on confirmation. It reads a ShopBean and its price from the Intent in
 * initData, finds views in initView, and fills them in bindDataToView, which relies on both. Grade
 * and class views are looked up but not filled. The left action closes the screen directly, with
 * no dialog.
 */
package com.example.weijiaxiao.ui.payui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.WjxListView;

public class OrderInfoActivity extends ImageAndTextBaseActivity {

    private TextView mTaoCanName;
    private TextView mStuAndPriceInfo;
    private TextView mName;
    private TextView mGrade;
    private TextView mClassName;
    private TextView mSchoolName;
    private ImageView mShopSmall;
    private TextView mShopSmallTitle;
    private WjxListView itemViews;
    private ShopData.ShopBean shopBean;
    private StudentBean mStudentBean;
    /**
     * Static reference to the most recent instance, assigned in initData.
     */
    public static OrderInfoActivity orderInfoActivity;
    private Intent dataIntent;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_info;
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        this.shopBean = dataIntent.getParcelableExtra("shopBean");
        this.mStudentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        orderInfoActivity=this;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("订单预览");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        this.mTaoCanName = (TextView) findViewById(R.id.taoCanName);
        this.mStuAndPriceInfo = (TextView) findViewById(R.id.stuAndPriceInfo);
        this.mName = (TextView) findViewById(R.id.name);
        this.mGrade = (TextView) findViewById(R.id.grade);
        this.mClassName = (TextView) findViewById(R.id.className);
        this.mSchoolName = (TextView) findViewById(R.id.schoolName);
        this.mShopSmall = (ImageView) findViewById(R.id.shopSmall);
        this.mShopSmallTitle = (TextView) findViewById(R.id.shopSmallTitle);
        this.itemViews = (WjxListView) findViewById(R.id.items);
    }

    @Override
    public void bindDataToView() {
        // A missing student or package throws here. The exception is caught and logged, and the
        // remaining views keep their layout defaults.
        try {

            this.mName.setText(mStudentBean.getName());
            this.mSchoolName.setText(mStudentBean.getSchoolname());
            String taoContent = shopBean.getContent();
            this.mShopSmallTitle.setText(shopBean.getName());
            // Same "/" split as the order preview: "a/b" gives two list rows.
            String[] items = taoContent.split("/");
            ArrayAdapter<String> mStringArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.orderitems_item, items);
            itemViews.setAdapter(mStringArrayAdapter);
            Glide.with(this)
                    .load(shopBean.getThumb())
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into(mShopSmall);
            this.mTaoCanName.setText(shopBean.getName());
            try {
                // Dividing by 100.0 makes a price of 500 display as " ¥5.0元/" plus the unit name,
                // since the double is appended as is.
                this.mStuAndPriceInfo.setText(" ¥" + shopBean.getPrice() / 100.0 + "元/" + shopBean.getUnitname());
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

    public void surePay(View view) {
        // Both objects are sent as extras, so both must be present before the payment screen
        // opens.
        if (shopBean != null && mStudentBean != null) {
            Intent intent = new Intent(mContext, ChoicePayActivity.class);
            intent.putExtra("studentBean", mStudentBean);
            intent.putExtra("shopBean", shopBean);
            // Names this screen as the sender, so the next screen gets a shopBean rather than an
            // orderBean.
            intent.putExtra("activityclass", "OrderInfoActivity");
            startActivity(intent);
        } else {
            ToastUtil.toastString("未获取到套餐或学生信息");
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }


}
