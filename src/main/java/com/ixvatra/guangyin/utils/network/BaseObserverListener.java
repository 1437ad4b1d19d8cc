/*
 * Four outcome callbacks; RxObserverListener implements it and turns each onError into an onStatus
 * call with an ErrorBean.
 */
package com.ixvatra.guangyin.utils.network;

public interface BaseObserverListener<T> {

    /**
     * 成功后的回调方法
     */
    void onSuccess(T data);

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
