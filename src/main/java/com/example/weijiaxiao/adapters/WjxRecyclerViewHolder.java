/*
 * Row holder with chained helpers that look up a child view by id and set its text, text color,
 * image or click listener. Each helper returns the same holder, so calls can be strung together.
 * Images load through Glide from a URL with placeholder and error images, or are set straight from
 * a resource id. Most helpers catch any exception, such as a missing id or a view of the wrong
 * type, print it and still return the holder, so one bad call does not stop the chain;
 * setViewTextColor does not catch.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;

public class WjxRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * This field hides the inherited itemView but holds the same view, since the constructor
     * passes it to super as well.
     */
    private View itemView;
    private Context mContext;

    public WjxRecyclerViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.mContext = context;
    }

    public WjxRecyclerViewHolder setViewText(int viewID, String text) {
        try {
            if (null == itemView) {
                return this;
            }
            // The lookup runs on every call, and if the id names a view that is not a TextView,
            // the cast throws and the exception is caught below.
            TextView textView = (TextView) itemView.findViewById(viewID);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WjxRecyclerViewHolder setViewText(int viewID, String text, View.OnClickListener listener) {
        try {
            if (null == itemView) {
                return this;
            }
            TextView textView = (TextView) itemView.findViewById(viewID);
            textView.setText(text);
            // The listener is attached to the same TextView that receives the text.
            textView.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WjxRecyclerViewHolder setViewTextColor(int viewID, int resColor) {
        if (null == itemView) {
            return this;
        }
        TextView textView = (TextView) itemView.findViewById(viewID);
        // resColor is a color resource id, which ContextCompat resolves against mContext; without
        // a try, a bad id or missing view throws to the caller.
        textView.setTextColor(ContextCompat.getColor(mContext, resColor));
        return this;
    }

    public WjxRecyclerViewHolder setImageView(int viewID, String url) {
        try {
            // There is no null check on itemView here, so a failure ends up in the catch.
            ImageView imageView = (ImageView) itemView.findViewById(viewID);
            // Glide shows placeholderimage while loading and ic_empty if the load fails.
            Glide.with(mContext).load(url).error(R.mipmap.ic_empty).placeholder(R.mipmap.placeholderimage).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WjxRecyclerViewHolder setImageView(int viewID, String url, View.OnClickListener listener) {
        try {
            ImageView imageView = (ImageView) itemView.findViewById(viewID);
            Glide.with(mContext).load(url).error(R.mipmap.ic_empty).placeholder(R.mipmap.placeholderimage).into(imageView);
            imageView.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WjxRecyclerViewHolder setImageView(int viewID, int resId) {
        try {
            ImageView imageView = (ImageView) itemView.findViewById(viewID);
            // The drawable resource is set directly, with no Glide and no placeholder.
            imageView.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WjxRecyclerViewHolder setImageView(int viewID, int resId, View.OnClickListener listener) {
        try {
            ImageView imageView = (ImageView) itemView.findViewById(viewID);
            imageView.setImageResource(resId);
            imageView.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WjxRecyclerViewHolder setHolderViewListener(int viewID, View.OnClickListener listener) {
        try {
            // Any view type works here because only setOnClickListener is needed.
            View view = itemView.findViewById(viewID);
            view.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public View getItemView() {
        return itemView;
    }
}
