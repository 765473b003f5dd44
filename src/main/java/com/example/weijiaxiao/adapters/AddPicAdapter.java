/*
 * Shows picture thumbnails from a list of file paths, where an entry equal to "default" shows the
 * add-picture icon instead of a decoded file. Every item view gets the same padding on all four
 * sides, set once when the view is created.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.weijiaxiao.R;

import java.util.List;

public class AddPicAdapter extends RecyclerView.Adapter<AddPicAdapter.ViewHolder>{

    /**
     * Caller's list reference, not a copy, so later changes to it show after the caller notifies
     * the adapter; a null list counts as empty.
     */
    private List<String> picLists;
    private LayoutInflater mLayoutInflater;
    /**
     * Applied to left, top, right and bottom alike, in pixels as setPadding takes them.
     */
    private int padding;

    public AddPicAdapter(List<String> picLists, Context context, int padding){
        this.picLists=picLists;
        mLayoutInflater=LayoutInflater.from(context);
        this.padding=padding;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mLayoutInflater.inflate(R.layout.addpic_itemlayout,parent,false);
        // Padding is set at creation only; recycled holders keep it, so binding never has to
        // repeat it.
        view.setPadding(padding,padding,padding,padding);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData2View(picLists.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is never reached with it.
        if(picLists!=null){
            return picLists.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.addPic);
        }

        public void bindData2View(String path){
            // The literal comes first so a null path does not throw here and falls to the decode
            // branch.
            if("default".equals(path)){
                imageView.setImageResource(R.mipmap.add_pic);
            }else{
                // decodeFile returns null when the file cannot be decoded, which clears the image.
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }

        }
    }
}
