/*
 * Posts a task to the main thread after the given delay, creating a new Handler for each call.
 */
package flow.frame.async;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务
 */
public class AsyncTasks {
    /**
     * 延迟 delay 毫秒后在主线程执行
     */
    public static void postDelayed(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }
}
