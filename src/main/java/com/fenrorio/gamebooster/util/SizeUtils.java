/*
 * Turns a byte count into a short text with one unit: below 1024 in whole bytes, above that with
 * one decimal.
 */
package com.fenrorio.gamebooster.util;

import java.util.Locale;

/**
 * Byte counts for people: 512 B, 1.5 KB, 20.0 MB, 1.2 GB.
 */
public class SizeUtils {
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is TB: 5,000,000 bytes gives 4882.8
        // KB, then "4.8 MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
