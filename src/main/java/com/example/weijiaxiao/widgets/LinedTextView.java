/*
 * Draws a gray line under each line of text, then lets TextView paint the text on top of those
 * lines.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinedTextView extends TextView {
    private Rect mRect;
    private Paint mPaint;

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFA9A9A9);     // line color
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;
        for (int i = 0; i < count; i++) {
            // getLineBounds fills r with the line's box and returns its baseline. The rule is
            // drawn 8 px lower across the line's width, so a baseline of 40 puts it at y = 48.
            int baseline = getLineBounds(i, r);
            canvas.drawLine(r.left, baseline + 8, r.right, baseline + 8, paint);
        }

        super.onDraw(canvas);
    }
}
