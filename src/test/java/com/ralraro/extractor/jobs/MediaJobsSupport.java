package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.SPUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared steps of the home-tab job tests: input media made with the Debian programs, a signed-in
 * MainActivity, the picker's answer delivered as the EasyPhotos stand-in delivers it, and the
 * server stand-in's record of a user.
 */
final class MediaJobsSupport {
    private MediaJobsSupport() {}

    static File workDir() {
        try {
            return Files.createTempDirectory("jobs-t3-").toFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a Debian program (ffmpeg, espeak-ng ...) to make test input; fails with its output if it fails. */
    static void run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new AssertionError(Arrays.toString(cmd) + " failed: " + out);
            }
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static String output(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor(60, TimeUnit.SECONDS);
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Spoken English (espeak-ng) in a WAV file. */
    static File speech(File dir, String text) {
        File wav = new File(dir, "speech.wav");
        run("espeak-ng", "-s", "140", "-w", wav.getPath(), text);
        return wav;
    }

    /** A blue 320x240 video carrying spoken text, at most `seconds` long. */
    static File speechClip(File dir, String name, String text, int seconds) {
        File clip = new File(dir, name);
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=" + seconds,
                "-i", speech(dir, text).getPath(), "-shortest", clip.getPath());
        return describe(clip);
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no file: it answers what it is told for a path.
     * Tell it the length ffprobe finds in the file (see describe(String, long)).
     */
    static File describe(File f) {
        describe(f, probeMs(f));
        return f;
    }

    /** A file's length in ms, read by ffprobe. */
    static long probeMs(File f) {
        return Math.round(Double.parseDouble(output("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath())) * 1000);
    }

    static void describe(File f, long ms) {
        describe(f.getPath(), ms);
    }

    /**
     * Tells Robolectric's MediaMetadataRetriever the length (ms) of the file at path (as the app
     * spells it, e.g. with a doubled separator), the type its name gives and, for a video, the
     * frame size the test clips have (320x240).
     */
    static void describe(String path, long ms) {
        DataSource ds = DataSource.toDataSource(path);
        String name = path.toLowerCase();
        String mime = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "audio/x-wav";
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
        // and Robolectric's MediaPlayer (behind VideoView) prepares only what it is told of.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(ds, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) ms, 0));
        if (mime.startsWith("video")) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
    }

    /**
     * Robolectric's VideoView plays nothing: it keeps the path and the listeners. Prepare a player
     * on that path (Robolectric's MediaPlayer knows the file as describe() told it) and hand it to
     * the screen's OnPreparedListener, as the VideoView does on a device.
     */
    static void videoPrepared(android.widget.VideoView v) {
        org.robolectric.shadows.ShadowVideoView video = shadowOf(v);
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        try {
            player.setDataSource(video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString());
            player.prepare();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        try {
            String[] wh = output("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                    "-of", "csv=p=0", player.getClass() == null ? "" : (video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString())).split(",");
            org.robolectric.shadows.ShadowMediaPlayer shadow = shadowOf(player);
            for (String[] f : new String[][]{{"videoWidth", wh[0]}, {"videoHeight", wh[1]}}) {
                Field field = org.robolectric.shadows.ShadowMediaPlayer.class.getDeclaredField(f[0]);
                field.setAccessible(true);
                field.setInt(shadow, Integer.parseInt(f[1].trim()));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // an audio file: no picture size
        }
        video.getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android 11's all-files access for this app, as the system settings page grants or takes it. */
    static void allFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        if (android.os.Environment.getExternalStorageDirectory() != null) {
            org.robolectric.shadows.ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().getPath());
        }
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        ((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                granted ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
    }

    /**
     * Runs body while a watcher describes each video that appears in dir as ms long: ffmpeg makes
     * its output file at once and may finish within one idle, and the downloader writes into
     * <name>.temp first.
     */
    static void whileDescribing(String dir, long ms, Runnable body) {
        Set<String> seen = ConcurrentHashMap.newKeySet();
        AtomicBoolean on = new AtomicBoolean(true);
        Thread watch = new Thread(() -> {
            while (on.get()) {
                File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".mp4") || n.endsWith(".mp4.temp"));
                for (File f : files == null ? new File[0] : files) {
                    String path = f.getPath().replaceFirst("\\.temp$", "");
                    if (seen.add(path)) {
                        describe(path, ms);
                        describe(dir + "/" + new File(path).getName(), ms);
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
            body.run();
        } finally {
            on.set(false);
        }
    }

    /** Runs the main looper until cond holds, doing `every` about every two seconds (a refresh a person pulls). */
    static void idleUntil(java.util.function.BooleanSupplier cond, Runnable every, long ms) {
        long[] next = {0};
        StandIns.idleUntil(() -> {
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 2000;
                every.run();
            }
            return cond.getAsBoolean();
        }, ms);
    }

    /** A user signed in through LoginActivity, the app past its consent, MainActivity on the home tab. */
    static MainActivity mainSignedIn(String phone) {
        StandIns.signIn(phone);
        return main();
    }

    /** MainActivity as the launcher opens it after the splash (it refreshes the stored user). */
    static MainActivity main() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "first_open_hint", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        return HomeTabSupport.main();
    }

    /**
     * The fragment of bottom item i (0 创作, 1 台词, 2 我的). Another tab's item is tapped first, as
     * a person does; the item of the tab shown is not (a tap on it would reload that tab).
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.container_view);
        if (pager.getCurrentItem() != i) {
            BottomNavigationView nav = main.findViewById(R.id.bnve);
            nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) pager.getAdapter().instantiateItem(pager, i);
    }

    static int currentTab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.container_view)).getCurrentItem();
    }

    /** Answers the EasyPhotos stand-in's session that `from` started, with `file` picked. */
    static void pick(Activity from, File file) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(EasyPhotosActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(file.getPath(), Uri.fromFile(file)));
        Intent data = new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos);
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The server stand-in's record of the signed-in user (its in-memory JSON, live), for a test to
     * change (e.g. to make a member; the app never can).
     */
    @SuppressWarnings("unchecked")
    static JSONObject serverRecord() {
        try {
            Field routes = StandIns.SERVER.getClass().getDeclaredField("routes");
            routes.setAccessible(true);
            Object handler = ((Map<String, Object>) routes.get(StandIns.SERVER)).get("/getConsumerInfo");
            Object api = null;
            for (Field f : handler.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getType().getSimpleName().equals("AppApi")) {
                    api = f.get(handler);
                }
            }
            Field users = api.getClass().getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<Integer, Object>) users.get(api)).get(AlterUsetInfoUtils.getId());
            Field rec = user.getClass().getDeclaredField("rec");
            rec.setAccessible(true);
            return (JSONObject) rec.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the user's time balances down to `left` seconds through the server's own debit. */
    static void spendDownTo(int left) {
        int total = 0;
        for (String k : new String[]{"freeVideoTime", "flowVideoTime", "videoTime"}) {
            total += ((Number) serverRecord().get(k)).intValue();
        }
        StandIns.post("deductVoiceByTextFoTime?token=" + AlterUsetInfoUtils.getToken() + "&len=" + (total - left));
    }

    /** Every text a TextView under root shows (laid out first, as the screen draws it). */
    static List<String> texts(android.view.View root) {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Like StandIns.idleUntil, but lets the main looper's clock run, for the screens' postDelayed steps. */
    static void idleTimedUntil(java.util.function.BooleanSupplier cond, long ms) {
        long end = System.nanoTime() / 1000000 + ms;
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() / 1000000 > end) {
                throw new AssertionError("condition not reached in " + ms + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> log() {
        return StandIns.SERVER.logLines();
    }
}
