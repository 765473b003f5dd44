/*
 * Lists attendance type names from a list of beans in an item layout the caller chooses. That
 * layout must hold a TextView with id studentName, which here shows the type name. The adapter
 * only displays; it sets no click handling.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.AttendanceTypeBean;

import java.util.List;

public class AttendanceTypeAdapter extends RecyclerView.Adapter<AttendanceTypeAdapter.ViewHolder> {

    private List<AttendanceTypeBean.DataBean> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Caller-supplied layout resource; without an R.id.studentName view the lookup gives null and
     * binding would throw.
     */
    private int layoutID;

    public AttendanceTypeAdapter(List<AttendanceTypeBean.DataBean> list, Context mContext, int layoutID){
        mLayoutInflater = LayoutInflater.from(mContext);
        mList = list;
        this.layoutID = layoutID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(layoutID, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData2View(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so binding never indexes it.
        if(mList!=null) return mList.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView studentName;
        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so binds reuse the reference.
            studentName = (TextView) itemView.findViewById(R.id.studentName);
        }

        public void bindData2View(AttendanceTypeBean.DataBean typeBean){
            // The studentName view carries the type name, not a student name.
            studentName.setText(typeBean.getTypeName());
        }
    }
}
