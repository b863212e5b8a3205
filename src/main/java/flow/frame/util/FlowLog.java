/*
 * Logs at info, warn, debug or verbose level by joining the values with no separator, so ("n=", 3)
 * gives "n=3".
 */
package flow.frame.util;

import android.util.Log;

/**
 * 日志：tag 加上依次拼接的各个值
 */
public class FlowLog {
    public static void info(String tag, Object... values) {
        Log.i(tag, join(values));
    }

    public static void warn(String tag, Object... values) {
        Log.w(tag, join(values));
    }

    public static void debug(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void verbose(String tag, Object... values) {
        Log.v(tag, join(values));
    }

    private static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder.append writes a null value as "null", but a null varargs array makes this
        // loop throw.
        for (Object value : values) {
            sb.append(value);
        }
        return sb.toString();
    }
}
