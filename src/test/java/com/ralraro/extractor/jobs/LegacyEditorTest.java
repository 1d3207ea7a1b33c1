/*
 * Tests WordEditActivity's local-video extraction, opened the way the home tab opens it, with some
 * text already in place. The first test picks a generated speech clip and waits up to a minute for
 * the add-or-replace dialog. It then checks that the heard text is appended and that one free use
 * is counted, both locally and on the server. The second test uses up the free uses first and
 * expects the trial dialog, which leads to VipActivity.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy script editor's local-video extraction and its trial counter. */
@RunWith(RobolectricTestRunner.class)
public class LegacyEditorTest {
    static {
        // Reading the port forces StandIns and its SERVER field to initialise when this class
        // loads.
        StandIns.SERVER.getPort();
    }

    /**
     * Runs before each test, so the click guards from an earlier test cannot swallow this test's
     * first clicks.
     */
    @Before
    public void clicksOn() {
        HomeTabSupport.clicksEnabled();
    }

    /** As the home tab's text box opens it (its iv_change, request 13) with a text and a title. */
    private static WordEditActivity openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordEditActivity.class);
        // Non-empty content is what makes the editor ask whether to add to the text or replace it,
        // once a transcript arrives.
        intent.putExtra("content", "My notes.");
        intent.putExtra("title", "Notes");
        return Robolectric.buildActivity(WordEditActivity.class, intent).setup().get();
    }

    private static void click(WordEditActivity a, int id) {
        a.findViewById(id).performClick();
        HomeTabSupport.idle();
    }

    @Test
    public void localVideoIsTranscribedIntoTheEditorAndCountsAFreeUse() {
        StandIns.signIn("13800003801");
        // Storage permissions are granted before the clip is picked; the refusal test never
        // reaches the picker, so it does not grant them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File clip = MediaJobsSupport.speechClip(MediaJobsSupport.workDir(), "talk.mp4", "the weather is nice today", 3);
        WordEditActivity a = openEditor();
        // ll_videoExtract shows the ll_video panel that holds the local-video entry, checked on
        // the next line.
        click(a, R.id.ll_videoExtract);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_video).getVisibility());
        click(a, R.id.tv_localVideo);
        Dialog select = ToolJobsSupport.latestDialog();
        // The select dialog offers modes; ll_fast is chosen, after which the file is handed to the
        // activity as if picked.
        select.findViewById(R.id.ll_fast).performClick();
        HomeTabSupport.idle();
        MediaJobsSupport.pick(a, clip);

        // ffmpeg makes a WAV, the on-device transcriber (pocketsphinx) hears it; the editor holds
        // text already, so the screen asks whether to add the result or replace the text.
        ToolJobsSupport.waitFor(() -> ToolJobsSupport.latestDialog() != select && ToolJobsSupport.latestDialog().isShowing()
                && ToolJobsSupport.latestDialog().findViewById(R.id.tv_add) != null, 60000);
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_add).performClick();
        HomeTabSupport.idle();
        String text = ToolJobsSupport.text(a, R.id.et_content);
        // Adding keeps the original text and puts the transcript after a newline, so the result
        // starts with "My notes.\n".
        assertTrue(text, text.startsWith("My notes.\n") && text.contains("weather"));
        // The local counter is waited on, then the server's record is read to check that the use
        // was reported there too.
        ToolJobsSupport.waitFor(() -> AlterUsetInfoUtils.getLocalVideoNum() == 1, 10000);
        assertEquals(1, ((Number) MediaJobsSupport.serverRecord().get("localVideoNum")).intValue());
    }

    @Test
    public void localVideoIsRefusedAfterThreeFreeUses() {
        StandIns.signIn("13800003802");
        // The free uses are spent through the /editLocalVideoNum endpoint, so the editor opens
        // with none left.
        ToolJobsSupport.useUpFreeUses("/editLocalVideoNum");
        WordEditActivity a = openEditor();
        click(a, R.id.tv_localVideo);
        Dialog trial = ToolJobsSupport.latestDialog();
        assertEquals("您的本地视频提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", ToolJobsSupport.text(trial, R.id.tv_content));
        // Confirming the trial dialog goes to VipActivity instead of opening the file picker.
        trial.findViewById(R.id.tv_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
