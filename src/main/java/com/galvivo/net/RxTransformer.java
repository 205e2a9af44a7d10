/*
 * Supplies RxJava 2 transformers that callers attach with compose. The two static fields only
 * switch threads. The two factory methods first map each item, a BaseResult to its data or a
 * ResponseBody to its text, and then reuse the flowable field, so each transformer here ends on
 * the same scheduler pair.
 */
package com.galvivo.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

/**
 * Shared Rx transformers for network streams. Each one subscribes on Schedulers.io() and delivers
 * on the Android main thread, so downstream callbacks can touch views.
 */
public class RxTransformer {
    /**
     * Raw type, so it can be composed onto a Flowable of any element type. The static block
     * assigns it before any caller can read it.
     */
    public static final FlowableTransformer ioToMainFlowable;

    public static final ObservableTransformer ioToMainObservable;

    static {
        ioToMainFlowable = new FlowableTransformer<Object, Object>() {
            @Override
            public Publisher<Object> apply(Flowable<Object> upstream) {
                // subscribeOn picks the thread where the upstream subscription, and so the
                // request, starts. observeOn moves only the later onNext, onError and onComplete
                // calls to the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };

        ioToMainObservable = new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Builds a new transformer on each call. If getData returns null, RxJava 2's map emits a
     * NullPointerException as onError instead of an item.
     */
    public static <T> FlowableTransformer<BaseResult<T>, T> unwrapBaseResult() {
        return new FlowableTransformer<BaseResult<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<BaseResult<T>> upstream) {
                return upstream.map(new Function<BaseResult<T>, T>() {
                    @Override
                    public T apply(@NonNull BaseResult<T> t) throws Exception {
                        return t.getData();
                    }
                }).compose(RxTransformer.ioToMainFlowable);
            }
        };
    }

    /**
     * string() reads the whole body into memory and closes it. Because map sits before observeOn,
     * that read runs on the emitting thread rather than the main thread.
     */
    public static FlowableTransformer<ResponseBody, String> responseToString() {
        return new FlowableTransformer<ResponseBody, String>() {
            @Override
            public Publisher<String> apply(Flowable<ResponseBody> upstream) {
                return upstream.map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                }).compose(RxTransformer.ioToMainFlowable);
            }
        };
    }
}
