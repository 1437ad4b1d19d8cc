/*
 * Four String fields about the device (phone_cpu, phone_model, phone_os and phone_vendor), each
 * with a plain getter and setter and no logic.
 */
package com.ixvatra.guangyin.bean;

/**
 * 设备信息
 */
public class PhoneBean {

    /**
     * All four fields start null and are filled only through their setters.
     */
    private String phone_cpu;
    private String phone_model;
    private String phone_os;
    private String phone_vendor;

    public String getPhone_cpu() {
        return phone_cpu;
    }

    public void setPhone_cpu(String phone_cpu) {
        this.phone_cpu = phone_cpu;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getPhone_os() {
        return phone_os;
    }

    public void setPhone_os(String phone_os) {
        this.phone_os = phone_os;
    }

    public String getPhone_vendor() {
        return phone_vendor;
    }

    public void setPhone_vendor(String phone_vendor) {
        this.phone_vendor = phone_vendor;
    }
}
