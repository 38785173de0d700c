/*
 * Shared keys and fixed values. ConfigData and LastVersion name the SPUtils entries that AdManager
 * writes, and UNITY_OBJECT names the Unity object that LoginManager sends results to.
 */
package com.solnevik.cn.core;

public class Constants {
    public static final String GET_URL = "http://config.example/api/remoteconfig/sync?";
    /**
     * AdManager stores the selected config map, or the wrapped default data, under this key.
     */
    public static final String ConfigData = "ConfigData";
    /**
     * Holds the "Lastver" from the last decrypted config; AdManager signs it and sends it back as
     * lastVer.
     */
    public static final String LastVersion = "LastVersion";
    public static final String Signature = "Signature";
    public static final String APP_ID_CONFIG = "appId";

    /**
     * Target object for UnityPlayerBridge.sendMsg in the login callbacks.
     */
    public static final String UNITY_OBJECT = "PottingMobile";

    /*SDK版本号*/
    public static final String SDK_VERSION = "1.2.5";
    public static final String previous_eventid = "previous_eventid";


    /*腾讯测试key*/

    public static final String TestTencentAppId = "YOUR_TENCENT_APP_ID";
    public static final String TestTencentBannerId = "YOUR_TENCENT_BANNER_ID";
    public static final String TestTencentInterstitial = "YOUR_TENCENT_INTERSTITIAL_ID";
    public static final String TestTencentRewardVideoId = "YOUR_TENCENT_REWARD_VIDEO_ID";


    /*穿山甲测试key*/
    public static final String TestByteDanceAppId = "YOUR_BYTEDANCE_APP_ID";
    public static final String TestByteDanceBannerId = "YOUR_BYTEDANCE_BANNER_ID";
    public static final String TestByteDanceInterstitial = "YOUR_BYTEDANCE_INTERSTITIAL_ID";
    public static final String TestByteDanceRewardVideoId = "YOUR_BYTEDANCE_REWARD_VIDEO_ID";

    public static final int random = 30;
}
