/*
 * Computes MD5 digests as lowercase hex. md5 hashes the UTF-8 bytes into 32 characters, md5Salted
 * hashes that hex again with a fixed suffix appended, and md5Short returns the middle 16
 * characters of a digest taken over the default-encoded bytes.
 */
package com.lorsarex.pay.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String text) throws UnsupportedEncodingException {
        MessageDigest msgDigest;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string, not an exception, is returned when MD5 is unavailable.
            return "";
        }
        msgDigest.update(text.getBytes("UTF-8"));
        byte[] bytes = msgDigest.digest();

        return bytesToHex(bytes);
    }

    public static String md5Salted(String text) throws UnsupportedEncodingException {
        // The inner 32-character hex with the suffix appended is the input to the outer hash.
        return md5(md5(text) + "SALT_PLACEHOLDER");
    }

    public static String md5Short(String text) {
        String encrypt = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());

            byte[] b = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Adding 256 maps a negative signed byte into 0..255, e.g. -1 becomes 255 and
                // prints as "ff". Values below 16 get a leading zero so every byte takes two
                // digits.
                int i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            encrypt = sb.toString();
            // Characters 8 to 23 of the 32-character hex correspond to digest bytes 4 through 11.
            encrypt = sb.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }

        return encrypt;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff gives the same unsigned 0..255 value as the +256 step in md5Short.
            digital = bytes[i] & 0xff;
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }
}
