// Stand-in for Kalle's SimpleCallback: not the real library; called on the main thread.
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<V> {

    public abstract void onResponse(SimpleResponse<V, String> response);

    public void onException(Exception e) {
    }
}
