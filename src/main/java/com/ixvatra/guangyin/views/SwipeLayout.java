/*
 * A HorizontalScrollView that passes each scroll change to a listener as the difference from the
 * previous position rather than the absolute offset.
 */
package com.ixvatra.guangyin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可横向滑动的容器（和 HorizontalScrollView 一样只放一个子 View）。
 * 每次滚动把这次移动的距离报给监听：scrollX > 0 往右滑，< 0 往左滑。
 */
public class SwipeLayout extends HorizontalScrollView {

    /**
     * Null until set; scrolls are then not reported.
     */
    private OnSwipeScrollListener listener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeScrollListener(OnSwipeScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Deltas are new minus old: scrolling from 120 to 90 reports -30 for x.
            listener.onScroll(this, l - oldl, t - oldt);
        }
    }

    public interface OnSwipeScrollListener {
        void onScroll(SwipeLayout swipeLayout, int scrollX, int scrollY);
    }
}
