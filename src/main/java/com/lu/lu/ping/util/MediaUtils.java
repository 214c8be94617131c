/*
 * Scans folders recursively for files whose extension is in the video or audio list, turns each
 * hit into a MediaModel and hands the list to a callback on the main thread. The scan, the
 * duration reads and the formatting run on a new thread for each call, so the list never arrives
 * synchronously. The other helpers ask the media scanner to index a path, delete media store rows
 * that match a path, and format milliseconds or seconds as mm:ss.
 */
package com.lu.lu.ping.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lu.lu.ping.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds media files on storage and keeps the system media store in step with the files the app
 * writes or removes.
 */
public class MediaUtils {
    /**
     * Extensions are compared after lower-casing, so these entries must stay lower case.
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "webm");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr");

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> list);
    }

    /**
     * Every video on shared storage.
     */
    public static void loadVideos(Context context, LoadMediaCallback callback) {
        loadMedia(Environment.getExternalStorageDirectory(), VIDEO_TYPES, callback);
    }

    /**
     * The videos in one folder and its subfolders.
     */
    public static void loadVideos(Context context, String folder, LoadMediaCallback callback) {
        loadMedia(new File(folder), VIDEO_TYPES, callback);
    }

    public static void loadAudios(Context context, LoadMediaCallback callback) {
        loadMedia(Environment.getExternalStorageDirectory(), AUDIO_TYPES, callback);
    }

    /**
     * Scans on a background thread and delivers the list, newest first, on the main thread.
     */
    private static void loadMedia(File root, List<String> types, LoadMediaCallback callback) {
        new Thread(() -> {
            ArrayList<File> files = new ArrayList<>();
            findFiles(root, types, files);
            // The sort happens before the models are built, so the model list keeps this
            // newest-first order.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<MediaModel> list = new ArrayList<>();
            for (File file : files) {
                // Each file gets its own retriever. An unreadable file gets 0 ms and shows "00:00"
                // instead of being dropped.
                long duration = readDuration(file.getAbsolutePath());
                list.add(new MediaModel(file.getAbsolutePath(), file.getName(), formatTime((int) duration),
                        formatSize(file.length()), duration));
            }
            // Posting to the main looper lets the callback touch views. This thread does not use
            // the list after posting it.
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(list));
        }).start();
    }

    private static void findFiles(File folder, List<String> types, ArrayList<File> files) {
        File[] children = folder.listFiles();
        // listFiles returns null for an unreadable folder or a non-folder, which quietly ends that
        // branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                findFiles(child, types, files);
            } else if (types.contains(getExtension(child.getName()))) {
                files.add(child);
            }
        }
    }

    private static String getExtension(String name) {
        // Takes the text after the last dot. A name with no dot yields the whole name,
        // lower-cased.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Length in milliseconds as the file itself tells it, 0 when it can't be read.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // setDataSource throws for unreadable files, and parseLong throws for non-numeric
            // text. Both land in the catch and give 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Wrapped so that an error while freeing the retriever cannot replace the value
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String formatSize(long length) {
        // Below 1 MiB the size is shown in KB: 1536 bytes gives "1.5KB", while 1572864 bytes gives
        // "1.5MB". Locale.ROOT keeps the dot as the decimal separator.
        if (length < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", length / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fMB", length / 1024f / 1024f);
    }

    /**
     * 通知媒体库扫描文件
     */
    public static void refreshSystemMedia(Context context, String path) {
        // Null MIME types let the scanner work out the type. With no callback, the caller is not
        // told when indexing ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteVideo(Context context, String path) {
        deleteMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        deleteMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deleteAudio(Context context, String path) {
        deleteMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void deleteMedia(Context context, Uri uri, String path) {
        // Matches only rows whose stored DATA path equals the string exactly, so a path spelled
        // differently finds no row.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String formatTime(int ms) {
        // Integer division drops the remainder, so 65999 ms becomes 65 s and "01:05". Past 99
        // minutes the minute field simply grows.
        int seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The prefix and the length from startSeconds to endSeconds, e.g. ("裁剪时长：", 45, 15) gives
     * "裁剪时长：00:30".
     */
    public static String formatInterval(String prefix, int endSeconds, int startSeconds) {
        // The arguments come end first, then start.
        return prefix + formatTime((endSeconds - startSeconds) * 1000);
    }
}
