/*
 * Turns a byte count into a value string and a unit by dividing by 1024 until the value is below
 * 1024 or the unit reaches TB.
 */
package com.ralrobex.util.file;

import java.util.Locale;

/**
 * 文件大小格式化：数值与单位分开给出
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static class FormattedSize {
        public final String value;
        public final String unit;

        FormattedSize(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        @Override
        public String toString() {
            return value + " " + unit;
        }
    }

    /** 1024 进位；B 为整数，其余保留一位小数 */
    public static FormattedSize formatSize(long size) {
        if (size < 1024) {
            // Negative sizes are clamped to 0 and shown as whole bytes.
            return new FormattedSize(String.valueOf(Math.max(size, 0)), UNITS[0]);
        }
        double value = size;
        int unit = 0;
        // For example, 1536 divides once to 1.5 and gives "1.5" KB. The unit cap keeps anything
        // past TB in TB, with a value above 1024.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new FormattedSize(String.format(Locale.US, "%.1f", value), UNITS[unit]);
    }
}
