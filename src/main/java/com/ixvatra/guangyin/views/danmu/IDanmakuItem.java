/*
 * Contract DanmakuView uses to place, step, draw and retire each comment, with positions and sizes
 * in view pixels.
 */
package com.ixvatra.guangyin.views.danmu;

import android.graphics.Canvas;

/**
 * 一条弹幕，由 DanmakuView 摆放、移动和绘制
 */
public interface IDanmakuItem {

    // 进场位置
    void setStartPosition(int x, int y);

    // 向左移动一步
    void move();

    void draw(Canvas canvas);

    int getCurrX();

    int getWidth();

    int getHeight();

    // 已完全移出左边
    boolean isOut();
}
