package com.ralraro.extractor.utils;

import android.util.Base64;

/**
 * Base64 for request bodies.
 */
public class Base64Util {

    /**
     * Standard Base64 (RFC 4648 alphabet with '=' padding) of from, on one line without breaks.
     * Callers URL-encode it before putting it in a form body.
     */
    public static String encode(byte[] from) {
        return Base64.encodeToString(from, Base64.NO_WRAP);
    }
}
