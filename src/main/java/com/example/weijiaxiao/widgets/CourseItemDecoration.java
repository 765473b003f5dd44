/*
 * Gives RecyclerView items even spacing in a vertical or horizontal list, using one divider size
 * read from a dimension resource. The item count passed in marks which adapter position is last.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.weijiaxiao.R;

public class CourseItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;

    public static final int HORIZONTAL=0;
    public static final int VERTICAL=1;

    private Paint mPaint;
    private int orientation;//布局方向
    private int mDivider;//分割线的高度

    private int[] ATTR={
            R.dimen.itemDivider1
    };

    private int size=0;//判断布局的最后一条
    private static String TAG="CourseItemDecoration";

    public CourseItemDecoration(Context mContext, int size, int orientation) {
        this.mContext=mContext;
        this.size=size;
        mPaint=new Paint();
        this.orientation=orientation;
        mPaint.setColor(ContextCompat.getColor(mContext,android.R.color.holo_green_light));
        mDivider=mContext.getResources().getDimensionPixelOffset(ATTR[0]);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Inner edges get half the divider, so two neighbours add up to a full one. With mDivider
        // 20 in a vertical list, the first item gets 20,20,20,10, a middle one 20,10,20,10 and the
        // last 20,10,20,20, so every gap and outer edge is 20.
        if(orientation==VERTICAL){
            int position=parent.getChildAdapterPosition(view);
            if(position==0){
                outRect.set(mDivider,mDivider,mDivider,mDivider/2);
            }else if(position==size-1){
                outRect.set(mDivider,mDivider/2,mDivider,mDivider);
            }else {
                outRect.set(mDivider,mDivider/2,mDivider,mDivider/2);
            }
        }else if(orientation==HORIZONTAL){
            int position=parent.getChildAdapterPosition(view);
            if(position==0){
                outRect.set(mDivider,0,mDivider/2,0);
            }else if(position==size-1){
                outRect.set(mDivider/2,0,mDivider,0);
            }else {
                outRect.set(mDivider/2,0,mDivider/2,0);
            }
        }
    }
}
