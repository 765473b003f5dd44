/*
 * Lists student names in an item layout the caller chooses, which must contain a TextView with id
 * studentName. Rows only display the name; there is no click handling.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StudentBean;

import java.util.List;

public class ChoiceStuAdapter extends RecyclerView.Adapter<ChoiceStuAdapter.ViewHolder> {

    private List<StudentBean> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Caller-supplied layout resource, inflated for every row.
     */
    private int layoutID;

    public ChoiceStuAdapter(List<StudentBean> list, Context mContext, int layoutID){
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
            // Found once per holder so each bind only sets text.
            studentName = (TextView) itemView.findViewById(R.id.studentName);
        }

        public void bindData2View(StudentBean studentBean){
            // Shows only the name; other bean fields are not used.
            studentName.setText(studentBean.getName());
        }
    }
}
