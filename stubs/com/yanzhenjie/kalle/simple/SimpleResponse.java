// Stand-in for Kalle's SimpleResponse: not the real library; succeeds on an HTTP 2xx status.
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<S, F> {
    private final int mCode;
    private final S mSucceed;

    public SimpleResponse(int code, S succeed) {
        mCode = code;
        mSucceed = succeed;
    }

    public boolean isSucceed() {
        return mCode >= 200 && mCode < 300;
    }

    public S succeed() {
        return mSucceed;
    }
}
