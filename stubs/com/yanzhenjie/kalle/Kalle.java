// Stand-in for the Kalle HTTP client: not the real library; a small working replacement with
// only what AdManager calls (POST of a JSON body, answer read as text).
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

public class Kalle {

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url);
    }
}
