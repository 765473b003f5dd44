/*
 * Lists video names in text_itemlayout, one title per row. A tap on the title sends the tapped
 * view and the item's current adapter position to the listener set by
 * setmOnVideoItemClickListener, if one is set.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.ui.VideoActivity;

import java.util.List;

public class GongNengVideoAdapter extends RecyclerView.Adapter<GongNengVideoAdapter.ViewHolder> {

    /**
     * Caller's list by reference; null is treated as empty.
     */
    private List<VideoActivity.VideoBean> list;
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public GongNengVideoAdapter(List<VideoActivity.VideoBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.text_itemlayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDataToView(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (list != null) return list.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            // Only the title text view listens for taps.
            textTitle.setOnClickListener(this);
        }

        public void bindDataToView(VideoActivity.VideoBean bean, int position) {
            // Only the name is displayed.
            textTitle.setText(bean.getName());
        }

        @Override
        public void onClick(View v) {
            if (mOnVideoItemClickListener != null) {
                // Reads the position at tap time instead of storing it at bind, so it follows
                // inserts and removals; RecyclerView reports NO_POSITION (-1) while the item's
                // layout is pending.
                mOnVideoItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private OnVideoItemClickListener mOnVideoItemClickListener;

    public void setmOnVideoItemClickListener(OnVideoItemClickListener mOnVideoItemClickListener) {
        this.mOnVideoItemClickListener = mOnVideoItemClickListener;
    }

    public interface OnVideoItemClickListener {
        /**
         * Receives the tapped view and an adapter position into the shown list.
         */
        void onItemClick(View v, int position);
    }
}
