package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.LongRangeActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A video behind a share link, downloaded and sent for speech recognition, ends as a script row. */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTest {
    static {
        StandIns.SERVER.getPort();
    }

    @Before
    public void clicksOn() {
        HomeTabSupport.clicksEnabled();
    }

    @Test
    public void linkedVideoIsDownloadedTranscribedAndListedInTheScripts() {
        StandIns.signIn("13800001501");
        MainActivity main = MediaJobsSupport.main();
        MediaJobsSupport.allFilesAccess(true);
        DubSupport.downloaderServiceRuns();
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.tv_videoLink).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(LongRangeActivity.class.getName(), start.getComponent().getClassName());
        LongRangeActivity link = Robolectric.buildActivity(LongRangeActivity.class, start).setup().get();
        ((ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("share", String.format(DownloadTest.VIDEO_SHARE, StandIns.SERVER.getBaseUrl())));
        link.findViewById(R.id.btn_copy).performClick();
        HomeTabSupport.idle();
        link.findViewById(R.id.btn_extract).performClick();

        // The app names the download after the clock and reads its length as soon as it is done:
        // tell Robolectric's MediaMetadataRetriever the served video's length for the name the
        // downloader writes into (it writes <name>.temp first).
        long ms = Math.round(1000 * Double.parseDouble(MediaJobsSupport.output("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", StandIns.SERVER.getBaseUrl() + "files/share/city-walk.mp4")));
        File dir = new File(link.getExternalCacheDir(), "mp4");
        Intent[] next = new Intent[1];
        MediaJobsSupport.whileDescribing(dir.getPath(), ms, () -> ToolJobsSupport.waitFor(() -> (next[0] = shadowOf(link).getNextStartedActivity()) != null, 60000));
        assertEquals("scheme://extractormain/inform?informId=1", next[0].getDataString());
        assertTrue(link.isFinishing());
        assertTrue(MediaJobsSupport.log().stream().anyMatch(l -> l.contains("upload /baiduAPI") && l.contains(".wav")));
        assertEquals(600 - ms / 1000, AlterUsetInfoUtils.getUserInfoBean().getData().getFreeVideoTime());

        // The deep link opens the scripts tab; the row turns from extracting to the spoken text
        // (pocketsphinx hears "today we walk through the old dollar and look at a really are").
        MainActivity scripts = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals(1, MediaJobsSupport.currentTab(scripts));
        View word = MediaJobsSupport.tab(scripts, 1).getView();
        MediaJobsSupport.idleUntil(() -> MediaJobsSupport.texts(word).stream().anyMatch(t -> t.contains("walk through the old")),
                () -> word.findViewById(R.id.lay_refresh).performClick(), 90000);
    }
}
