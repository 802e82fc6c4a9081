/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): SPUtils, the SharedPreferences file of that name in the app. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call; utilcode keeps one per name.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }
}
