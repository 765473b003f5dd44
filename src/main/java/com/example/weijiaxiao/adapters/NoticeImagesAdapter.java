/*
 * Supplies thumbnail cells for an image grid: getView loads each thumbnail URL with Glide into an
 * ImageView and, on tap, opens SeePhotoMachine with the full-size list and the tapped index. The
 * two lists are expected to line up by index, and the item count comes only from thumb.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.ui.SeePhotoMachine;

import java.util.ArrayList;
import java.util.List;

public class NoticeImagesAdapter extends BaseAdapter {

	private List<String> orgimg, thumb;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public NoticeImagesAdapter(List<String> thumb, List<String> orgimg, Context context) {
		super();
		this.thumb = thumb;
		this.orgimg = orgimg;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return thumb != null ? thumb.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return thumb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The layout's root must itself be an ImageView, since recycled and new views are both
		// cast to it.
		ImageView imageView = (ImageView) convertView;
		if (convertView == null)
			imageView = (ImageView) mLayoutInflater.inflate(R.layout.notice_image_show,parent,false);
		
		// Set on every call, not only on inflation, so a recycled cell opens the position it now
		// shows.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SeePhotoMachine.class);
				// The cast needs orgimg to be an ArrayList at runtime, or the click throws
				// ClassCastException.
				intent.putExtra("listData", (ArrayList<String>)orgimg);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		
		Glide.with(mContext)
		.load(thumb.get(position))
		.placeholder(R.drawable.sobot_bbuton_info_rounded_pressed)
		.error(R.mipmap.ic_error)
		.into(imageView);
		
		return imageView;
	}

}
