/*
 * A process-wide wrapper around one private SharedPreferences file. getInstance returns null until
 * init runs, and each init call replaces the instance. Writes use apply, so they are visible in
 * memory at once and reach disk later.
 */
package com.solnevik.cn.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用SharedPreferences存储，须先由 ApiManager.init 调用 init
 */
public class SPUtils {
    private static final String SP_NAME = "solnevik_sp";
    private static SPUtils sInstance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // Using the application context keeps the store from holding on to the caller's activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new SPUtils(context);
    }

    public static SPUtils getInstance() {
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp.getString(key, "");
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 清除已存的游戏数据
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
