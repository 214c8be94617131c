// Stand-in for EpMedia (VideoHandle): runs an EpVideo's clip and rotation with Debian's ffmpeg on
// a background thread (re-encoded, so the rotation turns the pixels).
package VideoHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.microshow.rxffmpeg.FFmpeg;

public class EpEditor {

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", video.path));
        if (video.clipStart >= 0) {
            args.addAll(Arrays.asList("-ss", seconds(video.clipStart), "-t", seconds(video.clipLength)));
        }
        List<String> filters = new ArrayList<>();
        if (video.flip) filters.add("hflip");
        if (video.rotation == 90) filters.add("transpose=2");
        if (video.rotation == 180) filters.add("hflip,vflip");
        if (video.rotation == 270) filters.add("transpose=1");
        if (!filters.isEmpty()) {
            args.addAll(Arrays.asList("-vf", String.join(",", filters)));
        }
        args.add(output.outPath);
        new Thread(() -> {
            try {
                FFmpeg.run(args);
            } catch (RuntimeException e) {
                System.out.println("EpEditor: " + e.getMessage());
                listener.onFailure();
                return;
            }
            listener.onProgress(1f);
            listener.onSuccess();
        }, "EpEditor").start();
    }

    private static String seconds(float s) {
        return String.format(Locale.US, "%.3f", s);
    }
}
