/*
 * Adapts a request callback into a Flowable subscriber.
 */
package com.galvivo.net;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Result callback of a request. Also a Flowable subscriber: each item goes to onSuccess, and a
 * stream error or an exception thrown by onSuccess goes to onFailure.
 */
public abstract class OnHttpListener<T> implements FlowableSubscriber<T> {

    public abstract void onSuccess(T result) throws Throwable;

    /**
     * Returns true when the failure was handled. The default only logs it.
     */
    public boolean onFailure(Throwable e) {
        e.printStackTrace();
        // Returns false, so a caller that checks the result treats the failure as unhandled;
        // onNext and onError ignore the value.
        return false;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Asks for all items at once, so backpressure never holds back delivery.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            // The subscription is not cancelled here, so later items still reach onSuccess.
            onFailure(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
