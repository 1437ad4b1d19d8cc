/*
 * Plain holder for one template entry. template_url, template_name and small_url are each a String
 * with a getter and setter and no checks, so any of them stays null until set.
 */
package com.ixvatra.guangyin.bean;

/**
 * 发型模板
 */
public class FaXItemBean {

    private String template_url;
    private String template_name;
    private String small_url;

    public String getTemplate_url() {
        return template_url;
    }

    public void setTemplate_url(String template_url) {
        this.template_url = template_url;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }
}
