/*
 * Stand-in for the host platform (system utilities): Base64 of the wsi identifiers and of binary
 * data, handed on to java.util.Base64. Null stays null.
 */
package com.lanvebex.catjsystem.catjsysso;

import java.util.Base64;

public class CATBase64Utils {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String base64) {
        return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
    }
}
