/*
 * Joins strings, following each with a space, so ["a","b"] gives "a b "; a null list gives "".
 */
package com.lorsarex.pay.activity.identify;

import java.util.List;

public class StringListUtils {
    public static String joinWithSpaces(List<String> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String s : items) {
                sb.append(s + " ");
            }
        }
        return sb.toString();
    }
}
