/*
 * Network interceptor that rebuilds each outgoing request with two added headers, the device's
 * Android release and the SDK's app id, then passes the copy down the chain.
 */
package com.garvevio.payment;

import android.os.Build;

import java.io.IOException;

final class HeaderInterceptor implements NetworkInterceptor {

    private GarveVioSDK sdk;

    HeaderInterceptor(GarveVioSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final ApiResult intercept(InterceptorChain chain) throws IOException {
        ApiRequest request = chain.request();
        ApiRequest newRequest = new ApiRequestBuilder(request)
                .header("x-os-version", Build.VERSION.RELEASE)
                .header("x-play-id", sdk.auth.getAppId())
                .build();
        return chain.proceed(newRequest);
    }
}
