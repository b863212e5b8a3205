/*
 * Length, size and first-element helpers that treat null containers as empty instead of throwing.
 */
package flow.frame.util;

import java.util.Collection;
import java.util.List;

/**
 * 数组与集合的空安全工具
 */
public class DataUtil {
    /**
     * 数组长度，null 为 0
     */
    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 集合大小，null 为 0
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 列表的第一个元素，空列表或 null 时为 null
     */
    public static <T> T getFirst(List<T> list) {
        // A null first element also returns null, so the result cannot tell an empty list from one
        // that starts with null.
        return size(list) > 0 ? list.get(0) : null;
    }
}
