// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): collects an FFmpeg command's arguments (the
// runner adds the ffmpeg binary and its no-prompt options).
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
