/*
 * Formats the current moment as a date or a time-of-day string in the default locale and time
 * zone, with a new SimpleDateFormat for each call.
 */
package com.talmemex.android.cartoondxd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Today's date, e.g. "2016-03-08". */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** The time of day, e.g. "09:05". */
    public static String getTimeMinute() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
