package com.garvevio.payment;

/**
 * Gives the hidden strings back as they are written: nothing is decoded.
 */
final class StringCodec {

    private StringCodec() {
    }

    static String decode(String text) {
        return text;
    }
}
