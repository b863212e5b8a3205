/*
 * Delegates to LuckyDogManager, so both switches read the same stored flag.
 */
package com.ralrobex.function.coin;

/**
 * 金币功能开关：金币即首页的幸运狗金币面板，随它开关
 */
public class CoinManager {

    public static boolean isEnabled() {
        return LuckyDogManager.isEnabled();
    }
}
