/*
 * Renders a list of voice-homework rows from string maps, each with a numbered label, a time text
 * and a speaker icon chosen by the map's "mark" value. getView inflates the row layout only for a
 * new view, caches its three widgets in a ViewHolder stored as the view's tag, then rebinds them
 * from the map at the given position.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weijiaxiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作业详情录音列表
 *
 */
public class HomeworkDetailRecordAdapter extends ArrayAdapter<HashMap<String, String>> {
	private LayoutInflater inflater; //用来绑定布局
	private int mResource; //需要绑定的布局文件
	/**
	 * Same list object the ArrayAdapter superclass receives, so getView reads the items the base
	 * adapter counts.
	 */
	private List<HashMap<String, String>> list = new ArrayList<>();
	
    public HomeworkDetailRecordAdapter(Context context, int resource, List<HashMap<String, String>> objects) {
        super(context, resource, objects);
        //构造方法，三个参数分别是 上下文, 绑定的布局文件, 数据源
        inflater = LayoutInflater.from(context);
        mResource = resource;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if(convertView==null){
    		convertView = inflater.inflate(mResource, null);
    		holder = new ViewHolder();
    		holder.recordInfo = (TextView) convertView.findViewById(R.id.tv_record_info);
    		holder.recordTime = (TextView) convertView.findViewById(R.id.tv_record_time);
    		holder.recordTrumpet = (ImageView) convertView.findViewById(R.id.imgv_record_trumpet);
    		convertView.setTag(holder);
    	}
    	// Read back for both fresh and recycled rows, since the holder is only created when
    	// convertView is null.
    	holder = (ViewHolder) convertView.getTag();
    	HashMap<String, String> hashMap = list.get(position);
    	holder.recordTime.setText(hashMap.get("time"));
    	// Each map needs a "mark" key: "on" and "stop" pick the two speaker images, while "off"
    	// sets a transparent color so the icon looks blank.
    	if(hashMap.get("mark").equals("on")){ //开启状态
    		holder.recordTrumpet.setImageResource(R.mipmap.check_homework_voice_volume);
    	}else if(hashMap.get("mark").equals("off")){ //关闭状态
    		holder.recordTrumpet.setImageResource(R.color.transparent_null);
    	}else if(hashMap.get("mark").equals("stop")){ //停止状态
    		holder.recordTrumpet.setImageResource(R.mipmap.check_homework_voice_volume_1);
    	}
    	// Numbering is one-based: position 0 shows "1.语音信息作业".
    	holder.recordInfo.setText((position+1)+"."+"语音信息作业");
    	return convertView;
    }
    class ViewHolder{
    	TextView recordInfo; //录音信息
    	TextView recordTime; //录音时间
    	ImageView recordTrumpet; //小喇叭
    }
}
