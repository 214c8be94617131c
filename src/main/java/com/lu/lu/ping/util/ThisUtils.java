/*
 * Formats a long millisecond count as mm:ss by narrowing it to int and reusing
 * MediaUtils.formatTime.
 */
package com.lu.lu.ping.util;

public class ThisUtils {
    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatTime(long ms) {
        return MediaUtils.formatTime((int) ms);
    }
}
