/*
 * Shows one device package for a student and lets the user start payment or open the order list,
 * with a presenter supplying all shop content. The student comes from the launching Intent under
 * "studentBean" and is passed to the presenter and to the order list. The presenter reaches this
 * class only through setPresenter, and bindDataToView asks it to load the shop. It then calls back
 * the view methods: showShop or hideShop, addSliderView, addContentView, setEasyData,
 * setFreeUseView and the loading dialog pair. The slider's auto-cycle is started late by a timer
 * and tied to onResume and onStop.
 */
package com.example.weijiaxiao.ui.payui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.WjxShopContract;
import com.example.weijiaxiao.mvp.presenter.WjxShopPresenterImp;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.example.weijiaxiao.widgets.WjxListView;

public class WjxShopActivity extends ImageAndTextBaseActivity implements WjxShopContract.WjxShopView {
    private WjxShopContract.WjxShopPresenter mPresenter;
    /**
     * student info
     */
    private StudentBean mStudentBean;

    private TextView taoCanName;
    private TextView stuPriceInfo;
    private WjxListView itemsViews;
    /**
     * 轮播view
     */
    private SliderLayout mSliderLayout;
    /**
     * 加载dialog
     */
    private LoadingDialog loadingDialog;
    /**
     * Stays true until the delayed task in addSliderView first starts the slider, so onResume does
     * not start cycling before that.
     */
    private boolean isNewLoad = true;
    private TextView mHintText;
    private TextView desContent;
    private TextView desTitle;

    private TextView mPrice;
    private Intent dataIntent;
    /**
     * 可用父布局
     */
    private RelativeLayout mShopLayout;
    private RelativeLayout mHintLayout;
    private LinearLayout mStuInfo;

    private ImageView mShopSmall;
    private TextView shopSmallTitle;
    private TextView giveTaoCan;
    private RecyclerView giveContent;
    private View giveLayout;
    private String taoCan;


    @Override
    public void initToolBar() {
        setToolBarTitle("设备申请");
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        mStudentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        // The new instance is not stored here; mPresenter is filled only when setPresenter is
        // called, and until then loadShop and surePay do nothing.
        new WjxShopPresenterImp(this, mStudentBean);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initListener() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_wjx_shop;
    }

    @Override
    public void initView() {
        mShopLayout = (RelativeLayout) findViewById(R.id.shopLayout);
        mStuInfo = (LinearLayout) findViewById(R.id.stuInfo);
        mSliderLayout = (SliderLayout) findViewById(R.id.sliderLayout);
        mHintLayout = (RelativeLayout) findViewById(R.id.hintLayout);
        mHintText = (TextView) findViewById(R.id.hintText);
        mShopSmall = (ImageView) findViewById(R.id.shopSmall);
        shopSmallTitle = (TextView) findViewById(R.id.shopSmallTitle);
        giveTaoCan = (TextView) findViewById(R.id.giveTaoCan);
        giveContent = (RecyclerView) findViewById(R.id.giveContent);
        giveLayout = findViewById(R.id.giveLayout);
        desTitle = (TextView) findViewById(R.id.descriptionTitle);
        desContent = (TextView) findViewById(R.id.descriptionContent);
        taoCanName = (TextView) findViewById(R.id.taoCanName);
        stuPriceInfo = (TextView) findViewById(R.id.stuAndPriceInfo);
        itemsViews = (WjxListView) findViewById(R.id.items);
        mPrice = (TextView) findViewById(R.id.price);
        /*轮播view*/
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Height is computed before dividing so integer rounding happens once; a 1080 px wide
        // screen gives 1080 * 5 / 6 = 900 px.
        mSliderLayout.getLayoutParams().height = widthPixels * 5 / 6;//设置轮播图片的高度
    }

    @Override
    public void bindDataToView() {
        if (mPresenter != null) {
            // Skipped when no presenter has registered, so the shop is never requested in that
            // case.
            mPresenter.loadShop();
        }
        try {
            int textSize = OtherUtils.sp2px(10, this);
            ColorStateList textColor = ColorStateList.valueOf(Color.RED);
            String textStr = "赠送套餐 免费使用";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(textStr);
            TextAppearanceSpan textSpan = new TextAppearanceSpan(null, Typeface.NORMAL, textSize, textColor, null);
            // In "赠送套餐 免费使用" index 4 is the space, so the range 5 to 9 covers the last four
            // characters, drawn at 10 sp in red.
            spannableString.setSpan(textSpan, 5, 5 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            giveTaoCan.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeRightContent(View view) {
        ((TextView) view).setText("订单查询");
    }

    @Override
    public void onLeftAction(View view) {
        this.finish();
    }

    @Override
    public void onRightAction(View view) {
        Intent intent = new Intent(this, OrderListActivity.class);
        // Passes on the same student, under the same key this activity reads, so the order list
        // works for that student.
        intent.putExtra("studentBean",mStudentBean);
        startActivity(intent);
    }

    public void surePay(View view){
        // pay is called through the concrete WjxShopPresenterImp type; any other presenter type,
        // or none, makes the click a no-op.
        if ((mPresenter!=null)&&(mPresenter instanceof WjxShopPresenterImp)) {
            ((WjxShopPresenterImp) mPresenter).pay();
        }
    }

    @Override
    public void showShop() {
        this.mShopLayout.setVisibility(View.VISIBLE);
        mHintLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideShop(String hint) {
        this.mShopLayout.setVisibility(View.GONE);
        mHintLayout.setVisibility(View.VISIBLE);
        mHintText.setText(hint);
    }

    @Override
    public void addSliderView(String... url) {
        try {
            for (String s : url) {
                if (!TextUtils.isEmpty(s)) {
                    BaseSliderView textSliderView = new DefaultSliderView(this);
                    textSliderView.image(s).setScaleType(BaseSliderView.ScaleType.Fit);
                    mSliderLayout.addSlider(textSliderView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Indicator, transformer and timing are set even when adding a slide threw, because the
        // catch is around the loop only.
        mSliderLayout.getPagerIndicator().setDefaultIndicatorColor(Color.GREEN, Color.GRAY);
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderLayout.setDuration(3000);
        //延时开启轮播图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isNewLoad = false;
                mSliderLayout.startAutoCycle();
            }
        }, 3000);
    }

    @Override
    public void addContentView(String... itemsName) {
        try {
            // Each name becomes one row inflated from orderitems_item; the array is used directly
            // as the adapter's data.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.orderitems_item, itemsName);
            itemsViews.setAdapter(arrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setEasyData(ShopData.ShopBean shopDataBean) {
        double price;
        try {
            Glide.with(this)
                    .load(shopDataBean.getThumb())
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into(mShopSmall);
            shopSmallTitle.setText(shopDataBean.getName());
            desTitle.setText(shopDataBean.getName());
            desContent.setText(shopDataBean.getDesc());
            taoCanName.setText(shopDataBean.getName());
            // The stored price is divided by 100, so 1990 becomes 19.9 and String.valueOf prints
            // "19.9", not "19.90".
            price = ((double) shopDataBean.getPrice()) / 100.0;
            mPrice.setText("¥" + String.valueOf(price) + "元/" + shopDataBean.getUnitname());
            // Needs mStudentBean from the Intent; if this or an earlier line throws, the catch
            // leaves later fields unset.
            stuPriceInfo.setText(mStudentBean.getName() + " " + mStudentBean.getClassname() + "   ¥" + String.valueOf(price) + "元/" + shopDataBean.getUnitname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFreeUseView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration,
                               RecyclerView.Adapter adapter) {
        // Both the layout manager and the adapter are needed to show the section; if either is
        // null the whole section is hidden.
        if ((layoutManager != null) && (adapter != null)) {
            giveLayout.setVisibility(View.VISIBLE);
            giveContent.setLayoutManager(layoutManager);
            // Each call adds one more decoration to the same RecyclerView, since earlier ones are
            // not removed.
            giveContent.addItemDecoration(itemDecoration);
            giveContent.setAdapter(adapter);
        } else {
            giveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // The show and dismiss guards let the presenter call these twice in a row without showing
        // or dismissing the dialog again.
        if ((loadingDialog != null) && (!loadingDialog.isShowing())) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(WjxShopContract.WjxShopPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onResume() {
        // Restarts cycling that onStop halted, but only after the first delayed start has run.
        if ((mSliderLayout != null) && (!isNewLoad)) {
            mSliderLayout.startAutoCycle();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mSliderLayout != null) {
            mSliderLayout.stopAutoCycle();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // The presenter is told to clean up and then dropped, so later calls through
            // mPresenter become no-ops.
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
