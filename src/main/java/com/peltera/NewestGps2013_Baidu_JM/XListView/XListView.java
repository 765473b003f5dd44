/*
 * ACTION_DOWN records downY, and ACTION_MOVE updates the header hint while the list is at the top.
 * ACTION_UP compares the total drag with pullDistance and calls onRefresh or onLoadMore. While
 * refreshing is set, no new refresh starts and the hint does not change until stopRefresh clears
 * the flag.
 */
package com.peltera.NewestGps2013_Baidu_JM.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 下拉刷新、上拉加载的列表：头部（位置 0）显示下拉提示；在顶部下拉超过头部高度后松开即刷新，
 * 在底部上拉松开即加载更多，由 IXListViewListener 处理，刷新完成后调用 stopRefresh。
 */
public class XListView extends ListView {
	private final TextView headerHint;
	private final int pullDistance;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private float downY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header);
		// 60 dp in pixels: 120 at density 2.
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The hint changes only when refresh is enabled, none is running, and the header row
			// is the first visible one.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				headerHint.setText(ev.getY() - downY > pullDistance ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A positive value means the finger moved down since ACTION_DOWN.
			float moved = ev.getY() - downY;
			if (listener != null && pullRefreshEnable && !refreshing && moved > pullDistance
					&& getFirstVisiblePosition() == 0) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			} else if (listener != null && pullLoadEnable && moved < -pullDistance
					&& getLastVisiblePosition() == getCount() - 1) {
				listener.onLoadMore();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}
}
