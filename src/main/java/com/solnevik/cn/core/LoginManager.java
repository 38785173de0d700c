/*
 * Runs QQ login through the Tencent SDK and starts WeChat authorization, reporting results to
 * Unity. loginWithQQ posts to the main thread, creates the Tencent instance, and on login success
 * stores the token and openId, then fetches the user profile. QQ results reach UNITY_OBJECT's
 * "loginUseQQComplete" method as JSON with Code and Msg, and every QQ outcome finishes the given
 * activity. loginWx only registers the app and sends an auth request. Its results are reported
 * through the public getWXLoginSuccess and getWXLoginError, which send to "loginUseWxComplete".
 * The SDK handles, listener and WeChat credentials live in static fields shared across calls.
 */
package com.solnevik.cn.core;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solnevik.cn.core.bean.QQUserBean;
import com.solnevik.cn.core.login.QQLoginActivity;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.core.UnityPlayerBridge;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * The QQ login listener is kept in a static field, so it outlives the call that created it and
     * is replaced on each loginWithQQ.
     */
    public static IUiListener uiListener;
    public static Tencent mTencent;
    private static String openId;
    public static IWXAPI api;
    public static String wxAppSecret;
    public static String wxAppId;

    public static Tencent getTencent() {
        return mTencent;
    }

    public static IWXAPI getWxApi() {
        return api;
    }

    public static void loginWithQQ(final Activity activity, final String appId, final String appAuthorities) {
        // All Tencent SDK calls run on the activity's main looper, whatever thread calls this.
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 通过appId和context创建Tencent实例
                mTencent = Tencent.createInstance(appId, activity, appAuthorities);

                uiListener = new IUiListener() {
                    // 登录成功的方法体
                    @Override
                    public void onComplete(Object response) {
                        // The login response must be an org.json JSONObject; the cast sits outside
                        // the try block.
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            // 获取返回的token/openid/accesstoken/expires
                            String access_token = jsonObject.getString("access_token");
                            String expires_in = jsonObject.getString("expires_in");
                            // openId goes into a static field so the nested profile callback can
                            // read it. If any of the three values is empty, no token is set, but
                            // the profile request below still runs.
                            openId = jsonObject.getString("openid");
                            if ((!TextUtils.isEmpty(access_token))
                                    && (!TextUtils.isEmpty(expires_in))
                                    && (!TextUtils.isEmpty(openId))) {
                                mTencent.setAccessToken(access_token,
                                        expires_in);
                                mTencent.setOpenId(openId);
                                LogUtils.e(openId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Profile callback: success, cancel and error each report to Unity and
                        // then finish the activity.
                        IUiListener iUiListener = new IUiListener() {
                            @Override
                            public void onComplete(Object profile) {
                                LogUtils.e("QQ用户信息", profile.toString());
                                getQQLoginSuccess((JSONObject) profile, openId);
                                activity.finish();
                            }

                            @Override
                            public void onCancel() {
                                getQQLoginError("用户取消");
                                activity.finish();

                            }

                            @Override
                            public void onError(UiError uiError) {
                                getQQLoginError(uiError.errorMessage);
                                activity.finish();

                            }
                        };
                        // The profile request uses the QQToken of mTencent, which carries the
                        // token set above.
                        UserInfo userInfo = new UserInfo(activity, mTencent.getQQToken());
                        userInfo.getUserInfo(iUiListener);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.e(uiError.errorMessage + "---" + uiError.errorDetail);
                        getQQLoginError(uiError.errorMessage);
                        activity.finish();

                    }

                    @Override
                    public void onCancel() {
                        getQQLoginError("用户取消");
                        activity.finish();
                    }
                };

                // Requests the "all" scope. A valid session is logged out first, so either branch
                // ends in a fresh login through uiListener.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(activity, "all", uiListener);

                } else {
                    // 已有会话时先登出再重新登录
                    mTencent.logout(activity);
                    mTencent.login(activity, "all", uiListener);
                }

            }
        });
    }

    public static void logOutQQ(Activity activity) {
        // Does nothing if loginWithQQ has not yet created a Tencent instance.
        if (mTencent != null) {
            mTencent.logout(activity);
        }
    }

    public static void loginQQ(Activity activity, String appId) {
        // Hands QQ login to QQLoginActivity with the app id; that activity is the one the
        // callbacks above finish.
        QQLoginActivity.jump(activity, appId);

    }


    public static void loginWx(final Activity activity, final String appId, final String appSecret) {
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Creates and registers the WeChat API, then stores the app id and secret in
                // public static fields. This class does not handle the authorization response
                // itself.
                api = WXAPIFactory.createWXAPI(activity, appId, true);
                api.registerApp(appId);

                wxAppSecret = appSecret;
                wxAppId = appId;
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "SolneVikGames";
                api.sendReq(req);
            }
        });
    }

    /**
     * Reports a QQ failure to Unity as {"Code":"-1","Msg":msg}.
     */
    private static void getQQLoginError(String msg) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("Code", "-1");
            returnJson.put("Msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(returnJson.toString());
        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseQQComplete", returnJson.toString());
    }

    /**
     * Maps the QQ profile into a QQUserBean with fastjson and reports openId, nickname and picture
     * URL. UserEmail is always empty, and Code is the string "200".
     */
    private static void getQQLoginSuccess(JSONObject jsonObject, String openId) {
        QQUserBean qqUserBean = JSON.parseObject(jsonObject.toString(), QQUserBean.class);
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("UserID", openId);
            returnJson.put("UserName", qqUserBean.getNickname());
            returnJson.put("UserEmail", "");
            returnJson.put("PictureURL", qqUserBean.getFigureurl_qq_1());
            returnJson.put("Code", "200");
            returnJson.put("Msg", "QQ用户信息获取成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.e(returnJson.toString());
        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseQQComplete", returnJson.toString());
    }


    /**
     * WeChat counterpart of getQQLoginError, sent to "loginUseWxComplete".
     */
    public static void getWXLoginError(String msg) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("Code", "-1");
            returnJson.put("Msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(returnJson.toString());
        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseWxComplete", returnJson.toString());
    }

    public static void getWXLoginSuccess(JSONObject jsonObject) {
        JSONObject returnJson = new JSONObject();
        try {
            // org.json getString throws when a key is missing, so a profile without headimgurl,
            // nickname or unionid ends in getWXLoginError instead of a success message.
            String headimgurl = jsonObject.getString("headimgurl");
            String nickname = jsonObject.getString("nickname");
            String unionid = jsonObject.getString("unionid");
            if (!TextUtils.isEmpty(nickname)) {
                // Re-decodes the nickname: it takes its ISO-8859-1 bytes and reads them as UTF-8.
                // For example, the text "Ã©" becomes "é".
                nickname = new String(nickname.getBytes("ISO-8859-1"), "UTF-8");
            }

            // unionid, not an openid, becomes the WeChat UserID.
            returnJson.put("UserID", unionid);
            returnJson.put("UserName", nickname);
            returnJson.put("UserEmail", "");
            returnJson.put("PictureURL", headimgurl);
            returnJson.put("Code", "200");
            returnJson.put("Msg", "微信用户信息获取成功");
            // Success is sent only after every field has been read, so a missing field sends only
            // the error message.
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseWxComplete", returnJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            getWXLoginError(e.getLocalizedMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getWXLoginError(e.getLocalizedMessage());
        }

        // Logs returnJson even after a failure, when it may hold only part of the fields or none
        // at all.
        LogUtils.d(returnJson.toString());

    }


}
