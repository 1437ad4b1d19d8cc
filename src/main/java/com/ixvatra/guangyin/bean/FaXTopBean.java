/*
 * Category label made of an int order_num and a String type_name. FaAllBean extends it to add the
 * template lists.
 */
package com.ixvatra.guangyin.bean;

/**
 * 发型分类标签
 */
public class FaXTopBean {

    private int order_num;
    private String type_name;

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
