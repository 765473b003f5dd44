/*
 * Shows the full details of one order. The work is split between this view and an
 * OrderDetailsContract presenter. Only the order comes in the Intent; bindDataToView asks the
 * presenter to load details by the order's id, and the presenter sends results back through the
 * setters for the image, texts, list adapters and loading dialog. showOrderDetails and
 * hideOrderDetails switch between the content layout and a single message view. The presenter is
 * released in onDestroy.
 */
package com.example.weijiaxiao.ui.payui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.mvp.contract.OrderDetailsContract;
import com.example.weijiaxiao.mvp.presenter.OrderDetailsPImp;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.example.weijiaxiao.widgets.WjxListView;

public class OrderDetailsActivity extends ImageAndTextBaseActivity implements OrderDetailsContract.OrderDetailsView {

    private ImageView mShopSmall;
    private TextView mShopSmallTitle;
    private WjxListView mItems;
    private TextView mGiveTaoCan;
    private RecyclerView mGiveContent;
    private TextView mDescriptionTitle;
    private TextView mDescriptionContent;
    private OrderListData.OrderBean orderBean;
    private TextView price;
    private OrderDetailsContract.OrderDetailsPresenter presenter;
    private LoadingDialog loadingDialog;

    private View contentLayout;
    private TextView hideText;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initData() {
        Intent dataIntent = getIntent();
        orderBean = dataIntent.getParcelableExtra("orderBean");

        // The new presenter is not kept here. The presenter field is filled only when setPresenter
        // is called, and while it stays null bindDataToView starts no load.
        new OrderDetailsPImp(this);
        loadingDialog = new LoadingDialog(this,false);

    }

    @Override
    public void initToolBar() {
        setToolBarTitle("订单详情");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mShopSmall = (ImageView) findViewById(R.id.shopSmall);
        mShopSmallTitle = (TextView) findViewById(R.id.shopSmallTitle);
        mItems = (WjxListView) findViewById(R.id.items);
        mGiveTaoCan = (TextView) findViewById(R.id.giveTaoCan);
        mGiveContent = (RecyclerView) findViewById(R.id.giveContent);
        mDescriptionTitle = (TextView) findViewById(R.id.descriptionTitle);
        mDescriptionContent = (TextView) findViewById(R.id.descriptionContent);
        price = (TextView) findViewById(R.id.price);
        contentLayout = findViewById(R.id.contentLayout);
        hideText = (TextView) findViewById(R.id.hideText);
    }

    @Override
    public void bindDataToView() {
        // Without an order there is no id to request, so the user sees a toast and nothing loads.
        if (orderBean==null){
            ToastUtil.toastString("获取订单详情失败");
            return;
        }
        if (presenter!=null){
            presenter.loadOrderDetails(orderBean.getId());
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void showLoading() {
        // The isShowing checks mean repeated show or dismiss calls from the presenter do nothing
        // if the dialog is already in that state.
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
           loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(OrderDetailsContract.OrderDetailsPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void setTaoCanImage(String s) {
        try {
            Glide.with(this)
                    .load(s)
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into(mShopSmall);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTextResource(String taoCanName, String priceString, String description, String descriptionContent) {
        try {
            // TextAppearanceSpan takes its size in pixels, so 10sp is converted for the current
            // screen density.
            int smallTextSize = OtherUtils.sp2px(10, this);
            ColorStateList redColors = ColorStateList.valueOf(0xffff0000);

            SpannableStringBuilder stb = new SpannableStringBuilder("赠送套餐 免费使用");
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, smallTextSize, redColors, null);
            // The label is nine characters long. The range 5 to 9 covers the four characters after
            // the space, so only that part is drawn small, in normal weight and red (0xffff0000 is
            // opaque red).
            stb.setSpan(span, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGiveTaoCan.setText(stb);

            price.setText(priceString);
            mShopSmallTitle.setText(taoCanName);
            mDescriptionContent.setText(descriptionContent);
            mDescriptionTitle.setText(description);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTDAdapter(BaseAdapter mStringArrayAdapter) {
        // A null adapter leaves whatever adapter the list already has.
        if (mStringArrayAdapter!=null){
            mItems.setAdapter(mStringArrayAdapter);
        }
    }

    @Override
    public void setFreeGiveAdapter(RecyclerView.Adapter freeGiveAdapter, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        try {
            mGiveContent.setLayoutManager(layoutManager);
            // The layout manager and adapter are replaced on each call, but each call adds another
            // decoration on top of any earlier ones.
            mGiveContent.addItemDecoration(itemDecoration);
            mGiveContent.setAdapter(freeGiveAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showOrderDetails() {
        hideText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideOrderDetails(String msg) {

        hideText.setVisibility(View.VISIBLE);
        hideText.setText(msg);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the message is
        // shown.
        contentLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, then the field is cleared, so no later code in this class
        // reaches a destroyed presenter.
        if(presenter!=null){
            presenter.onDestroy();
            presenter=null;
        }
        super.onDestroy();

    }
}
