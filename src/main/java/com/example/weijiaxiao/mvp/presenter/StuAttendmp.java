/*
 * Turns a flat list of attendance punch records into one list row per weekday and shows each row's
 * entry and exit name, time and snapshot photo. The constructor does all the grouping once, so the
 * adapter only reads the prepared rows when binding. It takes its weekday labels from the
 * attendanceWeek array resource and matches records to them by their week string. Tapping a photo
 * opens the photo viewer with that single image.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.AttendanceBean;
import com.example.weijiaxiao.databean.AttendanceTypesBean;
import com.example.weijiaxiao.ui.SeePhotoMachine;

import java.util.ArrayList;
import java.util.List;

public class StuAttendmp extends BaseAdapter {
    private Context context;
    private List<AttendanceBean> mDatas;
    private LayoutInflater mInflater;
    private String[] stringArray;
    /**
     * Prepared rows, one per weekday label and in the resource's order; built only in the
     * constructor and read by every adapter method.
     */
    private List<AttendanceTypesBean> databean = new ArrayList<>();

    public StuAttendmp(Context context, List<AttendanceBean> mDatas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        // The row count comes from this array, not from the records, so a weekday with no matching
        // record still gets a row, with no entry or exit values set on it.
        stringArray = context.getResources().getStringArray(R.array.attendanceWeek);
        for (int i = 0; i < stringArray.length; i++) {//天
            AttendanceTypesBean st = new AttendanceTypesBean();
            st.setWeek(stringArray[i]);
            // Scans every record for each weekday, so work grows as weekdays times records; record
            // order matters because later matches overwrite earlier ones.
            for (int j = 0; j < this.mDatas.size(); j++) {//每天的打卡记录
                // Calls equals on each record's week, so every record must carry a non-null week;
                // a record whose week matches no label is dropped.
                if (this.mDatas.get(j).getWeek().equals(stringArray[i])) {//datas获取Week和stringArray[i]进行比较，如果相等，就初始化重置
                    // Access "1" fills the entry side and any other value fills the exit side, so
                    // each access must be non-null. With two "1" records on the same day, the
                    // second one's name, time and image are shown. Type ends up as the side of the
                    // last matching record.
                    if (this.mDatas.get(j).getAccess().equals("1")) {
                        st.setIntoName(this.mDatas.get(j).getPicName());
                        st.setIntoTime(this.mDatas.get(j).getSnapTime());
                        st.setIntoImgurl(this.mDatas.get(j).getImg_url());
                        st.setType("1");
                    } else {
                        st.setOutName(this.mDatas.get(j).getPicName());
                        st.setOutTime(this.mDatas.get(j).getSnapTime());
                        st.setOutImgurl(this.mDatas.get(j).getImg_url());
                        st.setType("2");

                    }
                }
            }
            databean.add(st);
        }
    }


    @Override
    public int getCount() {
        // Always the number of weekday labels, whatever the number of records.
        return databean.size();
    }

    @Override
    public Object getItem(int position) {
        return databean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up the views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_listview_item, parent, false);
            holder = new ViewHolder();
            holder.week_day = (TextView) convertView.findViewById(R.id.week_day);
            holder.into_name = (TextView) convertView.findViewById(R.id.into_name);
            holder.into_time = (TextView) convertView.findViewById(R.id.into_time);
            holder.out_name = (TextView) convertView.findViewById(R.id.out_name);
            holder.out_time = (TextView) convertView.findViewById(R.id.out_time);
            holder.inPicLayout = (RelativeLayout) convertView.findViewById(R.id.inPicLayout);
            holder.outPicLayout = (RelativeLayout) convertView.findViewById(R.id.outPicLayout);

            holder.inPic = (ImageView) convertView.findViewById(R.id.inPic);
            holder.outPic = (ImageView) convertView.findViewById(R.id.outPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.into_name.setText(databean.get(position).getIntoName());
        holder.out_name.setText(databean.get(position).getOutName());
        holder.into_time.setText(databean.get(position).getIntoTime());
        holder.out_time.setText(databean.get(position).getOutTime());
        holder.week_day.setText(databean.get(position).getWeek());

        // Both URLs are built even when the image path is null; they are used only after the null
        // checks below.
        final String intourl = "http://app1.school-portal.example/" + databean.get(position).getIntoImgurl();
        final String outurl = "http://app1.school-portal.example/" + databean.get(position).getOutImgurl();

        // A null image path hides the whole photo area for that side, so a recycled row never
        // keeps another day's picture visible.
        if ((databean.get(position).getIntoImgurl() != null)) {
            Glide.with(context).load(intourl).placeholder(R.mipmap.placeholderimage).error(R.mipmap.ic_error).into(holder.inPic);
            holder.inPicLayout.setVisibility(View.VISIBLE);
        } else {
            holder.inPicLayout.setVisibility(View.GONE);//不带图片放半空数据
        }
        if ((databean.get(position).getOutImgurl() != null)) {
            Glide.with(context).load(outurl).centerCrop().placeholder(R.mipmap.ic_error).crossFade().into(holder.outPic);
            holder.outPicLayout.setVisibility(View.VISIBLE);
        } else {
            holder.outPicLayout.setVisibility(View.GONE);//不带图片放半空数据

        }
        // Listeners are set again on every bind, so a recycled view always opens the photo for its
        // current position.
        holder.outPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databean.get(position).getOutImgurl() != null) {
                    toSeePic(outurl);
                }
            }
        });
        holder.inPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databean.get(position).getIntoImgurl() != null) {
                    toSeePic(intourl);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView week_day;
        TextView into_time;
        TextView out_time;
        RelativeLayout inPicLayout;
        RelativeLayout outPicLayout;
        TextView into_name;
        TextView out_name;
        ImageView inPic;
        ImageView outPic;
    }

    /**
     * Wraps the single URL in a one-item list and opens the viewer at index 0 as a remote image,
     * not a local file.
     */
    private void toSeePic(String url) {
        Intent intent = new Intent(context, SeePhotoMachine.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(url);
        intent.putStringArrayListExtra("listData", arrayList);
        intent.putExtra("position", 0);
        intent.putExtra("isLocalFile", false);
        context.startActivity(intent);
    }

}
