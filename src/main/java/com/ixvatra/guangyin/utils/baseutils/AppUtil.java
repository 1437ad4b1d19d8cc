package com.ixvatra.guangyin.utils.baseutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity state check and status bar helpers.
 */
public class AppUtil {

    /**
     * True while the activity is alive (not finishing, not destroyed), so a dialog on it may be
     * shown or dismissed.
     */
    public static boolean isDismiss(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Status bar in the colour resource colorRes.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Transparent status bar over the window background resource res (a colour or drawable).
     */
    public static void setStatusBarDra(Activity activity, int res) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawableResource(res);
    }

    /**
     * Shows the drawable (e.g. a header image) behind a transparent status bar.
     */
    public static void setDrawable(Activity activity, int drawableRes) {
        setStatusBarDra(activity, drawableRes);
    }

    /**
     * Dark status bar text and icons when dark is true (API 23+), light otherwise.
     */
    public static void setBarTextColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
