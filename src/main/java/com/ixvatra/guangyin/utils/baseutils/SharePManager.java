/*
 * Keeps the logged-in user's id, membership, free-use count, name, head and WeChat data, device
 * fields, WeChat-pay settings and an SDK-init flag in one app-private SharedPreferences file.
 * Every accessor reads or writes the static sp, so init must run before any of them. Setters call
 * apply(), so the new value is visible to the next getter at once and reaches disk in the
 * background. clearCache drops only the user keys.
 */
package com.ixvatra.guangyin.utils.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached user, membership, device and WeChat-pay values in one SharedPreferences file, named by
 * init (MyApp calls init(this, "guangyin")). Unset Strings read "", ints 0, booleans false.
 */
public class SharePManager {
    /**
     * Null until init runs; any getter, setter or clearCache called earlier throws
     * NullPointerException.
     */
    private static SharedPreferences sp;

    /**
     * These strings are the names stored on disk. Renaming one makes earlier saved values
     * unreadable under the new name.
     */
    private static final String CACHED_USERID = "cached_userid";
    private static final String CACHED_VIP = "cached_vip";
    private static final String CACHED_VIP_END = "cached_vip_end";
    private static final String CACHED_VIP_TYPE = "cached_vip_type";
    private static final String CACHE_XINGCOUNT = "cache_xingcount";
    private static final String CACHED_USERNAME = "cached_username";
    private static final String CACHED_USERHEAD = "cached_userhead";
    private static final String CACHED_WX_INFO = "cached_wx_info";
    private static final String CACHED_WX_OPPENID = "cached_wx_oppenid";
    private static final String CACHED_WX_UNIONID = "cached_wx_unionid";
    private static final String USER_MODEL = "user_model";
    private static final String USER_MAC = "user_mac";
    private static final String USER_ANDROID = "user_android";
    private static final String USER_IMEI = "user_imei";
    private static final String USER_IMEI1 = "user_imei1";
    private static final String USER_OAID = "user_oaid";
    private static final String WX_APP_ID = "wx_app_id";
    private static final String WX_SHANGHU_ID = "wx_shanghu_id";
    private static final String WX_ZHIFU_KEY = "wx_zhifu_key";
    private static final String IS_INIT_SDK = "is_init_sdk";

    /**
     * Uses the application context, so passing an Activity does not keep it alive. Calling init
     * again with another name switches every accessor to that file.
     */
    public static void init(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Forgets the logged-in user: id, membership, free count, name, head and WeChat data.
     */
    public static void clearCache() {
        // Device fields, the WeChat-pay settings and IS_INIT_SDK are left in place, so they
        // survive a logout.
        sp.edit().remove(CACHED_USERID).remove(CACHED_VIP).remove(CACHED_VIP_END)
                .remove(CACHED_VIP_TYPE).remove(CACHE_XINGCOUNT).remove(CACHED_USERNAME)
                .remove(CACHED_USERHEAD).remove(CACHED_WX_INFO).remove(CACHED_WX_OPPENID)
                .remove(CACHED_WX_UNIONID).apply();
    }

    /**
     * A missing key reads as "", never null, so callers can compare or concatenate without a null
     * check.
     */
    private static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * apply() queues the disk write and returns at once. A crash before the write lands can lose
     * the value.
     */
    private static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getCachedUserid() { return getString(CACHED_USERID); }
    public static void setCachedUserid(String value) { putString(CACHED_USERID, value); }

    /**
     * Stored as an int. Reading this key through getString would throw ClassCastException, so the
     * type must stay the same in get and set.
     */
    public static int getCachedVip() { return sp.getInt(CACHED_VIP, 0); }
    public static void setCachedVip(int value) { sp.edit().putInt(CACHED_VIP, value).apply(); }

    /**
     * The end date is kept as the String it was given; nothing here parses it.
     */
    public static String getCACHED_VIP_END() { return getString(CACHED_VIP_END); }
    public static void setCACHED_VIP_END(String value) { putString(CACHED_VIP_END, value); }

    public static String getCACHED_VIP_TYPE() { return getString(CACHED_VIP_TYPE); }
    public static void setCACHED_VIP_TYPE(String value) { putString(CACHED_VIP_TYPE, value); }

    // 剩余免费次数
    public static int getCache_xingcount() { return sp.getInt(CACHE_XINGCOUNT, 0); }
    /**
     * Stored as an int, like the VIP flag; unset reads 0.
     */
    public static void setCache_xingcount(int value) { sp.edit().putInt(CACHE_XINGCOUNT, value).apply(); }

    public static String getCachedUsername() { return getString(CACHED_USERNAME); }
    public static void setCachedUsername(String value) { putString(CACHED_USERNAME, value); }

    public static String getCachedUserHead() { return getString(CACHED_USERHEAD); }
    public static void setCachedUserHead(String value) { putString(CACHED_USERHEAD, value); }

    public static String getCACHED_WX_INFO() { return getString(CACHED_WX_INFO); }
    public static void setCACHED_WX_INFO(String value) { putString(CACHED_WX_INFO, value); }

    public static String getCACHED_WX_OPPENID() { return getString(CACHED_WX_OPPENID); }
    public static void setCACHED_WX_OPPENID(String value) { putString(CACHED_WX_OPPENID, value); }

    public static String getCACHED_WX_UNIONID() { return getString(CACHED_WX_UNIONID); }
    public static void setCACHED_WX_UNIONID(String value) { putString(CACHED_WX_UNIONID, value); }

    // 设备信息 (nothing in the app writes them, so they read "")
    public static String getUSER_MODEL() { return getString(USER_MODEL); }
    /**
     * These have getters only, so they read whatever was written to the same file under these
     * keys, or "".
     */
    public static String getUSER_MAC() { return getString(USER_MAC); }
    public static String getUSER_ANDROID() { return getString(USER_ANDROID); }
    public static String getUSER_IMEI() { return getString(USER_IMEI); }
    public static String getUSER_IMEI1() { return getString(USER_IMEI1); }
    public static String getUSER_OAID() { return getString(USER_OAID); }

    // 微信支付配置
    public static String getWX_APP_ID() { return getString(WX_APP_ID); }
    /**
     * Each pay setting is a separate key and a separate apply(). Setting all three means three
     * independent writes.
     */
    public static void setWX_APP_ID(String value) { putString(WX_APP_ID, value); }

    public static String getWX_SHANGHU_ID() { return getString(WX_SHANGHU_ID); }
    public static void setWX_SHANGHU_ID(String value) { putString(WX_SHANGHU_ID, value); }

    public static String getWX_ZHIFU_KEY() { return getString(WX_ZHIFU_KEY); }
    public static void setWX_ZHIFU_KEY(String value) { putString(WX_ZHIFU_KEY, value); }

    /**
     * Unset reads false, so the first launch after install, or after the file is cleared, sees the
     * SDK as not initialised.
     */
    public static boolean getIS_INIT_SDK() { return sp.getBoolean(IS_INIT_SDK, false); }
    /**
     * Saved as a boolean; it survives clearCache.
     */
    public static void setIS_INIT_SDK(boolean value) { sp.edit().putBoolean(IS_INIT_SDK, value).apply(); }
}
