package com.zenrario.iphoto.data;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * The subscriber every Flowable call of the app takes. onCompleted runs at the end of every
 * stream: after onSuccess items and also right after onFailure.
 */
public abstract class SubscriberCallBack<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
        onFailure(t);
        onCompleted();
    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    public abstract void onCompleted();
}
