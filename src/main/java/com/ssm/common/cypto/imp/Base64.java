/*
 * Encodes a string's UTF-8 bytes as standard Base64 text.
 */
package com.ssm.common.cypto.imp;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 encoding of a string's UTF-8 bytes.
 */
public class Base64 {

    public static String encode(String str) {
        try {
            return java.util.Base64.getEncoder().encodeToString(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e.getMessage());
        }
    }
}
