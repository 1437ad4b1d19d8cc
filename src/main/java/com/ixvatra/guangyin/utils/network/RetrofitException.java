/*
 * Maps a request Throwable to a numeric code and a Chinese message for display. The branches are
 * checked in order, and any type not listed falls through to UNKNOWN.
 */
package com.ixvatra.guangyin.utils.network;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求的异常转成错误码和提示（HTTP 错误保留其状态码）
 */
public class RetrofitException {

    // 不用 1001/1002，它们是服务器的状态
    private static final int UNKNOWN = 1000;
    /**
     * These codes sit above the usual HTTP status range, so they do not clash with codes copied
     * from HttpException.
     */
    private static final int PARSE_ERROR = 1003;
    private static final int NETWORK_ERROR = 1004;
    private static final int TIMEOUT_ERROR = 1005;

    public static ResponseThrowable getResponseThrowable(Throwable e) {
        ResponseThrowable ex = new ResponseThrowable();
        if (e instanceof HttpException) {
            // The HTTP status code is kept unchanged, so a 404 reaches the caller as 404 with a
            // generic message.
            ex.code = ((HttpException) e).code();
            ex.message = "网络错误";
        } else if (e instanceof SocketTimeoutException) {
            ex.code = TIMEOUT_ERROR;
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex.code = NETWORK_ERROR;
            ex.message = "连接失败，请检查网络";
        } else if (e instanceof JSONException) {
            ex.code = PARSE_ERROR;
            ex.message = "解析错误";
        } else {
            ex.code = UNKNOWN;
            ex.message = "未知错误";
        }
        // A new object is returned on each call, and code and message are always set.
        return ex;
    }

    public static class ResponseThrowable {
        public int code;
        public String message;
    }
}
