/*
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow.rxffmpeg, JitPack only, not served).
 * The library ran ffmpeg in-process through JNI; here the Debian program /usr/bin/ffmpeg
 * (package ffmpeg) runs as a child process through ProcessBuilder. Its "-progress pipe:1" report
 * becomes the Flowable's RxFFmpegProgress items, exit 0 completes the Flowable and any other exit
 * fails it with ffmpeg's own last stderr line. Cancelling the subscription kills the process.
 */
package io.microshow.rxffmpeg;

import standin.OutputDrain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    static final String FFMPEG = "/usr/bin/ffmpeg";

    private static volatile RxFFmpegInvoke instance;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (instance == null) {
                    instance = new RxFFmpegInvoke();
                }
            }
        }
        return instance;
    }

    /**
     * Runs one ffmpeg command line. command[0] is the program name ("ffmpeg", as in a native
     * main's argv) and the rest are its arguments. ffmpeg runs on an io thread; the items, the
     * completion and the error arrive on the Android main thread, where the app's subscribers
     * touch their views.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) {
                run(command, emitter);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void run(String[] command, final FlowableEmitter<RxFFmpegProgress> emitter) {
        if (command == null || command.length < 2) {
            emitter.tryOnError(new Throwable("ffmpeg: no arguments in " + Arrays.toString(command)));
            return;
        }
        List<String> userArgs = new ArrayList<>(Arrays.asList(command).subList(1, command.length));
        List<String> argv = new ArrayList<>();
        argv.add(FFMPEG);
        // Never read the terminal (an existing output without -y then fails instead of waiting
        // for an answer), report progress as key=value blocks on stdout, keep stderr to messages.
        argv.addAll(Arrays.asList("-nostdin", "-hide_banner", "-nostats", "-progress", "pipe:1"));
        argv.addAll(userArgs);

        final Process process;
        try {
            process = new ProcessBuilder(argv).start();
        } catch (IOException e) {
            emitter.tryOnError(new Throwable("ffmpeg could not be started: " + e.getMessage()));
            return;
        }
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                kill(process);
            }
        });
        StderrReader stderr = new StderrReader(process.getErrorStream());
        stderr.start();

        long outTimeUs = 0;
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    try {
                        outTimeUs = Math.max(0, Long.parseLong(line.substring("out_time_us=".length()).trim()));
                    } catch (NumberFormatException ignored) {
                        // "N/A" before the first frame is written
                    }
                } else if (line.equals("progress=continue") && !emitter.isCancelled()) {
                    long expected = expectedOutputUs(userArgs, stderr.inputDurationUs);
                    int percent = expected > 0 ? (int) Math.min(99, outTimeUs * 100 / expected) : 0;
                    emitter.onNext(new RxFFmpegProgress(percent, outTimeUs));
                }
            }
            int exit = process.waitFor();
            stderr.join();
            if (emitter.isCancelled()) {
                return;
            }
            if (exit == 0) {
                emitter.onNext(new RxFFmpegProgress(100, outTimeUs));
                emitter.onComplete();
            } else {
                emitter.tryOnError(new Throwable(stderr.message(exit)));
            }
        } catch (IOException e) {
            // also the way a cancel ends the loop: destroy() closes the pipes
            kill(process);
            emitter.tryOnError(new Throwable("ffmpeg output could not be read: " + e.getMessage()));
        } catch (InterruptedException e) {
            // the io thread is interrupted when the subscription is disposed
            kill(process);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * SIGTERM at once (the caller may be the main thread), SIGKILL two seconds later if ffmpeg
     * has not gone by then.
     */
    private static void kill(final Process process) {
        if (!process.isAlive()) {
            return;
        }
        process.destroy();
        Thread reaper = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!process.waitFor(2, TimeUnit.SECONDS)) {
                        process.destroyForcibly();
                    }
                } catch (InterruptedException e) {
                    process.destroyForcibly();
                }
            }
        }, "ffmpeg-kill");
        reaper.setDaemon(true);
        reaper.start();
    }

    /**
     * Length the output is expected to get: the first input's duration less -ss, bounded by -t and
     * -to. -1 when ffmpeg reported no duration and no -t/-to was given.
     */
    static long expectedOutputUs(List<String> args, long inputDurationUs) {
        long ss = -1, t = -1, to = -1;
        for (int i = 0; i + 1 < args.size(); i++) {
            String a = args.get(i);
            if ("-ss".equals(a)) {
                ss = parseTimeUs(args.get(++i));
            } else if ("-t".equals(a)) {
                t = parseTimeUs(args.get(++i));
            } else if ("-to".equals(a)) {
                to = parseTimeUs(args.get(++i));
            }
        }
        long start = Math.max(ss, 0);
        long expected = inputDurationUs > 0 ? inputDurationUs - start : -1;
        if (t > 0) {
            expected = expected > 0 ? Math.min(expected, t) : t;
        }
        if (to > start) {
            expected = expected > 0 ? Math.min(expected, to - start) : to - start;
        }
        return expected;
    }

    /**
     * ffmpeg time syntax: [-][HH:]MM:SS[.m...] or [-]S+[.m...][s|ms|us]. -1 when unreadable.
     */
    static long parseTimeUs(String s) {
        if (s == null) {
            return -1;
        }
        s = s.trim();
        boolean negative = s.startsWith("-");
        if (negative) {
            s = s.substring(1);
        }
        double factor = 1e6;
        if (s.endsWith("ms")) {
            factor = 1e3;
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("us")) {
            factor = 1;
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("s")) {
            s = s.substring(0, s.length() - 1);
        }
        if (!s.matches("[0-9]+(\\.[0-9]*)?(:[0-9]+(\\.[0-9]*)?){0,2}")) {
            return -1;
        }
        double value = 0;
        for (String part : s.split(":")) {
            value = value * 60 + Double.parseDouble(part);
        }
        long us = Math.round(value * factor);
        return negative ? -us : us;
    }

    /**
     * Drains ffmpeg's stderr so the process never blocks on a full pipe, picks up the first
     * input's "Duration:" and keeps the last line for the error message.
     */
    private static class StderrReader extends OutputDrain {
        volatile long inputDurationUs = -1;

        StderrReader(InputStream in) {
            super("ffmpeg-stderr", in);
        }

        @Override
        protected void line(String line) {
            int d = line.indexOf("Duration: ");
            if (d >= 0 && inputDurationUs < 0) {
                String v = line.substring(d + "Duration: ".length());
                int comma = v.indexOf(',');
                inputDurationUs = parseTimeUs(comma >= 0 ? v.substring(0, comma) : v);
            }
        }

        String message(int exit) {
            return lastLine.isEmpty() ? "ffmpeg exited with code " + exit : lastLine;
        }
    }
}
