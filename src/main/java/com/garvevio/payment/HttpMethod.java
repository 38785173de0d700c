/*
 * The four HTTP verbs, with helpers that convert between constants and their upper-case names.
 */
package com.garvevio.payment;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE;

    public static HttpMethod[] copyValues() {
        return values().clone();
    }

    /**
     * Enum.valueOf is case-sensitive and throws IllegalArgumentException for unknown names, such
     * as "get".
     */
    private static HttpMethod byName(String name) {
        return Enum.valueOf(HttpMethod.class, name);
    }

    /**
     * Matches exact upper-case names only; any other value throws IllegalArgumentException quoting
     * it, and a null value throws NullPointerException from the string switch.
     */
    private static HttpMethod fromString(String value) {
        switch (value) {
            case "GET":
                return GET;
            case "PUT":
                return PUT;
            case "POST":
                return POST;
            case "DELETE":
                return DELETE;
            default:
                throw new IllegalArgumentException("Invalid http method: <" + value + ">");
        }
    }

    @Override
    public final String toString() {
        // Each constant returns its own name, so the default branch is reached by none of the
        // four.
        switch (this) {
            case GET:
                return "GET";
            case POST:
                return "POST";
            case PUT:
                return "PUT";
            case DELETE:
                return "DELETE";
            default:
                throw new IllegalArgumentException("Invalid http method: <" + this + ">");
        }
    }
}
