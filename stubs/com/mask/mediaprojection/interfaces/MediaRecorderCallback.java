// Stand-in for the screen-capture helper (com.mask.mediaprojection): hears of a finished recording.
package com.mask.mediaprojection.interfaces;

import java.io.File;

public class MediaRecorderCallback {

    public void onSuccess(File file) {
    }
}
