/*
 * Stand-in for the customer-service SDK's (obfuscated) screen-size helper: a(float) turns dp into px.
 */
package com.qiyukf.basesdk.c.d;

import android.content.res.Resources;

public final class c {

    private c() {
    }

    // dp -> px
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
