/*
 * Extends FaXTopBean, so each entry carries its category's order_num and type_name alongside two
 * template lists, one per gender. Either list stays null if it is never set.
 */
package com.ixvatra.guangyin.bean;

import java.util.List;

/**
 * 发型模板分类 (api_lvjing/get_template_list)：分类标签及其女性、男性模板
 */
public class FaAllBean extends FaXTopBean {

    private List<FaXItemBean> list_female;
    private List<FaXItemBean> list_male;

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
