/*
 * Envelope for server JSON responses. Three fields of type T (result, data, ad) can each hold the
 * payload, but toString prints only status, message, result and data.
 */
package com.ixvatra.guangyin.utils.network;

/**
 * 服务器返回的数据json
 */

public class BaseResponse <T>{

    public String status;
    public String message;//代表返回提示信息
    public T result;//返回的数据
    public T data;//返回的数据

    public String res;
    public T ad;
    public String msg;
    public String eno;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", data=" + data +
                '}';
    }


}
