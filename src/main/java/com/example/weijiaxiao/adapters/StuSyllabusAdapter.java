/*
 * Lays out a syllabus as vertical rows, each a horizontal RecyclerView of the strings in one
 * String[] from mList. The item view type, which is 1 only at position 5, picks the inner item
 * layout that CourseItemAdapter uses for that row.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.widgets.CourseItemDecoration;

import java.util.List;

public class StuSyllabusAdapter extends RecyclerView.Adapter<StuSyllabusAdapter.Courses>{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String[]> mList;

    public StuSyllabusAdapter(Context mContext, List<String[]> mList) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    @Override
    public Courses onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same outer layout is inflated for every view type; only the inner item layout chosen
        // in bindData2View differs.
        View itemView = mLayoutInflater.inflate(R.layout.week_itemlayout, parent, false);
        return new Courses(itemView);
    }

    @Override
    public void onBindViewHolder(Courses holder, int position) {
        String[] strings = mList.get(position);
        holder.bindData2View(strings);
    }

    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (position == 5)//位置5使用另一种布局
            viewType = 1;
        return viewType;
    }

    private interface BindData {
        void bindData2View(String[] strings);
    }

    public class Courses extends RecyclerView.ViewHolder implements BindData {
        private RecyclerView recyclerView;
        private CourseItemDecoration courseItemDecoration;

        public Courses(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.courseItem);
            // Set once per holder in the constructor, so each row scrolls its course cells
            // horizontally across rebinds.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        @Override
        public void bindData2View(String[] strings) {
            try {
                // The decoration from the previous bind is removed before a new one is added, so a
                // rebound holder keeps only one.
                if (courseItemDecoration != null)
                    recyclerView.removeItemDecoration(courseItemDecoration);
                // The decoration is given the number of cells in this row.
                courseItemDecoration = new CourseItemDecoration(mContext,strings.length,0);
                recyclerView.addItemDecoration(courseItemDecoration);
                // Type 0 rows use course_itemtext and the type 1 row uses noon_itemtext; the
                // adapter position is also passed on to CourseItemAdapter.
                recyclerView.setAdapter(new CourseItemAdapter(strings, mContext, getItemViewType() == 0 ? R.layout.course_itemtext : R.layout.noon_itemtext, getAdapterPosition()));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
