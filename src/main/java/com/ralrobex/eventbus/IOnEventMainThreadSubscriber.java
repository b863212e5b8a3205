/*
 * A typed subscriber contract whose single method matches the name EventBus looks for.
 */
package com.ralrobex.eventbus;

/**
 * 在主线程接收一种事件的订阅者
 */
public interface IOnEventMainThreadSubscriber<T> {
    void onEventMainThread(T event);
}
