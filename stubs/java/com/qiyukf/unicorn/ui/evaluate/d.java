/*
 * Stand-in for the customer-service SDK's (obfuscated) evaluation helper: the action menu hands it
 * the view of the "evaluate" item, which it shows when evaluation is open.
 */
package com.qiyukf.unicorn.ui.evaluate;

import android.view.View;

import com.qiyukf.unicorn.k.q;

public class d {

    // 可以评价时显示评价入口
    public void a(View evaluateView, boolean canEvaluate) {
        q.a(evaluateView, canEvaluate);
    }
}
