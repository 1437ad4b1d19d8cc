/*
 * Keeps the Disposables of running requests together so a screen can cancel all of them with one
 * clear call.
 */
package com.ixvatra.guangyin.utils.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 保存请求的 Disposable
 */
public class RxManager {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addObserver(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 取消保存的请求（页面销毁时调用）
     */
    public void clear() {
        // CompositeDisposable.clear disposes every held request but, unlike dispose, leaves the
        // container usable, so later addObserver calls still work.
        disposables.clear();
    }
}
