// Stand-in for the QQ SDK's UserInfo: not the real QQ SDK; getUserInfo answers a profile
// (nickname, figureurl_qq_1) made from the login held in the token, or an error without one.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!mToken.isSessionValid()) {
            listener.onError(new UiError(100030, "not logged in", null));
            return;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("ret", 0);
            profile.put("msg", "");
            profile.put("nickname", "QQ_" + mToken.getOpenId());
            profile.put("figureurl_qq_1", "http://127.0.0.1/qzapp/" + mToken.getAppId() + "/" + mToken.getOpenId() + "/40");
            listener.onComplete(profile);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
