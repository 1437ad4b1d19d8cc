/*
 * Writes debug messages under one fixed tag. String.valueOf turns a null message into the text
 * "null".
 */
package com.ixvatra.guangyin.utils.baseutils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "guangyin";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
