/*
 * A lazily created holder for one Booster. Every caller shares it, along with its listener and
 * auto mode.
 */
package com.ralrobex.function.boost;

/**
 * 持有共用的加速器
 */
public class BoostManager {
    private static BoostManager sInstance;
    private final Booster mBooster = new Booster();

    public static BoostManager getInstance() {
        // The creation is not synchronized, so first use is expected from a single thread.
        if (sInstance == null) {
            sInstance = new BoostManager();
        }
        return sInstance;
    }

    public Booster getBooster() {
        return mBooster;
    }
}
