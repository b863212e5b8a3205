/*
 * A minimal event bus. Subscribers are kept in a copy-on-write list. A post runs at once on the
 * main thread or is handed to the main looper. Dispatch finds each subscriber's public
 * one-argument onEventMainThread methods by reflection and calls those whose parameter type
 * accepts the event.
 */
package com.ralrobex.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：事件在主线程交给每个订阅者参数类型匹配的 public onEventMainThread 方法
 */
public class EventBus {
    private final List<Object> mSubscribers = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void register(Object subscriber) {
        // Duplicates are found with contains, which uses equals. Registering twice still delivers
        // each event only once.
        if (!isRegistered(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return mSubscribers.contains(subscriber);
    }

    /**
     * 主线程中立即分发，其他线程中投递到主线程
     */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        for (Object subscriber : mSubscribers) {
            // 分发过程中被注销的订阅者不再收到事件
            if (!isRegistered(subscriber)) continue;
            // Methods are looked up by reflection on every dispatch, per subscriber, with no
            // caching.
            for (Method method : findMethods(subscriber.getClass(), event.getClass())) {
                try {
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    // An exception from one handler is rethrown on the main thread. It stops
                    // delivery to the remaining subscribers.
                    throw new RuntimeException("onEventMainThread failed: " + subscriber, e);
                }
            }
        }
    }

    private static List<Method> findMethods(Class<?> clazz, Class<?> eventType) {
        List<Method> methods = new ArrayList<>();
        for (Method method : clazz.getMethods()) {
            // A class implementing IOnEventMainThreadSubscriber<X> also gets a compiler-made
            // onEventMainThread(Object) bridge. Without this skip, the bridge would accept every
            // event: it would call the handler twice for X events and fail its cast for others.
            if (method.isBridge() || !"onEventMainThread".equals(method.getName())) continue;
            Class<?>[] params = method.getParameterTypes();
            // A parameter type that is a supertype of the event also matches.
            // onEventMainThread(Object) receives every event.
            if (params.length == 1 && params[0].isAssignableFrom(eventType)) {
                // 匿名类的方法所在类不是 public，需要放开访问
                method.setAccessible(true);
                methods.add(method);
            }
        }
        return methods;
    }
}
