/*
 * Builds an encrypted request string in four steps. It RSA-encrypts data, wraps the result in a
 * JSONEntry with flag APP, the action name and an epoch-second timestamp, then serializes that
 * with fastjson. It appends the timestamp and AES-encrypts the whole; any exception yields an
 * empty string.
 */
package com.ixvatra.guangyin.utils.network;

import com.alibaba.fastjson.JSON;

public class EncryDataUtils {

    /**
     * 数据加密方法
     */
    public static String encryData(String data,String actionName) {
        String mainData = "";
        try {
            String timeStamp = "" + DateUtils.getTime(DateUtils.getCurrentDateYymmddhhmmss());//获取时间戳
            String rsaData = RSAUtils.encryptByPublicKey(data);
            mainData = AESUtil.encryptData("AES_KEY_16_BYTES", JSON.toJSONString(new JSONEntry(rsaData, "APP", actionName, timeStamp)) + timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainData;
    }


}
