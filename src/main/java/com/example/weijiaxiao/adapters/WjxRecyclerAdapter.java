/*
 * Generic base for lists that use a single row layout. It inflates layoutID for every row, wraps
 * the row in a WjxRecyclerViewHolder together with the context, and hands each non-null item with
 * its position to the subclass's bindData2View. A null list counts as empty.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class WjxRecyclerAdapter<T> extends RecyclerView.Adapter<WjxRecyclerViewHolder> {
    private List<T> list;
    private Context mContext;
    private int layoutID;
    private LayoutInflater mLayoutInflater;

    public WjxRecyclerAdapter(List<T> list, Context context, int layoutID) {
        this.list = list;
        this.mContext = context;
        this.layoutID = layoutID;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(WjxRecyclerViewHolder holder, int position) {
        T t = list.get(position);
        // A null item skips binding, so a recycled holder keeps whatever an earlier bind wrote
        // into it.
        if (null == t) {
            return;
        }
        bindData2View(holder, t, position);
    }

    /**
     * Subclasses fill the row here, and the call only happens with non-null data.
     */
    public abstract void bindData2View(WjxRecyclerViewHolder holder, T data, int position);

    @Override
    public WjxRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored, so every row uses the same layout.
        View view = mLayoutInflater.inflate(layoutID, parent, false);
        WjxRecyclerViewHolder holder = new WjxRecyclerViewHolder(view, mContext);
        return holder;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }
}
