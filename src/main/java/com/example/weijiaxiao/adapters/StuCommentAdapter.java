/*
 * Shows comments about students as RecyclerView rows with the sender, date, student, content and
 * school. Each row is bound from one StuComment in the list, and null entries are skipped.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StuComment_bean;

import java.util.List;

public class StuCommentAdapter extends RecyclerView.Adapter<StuCommentAdapter.ViewHolder> {
	
	private List<StuComment_bean.StuComment> list;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public StuCommentAdapter(List<StuComment_bean.StuComment> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemCount() {
		// A null list yields no rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
	    View view = mLayoutInflater.inflate(R.layout.stucomment_item, parent, false);
		ViewHolder h = new ViewHolder(view);
		return h;
	}

	@Override
	public void onBindViewHolder(ViewHolder vh, int pos) {
		StuComment_bean.StuComment stuComment = list.get(pos);
		// A null item returns early, so a recycled holder keeps the text of the row it showed
		// before.
		if (stuComment == null) {
			return;
		}
		vh.bindData2View(stuComment);
		
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout mItemLayout;
		private ImageView mStuHeadImage;
		private TextView mComment_sender;
		private TextView mComment_time;
		private TextView mCommentStu;
		private TextView mComment_content;
		private TextView mSchoolName;
		
		public ViewHolder(View item) {
			super(item);
			mItemLayout = (LinearLayout) item.findViewById(R.id.itemLayout);
			mStuHeadImage = (ImageView) item.findViewById(R.id.stuHeadImage);
			mComment_sender = (TextView) item.findViewById(R.id.comment_sender);
			mComment_time = (TextView) item.findViewById(R.id.comment_time);
			mCommentStu = (TextView) item.findViewById(R.id.commentStu);
			mComment_content = (TextView) item.findViewById(R.id.comment_content);
			mSchoolName = (TextView) item.findViewById(R.id.schoolName);
		}
		
		public void bindData2View(StuComment_bean.StuComment stuComment) {
			// Any exception is caught and printed, and the setters after the failing one do not
			// run; for example, a null creation time leaves the student, content and school fields
			// with their previous values.
			try {
				mComment_sender.setText(stuComment.getSenduser());
				// show only the date part of the creation time
				mComment_time.setText(stuComment.getCreate().split(" ")[0]);
				mCommentStu.setText(stuComment.getStudent_name());
				mComment_content.setText(stuComment.getContent());
				mSchoolName.setText(stuComment.getSchool());	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
