package com.ixvatra.guangyin.utils.baseutils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

/**
 * Keeps one object per class as JSON in the "user_info" preferences (e.g. the pending pay order).
 */
public class UserInfoSp {

    public static void putObject(Context context, Object object) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString(object.getClass().getSimpleName(), JSON.toJSONString(object)).apply();
    }
}
