package com.ralraro.extractor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the tool-screen job tests (copywriting, downloads, OCR tools, video tools). */
final class ToolJobsSupport {
    private ToolJobsSupport() {}

    /** Signs phone in and returns its token. */
    static String signIn(String phone) {
        StandIns.signIn(phone);
        return AlterUsetInfoUtils.getToken();
    }

    /**
     * Spends the signed-in user's free uses on the server the way the app records them (counterPath
     * such as "/editVideoNum", three times), then refreshes the stored profile from /getConsumerInfo.
     */
    static void useUpFreeUses(String counterPath) {
        String token = AlterUsetInfoUtils.getToken();
        int n = 0;
        for (int i = 0; i < 3; i++) {
            n = com.alibaba.fastjson.JSON.parseObject(StandIns.post(counterPath.substring(1) + "?token=" + token)).getIntValue("data");
        }
        String field = Character.toLowerCase(counterPath.charAt(5)) + counterPath.substring(6);
        final int uses = n;
        UserManager.getInstance().updateUserInfo();
        StandIns.idleUntil(() -> com.alibaba.fastjson.JSON.parseObject(AlterUsetInfoUtils.getUserInfo())
                .getJSONObject("data").getIntValue(field) == uses, 10000);
    }

    /** Like StandIns.idleUntil, but lets the main looper's clock run too (postDelayed work). */
    static void waitFor(java.util.function.BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + ms + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text, long ms) {
        StandIns.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity act started, waiting up to ms for it. */
    static Intent awaitStarted(Activity act, long ms) {
        Intent[] got = new Intent[1];
        StandIns.idleUntil(() -> (got[0] = shadowOf(act).getNextStartedActivity()) != null, ms);
        return got[0];
    }

    /** A small clip made by ffmpeg: colour frames and a tone, seconds long. */
    static File clip(File dir, String name, int seconds, String color) {
        dir.mkdirs();
        File f = new File(dir, name);
        MediaJobsSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=160x120:d=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", f.getPath());
        describe(f, seconds * 1000L);
        return f;
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no file: it answers what it is told for a path.
     * Tell it the clip's length (ms), type and frame size.
     */
    static void describe(File f, long ms) {
        describe(f.getPath(), ms);
    }

    /** The same for a path as the app spells it (e.g. with a doubled separator). */
    static void describe(String path, long ms) {
        org.robolectric.shadows.util.DataSource ds = org.robolectric.shadows.util.DataSource.toDataSource(path);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(ds, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(ds, android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(ds, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(ds, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
    }

    /**
     * What the platform's player does when a VideoView's file is ready: Robolectric's VideoView
     * prepares nothing, so the test hands its prepared listener a player of the file's length.
     */
    static void videoPrepared(android.widget.VideoView v, File f, int ms) {
        org.robolectric.shadows.util.DataSource ds = org.robolectric.shadows.util.DataSource.toDataSource(f.getPath());
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(ds, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0));
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        try {
            mp.setDataSource(f.getPath());
            mp.prepare();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
    }

    /**
     * Waits for cond while describing (to Robolectric's MediaMetadataRetriever) each new .mp4 that
     * appears in dir as a 2-second clip (tests check the real lengths with ffprobe).
     */
    static void waitDescribing(String dir, java.util.function.BooleanSupplier cond, long ms) {
        java.util.Set<String> seen = new java.util.HashSet<>();
        java.util.concurrent.atomic.AtomicBoolean on = new java.util.concurrent.atomic.AtomicBoolean(true);
        // A watcher thread: ffmpeg makes its output file at once and may finish within one idle.
        Thread watch = new Thread(() -> {
            while (on.get()) {
                File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".mp4"));
                for (File f : files == null ? new File[0] : files) {
                    if (seen.add(f.getPath())) {
                        describe(f, 2000);
                        describe(dir + "/" + f.getName(), 2000);
                    }
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watch.start();
        try {
            waitFor(cond, ms);
        } finally {
            on.set(false);
        }
    }

    /** A file's length in ms, read by ffprobe. */
    static long probeMs(File f) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath())
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor(30, TimeUnit.SECONDS);
            return Math.round(Double.parseDouble(out) * 1000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
