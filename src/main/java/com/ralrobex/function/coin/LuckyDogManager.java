/*
 * Reads one boolean through CoreManager's preference helper on every call, so a stored change
 * applies at the next check.
 */
package com.ralrobex.function.coin;

import com.ralrobex.core.CoreManager;

/**
 * 幸运狗金币开关: 取自应用保存的配置, 默认关闭
 */
public class LuckyDogManager {

    private static final String KEY_LUCKY_DOG_ENABLED = "key_lucky_dog_enabled";

    public static boolean isEnabled() {
        return CoreManager.getInstance().getPreferenceHelper().getBoolean(KEY_LUCKY_DOG_ENABLED, false);
    }
}
