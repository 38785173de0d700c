package com.garvevio.payment;

import java.io.IOException;

/**
 * Sees each request on its way to the transport and the result on its way back.
 */
interface NetworkInterceptor {
    /**
     * Usually calls chain.proceed with the request, changed or not, and returns its result.
     */
    ApiResult intercept(InterceptorChain chain) throws IOException;
}
