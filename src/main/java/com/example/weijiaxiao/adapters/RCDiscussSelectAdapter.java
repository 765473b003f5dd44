/*
 * Renders a checkable list of FriendsBean rows, showing each name and a checkbox whose state comes
 * from a position-keyed map shared with the caller. getView reuses rows through a Holder in the
 * view's tag and adds a false entry for a position the first time it is shown, so the map holds an
 * entry for every row displayed so far.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.FriendsBean;

import java.util.ArrayList;
import java.util.HashMap;

public class RCDiscussSelectAdapter extends ArrayAdapter<FriendsBean> {

    private ArrayList<FriendsBean> list;
    /**
     * Supplied by the caller and keyed by list position, not by friend, so reordering or removing
     * items shifts which row a stored value belongs to.
     */
    private HashMap<Integer, Boolean> hs;
    private LayoutInflater inflater;
    private int mResource;

    public RCDiscussSelectAdapter(Context context, int resource, ArrayList<FriendsBean> list, HashMap<Integer, Boolean> hs) {  //构造器

        super(context, resource, list);
        inflater = LayoutInflater.from(context);
        this.mResource = resource;
        this.list = list;
        this.hs = hs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(mResource, null);

            holder.name = (TextView) convertView.findViewById(R.id.student_list_name); //名字
            holder.portrait = (ImageView) convertView.findViewById(R.id.student_list_portrait); //小头像
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_list_checkbox); //复选框
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        FriendsBean friendsBean = list.get(position);
        holder.name.setText(friendsBean.getName());
        if (hs.containsKey(position)) {
            holder.checkBox.setChecked(hs.get(position));
        } else {
            // The first display of a position records it as unchecked, so later lookups in this
            // map find a value.
            hs.put(position, false);
            holder.checkBox.setChecked(false);
        }
        return convertView;

    }



    class Holder {
        TextView name;
        ImageView portrait;
        CheckBox checkBox;
    }
}
