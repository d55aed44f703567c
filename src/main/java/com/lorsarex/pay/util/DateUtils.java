/*
 * Turns a Unix timestamp in seconds, given as text, into local "yyyy-MM-dd HH:mm:ss" text, e.g.
 * "1" is one second past the epoch; null, empty or "0" input returns "0".
 */
package com.lorsarex.pay.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatTimestamp(String date) {
        String newDate = "0";
        if ((date != null) && (date.length() > 0) && (!date.equals("0"))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            newDate = sdf.format(new Date(Long.valueOf(date) * 1000));
        }
        return newDate;
    }
}
