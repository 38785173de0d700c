// Stand-in for the ad SDK holder: not the real ad SDK; init only keeps and logs the app id
// it was started with, so a run or test can read it with getAppId().
package com.solnevik.cn.core;

import android.content.Context;
import android.util.Log;

public class TTAdManagerHolder {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
        Log.i("TTAdManagerHolder", "ad SDK started with app id " + appId);
    }

    public static String getAppId() {
        return sAppId;
    }
}
