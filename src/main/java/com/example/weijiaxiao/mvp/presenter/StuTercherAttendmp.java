/*
 * A list adapter that shows one row per AttendanceTypesBean: the weekday, the entry and exit names
 * and times, and the entry and exit photos. getView inflates a row layout once, keeps its views in
 * a ViewHolder stored as the view's tag, and fills them from the item at the position. Each photo
 * path is appended to a fixed server prefix and loaded with Glide, and a row's photo area is
 * hidden when its path is null. Tapping a shown photo calls toSeePic, which opens SeePhotoMachine
 * with that single url.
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

public class StuTercherAttendmp extends BaseAdapter {
    private List<AttendanceTypesBean> databean = new ArrayList<>();
    private List<String> name = new ArrayList<>();
    private LayoutInflater mInflater;
    private List<AttendanceBean> mDatas;
    private Context context;


    /**
     * The list passed in replaces the field's initial empty list, so getCount and getView read the
     * caller's list directly.
     */
    public StuTercherAttendmp(Context context, List<AttendanceTypesBean> databean) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.databean = databean;
    }

    @Override
    public int getCount() {
        return databean.size();
    }

    @Override
    public Object getItem(int position) {
        return databean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
        // a row is first inflated.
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
        // Both urls are built even when a path is null, in which case the string ends in the text
        // null. The checks below therefore test the raw path, not the url.
        final String intourl = "http://app1.campus-app.example/" + databean.get(position).getIntoImgurl();
        final String outurl = "http://app1.campus-app.example/" + databean.get(position).getOutImgurl();

        // Visibility is set in both branches because a recycled row may still show the state of a
        // different item.
        if (databean.get(position).getIntoImgurl()!=null){
            Glide.with(this.context).load((Object) intourl).placeholder(R.mipmap.placeholderimage).error(R.mipmap.ic_error).into(holder.inPic);
            holder.inPicLayout.setVisibility(View.VISIBLE);
        }else {
            holder.inPicLayout.setVisibility(View.GONE);
        }

        if (databean.get(position).getOutImgurl()!=null){
            Glide.with(this.context).load(outurl).centerCrop().placeholder(R.mipmap.ic_error).crossFade().into(holder.outPic);
            holder.outPicLayout.setVisibility(View.VISIBLE);
        }else {
            holder.outPicLayout.setVisibility(View.GONE);
        }

        // Listeners are attached again on each bind so that a recycled row opens the photo of its
        // current position. The exit photo listens on the image itself, while the entry photo
        // listens on its whole layout.
        holder.outPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (databean.get(position).getOutImgurl()!=null){
                   toSeePic(outurl);
               }

            }
        });

        holder.inPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databean.get(position).getIntoImgurl()!=null){
                    toSeePic(intourl);
                }
            }
        });

        return convertView;
    }

    private void toSeePic(String pictureUrl) {
        // The viewer receives a one-element list under listData, with position 0 and isLocalFile
        // false, so it starts at this single remote image.
        Intent intent = new Intent(context, SeePhotoMachine.class);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(pictureUrl);
        intent.putStringArrayListExtra("listData", strings);
        intent.putExtra("position", 0);
        intent.putExtra("isLocalFile", false);
        context.startActivity(intent);
    }

    /**
     * Holds a row's views so they are looked up once per inflated row rather than on every bind.
     */
    private class ViewHolder {
        TextView into_name;
        TextView out_name;
        TextView into_time;
        TextView out_time;
        TextView week_day;
        RelativeLayout inPicLayout;
        RelativeLayout outPicLayout;
        ImageView inPic;
        ImageView outPic;
    }

}
