/*
 * Lists comments already sent, showing sender, student, content, school with class, and the
 * creation date, with row backgrounds alternating by position. Each holder keeps the comment and
 * position it was last bound to. A tap on the bordered layout passes those two values to the
 * listener set through setmLayoutClickListener; because onClick reads the field at tap time, the
 * listener may be set before or after rows appear. With no listener, taps are ignored.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StuComment_bean;

import java.util.List;

public class AlreadyCommentAdapter extends RecyclerView.Adapter<AlreadyCommentAdapter.ViewHolder> {

    /**
     * Held by reference from the caller; null is treated as an empty list.
     */
    private List<StuComment_bean.StuComment> list;
    private LayoutInflater mLayoutInflater;

    public AlreadyCommentAdapter(List<StuComment_bean.StuComment> list, Context context) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.already_comment_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position goes along so the holder can stripe the row and report the index on click.
        holder.bindData2View(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView commenter;

        private TextView commentWho;

        private TextView commentContent;

        private TextView commentSchool;

        private TextView commentTime;

        private View bgLayout;

        private View line_style;

        /**
         * Overwritten on every bind because holders are recycled; onClick reports this value.
         */
        private StuComment_bean.StuComment stuComment;

        /**
         * The position at bind time, not re-read when the item is clicked.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            commenter = (TextView) itemView.findViewById(R.id.commenter);
            commentWho = (TextView) itemView.findViewById(R.id.commentWho);
            commentContent = (TextView) itemView.findViewById(R.id.commentContent);
            commentSchool = (TextView) itemView.findViewById(R.id.commentSchool);
            commentTime = (TextView) itemView.findViewById(R.id.commentTime);
            bgLayout = itemView.findViewById(R.id.style_border);
            line_style = itemView.findViewById(R.id.line_style);
            // Only the bordered layout listens for taps, not the whole item view.
            bgLayout.setOnClickListener(this);
        }

        public void bindData2View(StuComment_bean.StuComment bean, int position) {
            // Any exception is printed and the remaining setters are skipped, so fields after the
            // failing one keep what the recycled view last showed.
            try {
                // Stored first, so a tap still reports this comment even if a later setter throws.
                stuComment = bean;
                this.position = position;
                commenter.setText(bean.getSenduser());
                commentWho.setText(bean.getStudent_name());
                commentContent.setText(bean.getContent());
                // School and class are joined with two spaces.
                commentSchool.setText(bean.getSchool() + "  " + bean.getClassX());
                // Parity picks the look: position 0 gets the _odd drawable and the gray divider,
                // position 1 gets the _even drawable and a white divider, and so on alternately.
                bgLayout.setBackgroundResource(position % 2 == 0 ? R.drawable.list_item_homework_corner_bg_odd : R.drawable.list_item_homework_corner_bg_even);
                line_style.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#e2e2e2") : Color.WHITE);
                // Keeps the text before the first space, for example "A B" shows "A"; a value
                // without a space is shown whole, and a null value throws into the catch above.
                commentTime.setText(bean.getCreate().split(" ")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks before a listener is registered do nothing.
            if (mLayoutClickListener != null) mLayoutClickListener.layoutClickListener(stuComment, position);
        }
    }

    private LayoutClickListener mLayoutClickListener;

    public void setmLayoutClickListener(LayoutClickListener mLayoutClickListener) {
        this.mLayoutClickListener = mLayoutClickListener;
    }

    /**
     * Receives the tapped comment and the position it was bound at.
     */
    public interface LayoutClickListener{
        void layoutClickListener(StuComment_bean.StuComment stuComment, int position);
    }
}
