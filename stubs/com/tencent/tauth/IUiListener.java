// Stand-in for the QQ SDK's IUiListener: not the real QQ SDK; only what LoginManager uses.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
