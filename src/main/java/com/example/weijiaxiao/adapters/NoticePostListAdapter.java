/*
 * Shows a teacher's posted notices in a RecyclerView, one list_item_post card per TcNoticeBean.
 * The constructor converts the 80dp image size and 5dp gap to pixels once and reads the screen
 * width; each bind uses them to fit thumbnail columns and center the grid with padding. Each card
 * nests an image grid (NoticeImagesAdapter) and a student grid (NoticeNameAdapter), each hidden
 * when its list is empty.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.TeacherNotice;
import com.example.weijiaxiao.databean.TeacherNotice.TcNoticeBean;
import com.example.weijiaxiao.databean.TeacherNotice.TcNoticeBean.StudentlistBean;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.widgets.MyGridView;

import java.util.List;

public class NoticePostListAdapter extends RecyclerView.Adapter<NoticePostListAdapter.TeacherNoticeHolder> {

	private LayoutInflater mLayoutInflater;
	private List<TeacherNotice.TcNoticeBean> list;
	private Context mContext;
	/**
	 * Pixel values computed once in the constructor and reused by every bind; a later width change
	 * is not picked up.
	 */
	private int phoneW;
	private int imageW;
	private int dp5topx;

	public NoticePostListAdapter(Context context, List<TcNoticeBean> list) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		phoneW = this.mContext.getResources().getDisplayMetrics().widthPixels;
		//80是图片的宽度
		imageW = OtherUtils.dp2px(80, mContext);
		//5是相邻控件之间的相隔距离
		dp5topx = OtherUtils.dp2px(5, mContext);
	}

	@Override
	public TeacherNoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.list_item_post, parent, false);
		TeacherNoticeHolder teachernoticeHolder = new TeacherNoticeHolder(view);
		return teachernoticeHolder;
	}

	@Override
	public void onBindViewHolder(TeacherNoticeHolder holder, int position) {
		holder.bindData(list.get(position));
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	class TeacherNoticeHolder extends RecyclerView.ViewHolder {

		private TextView noticeTitle;
		private TextView noticeContent;
		private MyGridView studentGridList;
		private TextView gradeClass, postTime;
		private MyGridView notificationImages;
		private LinearLayout studentListLinear;

		public TeacherNoticeHolder(View item) {
			super(item);
			noticeTitle = (TextView) item.findViewById(R.id.noticeTitle);
			noticeContent = (TextView) item.findViewById(R.id.noticeContent);
			studentGridList = (MyGridView) item.findViewById(R.id.studentGridList);
			gradeClass = (TextView) item.findViewById(R.id.grade_class);
			postTime = (TextView) item.findViewById(R.id.postTime);
			notificationImages = (MyGridView) item.findViewById(R.id.notificationImages);
			studentListLinear = (LinearLayout) item.findViewById(R.id.studentListLinear);
		}

		private void bindData(TcNoticeBean item) {
			// A failure at any step is printed and swallowed, skipping the rest of that card's
			// binding.
			try {
				noticeTitle.setText(item.getTitle());
				noticeContent.setText(item.getContent());
				gradeClass.setText(item.getClassX());
				// Keeps only the text before the first space of the creation string, such as the
				// date part of a date-time value.
				postTime.setText(item.getCreate().split(" ")[0]);
				int columns;
				int edgeWidth;
				final List<String> thumb = item.getThumb();
				final List<String> orgimg = item.getOrgimg();
				if (thumb != null && thumb.size() > 0) {
					//phoneW-5-5是gridView控件外面的两边留出的空白
					columns = (phoneW - dp5topx * 6) / (imageW + dp5topx * 2);
					// columns counts cells of imageW plus a 5dp margin each side after reserving
					// six 5dp gaps; edgeWidth splits the leftover as side padding. With phoneW
					// 1080, imageW 240, dp5topx 15: columns = (1080-90)/270 = 3, edgeWidth =
					// (1080-30-810)/2 = 120.
					edgeWidth = (phoneW - dp5topx * 2 - (imageW + dp5topx * 2) * columns) / 2;
					notificationImages.setPadding(edgeWidth, dp5topx, edgeWidth, dp5topx * 2);
					// Fewer images than columns shrink the column count, so two images get two
					// columns instead of an empty cell.
					notificationImages.setNumColumns(thumb.size() < columns ? thumb.size() : columns);
					notificationImages.setVisibility(View.VISIBLE);
					NoticeImagesAdapter noticeImagesAdapter = new NoticeImagesAdapter(thumb, orgimg, mContext);
					notificationImages.setAdapter(noticeImagesAdapter);
				} else
					notificationImages.setVisibility(View.GONE);
				List<StudentlistBean> studentlist = item.getStudentlist();
				if (studentlist != null && studentlist.size() > 0) {
					studentGridList.setVisibility(View.VISIBLE);
					studentListLinear.setVisibility(View.VISIBLE);
					NoticeNameAdapter noticeNameAdapter = new NoticeNameAdapter(studentlist, mContext);
					studentGridList.setAdapter(noticeNameAdapter);
				} else {
					studentGridList.setVisibility(View.GONE);
					studentListLinear.setVisibility(View.GONE);
					// With no student list, the class line shows the sender in place of the class
					// set above.
					gradeClass.setText(item.getSenduser());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
