/*
 * Drives the report screen reached from DubActivity under Robolectric, submits reports, and checks
 * what StandIns.SERVER wrote to disk. Each test opens ReportActivity through openFromDub, fills
 * the form, taps submit and waits for the activity to finish. lastReportDir compares the server's
 * "stored in" log lines against a count taken before submitting, so it reads the new report's
 * folder rather than one left by an earlier test. The stored report.json is parsed with fastjson
 * and compared with the typed fields, and with the picked image's bytes when one was attached.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.HomeTabSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.DubActivity;
import com.ralraro.extractor.ui.activity.ReportActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Report a problem from the dubbing screen, with and without an image. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    static {
        // Runs once when the class loads, so StandIns.SERVER is touched before any test body
        // executes.
        StandIns.SERVER.getPort();
    }

    @Before
    public void guard() {
        HomeTabSupport.clicksEnabled();
    }

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; the image test writes
     * its picture there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Taps tv_course on a built DubActivity and checks that the captured intent targets
     * ReportActivity. It then builds that activity from the same intent, so any extras DubActivity
     * put in it reach the report screen.
     */
    private static ReportActivity openFromDub() {
        DubActivity dub = Robolectric.buildActivity(DubActivity.class).setup().get();
        // Lets posted main-thread work from setup run before the click.
        idle();
        dub.findViewById(R.id.tv_course).performClick();
        Intent sent = shadowOf(dub).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportActivity.class, sent).setup().get();
    }

    /** The folder the server stand-in stored its newest report in, from its log. */
    private static File lastReportDir(int before) {
        // Blocks for up to 10 seconds until the log shows more stored reports than before
        // submitting. The loop keeps the last matching line, so the newest folder wins. Example:
        // with before = 3, a fourth line "report ... stored in /x" makes reports() return 4 and
        // dir become "/x".
        StandIns.idleUntil(() -> reports() > before, 10000);
        String dir = null;
        for (String l : StandIns.SERVER.logLines()) {
            int i = l.indexOf(" stored in ");
            if (l.contains("report ") && i > 0) {
                // Everything after " stored in " is the path; trim drops surrounding whitespace.
                dir = l.substring(i + " stored in ".length()).trim();
            }
        }
        return new File(dir);
    }

    /**
     * Uses the same two substrings as lastReportDir, so both agree on which log lines count as
     * reports.
     */
    private static int reports() {
        int n = 0;
        for (String l : StandIns.SERVER.logLines()) {
            if (l.contains("report ") && l.contains(" stored in ")) {
                n++;
            }
        }
        return n;
    }

    private static void submit(ReportActivity report) {
        report.findViewById(R.id.tv_submit).performClick();
        idle();
    }

    @Test
    public void aReportWithoutAnImageNeedsContentAndContact() throws Exception {
        ReportActivity report = openFromDub();
        // An empty form is refused, and the content check comes before the contact check.
        submit(report);
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_content)).setText("配音里有不当内容");
        // The counter shows typed length over the limit: the eight-character text gives 8/300.
        assertEquals("8/300", ((android.widget.TextView) report.findViewById(R.id.tv_num)).getText().toString());
        submit(report);
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());

        // Counted just before the submit that succeeds, so lastReportDir can tell the new report
        // from older ones on the shared server.
        int before = reports();
        ((EditText) report.findViewById(R.id.et_contact)).setText("13800002401");
        submit(report);
        // A successful submit finishes the activity; the wait of up to 10 seconds covers the
        // request's round trip.
        StandIns.idleUntil(report::isFinishing, 10000);
        assertEquals("提交成功，我们将尽快处理", ShadowToast.getTextOfLatestToast());
        File dir = lastReportDir(before);
        JSONObject stored = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "report.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("配音里有不当内容", stored.getString("desc"));
        assertEquals("13800002401", stored.getString("contactInfo"));
        // With no picked image, the stored JSON has no image key at all.
        assertTrue(!stored.containsKey("image"));
    }

    @Test
    public void aReportCarriesThePickedImage() throws Exception {
        File png = PickerSupport.picture(tmp.getRoot());
        // Both storage permissions are already held when lay_img is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportActivity report = openFromDub();
        report.findViewById(R.id.lay_img).performClick();
        idle();
        MediaJobsSupport.pick(report, png);
        ((EditText) report.findViewById(R.id.et_content)).setText("截图里的文字有误");
        ((EditText) report.findViewById(R.id.et_contact)).setText("qq 10001");
        int before = reports();
        submit(report);
        StandIns.idleUntil(report::isFinishing, 10000);
        File dir = lastReportDir(before);
        // The image field of report.json names a file inside the same report folder. Comparing its
        // bytes with the source PNG shows the upload arrived unchanged.
        File image = new File(dir, JSON.parseObject(new String(Files.readAllBytes(new File(dir, "report.json").toPath()),
                StandardCharsets.UTF_8)).getString("image"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(image.toPath())));
    }
}
