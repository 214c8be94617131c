// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): runs an FFmpeg command with Debian's ffmpeg as an
// RxJava 2 Flowable: 0 then completion on success, an error with ffmpeg's last output lines
// otherwise; cancelling destroys the process.
package io.microshow.rxffmpeg;

import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<Integer> runCommandRxJava(String[] args) {
        return Flowable.<Integer>create(emitter -> {
            try {
                Process process = FFmpeg.start(Arrays.asList(args));
                emitter.setCancellable(process::destroy);
                FFmpeg.finish(process);
                emitter.onNext(0);
                emitter.onComplete();
            } catch (RuntimeException e) {
                // Dropped quietly once the subscriber has cancelled.
                emitter.tryOnError(e);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
