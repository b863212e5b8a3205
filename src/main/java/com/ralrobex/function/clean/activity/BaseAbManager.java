/*
 * Subclasses supply createConfig. The constructor reads the stored string, parses it, and falls
 * back to parsing an empty object when the stored text is not valid JSON.
 */
package com.ralrobex.function.clean.activity;

import com.ralrobex.core.CoreManager;
import com.ralrobex.function.remote.abtest.AbTestConfig;
import com.ralrobex.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AB 实验管理器基类：配置取自应用为该 sid 保存的 JSON，没有时为 {}
 */
public abstract class BaseAbManager {
    protected AbTestConfig config;

    /**
     * @param needUpload 与 funId 为向 AB 服务器请求时的参数，本地配置不使用
     */
    public BaseAbManager(String tag, int sid, boolean needUpload, int funId) {
        String raw = CoreManager.getInstance().getPreferenceHelper().getString("ab_config_" + sid, "{}");
        try {
            // createConfig runs inside this super constructor, before subclass fields are set, so
            // it may use only its argument.
            config = createConfig(new JSONObject(raw));
        } catch (JSONException e) {
            Logger.logError(tag, "AB 配置解析失败: " + raw);
            try {
                // If createConfig throws even for the empty object, config stays null.
                config = createConfig(new JSONObject());
            } catch (JSONException ignored) {
            }
        }
        Logger.logDebug(tag, "AB 配置: " + config);
    }

    public abstract AbTestConfig createConfig(JSONObject jsonObject) throws JSONException;
}
