/*
 * Shows the shop page for one child. It checks the student and the network, asks the model to load
 * shop data, and then fills the view from the first package: slider images, content lines split on
 * "/", a grid of the included items, and the easy-buy data. success stores the package and
 * mallstatus, and pay uses both to open either the address form (status 1) or the order-info
 * screen (status 2), passing the student and the package as extras. pay therefore depends on a
 * successful load having run first.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.WjxShopContract;
import com.example.weijiaxiao.mvp.model.modelImp.WjxShopModelImp;
import com.example.weijiaxiao.ui.payui.OrderInfoActivity;
import com.example.weijiaxiao.ui.payui.PostInfoActivity;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.WjxGridViewItemDecoration;

import java.util.List;

public class WjxShopPresenterImp implements WjxShopContract.WjxShopPresenter,WjxShopContract.WjxShopListener {

    private BaseActivity mBaseActivity ;
    private WjxShopContract.WjxShopView mWjxShopView ;
    private WjxShopModelImp wjxShopModelImp ;
    /**
     * Passed to the model to load the shop, and forwarded as an extra by pay.
     */
    private StudentBean mStudentBean ;
    /**
     * Holds the value from the last success and stays 0 until then; pay acts only on 1 or 2.
     */
    private int mallstatus ;
    private ShopData.ShopBean shopBean ;

    public WjxShopPresenterImp(BaseActivity baseActivity,StudentBean studentBean){
        mBaseActivity = baseActivity ;
        mWjxShopView = (WjxShopContract.WjxShopView)mBaseActivity ;
        wjxShopModelImp = new WjxShopModelImp(this) ;
        mStudentBean = studentBean ;
        mWjxShopView.setPresenter(this);
    }

    @Override
    public void loadShop() {
        try {
            // The student is checked before the network, so a missing child is reported even when
            // offline.
            if(mStudentBean == null){
                failure("未获取到孩子信息");
                return;
            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                failure("网络连接出现问题，请检查网络");
                return;
            }
            mWjxShopView.showLoading();
            wjxShopModelImp.loadShopModel(mStudentBean);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        mBaseActivity = null ;
        mWjxShopView = null ;
        wjxShopModelImp = null ;
        mStudentBean = null ;
        shopBean = null ;
    }

    @Override
    public void success(BaseBean baseBean,int mallstatus) {
        try {
            this.mallstatus = mallstatus;
            // A null bean casts to null and takes the hideShop branch. Any other bean type throws
            // ClassCastException into the catch, and finally still dismisses loading.
            ShopData shopData = (ShopData)baseBean ;
            if(shopData != null && shopData.getData() != null && !shopData.getData().isEmpty() &&
                    mBaseActivity != null && mWjxShopView != null){
                // Only the first package is shown. Storing it in the field is what lets pay
                // proceed.
                ShopData.ShopBean shopBean = shopData.getData().get(0);
                WjxShopPresenterImp.this.shopBean = shopBean ;
                mWjxShopView.showShop();
                mWjxShopView.addSliderView(shopBean.getCover(),shopBean.getImage1(),shopBean.getImage2(),shopBean.getImage3());
                String content = shopBean.getContent();
                if(!TextUtils.isEmpty(content)) {
                    // For example, "A/B/C" gives three content entries. String.split drops
                    // trailing empty strings, so "A/B/" gives two.
                    String[] conArray = content.split("/");
                    mWjxShopView.addContentView(conArray);
                }
                List<ShopData.ShopBean.SubBean> subBeanList = shopBean.getSub();
                if(subBeanList != null && !subBeanList.isEmpty()){
                    int dataLength = subBeanList.size() ;
                    int dataWith = OtherUtils.dp2px(80,mBaseActivity);
                    int commSpacing = OtherUtils.dp2px(10,mBaseActivity);
                    int screenWidth = mBaseActivity.getResources().getDisplayMetrics().widthPixels ;
                    //计算span的值
                    int spanCount = screenWidth / (dataWith + commSpacing);
                    int size = spanCount > subBeanList.size() ? subBeanList.size() : spanCount ;
                    //计算每项的间距
                    int itemSpacing = (screenWidth - size * dataWith -  commSpacing*2) / (size * 2) ;
                    // size is never larger than dataLength, so the span count here equals size.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mBaseActivity,size<dataLength?size:dataLength,GridLayoutManager.VERTICAL,false);
                    WjxGridViewItemDecoration wjxGridViewItemDecoration = new WjxGridViewItemDecoration(mBaseActivity,itemSpacing,false);
                    WjxRecyclerAdapter wjxRecyclerAdapter = new WjxRecyclerAdapter<ShopData.ShopBean.SubBean>
                            (subBeanList,mBaseActivity,R.layout.givecontent_layout) {
                        @Override
                        public void bindData2View(WjxRecyclerViewHolder holder, ShopData.ShopBean.SubBean data, int position) {
                            ImageView imageView = (ImageView)holder.getItemView().findViewById(R.id.giveImage);
                            // The same image is shown while loading and when the load fails.
                            Glide.with(mBaseActivity).load(data.getThumb()).placeholder(R.mipmap.wjxusepay).error(R.mipmap.wjxusepay).into(imageView);
                            holder.setViewText(R.id.giveDescription,data.getName());
                        }
                    } ;
                    mWjxShopView.setFreeUseView(gridLayoutManager,wjxGridViewItemDecoration,wjxRecyclerAdapter);
                }else{
                    if(mWjxShopView != null){
                        // Null arguments tell the view that the package has no included items.
                        mWjxShopView.setFreeUseView(null,null,null);
                    }
                }
                if(mWjxShopView != null){  //set轻松购套餐数据
                    mWjxShopView.setEasyData(shopBean);
                }
            }else{
                if(mWjxShopView != null){
                    mWjxShopView.hideShop("未获取到商品信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Loading is dismissed on every path, including exceptions, as long as the view has
            // not been released.
            if(mWjxShopView != null){
                mWjxShopView.disLoading();
            }
        }

    }

    @Override
    public void failure(String msg) {
        // The toast is shown even after onDestroy; only the view calls are guarded.
        ToastUtil.toastString(msg);
        if(mWjxShopView != null){
            mWjxShopView.disLoading();
            mWjxShopView.hideShop(msg);
        }
    }

    public void pay(){
        // shopBean is set only by a successful load, so pay before that, or after onDestroy, only
        // toasts.
        if(shopBean != null && mBaseActivity != null){
            if(mallstatus == 1){
                Intent intent = new Intent(mBaseActivity, PostInfoActivity.class);
                intent.putExtra("studentBean",mStudentBean);
                intent.putExtra("shopBean",shopBean);
                mBaseActivity.startActivity(intent);
            }else if(mallstatus == 2){
                Intent intent = new Intent(mBaseActivity, OrderInfoActivity.class);
                intent.putExtra("studentBean",mStudentBean);
                intent.putExtra("shopBean",shopBean);
                // The OrderInfoActivity route also carries the name "PostInfoActivity" under the
                // activityclass key, for the target activity to read.
                intent.putExtra("activityclass","PostInfoActivity");
                mBaseActivity.startActivity(intent);
            }
        }else{
            ToastUtil.toastString("未获取到套餐信息");
        }
    }

}
