/*
 * Stand-in for RxFFmpeg's RxFFmpegSubscriber (io.microshow.rxffmpeg, JitPack only, not served).
 * Turns the items of RxFFmpegInvoke.runCommandRxJava (Debian /usr/bin/ffmpeg, package ffmpeg,
 * run through ProcessBuilder) into the four callbacks the app's subscribers implement.
 */
package io.microshow.rxffmpeg;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.subscribers.ResourceSubscriber;

public abstract class RxFFmpegSubscriber extends ResourceSubscriber<RxFFmpegProgress> {

    /**
     * Set by the first of finish, error or cancel, so exactly one of them is reported.
     */
    private final AtomicBoolean ended = new AtomicBoolean();

    @Override
    protected void onStart() {
        // dispose() is final in ResourceSubscriber; a resource added here is disposed with it,
        // which is where a cancel by the caller becomes onCancel (the upstream kills ffmpeg).
        add(Disposables.fromAction(new Action() {
            @Override
            public void run() {
                if (ended.compareAndSet(false, true)) {
                    onCancel();
                }
            }
        }));
        super.onStart();
    }

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onError(Throwable t) {
        if (ended.compareAndSet(false, true)) {
            onError(t.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if (ended.compareAndSet(false, true)) {
            onFinish();
        }
    }

    /**
     * ffmpeg exited with 0.
     */
    public abstract void onFinish();

    /**
     * @param progress     percent 0..100
     * @param progressTime output time reached, microseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    /**
     * The subscription was disposed before ffmpeg ended; the process has been killed.
     */
    public abstract void onCancel();

    /**
     * ffmpeg could not run or exited non-zero; message is ffmpeg's last stderr line.
     */
    public abstract void onError(String message);
}
