/*
 * Another name for the shared network manager: both getInstance methods return the same object.
 */
package com.ixvatra.guangyin.utils.network;

/**
 * RetrofitManagers 的另一个名字：getInstance 返回同一个共享实例
 */
public class RetrofitManager extends RetrofitManagers {

    /**
     * INSTANCE is declared as RetrofitManager, so it can be returned here without a cast.
     */
    public static RetrofitManager getInstance() {
        return INSTANCE;
    }
}
