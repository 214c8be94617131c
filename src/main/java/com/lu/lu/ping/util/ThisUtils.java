package com.lu.lu.ping.util;

public class ThisUtils {
    /**
     * Milliseconds as "mm:ss".
     */
    public static String updateTime2(long ms) {
        return MediaUtils.updateTime3((int) ms);
    }
}
