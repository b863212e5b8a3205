// Stand-in for the ad SDK's downloader: a request header (name and value).
package com.ss.android.socialbase.downloader.model;

public class HttpHeader {
    private final String mName;
    private final String mValue;

    public HttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
