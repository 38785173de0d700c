package com.garvevio.payment.common.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a token check (valid) or a licence check (purchased).
 */
public class VerifyResponse {
    public int code;
    public String msg;
    public boolean valid;
    public boolean purchased;

    /**
     * Keys that are missing give defaults: code 0, msg null, valid and purchased false. Input that
     * isn't a JSON object throws JSONException. For example, {"code":0,"valid":true} gives valid
     * true and purchased false.
     */
    public static VerifyResponse parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        VerifyResponse response = new VerifyResponse();
        response.code = object.optInt("code");
        response.msg = object.optString("msg", null);
        response.valid = object.optBoolean("valid");
        response.purchased = object.optBoolean("purchased");
        return response;
    }

    public String toJson() {
        // A HashMap, so the key order of the output JSON is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("valid", valid);
        map.put("purchased", purchased);
        return new JSONObject(map).toString();
    }
}
