/*
 * Stand-in for the WeChat open SDK's request base class (com.tencent.mm.opensdk.modelbase.BaseReq).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
