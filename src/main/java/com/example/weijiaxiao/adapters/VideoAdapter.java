/*
 * Lists audio entries as rows that each show only a duration label. Every row is inflated from one
 * layout with the inflater built in the constructor. Binding writes the entry's duration into the
 * row's text view, and a null list shows no rows.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StuHomeBean;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private ArrayList<StuHomeBean.DataBean.OrgaudioBean> voiceBeens;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public VideoAdapter(ArrayList<StuHomeBean.DataBean.OrgaudioBean> voiceBeens, Context context) {
        this.voiceBeens = voiceBeens;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.post_voice_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry at the row's position is bound directly; only the list's own bounds limit the
        // index.
        holder.bindData2View(voiceBeens.get(position));
    }

    @Override
    public int getItemCount() {
        return voiceBeens != null ? voiceBeens.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView volumeImage;
        private TextView voiceTime;

        /**
         * Both views are looked up once per holder and kept for later binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            voiceTime = itemView.findViewById(R.id.voiceTime);
            volumeImage = itemView.findViewById(R.id.volumeImage);
        }

        public void bindData2View(StuHomeBean.DataBean.OrgaudioBean voiceBeen) {
            // The value goes through Long.valueOf and then integer division by 1000, which drops
            // the remainder, and a double-quote mark is appended, so 12500 is shown as 12".
            voiceTime.setText((Long.valueOf(voiceBeen.getDuration()) / 1000) + "\"");
        }
    }
}
