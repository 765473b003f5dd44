/*
 * Feeds posts into a swipe-menu RecyclerView, where each row shows the sender, title, content,
 * class, creation time and a thumbnail. The swipe library asks onCreateContentView for the row
 * content and passes it to onCompatCreateViewHolder to build the holder. Clicks on the content
 * area or the thumbnail go to the listener set through setmOnItemClickListener, along with the
 * adapter and the clicked position.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.widgets.RoundImageView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class StuHome_Adapter extends SwipeMenuAdapter<StuHome_Adapter.ViewHolder> {
	
	private List<StuHomeBean.DataBean> list;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Layout resource inflated for every row's content, chosen by the caller.
	 */
	private int layoutID;
	private onStuHomeItemClickListener mOnItemClickListener;
	
	public StuHome_Adapter(int layoutID, Context mContext, List<StuHomeBean.DataBean> list) {
		super();
		this.layoutID = layoutID;
		this.mContext = mContext;
		this.list = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View onCreateContentView(ViewGroup parent, int viewType) {
		return mLayoutInflater.inflate(layoutID, parent, false);
	}

	@Override
	public ViewHolder onCompatCreateViewHolder(View realContentView,
			int viewType) {
		return new ViewHolder(realContentView, viewType);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bindDataToView(list.get(position), position);
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Even positions get type 0 and odd ones type 1, so the two kinds are recycled from
		// separate pools even though both use the same layout.
		return position%2;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private View itemView;
		private RoundImageView mShow_image;
		private TextView mPoster;
		private TextView mTitle;
		private TextView mContent;
		private TextView mStuClass;
		private TextView mCreatTime;
		private LinearLayout homeContent_layout;
		
		public ViewHolder(View itemView, int viewType) {
			super(itemView);
			this.itemView = itemView;
			mShow_image = (RoundImageView) itemView.findViewById(R.id.show_image);
			mPoster = (TextView) itemView.findViewById(R.id.poster);
			mTitle = (TextView) itemView.findViewById(R.id.title);
			mContent = (TextView) itemView.findViewById(R.id.content);
			mStuClass = (TextView) itemView.findViewById(R.id.stuClass);
			mCreatTime = (TextView) itemView.findViewById(R.id.creatTime);
			homeContent_layout = (LinearLayout) itemView.findViewById(R.id.homeContent_layout);
			// Listeners are set once when the holder is created rather than on each bind, because
			// the position is read at click time.
			homeContent_layout.setOnClickListener(this);
			mShow_image.setOnClickListener(this);
		}
		
		public void bindDataToView(StuHomeBean.DataBean data, int position) {
			try {
				mPoster.setText(data.getSenduser());
				mTitle.setText(data.getTitle());
				mContent.setText(data.getContent());
				mStuClass.setText(data.getClassX());
				mCreatTime.setText(data.getCreate());
				// An empty or null thumbnail shows the default image directly; otherwise the
				// default image serves as both placeholder and error image for the Glide load.
				if (TextUtils.isEmpty(data.getThumb())) {
					mShow_image.setImageResource(R.mipmap.default_homework);
				} else {
					Glide.with(mContext).load(data.getThumb()).
					placeholder(R.mipmap.default_homework).
					error(R.mipmap.default_homework).into(mShow_image);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// getAdapterPosition gives the row's current position, which can be
				// RecyclerView.NO_POSITION (-1) if the row is being removed or the data change is
				// still pending layout.
				mOnItemClickListener.onClickListener(StuHome_Adapter.this, getAdapterPosition());
			}
		}
		
	}
	
	
	//////////////////////////////定义接口类////////////////////////////////
	public void setmOnItemClickListener(onStuHomeItemClickListener l) {
		mOnItemClickListener = l;
	}
	
	public interface onStuHomeItemClickListener {
		void onClickListener(RecyclerView.Adapter adapter, int position);
	}

}
