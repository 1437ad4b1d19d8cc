package com.ixvatra.guangyin.bean;

import java.util.List;

/**
 * 发型模板分类 (api_lvjing/get_template_list)
 */
public class FaAllBean {

    private int order_num;
    private String type_name;
    private List<FaXItemBean> list_female;
    private List<FaXItemBean> list_male;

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

    public List<FaXItemBean> getList_female() {
        return list_female;
    }

    public void setList_female(List<FaXItemBean> list_female) {
        this.list_female = list_female;
    }

    public List<FaXItemBean> getList_male() {
        return list_male;
    }

    public void setList_male(List<FaXItemBean> list_male) {
        this.list_male = list_male;
    }
}
