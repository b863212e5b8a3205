/*
 * Statistics facade. Each public method passes a fixed event name and its own arguments to record,
 * which writes one info-level log line per event under a single tag. No state is kept between
 * calls.
 */
package com.garvira.statistic;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * 103 协议统计。统计服务器不在本工程内，每条记录（统计名与参数）写入日志
 */
public class Statistic103 {
    /**
     * Tag for filtering these records in the log.
     */
    private static final String TAG = "Statistic103";

    private static void record(String name, Object... values) {
        // join turns each element into text, so ints print as digits and a null argument prints as
        // "null". With no values the joined text is empty.
        String args = TextUtils.join(" ", Arrays.asList(values));
        // Example: uploadAdClick("1", "home", 5) logs "uploadAdClick 1 home 5".
        // uploadRamPanelClick() logs only its name, with no trailing space.
        Log.i(TAG, args.isEmpty() ? name : name + " " + args);
    }

    public static void upload(String status, String adPosId) {
        record("upload", status, adPosId);
    }

    /**
     * adId is boxed by the varargs call and logged after status and adPos.
     */
    public static void uploadAdClick(String status, String adPos, int adId) {
        record("uploadAdClick", status, adPos, adId);
    }

    public static void uploadAdShow(String status, String adPos, int adId) {
        record("uploadAdShow", status, adPos, adId);
    }

    public static void uploadBannerFill(String status, String adPos) {
        record("uploadBannerFill", status, adPos);
    }

    public static void uploadInterstitialFill(String status, String adPos) {
        record("uploadInterstitialFill", status, adPos);
    }

    /**
     * The four guide methods log the same three fields in the same order and differ only by event
     * name.
     */
    public static void uploadGuideShow(int source, String brand, String release) {
        record("uploadGuideShow", source, brand, release);
    }

    public static void uploadGuideClick(int source, String brand, String release) {
        record("uploadGuideClick", source, brand, release);
    }

    public static void uploadGuideJump(int source, String brand, String release) {
        record("uploadGuideJump", source, brand, release);
    }

    public static void uploadGuideBack(int source, String brand, String release) {
        record("uploadGuideBack", source, brand, release);
    }

    /**
     * Takes no arguments, so only the event name is logged.
     */
    public static void uploadRamPanelClick() {
        record("uploadRamPanelClick");
    }

    public static void uploadStoragePanelClick() {
        record("uploadStoragePanelClick");
    }

    public static void uploadToolCardClick(String card) {
        record("uploadToolCardClick", card);
    }

    public static void uploadToolItemClick(String item) {
        record("uploadToolItemClick", item);
    }

    public static void uploadWeChatItemClick(int type) {
        record("uploadWeChatItemClick", type);
    }

    /**
     * Codes are logged in parameter order, after the sub-channel and its name.
     */
    public static void uploadActivationResponse(String subChannel, String subChannelName, String respCode) {
        record("uploadActivationResponse", subChannel, subChannelName, respCode);
    }

    public static void uploadActivationResultCode(String subChannel, String subChannelName, String resultCode) {
        record("uploadActivationResultCode", subChannel, subChannelName, resultCode);
    }
}
