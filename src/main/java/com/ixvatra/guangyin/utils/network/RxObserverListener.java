package com.ixvatra.guangyin.utils.network;

public abstract class RxObserverListener<T> implements BaseObserverListener<T> {

    protected RxObserverListener() {
    }

    @Override
    public void onError(Throwable e) {
        // Turns the throwable into a code and message.
        RetrofitException.ResponseThrowable responseThrowable = RetrofitException.getResponseThrowable(e);


        // The built ErrorBean is passed to onStatus, so a network error reaches the screen there.
        ErrorBean errorBean = new ErrorBean();
        errorBean.setMessage(responseThrowable.message);
        errorBean.setStatus(responseThrowable.code + "");
        onStatus(errorBean);
    }


    @Override
    public void onComplete() {
    }
}
