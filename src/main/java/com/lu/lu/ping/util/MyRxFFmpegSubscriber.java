package com.lu.lu.ping.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber for an FFmpeg command run through RxFFmpegInvoke. The listener hears of the end only
 * while the activity that started the command is still open.
 */
public class MyRxFFmpegSubscriber extends DisposableSubscriber<Integer> {
    private final WeakReference<Activity> mActivity;
    private Listener mListener;

    public MyRxFFmpegSubscriber(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public MyRxFFmpegSubscriber setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onNext(Integer exitCode) {
    }

    @Override
    public void onComplete() {
        if (isActive()) {
            mListener.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (isActive()) {
            mListener.onFail(t.getMessage(), null);
        }
    }

    private boolean isActive() {
        Activity activity = mActivity.get();
        return mListener != null && activity != null && !activity.isFinishing();
    }

    public interface Listener {
        void onSuccess(String outputPath);

        void onFail(String errorMsg, String outputPath);
    }
}
