/*
 * One scrolling comment: its text, which may contain ImageSpans, is laid out once in a
 * StaticLayout as wide as the unwrapped text, and the item keeps only its x and y. DanmakuView
 * sets the entry position, calls move each frame to shift x left by a fixed step, draws it by
 * translating the canvas to that position, and drops it once isOut says it has fully passed the
 * left edge.
 */
package com.ixvatra.guangyin.views.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 一条弹幕：文字可带 ImageSpan（用 StaticLayout 画）
 */
public class DanmakuItem implements IDanmakuItem {

    private final StaticLayout layout;
    private final float speed; // 每步移动的像素
    /**
     * A float so fractional steps such as 2.75 px add up instead of being truncated every frame.
     */
    private float currX;
    private int currY;

    /**
     * @param content     内容，可带 ImageSpan
     * @param startX      起始 x（进场时 DanmakuView 重新设置）
     * @param startY      起始 y（同上）
     * @param textColor   文字颜色，0 用白色
     * @param textSize    文字大小 sp，0 用 16
     * @param speedFactor 速度倍数，1 为每步 2dp
     */
    public DanmakuItem(Context context, CharSequence content, int startX, int startY,
                       int textColor, int textSize, float speedFactor) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor == 0 ? Color.WHITE : textColor);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize == 0 ? 16 : textSize, dm));
        // Unwrapped text width, so the layout holds one line unless the text has line breaks;
        // floored at 1 so empty text still gets a positive width.
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(content, paint)));
        layout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // For example density 3 and factor 1.5 give 9 px per step.
        speed = 2 * dm.density * speedFactor;
        currX = startX;
        currY = startY;
    }

    @Override
    public void setStartPosition(int x, int y) {
        currX = x;
        currY = y;
    }

    @Override
    public void move() {
        currX -= speed;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(currX, currY);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCurrX() {
        return (int) currX;
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public boolean isOut() {
        // Out only when the right edge has passed 0, so the text leaves the screen completely
        // before removal.
        return currX + getWidth() < 0;
    }
}
