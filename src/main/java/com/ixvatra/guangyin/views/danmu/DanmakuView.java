/*
 * Runs a bullet-comment animation: items queued with addItem wait until a lane, a horizontal band
 * of the view, has room, are then placed beyond the right edge, and every 16 ms tick moves them
 * left, drops those fully gone and redraws. Lane height comes from the first waiting item's height
 * plus half the gap and is fixed at the first placement. A lane takes a new item only after its
 * last one has cleared the right edge by at least the gap. show starts the tick once and detaching
 * stops it.
 */
package com.ixvatra.guangyin.views.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕：按 View 高度分成几行，每行前一条完全进场后从右边放下一条，从右往左滚动
 */
public class DanmakuView extends View {

    private final LinkedList<IDanmakuItem> waiting = new LinkedList<>();
    private final List<IDanmakuItem> showing = new ArrayList<>();
    /**
     * Null until the first placement; an entry is cleared when its item leaves the screen.
     */
    private IDanmakuItem[] laneLast; // 每行最后进场的一条
    private int laneHeight;
    /**
     * One flag for all queued items; the last addItem call decides it.
     */
    private boolean loop;
    /**
     * Keeps tick from being posted twice, which would double the speed.
     */
    private boolean shown;
    private final int gap;
    private final Random random = new Random();

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (20 * getResources().getDisplayMetrics().density);
    }

    /**
     * 加入弹幕；loop 为 true 时移出去的弹幕重新排队，循环播放
     */
    public void addItem(List<IDanmakuItem> items, boolean loop) {
        waiting.addAll(items);
        this.loop = loop;
    }

    /**
     * 开始滚动（View 显示出来以后开始）
     */
    public void show() {
        if (!shown) {
            shown = true;
            post(tick);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            // About 60 steps a second; each step moves every item by its own speed.
            postDelayed(this, 16);
        }
    };

    private void step() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0; the tick keeps running and items wait.
        if (w == 0 || h == 0) {
            return;
        }
        Iterator<IDanmakuItem> it = showing.iterator();
        while (it.hasNext()) {
            IDanmakuItem item = it.next();
            item.move();
            if (item.isOut()) {
                it.remove();
                // Frees the lane so the next item can enter at once.
                for (int i = 0; i < laneLast.length; i++) {
                    if (laneLast[i] == item) {
                        laneLast[i] = null;
                    }
                }
                if (loop) {
                    // Looped items go to the back of the queue still left of the screen;
                    // setStartPosition resets them when placed again.
                    waiting.add(item);
                }
            }
        }
        if (waiting.isEmpty()) {
            return;
        }
        if (laneLast == null) {
            laneHeight = waiting.getFirst().getHeight() + gap / 2;
            // Example: view 300 px, item 50 px and gap 60 give lane height 80 and 3 lanes; at
            // least 1 lane even when items are taller than the view.
            laneLast = new IDanmakuItem[Math.max(1, h / Math.max(1, laneHeight))];
        }
        // At most one item per lane per step, taken in queue order.
        for (int i = 0; i < laneLast.length && !waiting.isEmpty(); i++) {
            IDanmakuItem last = laneLast[i];
            if (last == null || last.getCurrX() + last.getWidth() + gap <= w) {
                IDanmakuItem item = waiting.removeFirst();
                // 起点错开一点，各行不会排成一列
                item.setStartPosition(w + random.nextInt(w / 2 + 1), i * laneHeight);
                showing.add(item);
                laneLast[i] = item;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (IDanmakuItem item : showing) {
            item.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // show will not restart the tick afterwards, since shown stays true.
        removeCallbacks(tick);
    }
}
