/*
 * Drives the picture-to-text and handwriting screens under Robolectric with native graphics,
 * feeding them PNGs that an ffmpeg subprocess renders, so recognition runs on real pixels. Each
 * test signs in through StandIns, may grant membership by editing the server record with member(),
 * then relaunches MainActivity and waits until AlterUsetInfoUtils reports the new state. openCrop
 * replays the home tab's path into OrcImgActivity. Outcomes are read from the next started
 * activity, WordEditActivity with a "content" extra, or from toasts and gate dialogs.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.OrcImgActivity;
import com.ralraro.extractor.ui.activity.RecognizeHandwriteActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A photo of printed text (or handwriting) to a script. Real bitmaps: the crop is read by tesseract. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToTextTest {
    static {
        // Reading the port forces StandIns and its SERVER to initialise when this class loads,
        // before any test or @Before method runs.
        StandIns.SERVER.getPort();
    }

    /**
     * Every generated picture is written here, and ffmpeg's -y overwrites by name, so each test
     * gives its file its own name.
     */
    private final File dir = MediaJobsSupport.workDir();

    @Before
    public void clicksOn() {
        // Runs before each test because Robolectric gives every test a fresh application.
        StandIns.enableClicks();
    }

    /** A white picture with `text` printed in black (ffmpeg drawtext). */
    private File printed(String name, String text) {
        File png = new File(dir, name);
        // Empty text selects ffmpeg's pass-through "null" filter, so a plain white frame is still
        // written; the text sits inside single quotes, so it must not contain one.
        String draw = text.isEmpty() ? "null" : "drawtext=text='" + text + "':fontsize=72:fontcolor=black:x=40:y=280";
        // A single frame is written, and ffmpeg picks the PNG format from the file extension.
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=white:s=720x640",
                "-frames:v", "1", "-vf", draw, png.getPath());
        return png;
    }

    /** A member until next month: only a test makes one, on the stand-in's record. */
    private static void member() {
        Map<String, Object> rec = MediaJobsSupport.serverRecord();
        rec.put("isVip", 1);
        // Thirty days is 2,592,000,000 ms, which is past the int range, hence 30L; Locale.ROOT
        // keeps the date digits ASCII.
        rec.put("expTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
    }

    /** Home → 图文提取 → album → OrcImgActivity as the home tab starts it. */
    private OrcImgActivity openCrop(MainActivity main, File photo) {
        // Tab 0 is home; for a member this click opens a chooser dialog, while for a non-member it
        // opens the purchase warning instead.
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.ll_imgExtract).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_img).performClick();
        MediaJobsSupport.pick(main, photo);
        // Consumes the recorded intent, which Robolectric never launches on its own, so the crop
        // screen is built from it by hand.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OrcImgActivity.class.getName(), crop.getComponent().getClassName());
        OrcImgActivity orc = Robolectric.buildActivity(OrcImgActivity.class, crop).setup().get();
        // Lets work the crop screen posted during setup, such as loading the picture, finish
        // before the caller clicks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return orc;
    }

    /** A member's photo of printed English becomes a new script, opened in the editor. */
    @Test
    public void aPhotoOfPrintedTextBecomesAScript() {
        File photo = printed("page.png", "HELLO WORLD");
        StandIns.signIn("13800003301");
        member();
        MainActivity main = MediaJobsSupport.main();
        // Waits until the app's cached user info has picked up the membership from the server
        // record.
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getIsVip() == 1, 10000);

        OrcImgActivity orc = openCrop(main, photo);
        // The count is taken first so the wait below also ends on any new toast, such as a
        // failure, instead of only on success.
        int toasts = ShadowToast.shownToastCount();
        orc.findViewById(R.id.tv_loadout).performClick();
        // OCR on a real bitmap can be slow, hence the long limit.
        StandIns.idleUntil(() -> shadowOf(orc).peekNextStartedActivityForResult() != null || ShadowToast.shownToastCount() > toasts, 60000);
        // If only a toast ended the wait, this returns null and the test fails here.
        Intent edit = shadowOf(orc).getNextStartedActivityForResult().intent;
        assertEquals(WordEditActivity.class.getName(), edit.getComponent().getClassName());
        // trim() drops the line breaks OCR output can carry around the recognised words.
        assertEquals("HELLO WORLD", edit.getStringExtra("content").trim());
        assertEquals("字幕提取成功", ShadowToast.getTextOfLatestToast());
    }

    /** The gates and a photo with no text: not a member; no text found. */
    @Test
    public void photoGatesMembershipAndAPhotoWithoutText() {
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003302");
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.ll_imgExtract).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        // A non-member's tap shows only the purchase warning and starts no screen.
        assertEquals("购买时长包开放图文提取功能，请前往购买", ((TextView) warn.findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        member();
        // Membership is granted after sign-in, so MainActivity is rebuilt to fetch the changed
        // record.
        main = MediaJobsSupport.main();
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getIsVip() == 1, 10000);
        OrcImgActivity orc = openCrop(main, printed("blank.png", ""));
        orc.findViewById(R.id.tv_loadout).performClick();
        StandIns.idleUntil(() -> "未识别到图中文字".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // With no text found, the toast is the only outcome and the editor is never opened.
        assertNull(shadowOf(orc).getNextStartedActivityForResult());
    }

    /**
     * Handwriting has no button on the home tab; the screen, started as the home tab's
     * handwriting pick starts it, turns the photo into a script; after three uses a non-member
     * gets the gate's message.
     */
    @Test
    public void handwritingBecomesAScriptUntilTheTrialIsUsedUp() {
        File photo = printed("note.png", "GOOD MORNING");
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003303");
        // The intent is built by hand with the picture in the "path" extra, since no home-tab
        // button leads here.
        Intent start = new Intent(main, RecognizeHandwriteActivity.class).putExtra("path", photo.getPath());
        RecognizeHandwriteActivity hand = Robolectric.buildActivity(RecognizeHandwriteActivity.class, start).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        hand.findViewById(R.id.tv_start).performClick();
        StandIns.idleUntil(() -> shadowOf(hand).peekNextStartedActivityForResult() != null, 30000);
        Intent edit = shadowOf(hand).getNextStartedActivityForResult().intent;
        assertEquals(WordEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("GOOD MORNING", edit.getStringExtra("content").trim());
        // One recognition raises both the app's cached writeNum and the server record to 1.
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getUserInfoBean().getData().getWriteNum() == 1, 10000);
        assertEquals(1, ((Number) MediaJobsSupport.serverRecord().get("writeNum")).intValue());

        // Jumping the server count to 3 reaches the trial limit without two more recognitions;
        // MainActivity is rebuilt so the app reloads it.
        MediaJobsSupport.serverRecord().put("writeNum", 3);
        main = MediaJobsSupport.main();
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getUserInfoBean().getData().getWriteNum() == 3, 10000);
        RecognizeHandwriteActivity again = Robolectric.buildActivity(RecognizeHandwriteActivity.class,
                new Intent(main, RecognizeHandwriteActivity.class).putExtra("path", photo.getPath())).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        again.findViewById(R.id.tv_start).performClick();
        // The gate dialog appears during the click itself, with no waiting, and no editor is
        // started.
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ((TextView) warn.findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }
}
