package com.ixvatra.guangyin.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests. Already granted permissions answer at once; the others are asked
 * through Activity.requestPermissions, whose answer BaseActivity.onRequestPermissionsResult hands
 * back here.
 */
public class PermissionUtil {
    private static final int REQUEST_BASE = 0x5100;
    private static int nextCode = REQUEST_BASE;
    private static final Map<Integer, OnPermissionListener> pending = new HashMap<>();

    public interface OnPermissionListener {
        void onSucceed();

        /**
         * @param neverAsk true when a refused permission may no longer be asked for
         *                 ("don't ask again"), so only the system settings can grant it
         */
        void onFailed(boolean neverAsk);
    }

    public static void requestEach(Activity activity, OnPermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onSucceed();
            return;
        }
        int code;
        synchronized (pending) {
            code = nextCode++;
            if (nextCode > REQUEST_BASE + 0xff) nextCode = REQUEST_BASE;
            pending.put(code, listener);
        }
        activity.requestPermissions(missing.toArray(new String[0]), code);
    }

    /**
     * Called by BaseActivity with the system's answer; reports it to the waiting listener.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener;
        synchronized (pending) {
            listener = pending.remove(requestCode);
        }
        if (listener == null) return;
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) neverAsk = true;
            }
        }
        if (granted) {
            listener.onSucceed();
        } else {
            listener.onFailed(neverAsk);
        }
    }
}
