/*
 * Reads the versionCode of the running app's own package from the package manager, and returns 0
 * when the lookup throws NameNotFoundException.
 */
package com.solnevik.cn.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 获取应用版本号，取不到时返回0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
