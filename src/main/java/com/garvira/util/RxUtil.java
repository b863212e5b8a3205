package com.garvira.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxUtil {

    /**
     * Returns a transformer for Flowables. It runs the upstream on Schedulers.io() and delivers on
     * the Android main thread. Any error becomes a CompositeException that also carries a
     * breadcrumb.
     */
    public static <T> FlowableTransformer<T,T> withBreadcrumb() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> source) {
                return addBreadcrumb(source);
            }

            public Flowable<T> addBreadcrumb(Flowable<T> source) {
                // Add Breadcrumb for stacktrace
                final BreadcrumbException breadcrumb = new BreadcrumbException();
                // The breadcrumb is created when the transformer is applied, so its stack trace
                // points at the subscribing call site rather than the worker thread.
                return source.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
                            @Override
                            public Publisher<? extends T> apply(Throwable throwable) throws Exception {
                                //create a new exception with 'CompositeException' type
                                //add breadcrumb exception for stacktrace
                                throw new CompositeException(throwable, breadcrumb);
                            }
                        });
            }
        };
    }

    /**
     * Holds no data. Only its stack trace matters.
     */
    static class BreadcrumbException extends Exception {

    }
}
