/*
 * Holds one shared OkHttpClient and a mutable base URL. getRequestService builds a new Retrofit
 * ApiService from them on each call. doRequest subscribes an API Observable on the IO scheduler,
 * delivers results on the main thread, and sorts them into status, success and error callbacks.
 */
package com.ixvatra.guangyin.utils.network;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求：一个共享实例，setHEADER_URL 设定下一次 getRequestService 用的 base URL
 * (RetrofitManager 是同一个实例的另一个名字)
 */
public class RetrofitManagers {

    /**
     * Created as the subclass, so RetrofitManagers.getInstance and RetrofitManager.getInstance
     * share one object. The package-private constructor keeps other packages from making more.
     */
    static final RetrofitManager INSTANCE = new RetrofitManager();

    /**
     * One client shared by every service built here, so its connection pool is reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private String baseUrl = API.MAINS_URL;

    RetrofitManagers() {
    }

    public static RetrofitManagers getInstance() {
        return INSTANCE;
    }

    /**
     * Only services built afterwards use the new URL; ones already created keep the old one.
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    public void setHEADER_URL(String url) {
        baseUrl = url;
    }

    /**
     * Builds a new Retrofit each time, so callers that fetch a service once should keep it instead
     * of calling this per request.
     */
    public ApiService getRequestService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * 后台线程请求，主线程回调：每个响应都交给 onStatus，status 为 "1001" 且 data 不为空时再交给 onSuccess；
     * 网络错误交给 onError
     */
    public <T> Disposable doRequest(Observable<BaseResponse<T>> observable, final RxObserverListener<T> listener) {
        // The returned Disposable must be disposed, for example when a screen closes, to stop
        // callbacks to a listener that is gone.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<T>>() {
                    @Override
                    public void accept(BaseResponse<T> response) {
                        // Every response first reaches onStatus, whatever its status, so callers
                        // can react to server status codes.
                        ErrorBean errorBean = new ErrorBean();
                        errorBean.setStatus(response.status);
                        errorBean.setMessage(response.message);
                        listener.onStatus(errorBean);
                        // Only status "1001" with non-null data reaches onSuccess. A "1001" with
                        // null data reaches onStatus alone.
                        if ("1001".equals(response.status) && response.data != null) {
                            listener.onSuccess(response.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // The raw Throwable is passed on unchanged;
                        // RetrofitException.getResponseThrowable can turn it into a code and
                        // message.
                        listener.onError(e);
                    }
                });
    }
}
