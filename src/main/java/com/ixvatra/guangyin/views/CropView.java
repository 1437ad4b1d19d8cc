/*
 * Shows a bitmap fitted and centered in the view, dims everything outside a fixed-ratio crop
 * frame, and lets a drag move that frame. The frame is kept in bitmap pixels: setDrawable sizes
 * and centers it, onTouchEvent divides finger movement by the fit scale and clamps it inside the
 * bitmap, onDraw maps it back with the same scale and offset, and getCropImage cuts that rectangle
 * straight out of the bitmap. Until setDrawable has run, drawing and touches are ignored and
 * getCropImage returns null.
 */
package com.ixvatra.guangyin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片裁剪：图片居中完整显示，上面一个固定宽高比的裁剪框，手指拖动移动裁剪框。
 * 裁剪框按原图像素记录，getCropImage 直接从原图截取。
 */
public class CropView extends View {

    private Bitmap bitmap;
    private final RectF frame = new RectF(); // 裁剪框，原图像素坐标
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Finger position of the previous event in view pixels; each move is measured from it.
     */
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0x99, roughly 60% opaque.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke in screen pixels; the border is drawn after restore, so this width is not
        // scaled with the bitmap.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置图片，裁剪框宽高比为 w:h，取图内最大的一块并居中
     */
    public void setDrawable(Drawable drawable, int w, int h) {
        if (drawable == null) {
            return;
        }
        // A BitmapDrawable's bitmap is used as is; any other drawable is rendered once into a new
        // ARGB bitmap at its intrinsic size, floored at 1 because drawables without a size report
        // -1.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int dw = Math.max(1, drawable.getIntrinsicWidth());
            int dh = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, dw, dh);
            drawable.draw(new Canvas(bitmap));
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float fw = bw;
        // Starts from full width and derives height from w:h, so w and h must be positive; a
        // 1000x600 bitmap with 1:1 gives height 1000, too tall, so the branch switches to height
        // 600 and width 600.
        float fh = bw * h / (float) w;
        if (fh > bh) {
            fh = bh;
            fw = bh * w / (float) h;
        }
        // Centers the frame: 600x600 inside 1000x600 becomes 200,0 to 800,600.
        frame.set((bw - fw) / 2, (bh - fh) / 2, (bw + fw) / 2, (bh + fh) / 2);
        invalidate();
    }

    /**
     * 裁剪框里的那块原图
     */
    public Bitmap getCropImage() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.round(frame.left);
        int y = Math.round(frame.top);
        // Rounding left and width separately can run one pixel past the edge, so width and height
        // are clipped to what remains; createBitmap throws if the rectangle leaves the bitmap.
        int w = Math.min(Math.round(frame.width()), bitmap.getWidth() - x);
        int h = Math.min(Math.round(frame.height()), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    // 原图到 View 的缩放比例
    private float scale() {
        // The smaller ratio fits the whole bitmap in the view: 1000x600 in a 500x500 view gives
        // 0.5, drawn 500x300 with 100 px bands above and below.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float s = scale();
        canvas.save();
        // Between save and restore everything is drawn in bitmap pixels, so frame is used without
        // conversion.
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // 框外变暗
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Full-width strips above and below the frame, then strips left and right of it between
        // its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, bw, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, bw, bh, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, bw, frame.bottom, dimPaint);
        canvas.restore();
        // 边框按屏幕像素画，宽度不随缩放变
        float left = (getWidth() - bw * s) / 2;
        float top = (getHeight() - bh * s) / 2;
        canvas.drawRect(left + frame.left * s, top + frame.top * s, left + frame.right * s, top + frame.bottom * s, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                // Dividing by the scale turns finger pixels into bitmap pixels, so the frame
                // follows the finger exactly.
                float dx = (event.getX() - lastX) / s;
                float dy = (event.getY() - lastY) / s;
                // 不拖出图片
                dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                // Storing the position every move keeps each delta incremental.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        // Consuming DOWN is what keeps the MOVE events coming to this view.
        return true;
    }
}
