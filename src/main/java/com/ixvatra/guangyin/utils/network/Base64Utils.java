/*
 * Wraps android.util.Base64 to encode without line breaks and to decode with default flags.
 */
package com.ixvatra.guangyin.utils.network;

import android.util.Base64;

/**
 * Base64 编码/解码（不换行）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        // With NO_WRAP the output is a single line, which suits headers and form fields.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
