/*
 * Stand-in for RxFFmpeg's RxFFmpegProgress (io.microshow.rxffmpeg, JitPack only, not served).
 * One progress item of a command run by RxFFmpegInvoke, which hands the work to the Debian
 * program /usr/bin/ffmpeg (package ffmpeg).
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {

    /**
     * Percent of the expected output written, 0..100. 100 is sent once, after ffmpeg exited with 0.
     */
    public int progress;

    /**
     * Output time reached so far, in microseconds (ffmpeg's out_time_us).
     */
    public long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
