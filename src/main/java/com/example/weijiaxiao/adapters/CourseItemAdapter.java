/*
 * Shows an array of strings as cells in a caller-chosen layout with a TextView textContent. The
 * itemPosition given at construction decides the coloring: with 0 the cells keep their layout
 * background, otherwise the first cell gets the syllabus gray and every other cell the plain gray.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;

public class CourseItemAdapter extends RecyclerView.Adapter<CourseItemAdapter.ViewHolder>{

    private String[] mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int layoutID;

    /**
     * Fixed for the adapter's life; 0 turns the background coloring off.
     */
    private int itemPosition;
    public CourseItemAdapter(String[] mList, Context mContext, int layoutID, int itemPosition){
        this.mList = mList;
        this.mContext = mContext;
        this.layoutID = layoutID;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.itemPosition = itemPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(layoutID, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData2View(mList[position], position);
    }

    @Override
    public int getItemCount() {
        if(mList!=null){
            // A null array counts as zero cells.
            return mList.length;
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textContent);
        }

        public void bindData2View(String text,int position){
            try {
                textView.setText(text);
                // Returns before any background call; e.g. with itemPosition 0 and three strings,
                // no cell is recolored.
                if(itemPosition == 0) return;
                // With itemPosition 2 and three strings, cell 0 gets syllabus_bg_gray and cells 1
                // and 2 get gray.
                if(position == 0){
                    textView.setBackgroundResource(R.color.syllabus_bg_gray);
                }else{
                    // Both branches set a color every time, so a recycled cell does not keep the
                    // color of its previous position.
                    textView.setBackgroundResource(R.color.gray);
                }
            }catch (Exception e){
                // Any failure is printed and the cell keeps whatever it showed before.
                e.printStackTrace();
            }

        }
    }
}
