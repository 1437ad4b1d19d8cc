/*
 * Version check result holding a download_url string and a msg string, each with a plain getter
 * and setter. Both stay null until set.
 */
package com.ixvatra.guangyin.bean;

/**
 * 版本信息 (api_user/check_versions)
 */
public class UpdateBean {

    private String download_url;
    private String msg;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
