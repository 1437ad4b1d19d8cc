/*
 * Cached order data: four strings (userid, orderid, item and amount), each with a plain getter and
 * setter and no checks.
 */
package com.ixvatra.guangyin.bean;

/**
 * 缓存的微信订单信息
 */
public class WxPayBean {

    private String userid;
    private String orderid;
    private String item;
    /**
     * Stored exactly as given because it is a String, so it needs parsing before any sum.
     */
    private String amount;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
