/*
 * Shows group names in a ListView, one per row, and with type 1 appends a fixed suffix to each
 * name. Rows are recycled through a holder kept in the view tag, so the text view lookup runs once
 * per row view.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.GroupFriend;

import java.util.ArrayList;
import java.util.List;

public class ChatSelectClassAdapter extends ArrayAdapter<GroupFriend> {

    private List<GroupFriend> classNameList = new ArrayList<GroupFriend>();
    private LayoutInflater inflater = null;
    /**
     * Set from textViewResourceId, but inflated as the whole row layout, which must contain
     * chat_class_select_item.
     */
    private int layout_item;
    /**
     * Any other value, including the default 0, shows the bare group name.
     */
    private int type = 0;   //如果type=1，则在组名后显示"好友列表"字样

    public ChatSelectClassAdapter(Context context, int textViewResourceId,
                                  List<GroupFriend> object,int iType) {
        super(context, textViewResourceId, object);
            // The same list object given to super, so indexes here match the superclass count.
            this.classNameList = object;
        this.layout_item = textViewResourceId;
        inflater = LayoutInflater.from(context);
        this.type = iType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(layout_item, null);
            holder.tv = (TextView)convertView.findViewById(R.id.chat_class_select_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Only exactly 1 adds the suffix: group "A" shows "A好友列表" with type 1, and "A" with type 0
        // or 2.
        if(type == 1){
            holder.tv.setText(classNameList.get(position).getGroupName()+"好友列表");
        }else{
            holder.tv.setText(classNameList.get(position).getGroupName());
        }

        return convertView;
    }
    class ViewHolder{
        TextView tv;
    }
}
