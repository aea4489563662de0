/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, two characters per byte; null
 * or empty input returns null, and if hashing throws, the decimal String.hashCode of the input is
 * returned instead.
 */
package com.cn21.vgo.camcorder.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(String str){
        String output = null;

        if(TextUtils.isEmpty(str))
            return output;

        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest =  md.digest(str.getBytes("UTF-8"));
        }catch (Exception e){
            e.printStackTrace();
            return "" + str.hashCode();
        }
        StringBuilder sb = new StringBuilder(digest.length*2);
        for (byte b : digest) {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and the result stays 32
            // characters long.
            if ((b & 0xFF) < 0x10) sb.append("0");
            sb.append(Integer.toHexString(b & 0xFF));
        }
        output = sb.toString();
        return output;
    }

}
