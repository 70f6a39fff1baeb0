package com.elvaren.gamehelper.utils;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class DateTimeUtils {

    /**
     * Whole hours from one epoch time in milliseconds to another.
     */
    public static int hoursBetween(long fromMillis, long toMillis) {
        return Hours.hoursBetween(new DateTime(fromMillis), new DateTime(toMillis)).getHours();
    }
}
