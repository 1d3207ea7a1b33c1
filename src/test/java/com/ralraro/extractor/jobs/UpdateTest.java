/*
 * Checks the app's update flow against a release record that each test edits in place: an
 * up-to-date manual check from About, a newer release found by MainActivity's start-up check and
 * carried through download to an install intent, and a forced release that hides the later option
 * and ignores back. setUp keeps a copy of the record and the @After method restores it, so one
 * test's edits never reach the next. The download test registers an activity for APK views so the
 * app's install intent has somewhere to resolve.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.bugly.UpgradeActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.WeActivity;
import com.ralraro.extractor.utils.ClickUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update: the daily check from MainActivity, the manual one in About's version row. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static {
        // Reading StandIns.SERVER makes Java initialise StandIns when this test class loads,
        // before any test method runs.
        StandIns.SERVER.getPort();
    }

    /**
     * The release record the tests edit in place; the update check reads it, so a change here
     * changes what the app is offered.
     */
    private JSONObject release;
    /**
     * Copy of the release taken before the test edits it, used by putBackTheRelease to restore
     * every field.
     */
    private JSONObject saved;

    @Before
    public void setUp() throws Exception {
        StandIns.enableClicks();
        release = AccountSupport.currentRelease();
        saved = (JSONObject) release.clone();
        // Pushes ClickUtil's static lastClickTime far into the past, so the first tap of a test is
        // not measured against a click left from an earlier test.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -100000L);
    }

    @After
    public void putBackTheRelease() {
        // Clearing before putAll drops keys a test added as well as restoring changed ones.
        release.clear();
        release.putAll(saved);
    }

    @Test
    public void aboutSaysUpToDateWhenTheServerHasNothingNewer() {
        WeActivity we = Robolectric.buildActivity(WeActivity.class).setup().get();
        assertTrue(((TextView) we.findViewById(R.id.tv_versions)).getText().toString().contains("1.0.0"));
        AccountSupport.tap(we.findViewById(R.id.ll_versions));
        // Waits up to 10 s for the toast, since the check's answer arrives asynchronously; no
        // UpgradeActivity may start.
        StandIns.idleUntil(() -> "你已经是最新版了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        assertNull(AccountSupport.nextStarted(UpgradeActivity.class));
    }

    @Test
    public void aNewerReleaseIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only versionCode and title change, so the version name stays 1.0.0 on the screen and in
        // the APK's file name below.
        release.put("versionCode", "101");
        release.put("title", "新版本上线");

        // The daily check runs on MainActivity's first start of the day.
        HomeTabSupport.main();
        Intent[] open = new Intent[1];
        StandIns.idleUntil(() -> (open[0] = AccountSupport.nextStarted(UpgradeActivity.class)) != null, 10000);
        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class, open[0]).setup().get();
        assertEquals("新版本上线", ((TextView) up.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("版本：1.0.0", ((TextView) up.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("首个版本\n支持视频、音频、图片提取文字", ((TextView) up.findViewById(R.id.tv_content)).getText().toString());
        // Cancel shows because this release has no force flag; the forced test expects it gone.
        assertEquals(View.VISIBLE, up.findViewById(R.id.tv_cancel).getVisibility());

        DubSupport.downloaderServiceRuns();
        // Registers InstallerStandIn for ACTION_VIEW of the APK MIME type, so the install intent
        // resolves to an activity.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataType("application/vnd.android.package-archive");
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName installer = new ComponentName(app, InstallerStandIn.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
        // With storage granted, the tap below starts the download straight away instead of asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 立即更新 with storage granted starts the download: the buttons give way to the progress bar.
        AccountSupport.tap(up.findViewById(R.id.tv_start));
        assertEquals(View.GONE, up.findViewById(R.id.lay_bottom).getVisibility());
        assertEquals(View.VISIBLE, up.findViewById(R.id.lay_progress).getVisibility());
        // FileDownloader posts its callbacks to the main looper with a short delay: let time pass.
        // When the APK is in, the screen hands it to the installer and closes.
        StandIns.idleUntil(() -> {
            // Each poll moves the main looper's clock 50 ms, letting delayed callbacks run; the
            // loop gives up after 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return up.isFinishing();
        }, 15000);
        File file = new File(app.getCacheDir(), "APK/" + app.getString(R.string.app_name) + "1.0.0.apk");
        // Opening it as a zip and finding placeholder.txt shows the whole served archive arrived
        // intact.
        try (ZipFile zip = new ZipFile(file)) {
            assertNotNull(zip.getEntry("placeholder.txt"));
        }
        Intent install;
        // Skips other started activities until the ACTION_VIEW one; assertNotNull fails if the
        // queue runs out first.
        do {
            install = shadowOf(app).getNextStartedActivity();
            assertNotNull(install);
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("1.0.0.apk"));
        // Unbinds FileDownloader's service so it does not stay bound into later tests.
        FileDownloader.getImpl().unBindService();
    }

    /** Stands in for the system's package installer: an activity that takes ACTION_VIEW of an APK. */
    public static class InstallerStandIn extends android.app.Activity {
    }

    @Test
    public void aForcedUpdateHasNoLaterAndIgnoresBack() {
        release.put("versionCode", "101");
        // force=1 is what removes the later option and makes back a no-op.
        release.put("force", 1);
        WeActivity we = Robolectric.buildActivity(WeActivity.class).setup().get();
        AccountSupport.tap(we.findViewById(R.id.ll_versions));
        Intent[] open = new Intent[1];
        StandIns.idleUntil(() -> (open[0] = AccountSupport.nextStarted(UpgradeActivity.class)) != null, 10000);
        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class, open[0]).setup().get();
        assertEquals(View.GONE, up.findViewById(R.id.tv_cancel).getVisibility());
        // A full down and up pair is sent, since back is acted on through the key events.
        up.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        up.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(up.isFinishing());
    }
}
