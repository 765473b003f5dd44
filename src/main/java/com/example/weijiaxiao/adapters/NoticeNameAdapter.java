/*
 * Lists the receiving students of a teacher notice: each StudentlistBean becomes a
 * teacher_receiver_names row showing its name, enabled only when the bean's flag is 1. getView
 * reuses rows through a NoticeNameHolder kept in the view's tag.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.TeacherNotice.TcNoticeBean.StudentlistBean;

import java.util.List;

public class NoticeNameAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<StudentlistBean> studentlistBeanString;

	public NoticeNameAdapter(List<StudentlistBean> studentlistBeanString, Context context) {
		super();
		this.studentlistBeanString = studentlistBeanString;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return studentlistBeanString != null ? studentlistBeanString.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return studentlistBeanString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeNameHolder noticeHolder;
		// The holder is built once per inflated view and read back from the tag when the view is
		// recycled.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.teacher_receiver_names, null);
			noticeHolder = new NoticeNameHolder(convertView);
			convertView.setTag(noticeHolder);
		} else {
			noticeHolder = (NoticeNameHolder) convertView.getTag();
		}
		noticeHolder.bindData(studentlistBeanString.get(position));
		return convertView;
	}

	class NoticeNameHolder {

		private TextView name;

		public NoticeNameHolder(View item) {
			name = (TextView) item.findViewById(R.id.name);
		}

		public void bindData(StudentlistBean item) {
			// Any exception while binding one bean is printed and swallowed, so that row keeps
			// whatever it showed before and the rest of the list still renders.
			try {
				name.setText(item.getName());
				// Flag 0 or 2 both disable the view; only 1 enables it.
				name.setEnabled(item.getFlag()==1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
