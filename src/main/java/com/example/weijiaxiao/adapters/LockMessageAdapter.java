/*
 * Binds a list of LockMessage items into a RecyclerView, one lock_infohint row per item.
 * onCreateViewHolder inflates the row and lets the ViewHolder find its time, content and title
 * views once; onBindViewHolder then passes the item at that position to bindData2View, which
 * copies its three text values.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.push.LockMessage;

import java.util.List;

public class LockMessageAdapter extends RecyclerView.Adapter<LockMessageAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<LockMessage> lockMessageList;

	public LockMessageAdapter(List<LockMessage> lockMessageList, Context context) {
		super();
		this.mContext = context;
		this.lockMessageList = lockMessageList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent with attachToRoot false, so the row gets layout params from
		// the RecyclerView, which attaches the view itself.
		View view = mLayoutInflater.inflate(R.layout.lock_infohint, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bindData2View(lockMessageList.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of failing.
		return lockMessageList != null ? lockMessageList.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView time, content, title;

		public ViewHolder(View itemView) {
			super(itemView);
			time = (TextView) itemView.findViewById(R.id.time);
			content = (TextView) itemView.findViewById(R.id.messageContent);
			title = (TextView) itemView.findViewById(R.id.messageTitle);
		}

		public void bindData2View(LockMessage mess) {
			time.setText(mess.getTime());
			content.setText(mess.getContent());
			title.setText(mess.getTitle());
		}
	}

}
