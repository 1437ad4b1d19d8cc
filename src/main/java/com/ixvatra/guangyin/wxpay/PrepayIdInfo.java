/*
 * Holds the order number and nonce string of a WeChat prepay order, with getters and setters only.
 */
package com.ixvatra.guangyin.wxpay;

/**
 * 微信预支付订单 (api_user/buy_member)
 */
public class PrepayIdInfo {

    private String orderNo;
    private String nonce_str;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }
}
