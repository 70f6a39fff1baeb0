/*
 * Parses /proc/meminfo line by line and returns available and total memory in MB.
 */
package com.fenrorio.gamebooster.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures from /proc/meminfo.
 */
public class MemoryUtil {
    /** [0] available, [1] total memory, in MB (0 when unreadable) */
    public static int[] getMemoryInfo() {
        int[] info = new int[2];
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\\s+");
                if (parts[0].equals("MemAvailable:")) {
                    // meminfo counts in kB, so dividing by 1024 gives MB: 3882000 kB gives 3791
                    // MB.
                    info[0] = (int) (Long.parseLong(parts[1]) / 1024);
                } else if (parts[0].equals("MemTotal:")) {
                    info[1] = (int) (Long.parseLong(parts[1]) / 1024);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A line that will not parse stops the reading but keeps the values already read; a
            // key that is never found leaves its slot at 0.
            Logger.d("MemoryUtil", "meminfo: " + e);
        }
        return info;
    }
}
