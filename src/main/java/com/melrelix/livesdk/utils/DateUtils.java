package com.melrelix.livesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the store lists, split into the day ("07") and the month and year ("Mar 2015").
 */
public class DateUtils {

    public static String[] splitDate(long time) {
        Date date = new Date(time);
        return new String[] { new SimpleDateFormat("dd", Locale.US).format(date),
                new SimpleDateFormat("MMM yyyy", Locale.US).format(date) };
    }

    public static String[] formatPublishDate(long time) {
        return splitDate(time);
    }
}
