/*
 * Lists id/name pairs from a list of IdName beans in the list_class_select layout, showing only
 * the name. Each holder keeps the bean and position it was last bound to. A tap on the item layout
 * passes both to the ItemClick listener registered through setmItemClick; with none set, taps do
 * nothing.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.IdNameBean;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    /**
     * Caller's list by reference; null is treated as empty.
     */
    private List<IdNameBean.IdName> mList;

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    public CourseAdapter(List<IdNameBean.IdName> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_class_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Passes the position so the holder can report it on click.
        holder.bindData2view(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (mList != null) return mList.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;

        private View idBeanLayout;

        /**
         * Last bound bean, replaced on every bind because holders are recycled.
         */
        private IdNameBean.IdName idName;

        /**
         * Position at bind time, not re-read when the row is clicked.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            idBeanLayout = itemView.findViewById(R.id.idBeanLayout);
            // Only idBeanLayout listens for taps.
            idBeanLayout.setOnClickListener(this);
        }

        public void bindData2view(IdNameBean.IdName idName, int position) {
            this.position = position;
            this.idName = idName;
            name.setText(idName.getName());
        }

        @Override
        public void onClick(View v) {
            // Hands the stored bean and position to the listener.
            if (mItemClick != null) mItemClick.itemClick(idName, position);
        }
    }

    private ItemClick mItemClick;

    public void setmItemClick(ItemClick mItemClick) {
        this.mItemClick = mItemClick;
    }

    /**
     * Receives the tapped bean together with the position it was bound at.
     */
    public interface ItemClick{
        void itemClick(IdNameBean.IdName idName, int position);
    }
}
