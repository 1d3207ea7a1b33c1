package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.LongRangeActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.VideoExtractActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A video (local or behind a link) to text, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoToTextTest {
    static {
        StandIns.SERVER.getPort();
    }

    private final File dir = MediaJobsSupport.workDir();

    @Before
    public void clicksOn() {
        StandIns.enableClicks();
    }

    /** Local video, "fast": the upload becomes a script row that turns from extracting to the text. */
    @Test
    public void localVideoFastBecomesAScriptWithTheSpokenText() {
        File clip = MediaJobsSupport.speechClip(dir, "walk.mp4", "the weather is nice today", 3);
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003101");
        Fragment home = MediaJobsSupport.tab(main, 0);

        home.getView().findViewById(R.id.tv_localVideo).performClick();
        MediaJobsSupport.pick(main, clip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("walk.mp4", ((TextView) dialog.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_fast).getVisibility());
        dialog.findViewById(R.id.ll_fast).performClick();

        StandIns.idleUntil(() -> MediaJobsSupport.currentTab(main) == 1, 60000);
        assertEquals(597, AlterUsetInfoUtils.getUserInfoBean().getData().getFreeVideoTime());
        View word = MediaJobsSupport.tab(main, 1).getView();
        StandIns.idleUntil(() -> MediaJobsSupport.texts(word).contains("字幕提取中，请稍后查看..."), 10000);

        // The stand-in transcribes in the background; the list's refresh shows the finished row.
        MediaJobsSupport.idleUntil(() -> MediaJobsSupport.texts(word).stream().anyMatch(t -> t.contains("weather")),
                () -> word.findViewById(R.id.lay_refresh).performClick(), 60000);
        assertTrue(!MediaJobsSupport.texts(word).contains("字幕提取中，请稍后查看..."));
    }

    /**
     * Local video, "exact": VideoExtractActivity crops and trims it, uploads it, and links back
     * to the scripts tab, where the script holds the caption in the framed strip, not the speech.
     */
    @Test
    public void localVideoExactIsCroppedUploadedAndLinksToTheScripts() {
        File clip = new File(dir, "scene.mp4");
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=3",
                "-i", MediaJobsSupport.speech(dir, "please open a window").getPath(), "-shortest", "-vf",
                "drawtext=fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:text='GOOD MORNING':fontsize=24"
                        + ":fontcolor=white:x=(w-text_w)/2:y=(h-text_h)/2", clip.getPath());
        MainActivity main = exact(clip, "13800003103");
        assertTrue(MediaJobsSupport.log().stream().anyMatch(l -> l.contains("upload /baiduAPI") && l.contains(".mp4")));
        assertEquals(597, AlterUsetInfoUtils.getUserInfoBean().getData().getFreeVideoTime());
        View word = MediaJobsSupport.tab(main, 1).getView();
        MediaJobsSupport.idleUntil(() -> MediaJobsSupport.texts(word).stream().anyMatch(t -> t.contains("GOOD MORNING")),
                () -> word.findViewById(R.id.lay_refresh).performClick(), 60000);
    }

    /**
     * The exact extraction on a selection of 3 minutes or more: the two halves go to /baiduAPIOL and end in one
     * script that holds the captions of both.
     */
    @Test
    public void localVideoExactOverThreeMinutesJoinsBothHalvesInOneScript() {
        File clip = new File(dir, "lecture.mp4");
        String caption = "drawtext=fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:fontsize=24:fontcolor=white"
                + ":x=(w-text_w)/2:y=(h-text_h)/2:text=";
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:r=2:d=190", "-vf",
                caption + "'PART ONE BEGINS':enable='lt(t,95)'," + caption + "'PART TWO ENDS':enable='gte(t,95)'", clip.getPath());
        MainActivity main = exact(clip, "13800003105");
        assertEquals(2, MediaJobsSupport.log().stream().filter(l -> l.contains("upload /baiduAPIOL")).count());
        View word = MediaJobsSupport.tab(main, 1).getView();
        MediaJobsSupport.idleUntil(() -> MediaJobsSupport.texts(word).stream()
                        .anyMatch(t -> t.contains("PART ONE BEGINS") && t.contains("PART TWO ENDS")),
                () -> word.findViewById(R.id.lay_refresh).performClick(), 60000);
    }

    /**
     * Signs in, picks clip on the home tab, takes the exact path and lets VideoExtractActivity crop
     * and upload the whole video, until its deep link back to the scripts tab.
     */
    private static MainActivity exact(File clip, String phone) {
        MediaJobsSupport.describe(clip);
        MainActivity main = MediaJobsSupport.mainSignedIn(phone);
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.tv_localVideo).performClick();
        MediaJobsSupport.pick(main, clip);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_exact).performClick();
        android.content.Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VideoExtractActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(clip.getPath(), start.getStringExtra("Url"));

        VideoExtractActivity extract = Robolectric.buildActivity(VideoExtractActivity.class, start).setup().get();
        MediaJobsSupport.videoPrepared(extract.findViewById(R.id.video_view));
        extract.findViewById(R.id.tv_next).performClick();
        // The deep link back to the scripts tab comes after the upload and the screen's delays.
        MediaJobsSupport.idleTimedUntil(() -> {
            android.content.Intent next = shadowOf(extract).getNextStartedActivity();
            return next != null && "scheme://extractormain/inform?informId=1".equals(next.getDataString());
        }, 90000);
        return main;
    }

    /**
     * The video link's gate: a video link needs at least 5 s of balance before anything is fetched (the job
     * itself is VideoLinkTest).
     */
    @Test
    public void videoLinkNeedsABalance() {
        StandIns.signIn("13800003104");
        MediaJobsSupport.spendDownTo(3);
        MainActivity main = MediaJobsSupport.main();
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getUserInfoBean().getData().getFreeVideoTime() == 3, 10000);
        MediaJobsSupport.allFilesAccess(true);
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.tv_videoLink).performClick();
        android.content.Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(LongRangeActivity.class.getName(), start.getComponent().getClassName());
        LongRangeActivity link = Robolectric.buildActivity(LongRangeActivity.class, start).setup().get();
        ((android.content.ClipboardManager) link.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                android.content.ClipData.newPlainText("share", "A walk " + StandIns.SERVER.getBaseUrl() + "s/v8Kq2Lm"));
        link.findViewById(R.id.btn_copy).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        link.findViewById(R.id.btn_extract).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("剩余时长不足，升级会员可解除限制", ((TextView) warn.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The gates before an upload: login, the balance, the 30-minute cap. */
    @Test
    public void videoGatesLoginBalanceAndLength() {
        MainActivity guest = MediaJobsSupport.main();
        MediaJobsSupport.tab(guest, 0).getView().findViewById(R.id.tv_localVideo).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A balance (600 s free) shorter than the video offers only buying.
        File long40 = new File(dir, "long.mp4");
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=16x16:r=1:d=1860",
                "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "1860", "-c:v", "libx264", "-c:a", "aac", "-b:a", "8k", long40.getPath());
        MediaJobsSupport.describe(long40);
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003102");
        Fragment home = MediaJobsSupport.tab(main, 0);
        home.getView().findViewById(R.id.tv_localVideo).performClick();
        MediaJobsSupport.pick(main, long40);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_fast).getVisibility());
        dialog.findViewById(R.id.tv_buy).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With bought time the 31-minute video is still refused: 30 minutes at most.
        MediaJobsSupport.serverRecord().put("videoTime", 3600);
        main = MediaJobsSupport.main();
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getUserInfoBean().getData().getVideoTime() == 3600, 10000);
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.tv_localVideo).performClick();
        MediaJobsSupport.pick(main, long40);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_fast).performClick();
        assertEquals("视频时长不得超过30分钟，请自行分段裁剪再上传", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
