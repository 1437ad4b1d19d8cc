/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask): billing stand-in that
 * always answers "user cancelled" (resultStatus 6001), so nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    // 在子线程调用；总是返回用户取消（未付款）
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
