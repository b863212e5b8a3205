/*
 * Hands a setValue call for the given LiveData and value to the ThreadOption.mainThread executor,
 * instead of setting it on the calling thread.
 */
package com.garvira.util;

import android.arch.lifecycle.MutableLiveData;

public class LiveDataUtil {

    public static <T> void postValue(final MutableLiveData<T> liveData, final T t) {
        ThreadOption.mainThread.execute(new Runnable() {
            @Override
            public void run() {
                liveData.setValue(t);
            }
        });
    }
}
