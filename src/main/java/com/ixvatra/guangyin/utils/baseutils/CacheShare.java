package com.ixvatra.guangyin.utils.baseutils;

import android.content.Context;

public class CacheShare {

    /**
     * Stores value under key in the preferences file named file.
     */
    public static void putValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
