/*
 * Loads and shows one order's details. loadOrderDetails checks the id and the network, shows the
 * loading indicator and passes the URL from UrlUtil to OrderDetailsModelImp, which answers through
 * success or failure. success fills the view with the slash-separated content list, the image, the
 * name, the price text and, when gifts exist, a grid of gift items with column count and spacing
 * fitted to the screen width. An exception while filling the view becomes a failure message that
 * hides the details.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.support.v7.widget.GridLayoutManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.example.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.OrderDetailsBean;
import com.example.weijiaxiao.mvp.contract.OrderDetailsContract;
import com.example.weijiaxiao.mvp.model.modelImp.OrderDetailsModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.OrderDetailsModel;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.WjxGridViewItemDecoration;

import java.util.List;

public class OrderDetailsPImp implements OrderDetailsContract.OrderDetailsPresenter,OrderDetailsContract.OrderDetailsListener {

    private OrderDetailsContract.OrderDetailsView orderDetailsView;
    private BaseActivity mBaseActivity;
    private OrderDetailsModel orderDetailsModel;

    /**
     * The activity must implement OrderDetailsContract.OrderDetailsView; the presenter registers
     * itself with the view and gives itself to the model as the listener.
     */
    public OrderDetailsPImp(BaseActivity baseActivity){
        this.mBaseActivity = baseActivity;
        this.orderDetailsView = (OrderDetailsContract.OrderDetailsView)baseActivity;
        orderDetailsView.setPresenter(this);

        orderDetailsModel = new OrderDetailsModelImp(this);
    }

    @Override
    public void loadOrderDetails(int orderId) {
        try{
            // Zero and negative ids are rejected without sending a request.
            if(orderId <= 0){
                failure("获取订单信息失败");
                return;
            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                failure("网络连接出现问题，请检查网络");
                return;
            }

            orderDetailsView.showLoading();
            String orderdetails = UrlUtil.getOrderDetails(orderId);
            orderDetailsModel.getData(orderdetails);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void success(BaseBean baseBean) {
        try{
            OrderDetailsBean orderDetailsBean = (OrderDetailsBean)baseBean;

            String content = orderDetailsBean.getContent();

            // The content is split on "/" into one list row per piece; for example, "A/B/C" gives
            // three rows.
            String[] strings = content.split("/");

            ArrayAdapter adapter = new ArrayAdapter<>(mBaseActivity, R.layout.orderitems_item,strings);
            orderDetailsView.setTDAdapter(adapter);

            orderDetailsView.setTaoCanImage(orderDetailsBean.getThumb());
            // The price is divided by 100 as a double: 1250 shows as "¥12.5元/" followed by the
            // unit name, and 1200 shows as "¥12.0元/".
            orderDetailsView.setTextResource(orderDetailsBean.getName(),"¥" + String.valueOf((double) orderDetailsBean.getPrice() / (double)100) + "元/" + orderDetailsBean.getUnitname()
                                                ,orderDetailsBean.getName(),orderDetailsBean.getDesc());

            List<OrderDetailsBean.SubBean> subBeanList = orderDetailsBean.getSub();
            if((subBeanList != null) && !subBeanList.isEmpty()){
                int subSize = subBeanList.size();              //总的数据量
                int itemWidth = OtherUtils.dp2px(80,mBaseActivity);  //每个item的宽度
                int itemSpacing = OtherUtils.dp2px(10,mBaseActivity);  //间距
                int screenWidth = mBaseActivity.getResources().getDisplayMetrics().widthPixels;//屏幕的宽度

                // The column count is how many 80dp items plus 10dp gaps fit across the screen,
                // capped at the number of gifts. Example: on a 1080px screen where dp2px gives 240
                // and 30, 1080 / 270 = 4 columns.
                int rowRealNum = (screenWidth)/(itemWidth + itemSpacing);  //每行实际能放的数量

                if(rowRealNum > subBeanList.size()){
                    rowRealNum = subBeanList.size();
                }

                // Splits the width left after the items and the two outer gaps into a left and a
                // right margin for each column: with 4 columns, (1080 - 960 - 60) / 8 = 7px. A
                // screen narrower than one item plus one gap gives 0 columns, so this line throws
                // ArithmeticException, which the catch below handles.
                int itemDecorationWidth = (screenWidth - (itemWidth * rowRealNum) - (itemSpacing * 2))/(rowRealNum * 2);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(mBaseActivity,rowRealNum < subSize ? rowRealNum : subSize,GridLayoutManager.VERTICAL,false);
                WjxGridViewItemDecoration wjxGridViewItemDecoration = new WjxGridViewItemDecoration(mBaseActivity,itemDecorationWidth,false);

                WjxRecyclerAdapter subAdapter = new WjxRecyclerAdapter<OrderDetailsBean.SubBean>(subBeanList,mBaseActivity,R.layout.givecontent_layout) {
                    @Override
                    public void bindData2View(WjxRecyclerViewHolder holder, OrderDetailsBean.SubBean subBean, int position) {
                        // Each cell loads the gift's thumbnail with Glide, showing the same local
                        // image while loading and on error, and sets the gift's name as text.
                        ImageView giveImage = (ImageView) holder.getItemView().findViewById(R.id.giveImage);
                        Glide.with(mBaseActivity)
                                .load(subBean.getThumb())
                                .placeholder(R.mipmap.wjxusepay)
                                .error(R.mipmap.wjxusepay)
                                .into(giveImage);

                        holder.setViewText(R.id.giveDescription, subBean.getName());

                    }
                };

                orderDetailsView.setFreeGiveAdapter(subAdapter, gridLayoutManager, wjxGridViewItemDecoration);

            }

            // The loading indicator is hidden and the details are shown only when every step above
            // succeeds.
            orderDetailsView.disLoading();
            orderDetailsView.showOrderDetails();

        }catch (Exception e){
            failure("获取数据异常");
            orderDetailsView.hideOrderDetails("获取数据异常");
        }
    }

    @Override
    public void failure(String error) {
        // disLoading sits in finally, so the loading indicator is hidden even if updating the view
        // or showing the toast throws.
        try{
            orderDetailsView.hideOrderDetails(error);
            ToastUtil.toastString(error);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            orderDetailsView.disLoading();
        }

    }

    @Override
    public void onDestroy(){
        // Drops the activity, view and model references.
        this.mBaseActivity = null;
        this.orderDetailsView = null;
        this.orderDetailsModel = null;
    }
}
