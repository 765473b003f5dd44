/*
 * Shows student entries as rows with a photo, name, gender and a check box, and lets a tap on a
 * row toggle that student's selection. Each holder keeps the entry and position from its last
 * bind. A tap flips the check box and the entry's select flag together, then reports the new state
 * and position to the listener set through setmStuSelectListener. Taps do nothing until a listener
 * is set.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.TeacherChoiceStu;

import java.util.List;

public class TChoiceStuAdapter extends RecyclerView.Adapter<TChoiceStuAdapter.ViewHolder> {
    private Context context;
    private List<TeacherChoiceStu.StuInfo> list;
    private LayoutInflater mLayoutInflater;
    private StuSelectListener mStuSelectListener;

    /**
     * The inflater is built once from the context and reused for every row.
     */
    public TChoiceStuAdapter(Context context, List<TeacherChoiceStu.StuInfo> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.choice_student_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed down so the holder can report it when the row is tapped.
        holder.bindData2View(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView headerImage;
        private TextView name;
        private TextView sex;
        private CheckBox isSelect;
        private View selectStuLayout;
        private TeacherChoiceStu.StuInfo stuInfo;
        /**
         * This is the position from the last bind, and it is reported unchanged to the listener.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.studentHeader);
            name = itemView.findViewById(R.id.studentName);
            sex = itemView.findViewById(R.id.studentSex);
            selectStuLayout = itemView.findViewById(R.id.selectStuLayout);
            isSelect = itemView.findViewById(R.id.studentChecked);
            // Only the surrounding layout listens for taps; the check box is changed by code in
            // onClick.
            selectStuLayout.setOnClickListener(this);
        }

        public void bindData2View(TeacherChoiceStu.StuInfo stuInfo, int position) {
            try {
                // Glide shows the portrait image while loading and again if the load fails.
                Glide.with(context).load(stuInfo.getImg()).placeholder(R.mipmap.portrait).error(R.mipmap.portrait).into(headerImage);
                name.setText("姓名：" + stuInfo.getName());
                // "0".equals is null-safe, so gender "0" gets the first label and any other value,
                // null included, gets the second.
                sex.setText("性别：" + ("0".equals(stuInfo.getGender()) ? "男" : "女"));
                isSelect.setChecked(stuInfo.isSelect());
                this.position = position;
                this.stuInfo = stuInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener the tap is ignored and the check box stays as it is.
            if (mStuSelectListener != null) {
                // The inverse of the current state goes into both the view and the entry, so a
                // later rebind shows the same state; for example an unchecked row becomes checked
                // and the call is selectListener(true, position).
                boolean isChecked = isSelect.isChecked();
                isSelect.setChecked(!isChecked);
                stuInfo.setSelect(!isChecked);
                mStuSelectListener.selectListener(!isChecked, position);
            }
        }
    }

    public void setmStuSelectListener(StuSelectListener mStuSelectListener) {
        this.mStuSelectListener = mStuSelectListener;
    }

    public interface StuSelectListener {
        public void selectListener(boolean isSelect, int position);
    }
}
