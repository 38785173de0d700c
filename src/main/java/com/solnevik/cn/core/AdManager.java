/*
 * Loads the ad configuration and starts TTAdManagerHolder with the TTappid it finds. initAdSdk
 * stores the activity, config key and default data in static fields, signs a request and posts it
 * with Kalle. Every outcome of that request lands in dealData. dealData decrypts the response,
 * saves the version and config map through SPUtils, picks the entry named by the config key and
 * parses it into a ConfigBean. When the response is empty, cannot be decrypted, fails to parse or
 * lacks the entry, initDeploy takes over. It builds the same ConfigBean from the default data
 * passed to initAdSdk, so initAdSdk must run first.
 */
package com.solnevik.cn.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solnevik.cn.core.bean.ConfigBean;
import com.solnevik.cn.core.config.UrlConfig;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.MD5Utils;
import com.solnevik.cn.core.utils.PackageUtils;
import com.solnevik.cn.core.utils.SPUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdManager {
    private static final String TAG = "SolneVikAdManager";

    /**
     * Public and mutable; setIsDebug is what also turns LogUtils output on or off.
     */
    public static boolean isDebug = false;
    private static String mDefaultData;
    public static Activity mActivity;
    public static String mConfigKey;

    public static void setIsDebug(boolean _isDebug) {
        isDebug = _isDebug;
        LogUtils.setLogEnable(_isDebug);
    }

    /**
     * 初始化Ad SDK
     *
     * @param context       上下文
     * @param GameID        游戏ID
     * @param GameKey       游戏key
     * @param configKey     配置文件key
     * @param defaultData   默认配置数据
     * @param isClearGGData 是否清理游戏数据
     */
    public static void initAdSdk(final Activity context, String GameID, final String GameKey, final String configKey, String defaultData, boolean isClearGGData, String tempAppId) {
        mActivity = context;

        // An empty key is logged and replaced by "defaultConfigKey" instead of aborting, so later
        // lookups search the map under that name.
        if (TextUtils.isEmpty(configKey)) {
            LogUtils.e("configKey 不能为空");
            mConfigKey = "defaultConfigKey";
        } else {
            mConfigKey = configKey;
        }

        // `throw null` raises a NullPointerException, so a missing id, key or default config stops
        // here before ApiManager.init or any request runs. mActivity and mConfigKey have already
        // been set by this point.
        if (TextUtils.isEmpty(GameID) || TextUtils.isEmpty(GameKey) || TextUtils.isEmpty(defaultData)) {
            throw null;
        }

        ApiManager.init(context, GameID, GameKey, isClearGGData, tempAppId);

        mDefaultData = defaultData;

        // Whole seconds since the epoch, cast to int; the nonce is the same second count written
        // as a string.
        final int timestamp = (int) (System.currentTimeMillis() / 1000);
        String nonce = String.valueOf((int) (System.currentTimeMillis() / 1000));
        // The signed parts are sorted as strings, not numbers. For example, version code "9",
        // lastVer "12", nonce and timestamp "1000", id "g" and key "k" sort to
        // "1000","1000","12","9","g","k". They are then joined with '&' and MD5-hashed.
        List<String> signParts = new ArrayList<>();
        signParts.add(String.valueOf(PackageUtils.getVersionCode(context)));
        signParts.add(String.valueOf(SPUtils.getInstance().getInt(Constants.LastVersion, 0)));
        signParts.add(nonce);
        signParts.add(String.valueOf(timestamp));
        signParts.add(GameID);
        signParts.add(GameKey);
        Collections.sort(signParts);
        final String sign = MD5Utils.getMD5String(MD5Utils.listToString(signParts, '&'));

        // The body carries every signed part except GameKey, which only enters the signature.
        // lastVer goes out as an int, while appVer goes out as a string.
        JSONObject paramsjsonObject = new JSONObject();
        paramsjsonObject.put("appVer", String.valueOf(PackageUtils.getVersionCode(context)));
        paramsjsonObject.put("lastVer", SPUtils.getInstance().getInt(Constants.LastVersion, 0));
        paramsjsonObject.put("nonce", nonce);
        paramsjsonObject.put("timestamp", timestamp);
        paramsjsonObject.put("gameid", GameID);
        paramsjsonObject.put("sign", sign);
        String json = paramsjsonObject.toJSONString();
        Charset charset = Charset.forName("utf-8");
        JsonBody jsonBody = new JsonBody(json, charset);

        // The request is asynchronous. Success passes the body to dealData, while an unsuccessful
        // response or an exception passes "", which makes dealData fall back to the defaults.
        Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ConfigSync).body(jsonBody).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    dealData(context, response.succeed(), GameKey, mConfigKey);
                } else {
                    dealData(context, "", GameKey, mConfigKey);
                }
            }

            @Override
            public void onException(Exception e) {
                LogUtils.e("onException" + e.getMessage());
                super.onException(e);
                dealData(context, "", GameKey, mConfigKey);
            }
        });
    }

    private static void dealData(Context context, String data, String gameKey, String configKey) {
        // gameKey needs at least 8 characters because its first 8 become desKey; a shorter key or
        // an empty response goes straight to the defaults.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(gameKey) || gameKey.length() < 8) {
            initDeploy(mDefaultData, context, configKey);
            return;
        }

        JSONObject jsonObject = null;
        String jsonData = null;
        String desKey = gameKey.substring(0, 8);

        // If the body is not JSON, the exception is only printed and jsonData stays null when it
        // reaches MD5Utils.decrypt.
        try {
            jsonObject = JSON.parseObject(data);
            jsonData = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String decryptStr = MD5Utils.decrypt(desKey, jsonData);
        LogUtils.d("dealData" + decryptStr);
        // An empty decryption result is treated like a failed request and the defaults are used.
        if (TextUtils.isEmpty(decryptStr)) {
            initDeploy(mDefaultData, context, configKey);
            return;
        }

        try {
            // The decrypted JSON must hold a "Map" string and a "Lastver" integer. If "Lastver" is
            // absent, unboxing its null throws, and the catch below switches to the defaults.
            JSONObject decryptJson = JSON.parseObject(decryptStr);
            String jsonMap = decryptJson.getString("Map");
            int lastver = decryptJson.getInteger("Lastver");
            Log.e(TAG, "lastVer:" + lastver);
            // The saved LastVersion is sent as lastVer on the next initAdSdk call. The whole map
            // is saved as ConfigData before the entry is checked, but initDeploy overwrites it
            // whenever a fallback follows.
            SPUtils.getInstance().put(Constants.LastVersion, lastver);
            SPUtils.getInstance().put(Constants.ConfigData, jsonMap);
            // Gson builds a plain Map from the map JSON, and the entry for configKey is read as a
            // string that itself holds the ConfigBean JSON.
            Map<String, String> jsonMaps = new Gson().fromJson(jsonMap, Map.class);
            String configJson = jsonMaps.get(configKey);
            if (configJson == null || TextUtils.isEmpty(configJson)) {
                initDeploy(mDefaultData, context, configKey);
                return;
            }
            ConfigBean configBean = new Gson().fromJson(configJson, new TypeToken<ConfigBean>() {
            }.getType());
            // A config without TTappid only logs and returns, so in this case the default data is
            // not tried and no ad SDK is started.
            if (configBean != null && !TextUtils.isEmpty(configBean.getTTappid())) {
                TTAdManagerHolder.init(context, configBean.getTTappid());
            } else {
                LogUtils.e("未配置穿山甲APP ID");
                return;
            }
        } catch (Exception e) {
            // Any parse or type error in the remote config, including a missing "Lastver", ends in
            // the defaults.
            e.printStackTrace();
            LogUtils.e("后台配置数据解析异常");
            initDeploy(mDefaultData, context, configKey);
        }
        // Logs the persisted ConfigData, whichever path wrote it.
        LogUtils.d(SPUtils.getInstance().getString(Constants.ConfigData));
    }

    /**
     * Wraps the default data as a string value under configKey and stores it as ConfigData. For
     * example, key "main" gives {"main": defaultData}. The same string is then read back and
     * parsed into a ConfigBean.
     */
    private static void initDeploy(String defaultData, Context context, String configKey) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(configKey, defaultData);
            SPUtils.getInstance().put(Constants.ConfigData, jsonObject.toJSONString());
            String configJson = jsonObject.getString(configKey);
            ConfigBean configBean = new Gson().fromJson(configJson, new TypeToken<ConfigBean>() {
            }.getType());
            if (configBean != null && !TextUtils.isEmpty(configBean.getTTappid())) {
                TTAdManagerHolder.init(context, configBean.getTTappid());
            } else {
                LogUtils.e("未配置穿山甲APP ID");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("默认配置数据解析异常");
        }

        LogUtils.d(SPUtils.getInstance().getString(Constants.ConfigData));
    }

    // 获取map 第一个非空数据
    private static String getFirstOrNull(Map<String, String> map) {
        // Returns the first non-null value in the map's iteration order, or null for an empty map
        // or one whose values are all null.
        String result = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result = entry.getValue();
            if (result != null) {
                break;
            }
        }
        return result;
    }

    // 获取map第一个非空Key
    private static String getKeyOrNull(Map<String, Object> map) {
        // Same scan as getFirstOrNull but over keys: it returns the first non-null key, or null.
        String result = null;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result = entry.getKey();
            if (result != null) {
                break;
            }
        }
        return result;
    }


}
