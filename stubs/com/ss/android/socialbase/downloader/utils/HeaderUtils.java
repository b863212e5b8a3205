// Stand-in for the ad SDK's downloader: makes a header value one that OkHttp accepts.
package com.ss.android.socialbase.downloader.utils;

public class HeaderUtils {
    /** null becomes ""; characters other than tab and printable ASCII are dropped. */
    public static String formatHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\t' || (c >= 0x20 && c < 0x7f)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
