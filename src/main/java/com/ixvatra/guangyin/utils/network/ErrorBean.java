/*
 * Carries a status and message to onStatus; its getters never return null, giving an empty status
 * or a fixed network-problem notice instead.
 */
package com.ixvatra.guangyin.utils.network;

public class ErrorBean {

    private String status;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        if (null == status) {
            return "";
        }
        return status;
    }

    public String getMessage() {
        if (null == message) {
            return "网络问题请退出重试";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
