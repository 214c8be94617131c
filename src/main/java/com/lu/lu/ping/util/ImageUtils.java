/*
 * A millisecond timestamp for file names, and thin pass-throughs to the MediaUtils media store
 * calls.
 */
package com.lu.lu.ping.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * 时间戳, used in saved file names.
     */
    public static String getTimeStamp() {
        // Seventeen digits down to the millisecond. Locale.ROOT keeps the digits ASCII, and two
        // calls in the same millisecond give the same text.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(new Date());
    }

    public static void refreshSystemAlbum(Context context, String path) {
        MediaUtils.refreshSystemMedia(context, path);
    }

    public static void deleteVideo(Context context, String path) {
        MediaUtils.deleteVideo(context, path);
    }

    public static void deletePicture(Context context, String path) {
        MediaUtils.deletePicture(context, path);
    }
}
