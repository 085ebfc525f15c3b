// Stand-in for the small com.ilovn MD5 utility jar, which can't be had here: the hex MD5 of a string.
package com.ilovn.util.security;

import java.security.MessageDigest;

public class MD5 {

    public static String encrypt(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
