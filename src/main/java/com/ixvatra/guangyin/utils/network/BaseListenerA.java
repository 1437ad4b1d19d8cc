package com.ixvatra.guangyin.utils.network;

/**
 * The type parameter is named BaseWResponse but is an ordinary type variable, not the BaseResponse
 * class.
 */
public interface BaseListenerA<BaseWResponse> {

    /**
     * 成功后的回调方法
     */
    void onSuccess(BaseWResponse response);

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
