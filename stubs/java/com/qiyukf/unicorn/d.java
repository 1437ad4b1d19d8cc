/*
 * Stand-in for the customer-service SDK's (obfuscated) holder of the current options, class d:
 * e() returns the options; no title-bar settings are set, so the menu uses its defaults.
 */
package com.qiyukf.unicorn;

import com.qiyukf.unicorn.api.YSFOptions;

public final class d {

    private static final YSFOptions OPTIONS = new YSFOptions();

    private d() {
    }

    public static YSFOptions e() {
        return OPTIONS;
    }
}
