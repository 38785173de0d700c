/*
 * Static helpers for building request URLs and form bodies, plus string constants for headers,
 * OAuth parameter names, a multipart boundary and API paths. buildUrl and appendParams share one
 * scheme: the URL gets "?" or "&" depending on whether it already contains "?", then key=value
 * pairs joined by "&", with keys URL-decoded and values URL-encoded as UTF-8. writeFormEncoded
 * writes entries as raw key=value pairs, and serializeForm turns that output into a String.
 */
package com.garvevio.payment.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RequestParams {
    private static String CHARSET="UTF-8" ;
    private static String CONTENT_TYPE_FORM="application/x-www-form-urlencoded" ;
    private static String AUTHORIZATION_HEADER="Authorization" ;
    private static String OAUTH_TOKEN="oauth_token" ;
    private static String OAUTH_SIGNATURE= "oauth_signature";
    private static String OAUTH_TIMESTAMP= "oauth_timestamp";
    private static String MULTIPART_BOUNDARY="---------------------------7dc25d2c30c8a" ;
    private static String MULTIPART_TYPE="multipart/form-data" ;
    private static String AUTH_PATH="auth";
    private static String ORDER_PATH="api/order";
    private static String PURCHASES_PATH="api/purchases";
    private static String CONSUME_PATH="api/purchase/consume";
    private static String GOOGLE_NOTIFY_PATH="api/google/notify";
    private  static  String AUTH_V1_PATH="api/v1/auth";
    private  static  String CHECK_TOKEN_PATH="api/v1/checkToken";
    private  static  String PRODUCTS_PATH="server-api/products";
    private  static  String PURCHASED_RECORDS_PATH="server/purchasedRecords";
    private static  String USER_INFO_PATH="client/user/info";
    private static String CLIENT_PATH="client";
    private static String CLIENT_LIST_PATH="client/list";
    private static String PARAMS_KEY="garvevio_params";

    /**
     * Convert value to string, gracefully dealing with NULL values.
     */
    private static String toStringOrNull(Object value) {
        if(null == value) {
            return null;
        }

        return value.toString();
    }

    /**
     * URL-encodes the value as UTF-8; null yields an empty string.
     */
    public static String urlEncode(String value) {
        if (null == value) {
            return "";
        }

        try {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a header-style pair of decoded name and quoted encoded value, so ("oauth_token", "a
     * b") gives oauth_token="a+b".
     */
    private static String quotedPair(String name, String value) {
        StringBuilder sb = new StringBuilder(urlDecode(name));
        sb.append("=\"");
        sb.append(urlEncode(value));
        sb.append('"');

        return sb.toString();
    }

    /**
     * 获取带请求参数的url
     */
    public static String buildUrl(String url, Map params) {
        // The map is flattened into alternating key and value slots, so total is twice the entry
        // count; keys must be Strings or the cast throws ClassCastException.
        int total = params.size() << 1;
        int j = 0;
        String[] argsStr=new String[total];

        Iterator iterator=params.keySet().iterator();
        while(iterator.hasNext()){
            String key=(String) iterator.next();
            argsStr[j] = key;
            // String.valueOf turns a null value into the text "null", which is then encoded like
            // any other value.
            argsStr[j + 1] = String.valueOf(params.get(key));
            j += 2;
        }
        String pre = "?";
        // Any "?" in the URL means a query already exists, so pairs follow "&"; an empty map still
        // leaves the separator, so "pay" becomes "pay?".
        if (url.contains(pre)) {
            pre = "&";
        }
        StringBuilder sb = new StringBuilder(url + pre);

        for (int i = 0; i < total; i += 2) {
            if (i > 0) {
                sb.append('&');
            }

            sb.append(urlDecode(argsStr[i]));
            sb.append('=');
            // Example: buildUrl("pay?a=1", {b="c d"}) yields "pay?a=1&b=c+d".
            sb.append(urlEncode(argsStr[i + 1]));
        }

        return sb.toString();

    }

    /**
     * 获取带请求参数的url
     */
    private static String appendParams(String url, String... argsStr) {
        // argsStr must alternate key, value, key, value; an odd count makes the last key read past
        // the array and throw ArrayIndexOutOfBoundsException.
        String pre = "?";
        if (url.contains(pre)) {
            pre = "&";
        }
        StringBuilder sb = new StringBuilder(url + pre);

        for (int i = 0; i < argsStr.length; i += 2) {
            if (i > 0) {
                sb.append('&');
            }

            sb.append(urlDecode(argsStr[i]));
            sb.append('=');
            sb.append(urlEncode(argsStr[i + 1]));
        }

        return sb.toString();

    }

    private static String serializeForm(Collection<?> parameters) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeFormEncoded(parameters, bos);
        // The bytes are decoded with the platform default charset, matching the default-charset
        // getBytes calls in writeFormEncoded.
        return new String(bos.toByteArray());
    }

    private static void writeFormEncoded(Collection<?> parameters, OutputStream os) throws IOException {
        // A null collection writes nothing, so serializeForm returns an empty string.
        if(null != parameters) {
            boolean first = true;
            Map.Entry entry;
            Iterator it = parameters.iterator();

            while(it.hasNext()) {
                if(first) {
                    first = false;
                } else {
                    os.write('&');
                }

                // Each element must be a Map.Entry; keys and values are written unencoded via
                // toString, and a null key or value makes getBytes throw NullPointerException.
                entry = (Map.Entry)it.next();
                os.write(toStringOrNull(entry.getKey()).getBytes());
                os.write('=');
                os.write(toStringOrNull(entry.getValue()).getBytes());
            }

        }
    }

    /**
     * URL-decodes the value as UTF-8; null yields an empty string.
     */
    private static  String urlDecode(String value) {
        try {
            if (null == value) {
                return "";
            }
            return URLDecoder.decode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Build a parameter list, if a key occurs twice take only the first instance.
     */
    private static Map<String,Object> toMapKeepFirst(Collection<Map.Entry<String,Object>> entries) {
        // A HashMap keeps no insertion order, so only the first value per key survives, not the
        // sequence of keys.
        Map<String,Object> map = new HashMap<String,Object>();
        Map.Entry<String,Object> entry;
        String					key;
        Iterator<Map.Entry<String,Object>> it;

        if(null != entries) {
            it = entries.iterator();
            while(it.hasNext()) {
                entry = it.next();
                key = entry.getKey();

                // containsKey rather than a null check, so a first entry with a null value still
                // blocks later duplicates.
                if(!map.containsKey(key)) {
                    map.put(key, entry.getValue());
                }
            }

        }

        return map;
    }

    private static void debugLog(String s, String msg) {
        // Prints only when the JVM system property "debug" is set, whatever its value.
        if(System.getProperty("debug") != null) {
            System.out.println("[SIGNPOST] " + s + ": " + msg);
        }

    }

    private static boolean isEmpty(String s) {
        return null == s || 0 == s.length();
    }



}
