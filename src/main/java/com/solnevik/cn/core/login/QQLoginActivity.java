/*
 * Hosts a QQ login. jump stores the app id in the intent and starts this activity, onCreate reads
 * the id back and calls LoginManager.loginWithQQ, and the activity result is handed to the Tencent
 * SDK with LoginManager.uiListener as receiver.
 */
package com.solnevik.cn.core.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solnevik.cn.core.Constants;
import com.solnevik.cn.core.LoginManager;
import com.tencent.tauth.Tencent;

/**
 * QQ登录中转页：发起QQ登录并把结果交给QQ SDK
 */
public class QQLoginActivity extends Activity {

    public static void jump(Activity activity, String appId) {
        Intent intent = new Intent(activity, QQLoginActivity.class);
        intent.putExtra(Constants.APP_ID_CONFIG, appId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is null if the activity is started by any route other than jump.
        String appId = getIntent().getStringExtra(Constants.APP_ID_CONFIG);
        LoginManager.loginWithQQ(this, appId, getPackageName() + ".fileprovider");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, LoginManager.uiListener);
    }
}
