/*
 * Stand-in for the Qiyu customer-service SDK's entry class (com.qiyukf.unicorn.api.Unicorn): only
 * logout(), which the settings screen calls. The stand-in keeps no session, so there is nothing to end.
 */
package com.qiyukf.unicorn.api;

public final class Unicorn {

    private Unicorn() {
    }

    // 退出客服账号
    public static void logout() {
    }
}
