/*
 * Shows items as rows of the contact_class_item layout: getView inflates a row only when no
 * recycled one is passed in, then hands the row's className text view and its position to the
 * subclass's bindAnyData.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.weijiaxiao.R;

import java.util.List;

/**
 * One text row per item; what the row says is left to bindAnyData.
 */
public abstract class ContactClassListAdapter<T> extends BaseAdapter {

    private List<T> list;
    private LayoutInflater mLayoutInflater;

    public ContactClassListAdapter(List<T> list, Context context) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its old text, so bindAnyData has to set the text on every call
            // or a row will show another position's text.
            convertView = mLayoutInflater.inflate(R.layout.contact_class_item, parent, false);
        }
        bindAnyData((TextView) convertView.findViewById(R.id.className), position);
        return convertView;
    }

    public abstract void bindAnyData(TextView tv, int position);
}
