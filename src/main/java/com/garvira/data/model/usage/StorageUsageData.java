/*
 * Immutable pair of used and total storage bytes with a derived percentage.
 */
package com.garvira.data.model.usage;

/**
 * 存储使用情况: 已用/总量 (字节), 占比为 0~100
 */
public class StorageUsageData {

    private final long mUsedSize;
    private final long mTotalSize;

    public StorageUsageData(long usedSize, long totalSize) {
        mUsedSize = usedSize;
        mTotalSize = totalSize;
    }

    public float getPercent() {
        // Returns 0 when the total is 0 or negative. Example: 44 GB used of 64 GB gives 68.75, and
        // multiplying as a float keeps the fraction.
        return mTotalSize > 0 ? mUsedSize * 100f / mTotalSize : 0f;
    }

    public long getUsedSize() {
        return mUsedSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }
}
