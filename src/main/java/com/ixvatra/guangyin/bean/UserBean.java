/*
 * Logged-in user as returned by the login request: a uuid string and an int free_times, with plain
 * getters and setters.
 */
package com.ixvatra.guangyin.bean;

/**
 * 登录用户 (api_user/user_Login_wx)
 */
public class UserBean {

    private String uuid;
    private int free_times;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getFree_times() {
        return free_times;
    }

    public void setFree_times(int free_times) {
        this.free_times = free_times;
    }
}
