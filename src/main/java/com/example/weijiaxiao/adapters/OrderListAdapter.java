/*
 * Lists purchase orders in a RecyclerView, one orderlist_item row per OrderBean. Each bound row
 * shows payment status text, the price per unit, a Glide-loaded thumbnail, the trade number and
 * name, and an inner WjxListView whose rows come from splitting the order's content on "/".
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.widgets.WjxListView;

import java.util.List;

//订单列表适配器
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<OrderListData.OrderBean> list;

	public OrderListAdapter(Context context, List<OrderListData.OrderBean> list) {
		super();
		this.mContext = context;
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.orderlist_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bindData2View(list.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView mShopSmall;
		private TextView mShopSmallTitle;
		private TextView mPayState; //支付状态
		private TextView mPayMoney; //支付金额
		private TextView mGoodsID; //订单号
		private WjxListView itemsViews;

		public ViewHolder(View itemView) {
			super(itemView);
			mShopSmall
			= (ImageView) itemView.findViewById(R.id.shopSmall);
			mShopSmallTitle= (TextView) itemView.findViewById(R.id.shopSmallTitle);
			mPayState= (TextView) itemView.findViewById(R.id.payState);
			mPayMoney= (TextView) itemView.findViewById(R.id.payMoney);
			mGoodsID= (TextView) itemView.findViewById(R.id.goodsID);
			itemsViews= (WjxListView) itemView.findViewById(R.id.items);
		}

		public void bindData2View(OrderListData.OrderBean dt) {
			// Any exception during binding is printed and swallowed; fields set before the failing
			// step keep their new values, later ones keep what the recycled row showed.
			try {
				int paystatus = dt.getPaystatus();
				// 0 reads unpaid and 1 paid successfully; every other status, negatives included,
				// reads as failed.
				mPayState.setText(paystatus==0?"未支付":(paystatus==1?"支付成功":"支付失败"));
				// Fee is divided by 100.0 for display, so a fee of 1200 shows "¥12.0元/" followed
				// by the unit name.
				mPayMoney.setText("¥"+String.valueOf(dt.getFee()/100.0)+"元"+"/"+dt.getUnitname());
				Glide.with(mContext)
						.load(dt.getThumb())
						.placeholder(R.mipmap.placeholderimage)
						.error(R.mipmap.ic_empty)
						.into(mShopSmall);
				// Concatenating with "" turns the trade number into a string whatever its type.
				mGoodsID.setText(dt.getOuttradeno()+"");
				mShopSmallTitle.setText(dt.getName());
				// Content "A/B/C" gives three inner rows; a fresh ArrayAdapter is built on every
				// bind.
				String[] ss=dt.getContent().split("/");
				ArrayAdapter<String> arrAdapter;
				arrAdapter= new ArrayAdapter<>(mContext,R.layout.orderitems_item,ss);
				itemsViews.setAdapter(arrAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
