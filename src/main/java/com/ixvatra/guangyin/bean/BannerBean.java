/*
 * Plain holder for one banner entry, with a getter and setter per field and no logic. Whoever
 * reads banner_type decides whether app_action or content_url applies.
 */
package com.ixvatra.guangyin.bean;

/**
 * banner_type 0: app screen by class name in app_action; else web page content_url with title.
 * img_url: the picture the gallery shows.
 */
public class BannerBean {

    /**
     * Any nonzero value, not just one particular number, selects the web page branch.
     */
    private int banner_type;
    /**
     * A class name string, used only when banner_type is 0.
     */
    private String app_action;
    private String content_url;
    private String title;
    private String img_url;

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public String getApp_action() {
        return app_action;
    }

    public void setApp_action(String app_action) {
        this.app_action = app_action;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
