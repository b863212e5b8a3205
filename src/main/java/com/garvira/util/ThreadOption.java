package com.garvira.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ThreadOption {

    /**
     * Posts each task to the main looper, so it runs later on the main thread.
     */
    public static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
