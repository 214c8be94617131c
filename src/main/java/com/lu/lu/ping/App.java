package com.lu.lu.ping;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Application: holds the app context and the folders where saved videos and audios go.
 */
public class App extends Application {
    private static App context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static App getContext() {
        return context;
    }

    public String getVideoPath() {
        return getFolder(Environment.DIRECTORY_MOVIES);
    }

    public String getAudioPath() {
        return getFolder(Environment.DIRECTORY_MUSIC);
    }

    /**
     * The app's folder inside a shared storage directory, created when missing.
     */
    private String getFolder(String type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(type), "LuPing");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
