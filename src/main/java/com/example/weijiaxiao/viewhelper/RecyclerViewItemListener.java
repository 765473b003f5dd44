/*
 * Turns touches on a RecyclerView into item click and long-press callbacks that get the view
 * holder, the adapter position and the matching element of the list passed in. A
 * GestureDetectorCompat watches every intercepted event; its listener finds the child under the
 * touch point, looks up its position and calls the abstract onItemClick or onLongItemClick. The
 * list is indexed by adapter position, so it must hold the adapter's items in the same order.
 */
package com.example.weijiaxiao.viewhelper;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.weijiaxiao.util.LogUtil;

import java.util.List;

public abstract class RecyclerViewItemListener<T> implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetectorCompat;
    private List<T> list;
    /**
     * Filled from the first RecyclerView seen in onInterceptTouchEvent and never replaced
     * afterwards; the gesture listener reads it to resolve taps.
     */
    private RecyclerView recyclerView=null;
    public RecyclerViewItemListener(Context  context,List<T> list){
        this.list=list;
        mGestureDetectorCompat=new GestureDetectorCompat(context,new WjxGestureListener());
    }

    /**
     * Feeds every event to the detector but returns false, so the RecyclerView still scrolls and
     * its children still receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if(recyclerView==null){
            recyclerView=rv;
        }
        mGestureDetectorCompat.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public class WjxGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try{
                // A tap outside any child gives null, and then no callback runs.
                View v=recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(v!=null){
                    int position=recyclerView.getChildAdapterPosition(v);
                    RecyclerView.ViewHolder mViewHolder=recyclerView.getChildViewHolder(v);
                    // A child with no adapter position gives -1 here, so list.get throws; the
                    // catch below logs it instead of crashing.
                    T t=list.get(position);
                    onItemClick(mViewHolder,position,t);
                }
            }catch (Exception e1){
                e1.printStackTrace();
                LogUtil.printDataLog(e1.toString());
            }
            // Returning true marks the tap as handled by the detector; it does not change what
            // onInterceptTouchEvent returns.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            try{
                View v=recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(v!=null){
                    int position=recyclerView.getChildAdapterPosition(v);
                    RecyclerView.ViewHolder mViewHolder=recyclerView.getChildViewHolder(v);
                    T t=list.get(position);
                    onLongItemClick(mViewHolder,position,t);
                }
            }catch (Exception e1){
                e1.printStackTrace();
                LogUtil.printDataLog(e1.toString());
            }
        }
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder,int position,T t);
    public abstract void onLongItemClick(RecyclerView.ViewHolder holder,int position,T t);
}
