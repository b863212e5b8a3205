/*
 * Immutable pair of used and total bytes with a derived percentage.
 */
package com.garvira.data.model.usage;

/**
 * 内存使用情况: 已用/总量 (字节), 占比为 0~100
 */
public class RamUsageData {

    private final long mUsedSize;
    private final long mTotalSize;

    public RamUsageData(long usedSize, long totalSize) {
        mUsedSize = usedSize;
        mTotalSize = totalSize;
    }

    public float getPercent() {
        // Returns 0 when the total is 0 or negative, which avoids dividing by zero. Example: 3 GB
        // used of 4 GB gives 75.0, and float math keeps the fraction.
        return mTotalSize > 0 ? mUsedSize * 100f / mTotalSize : 0f;
    }

    public long getUsedSize() {
        return mUsedSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }
}
