/*
 * Wraps android.util.Log behind one static switch that stays off until setLogEnable(true) is
 * called; while it is off, d and both e methods print nothing, and e without a tag uses TAG.
 */
package com.solnevik.cn.core.utils;

import android.util.Log;

/**
 * 日志工具，仅在开启时输出到 android.util.Log
 */
public class LogUtils {
    private static final String TAG = "SolneVik";
    private static boolean isLogEnable = false;

    public static void setLogEnable(boolean logEnable) {
        isLogEnable = logEnable;
    }

    public static void d(String msg) {
        if (isLogEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            Log.e(tag, msg);
        }
    }
}
