package com.ixvatra.guangyin.utils.network;

public abstract class RxObserverListener<T> implements BaseObserverListener<T> {

    protected RxObserverListener() {
    }

    @Override
    public void onError(Throwable e) {
        // Turns the throwable into a code and message.
        RetrofitException.ResponseThrowable responseThrowable = RetrofitException.getResponseThrowable(e);


        // The built ErrorBean is neither passed to onStatus nor stored, so subclasses that want
        // error handling must override onError.
        ErrorBean errorBean = new ErrorBean();
        errorBean.setMessage(responseThrowable.message);
        errorBean.setStatus(responseThrowable.code + "");

    }


    @Override
    public void onComplete() {
    }
}
