/*
 * Holder for one membership option: guige_name, zhekou_money and desc are strings and is_tuijian
 * is an int, each with a plain getter and setter.
 */
package com.ixvatra.guangyin.bean;

/**
 * 会员规格 (api_user/getlist_guige)
 */
public class PayBean {

    private String guige_name;
    /**
     * Kept as a String rather than a number, so any arithmetic needs parsing first.
     */
    private String zhekou_money;
    private String desc;
    private int is_tuijian;

    public String getGuige_name() {
        return guige_name;
    }

    public void setGuige_name(String guige_name) {
        this.guige_name = guige_name;
    }

    public String getZhekou_money() {
        return zhekou_money;
    }

    public void setZhekou_money(String zhekou_money) {
        this.zhekou_money = zhekou_money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIs_tuijian() {
        return is_tuijian;
    }

    public void setIs_tuijian(int is_tuijian) {
        this.is_tuijian = is_tuijian;
    }
}
