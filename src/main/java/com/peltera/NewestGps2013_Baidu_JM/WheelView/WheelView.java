/*
 * The wheel draws visibleItems rows centred on currentItem, taking the text from the adapter.
 * Dragging moves currentItem by one item per row height, through setCurrentItem, which wraps or
 * rejects out-of-range indexes. Row height is twice the text size, and measuring, drawing and
 * touch all use it. setAdapter must come before setCurrentItem, because without an adapter the
 * index is ignored.
 */
package com.peltera.NewestGps2013_Baidu_JM.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示当前项及其上下若干项，上下拖动换项；循环时首尾相接。
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// This also wraps negative indexes: with 10 items, -1 gives (-1 % 10 + 10) % 10 = 9,
			// and 12 gives 2.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	private float rowHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 16 sp at density 2 the text is 32 px, rows are 64 px, and 5 visible items ask for
		// 320 px.
		int height = (int) (rowHeight() * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		// visibleItems / 2 is integer division: 5 gives rows -2 to 2, and an even count such as 4
		// also draws the 5 rows -2 to 2.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			// When not cyclic, indexes past either end give null and those rows stay blank.
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size lowers the baseline so the text sits roughly centred
			// on its row line.
			canvas.drawText(text, getWidth() / 2f, centerY + i * row + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward drags give positive steps, which move to later items. The cast truncates, so
			// a drag shorter than one row does nothing; 150 px up with 64-px rows gives 2 steps.
			int steps = (int) ((lastY - event.getY()) / rowHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				// Only the rows actually used are taken off lastY, so the 22 px left over counts
				// toward the next move.
				lastY -= steps * rowHeight();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
