/*
 * Shows short toasts from any thread, always on the main thread. init stores the application
 * context once, and toasts asked for before that are silently skipped.
 */
package com.ixvatra.guangyin.utils.baseutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts from any thread: calls off the main thread are posted to the main looper.
 */
public class ToastHelper {
    /**
     * Application context only, so the static field does not keep an Activity alive.
     */
    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void showToast(String msg) {
        show(msg, false);
    }

    public static void showCenterToast(String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean center) {
        // Before init nothing is shown and nothing is logged.
        if (context == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                if (center) toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // On the main thread the toast is shown at once. Elsewhere it is posted to the main looper
        // and appears later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
