/*
 * Stand-in for the customer-service SDK's (obfuscated) collection helper: a(List) is the empty test.
 */
package com.qiyukf.unicorn.k;

import java.util.List;

public final class h {

    private h() {
    }

    // null 或空列表
    public static boolean a(List<?> list) {
        return list == null || list.isEmpty();
    }
}
