/*
 * Binds attendance records into RecyclerView rows; each record holds a weekday, an entry time, an
 * exit time and an optional photo for each. The holder picks in/out labels from the record type.
 * It loads each photo through Glide from a fixed image host joined with the stored path and opens
 * a photo viewer on tap. A photo with an empty path hides its image view.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StuAttendance;
import com.example.weijiaxiao.ui.SeePhotoMachine;

import java.util.ArrayList;
import java.util.List;

public class StuAttendanceAdapter extends RecyclerView.Adapter<StuAttendanceAdapter.ViewHolder> {
	
	private List<StuAttendance> list;
	private Context context;
	private LayoutInflater mLayoutInflater;

	public StuAttendanceAdapter(List<StuAttendance> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
	  	View view = mLayoutInflater.inflate(R.layout.stuattendance_item, viewGroup, false);
		ViewHolder h = new ViewHolder(view);
		return h;
	}

	@Override
	public void onBindViewHolder(ViewHolder vh, int pos) {

		// The record must not be null, because bindData2View reads it without a check.
		vh.bindData2View(list.get(pos));
		
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvIn;
		private TextView tvOut;
		private TextView mWeek_day;
		private TextView mInto_school;
		private TextView mOut_school;
		private ImageView inPic;
		private ImageView outPic;

		public ViewHolder(View item) {
			super(item);
			tvIn = (TextView) item.findViewById(R.id.tv_in);
			tvOut = (TextView) item.findViewById(R.id.tv_out);

			mWeek_day = (TextView) item.findViewById(R.id.week_day);
			mInto_school = (TextView) item.findViewById(R.id.into_school);
			mOut_school = (TextView) item.findViewById(R.id.out_school);
			inPic = (ImageView) item.findViewById(R.id.inPic);
			outPic = (ImageView) item.findViewById(R.id.outPic);
		}

		public void bindData2View(StuAttendance stuAttendance) {
			// Types "2", "3" and "5" are labelled as entering and leaving a room; every other type
			// is labelled as entering and leaving school. A null type is labelled as school too.
			String type = stuAttendance.getmType();
			switch (type == null ? "" : type) {
				case "2":
				case "3":
				case "5":
					tvIn.setText("入室");
					tvOut.setText("出室");
					break;
				default:
					tvIn.setText("入校");
					tvOut.setText("出校");
					break;
			}
			mWeek_day.setText(stuAttendance.getWeek());
			mInto_school.setText(stuAttendance.getInSchool());
			mOut_school.setText(stuAttendance.getOutSchool());
			String inImageUrl = stuAttendance.getInImageUrl();
			String outImageUrl = stuAttendance.getOutImageUrl();
			// Visibility is set in both branches because holders are recycled; a row reused from
			// one that had a photo would otherwise keep showing it.
			if (TextUtils.isEmpty(inImageUrl)) {
				inPic.setVisibility(View.GONE);
			} else {
				inPic.setVisibility(View.VISIBLE);
				// The stored value is a relative path appended to the fixed host; the final copy
				// lets the click listener capture it.
				final String	inImage = "http://images.example/" + inImageUrl;
				setImage(inImage, inPic);
				inPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toSeePic(inImage);
					}
				});
			}

			// Same handling as the entry photo, applied to the exit photo.
			if (TextUtils.isEmpty(outImageUrl)) {
				outPic.setVisibility(View.GONE);
			} else {
				outPic.setVisibility(View.VISIBLE);
				final String	outImage = "http://images.example/" + outImageUrl;
				setImage(outImage, outPic);
				outPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toSeePic(outImage);
					}
				});
			}
		}

		private void setImage(final String url, ImageView imageView) {
			// Shows the placeholder while loading, crops the image to fill the view, and shows the
			// error image if the load fails.
			Glide.with(context)
					.load(url)
					.placeholder(R.mipmap.placeholderimage)

			.centerCrop()
					.error(R.mipmap.ic_error)
					.into(imageView);
		}

		private void toSeePic(String imageUrl) {
			// Opens the viewer with a one-item list at index 0 and marks the image as remote;
			// context should be an Activity, since the intent carries no FLAG_ACTIVITY_NEW_TASK.
			Intent i = new Intent(context, SeePhotoMachine.class);
			ArrayList<String> list = new ArrayList<String>();
			list.add(imageUrl);
			i.putStringArrayListExtra("listData", list);
			i.putExtra("position", 0);
			i.putExtra("isLocalFile", false);
			context.startActivity(i);
		}
		
	}

}
