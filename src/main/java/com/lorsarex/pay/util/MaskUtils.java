/*
 * Replaces all but the last four characters with asterisks and inserts a space every five
 * positions, then drops the leading space. For example "12345678" becomes "**** 5678".
 */
package com.lorsarex.pay.util;

public class MaskUtils {

    public static String maskString(String str) {
        StringBuilder sb = new StringBuilder(str);
        int flag = ((sb.length() - 1) / 4);
        // total length once a space separates every two groups of four
        int total = sb.length() + flag;
        for (int i = 0; i < total; i++) {
            if (i < total - 4) {
                sb.replace(i, i + 1, "*");
            }
            if (i % 5 == 0) {
                sb.insert(i, " ");
            }

        }
        sb.deleteCharAt(0);
        return sb.toString();
    }
}
