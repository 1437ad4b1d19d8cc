/*
 * Plain holder for the mchid, key and id_sys_wx_config strings, each with a getter and setter and
 * no checks.
 */
package com.ixvatra.guangyin.wxpay;

/**
 * 微信支付配置 (api_user/get_wx_config)
 */
public class WeiXinConfig {

    private String mchid;
    private String key;
    private String id_sys_wx_config;

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId_sys_wx_config() {
        return id_sys_wx_config;
    }

    public void setId_sys_wx_config(String id_sys_wx_config) {
        this.id_sys_wx_config = id_sys_wx_config;
    }
}
