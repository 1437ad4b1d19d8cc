/*
 * Stand-in for the customer-service SDK's (obfuscated) view helper: a(View, boolean) shows or hides a view.
 */
package com.qiyukf.unicorn.k;

import android.view.View;

public final class q {

    private q() {
    }

    public static void a(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
