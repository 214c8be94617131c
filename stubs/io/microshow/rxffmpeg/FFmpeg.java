// Stand-in for RxFFmpeg's native FFmpeg (io.microshow.rxffmpeg): the one runner of Debian's
// ffmpeg that RxFFmpegInvoke, EpEditor and MediaProjectionHelper share.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpeg {
    private static final int TAIL_LINES = 8;

    private FFmpeg() {
    }

    /**
     * Starts ffmpeg with the given arguments, never prompting, never reading stdin; its error
     * stream is merged into its output.
     */
    public static Process start(List<String> args) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner"));
        command.addAll(args);
        try {
            return new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new RuntimeException("cannot start ffmpeg: " + e.getMessage(), e);
        }
    }

    /**
     * Drains the output of a started ffmpeg and waits for it; a non-zero exit throws a
     * RuntimeException holding the last lines of the output.
     */
    public static void finish(Process process) {
        ArrayDeque<String> tail = new ArrayDeque<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                if (tail.size() == TAIL_LINES) tail.removeFirst();
                tail.addLast(line);
            }
            int code = process.waitFor();
            if (code != 0) {
                throw new RuntimeException("ffmpeg exited with " + code + ":\n" + String.join("\n", tail));
            }
        } catch (IOException e) {
            throw new RuntimeException("ffmpeg output lost: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new RuntimeException("ffmpeg interrupted", e);
        }
    }

    /** Runs ffmpeg to its end on the calling thread. */
    public static void run(List<String> args) {
        finish(start(args));
    }
}
