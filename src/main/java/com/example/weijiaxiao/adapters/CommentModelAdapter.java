/*
 * Lists comment templates from CModel items whose getType value doubles as the view type. Type 0
 * rows get the green background and 20sp text; any other type gets the gray background and 16sp
 * text. The background is fixed when a holder is created and the text size when it is bound. A tap
 * on the model layout reports the bound position to the listener set by setmContentClickListener,
 * if any.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.ui.CommentModelAct;

import java.util.List;

public class CommentModelAdapter extends RecyclerView.Adapter<CommentModelAdapter.ViewHolder> {

    private List<CommentModelAct.CModel> list;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public CommentModelAdapter(List<CommentModelAct.CModel> list, Context context) {
        this.list = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only for items of the same view type, so the look chosen at
        // creation stays right after recycling.
        return list.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.template_item, parent, false);
        // Only 0 is special: a model of type 1 or 5 gets the same gray row.
        if (viewType == 0) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.greendan));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.graybg));
        }
        // The type is kept so binding can choose the text size without looking up the model again.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData2View(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView content;

        private View modelLayout;

        private int position;

        private int viewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            content = (TextView) itemView.findViewById(R.id.content);
            modelLayout = itemView.findViewById(R.id.modelLayout);
            modelLayout.setOnClickListener(this);
        }

        public void bindData2View(CommentModelAct.CModel cModel, int position) {
            content.setText(cModel.getContent());
            // setTextSize with a plain number uses sp units, so 20 or 16 scale with the user's
            // font setting.
            content.setTextSize(viewType == 0 ? 20 : 16);
            // Saved for onClick, which reports this bound index rather than a fresh lookup.
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (mContentClickListener != null) mContentClickListener.contentListener(position);
        }
    }

    private ContentClickListener mContentClickListener;

    public void setmContentClickListener(ContentClickListener mContentClickListener) {
        this.mContentClickListener = mContentClickListener;
    }

    /**
     * Receives the tapped row's position, which indexes the same list the adapter shows.
     */
    public interface ContentClickListener{
        void contentListener(int position);
    }
}
