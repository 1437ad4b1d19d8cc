/*
 * Four callbacks for a request outcome: the success payload, an ErrorBean status, a thrown error,
 * and completion.
 */
package com.ixvatra.guangyin.utils.network;

public interface BaseListenerA<T> {

    /**
     * 成功后的回调方法
     */
    void onSuccess(T response);

    /**
     * 响应后的状态码回调
     */
    void onStatus(ErrorBean error);

    /**
     * 失败后的回调方法
     */
    void onError(Throwable e);

    /**
     * 完成后的回调方法
     */
    void onComplete();

}
