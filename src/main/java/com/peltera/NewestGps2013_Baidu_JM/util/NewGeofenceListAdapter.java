/*
 * Turns a list of geofence records into list rows. Each row shows the name, the radius with a
 * unit, the address and a localized alarm type, while the switch is hidden. Rows are recycled
 * through a holder stored in the view's tag, so child views are looked up once per inflated row.
 * updateListView swaps in a whole new list and asks the list view to redraw.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.XListView.XListView;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;

import java.util.List;

public class NewGeofenceListAdapter extends BaseAdapter {

	private Context context; 							// 运行上下文

	private List<GeofenceModel> list; 					// 信息集合
	
	private XListView SwipeListView; 

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list appear
	 * once notifyDataSetChanged runs.
	 */
	public NewGeofenceListAdapter(Context context,XListView SwipeListView, List<GeofenceModel> list) {
		this.context = context;
		this.list = list;
		this.SwipeListView=SwipeListView;
	}

	public void updateListView(List<GeofenceModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();// 返回数组的长度
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so an item's id changes when rows move.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Holds the looked-up child views of one row, so a recycled row skips the findViewById calls.
	 */
	static final class ItemView {
		ImageView GeoFenceMark;

		TextView GeoFenceName;

		TextView GeoFenceRadius;

		TextView GeoFenceAddress;
		
		TextView GeoFenceType;
		
		CheckBox Switch_CheckBox;
		
		TextView Delete;

	}

	public View getView(int index, View convertView, ViewGroup arg2) {
		ItemView item = null;

		// A null convertView means no row can be reused, so one is inflated, its children are
		// looked up once and kept in the tag; otherwise they are taken back from the tag.
		if (convertView == null) {
			item = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.geofence_list_item_view, null);

			item.GeoFenceMark = (ImageView) convertView
					.findViewById(R.id.GeoFenceMark);
			item.GeoFenceName = (TextView) convertView
					.findViewById(R.id.GeoFenceName);
			item.GeoFenceRadius = (TextView) convertView
					.findViewById(R.id.GeoFenceRadius);
			item.GeoFenceAddress = (TextView) convertView
					.findViewById(R.id.GeoFenceAddress);
			item.GeoFenceType=(TextView) convertView
					.findViewById(R.id.GeoFenceType);
			item.Switch_CheckBox=(CheckBox) convertView
					.findViewById(R.id.Switch_CheckBox);
			
			item.Delete=(TextView) convertView
					.findViewById(R.id.Delete);

			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}

		item.GeoFenceName.setText(list.get(index).name);
		// Rows are reused, so each shown property is set again on every bind rather than kept from
		// the record the row showed before.
		item.GeoFenceRadius.setVisibility(View.VISIBLE);
		item.GeoFenceRadius.setText(context
				.getString(R.string.Geofence_Radius)
				+ list.get(index).radius
				* 1
				+ context.getString(R.string.Geofence_Meter));

		item.GeoFenceAddress.setText(list.get(index).Address);
		// Both words and digit codes are matched, case-sensitively: "IN" or "1" give the in text,
		// "OUT" or "2" the out text, and "ALL", "All" or "3" the both text. Any other value leaves
		// the type empty, and a null AlarmType throws NullPointerException.
		String Type="";
		if (list.get(index).AlarmType.equals("IN")|| list.get(index).AlarmType.equals("1")) {
			Type =context.getString(R.string.geofence_FencealarmType_In);
		}else if (list.get(index).AlarmType.equals("OUT") || list.get(index).AlarmType.equals("2")) {
			Type =context.getString(R.string.geofence_FencealarmType_Out);
		}else if (list.get(index).AlarmType.equals("ALL") ||  list.get(index).AlarmType.equals("All") || list.get(index).AlarmType.equals("3")) {
			Type =context.getString(R.string.geofence_FencealarmType_All);
		}
		item.GeoFenceType.setText(Type);
		// INVISIBLE hides the checkbox but keeps its space in the row layout.
		item.Switch_CheckBox.setVisibility(View.INVISIBLE);
		
		item.Delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		return convertView;
	}

}
