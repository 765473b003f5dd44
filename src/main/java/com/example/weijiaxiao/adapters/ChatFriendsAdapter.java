/*
 * Fills a ListView with friends, showing each one's name and a portrait that Glide loads. getView
 * reuses recycled rows through a holder stored in the view tag, then binds the name and starts the
 * image load for that position. The list handed to the constructor is the one both the superclass
 * and getView read.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.FriendsBean;

import java.util.ArrayList;
import java.util.List;

public class ChatFriendsAdapter extends ArrayAdapter<FriendsBean> {

    private LayoutInflater inflater = null;
    /**
     * The initial empty list is replaced in the constructor by the caller's list, the same object
     * passed to super.
     */
    private List<FriendsBean> friends_nameList = new ArrayList<FriendsBean>();
    private int resource;
    private Context mContext;

    public ChatFriendsAdapter(Context context,int resource,List<FriendsBean> objects){
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        this.friends_nameList = objects;
        this.resource = resource;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder kept in the tag
        // saves repeat findViewById calls.
        if(convertView == null){
            holder = new ViewHolder();
            // Inflating with a null root drops the layout_* attributes of the item layout's root
            // view.
            convertView = inflater.inflate(resource, null);
            holder.tv = (TextView)convertView.findViewById(R.id.chat_name);
            holder.img = (ImageView)convertView.findViewById(R.id.chat_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Reads the field, which holds the same list given to the superclass.
        FriendsBean bean = friends_nameList.get(position);
        holder.tv.setText(bean.getName());
        //用Glide填充图片
        Glide.with(mContext)
                .load(bean.getPortrait())
                .error(R.mipmap.ic_error)
                .placeholder(R.mipmap.placeholderimage)
                .into(holder.img);

        // The recycled or new row, now bound to this position.
        return convertView;

    }
    class ViewHolder{
        TextView tv;
        ImageView img;

    }
}
