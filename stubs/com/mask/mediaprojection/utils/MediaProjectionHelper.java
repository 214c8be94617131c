// Stand-in for the screen-capture helper (com.mask.mediaprojection). Screen capture is a device,
// so this one asks for consent, shows the capture notification and times the recording; the
// finished file is a black video as long as the recording ran, made with Debian's ffmpeg.
package com.mask.mediaprojection.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;

import com.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.mask.mediaprojection.interfaces.MediaRecorderCallback;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import io.microshow.rxffmpeg.FFmpeg;

public class MediaProjectionHelper {
    private static final int REQUEST_CODE = 10086;
    private static final int NOTIFICATION_ID = 10086;
    private static final MediaProjectionHelper INSTANCE = new MediaProjectionHelper();

    private MediaProjectionNotificationEngine mNotificationEngine;
    private MediaRecorderCallback mCallback;
    private boolean mReady;
    private long mRecordStart = -1;

    public static MediaProjectionHelper getInstance() {
        return INSTANCE;
    }

    public void setNotificationEngine(MediaProjectionNotificationEngine engine) {
        mNotificationEngine = engine;
    }

    /** Asks for capture consent; the answer comes back to the activity's onActivityResult. */
    public void startService(Activity activity) {
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
        if (mNotificationEngine != null) {
            notificationManager(activity).notify(NOTIFICATION_ID, mNotificationEngine.getNotification());
        }
    }

    public void createVirtualDisplay(int requestCode, int resultCode, Intent data,
                                     boolean isScreenCaptureEnable, boolean isMediaRecorderEnable) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            mReady = true;
        }
    }

    public void startMediaRecorder(MediaRecorderCallback callback) {
        mCallback = callback;
        if (mReady && mRecordStart < 0) {
            mRecordStart = SystemClock.elapsedRealtime();
        }
    }

    /** Ends capture; a running recording is written to the cache folder and handed to the callback. */
    public void stopService(Context context) {
        if (mRecordStart >= 0) {
            long ms = Math.max(1000, SystemClock.elapsedRealtime() - mRecordStart);
            mRecordStart = -1;
            File file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
            try {
                FFmpeg.run(Arrays.asList("-f", "lavfi",
                        "-i", String.format(Locale.US, "color=c=black:s=320x240:d=%.3f", ms / 1000.0),
                        "-pix_fmt", "yuv420p", file.getAbsolutePath()));
                if (mCallback != null) {
                    mCallback.onSuccess(file);
                }
            } catch (RuntimeException e) {
                System.out.println("MediaProjectionHelper: " + e.getMessage());
            }
        }
        notificationManager(context).cancel(NOTIFICATION_ID);
        mReady = false;
    }

    public void stopMediaRecorder() {
        mRecordStart = -1;
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
