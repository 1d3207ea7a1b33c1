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

    /**
     * Like StandIns.idleUntil, but the main looper's clock moves on with real time, so messages
     * posted with a delay run (postDelayed work; FileDownloader's message station posts its
     * callbacks 10 ms apart).
     */
    static void waitFor(java.util.function.BooleanSupplier cond, long ms) {
        StandIns.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            return cond.getAsBoolean();
        }, ms);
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

    /** Waits for a toast with the given text (the app's callbacks land on the main looper). */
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

    /**
     * The intent a launcher sends for its entry labelled label: MAIN/LAUNCHER as the package
     * manager resolves it, to the component it resolves to; fails if no entry has that label.
     */
    static Intent launcherIntent(String label) {
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (android.content.pm.ResolveInfo r : pm.queryIntentActivities(main, 0)) {
            if (label.contentEquals(r.loadLabel(pm))) {
                return Intent.makeMainActivity(new android.content.ComponentName(r.activityInfo.packageName, r.activityInfo.name));
            }
        }
        throw new AssertionError("no launcher entry labelled " + label);
    }

    /** A small clip made by ffmpeg: colour frames and a tone, seconds long. */
    static File clip(File dir, String name, int seconds, String color) {
        dir.mkdirs();
        File f = new File(dir, name);
        MediaJobsSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=320x240:d=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", f.getPath());
        MediaJobsSupport.describe(f, seconds * 1000L);
        return f;
    }
}
