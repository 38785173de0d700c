// Stand-in for Kalle's JsonBody: not the real library; a JSON request body.
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class JsonBody {
    private final String mJson;
    private final Charset mCharset;

    public JsonBody(String json, Charset charset) {
        mJson = json;
        mCharset = charset;
    }

    public String contentType() {
        return "application/json; charset=" + mCharset.name();
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(mJson.getBytes(mCharset));
    }
}
