package com.garvevio.payment.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence answer the GarveVio app sends back: a token for the licence server, or a message.
 */
public class TokenResponse {
    public String token;
    public String msg;

    public static TokenResponse parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenResponse response = new TokenResponse();
        response.token = object.optString("token", null);
        response.msg = object.optString("msg", null);
        return response;
    }
}
