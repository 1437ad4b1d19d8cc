package com.ixvatra.guangyin.utils.baseutils;

public class StringUtil {

    /**
     * null becomes "", anything else is returned as is.
     */
    public static String toVoidNull(String s) {
        return s == null ? "" : s;
    }
}
