package com.ixvatra.guangyin.utils.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixvatra.guangyin.utils.screenutil.DensityUtil;

public class WarterUtil {

    /**
     * A copy of the bitmap with text drawn in its centre (size in dp, colour as given); the
     * source bitmap is left unchanged.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int size, int color) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmap.copy(config, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.dip2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = (result.getWidth() - bounds.width()) / 2f - bounds.left;
        float y = (result.getHeight() + bounds.height()) / 2f - bounds.bottom;
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }
}
