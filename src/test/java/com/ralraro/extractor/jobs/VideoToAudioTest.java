/*
 * Drives the video-to-audio converter end to end: a spoken clip is picked, trimmed in
 * VideoCutActivity and converted to MP3, whose result is fed back so the file shows as a row; the
 * row is shared, sent to speech recognition and then deleted. A second test checks the gates: the
 * all-files access dialog before picking, and the 30-minute cap on turning audio into text.
 * openConverter starts the converter from the home tab each time, and row waits for a file's entry
 * in the list by its name without extension.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.VideoCutActivity;
import com.ralraro.extractor.ui.activity.VideoTransformActivity;
import com.ralraro.extractor.view.dialog.ShareMusicDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video to audio (the converter and its list), and a converted audio to text. */
@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {
    static {
        StandIns.SERVER.getPort();
    }

    /**
     * Per-test working folder for generated clips.
     */
    private final File dir = MediaJobsSupport.workDir();

    @Before
    public void clicksOn() {
        StandIns.enableClicks();
    }

    /** Home → 视频转音频, as the home tab starts it. */
    private static VideoTransformActivity openConverter(MainActivity main) {
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.ll_transform).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTransformActivity.class.getName(), next.getComponent().getClassName());
        VideoTransformActivity transform = Robolectric.buildActivity(VideoTransformActivity.class, next).setup().get();
        // Idles the main looper so work the converter posted while starting, such as filling its
        // list, runs before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return transform;
    }

    private static View row(VideoTransformActivity transform, String name) {
        RecyclerView list = transform.findViewById(R.id.rv_music);
        // Rows show the name before its first dot: "talk.mp3" becomes "talk".
        String title = name.split("\\.")[0];
        StandIns.idleUntil(() -> MediaJobsSupport.texts(list).contains(title), 10000);
        // After the wait, returns the first visible child whose texts include the title; if none
        // does, fails naming the file.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MediaJobsSupport.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /** A video picked, trimmed and converted to MP3; shared; turned into text; deleted. */
    @Test
    public void aVideoBecomesAnMp3InTheListThenText() {
        // A 3-second clip that speaks the given sentence.
        File clip = MediaJobsSupport.speechClip(dir, "talk.mp4", "the weather is nice today", 3);
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003401");
        MediaJobsSupport.allFilesAccess(true);
        VideoTransformActivity transform = openConverter(main);

        transform.findViewById(R.id.tv_upload).performClick();
        MediaJobsSupport.pick(transform, clip);
        // The converter starts the cutter for a result, so the test builds it from that intent.
        Intent cutIntent = shadowOf(transform).getNextStartedActivityForResult().intent;
        assertEquals(VideoCutActivity.class.getName(), cutIntent.getComponent().getClassName());
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, cutIntent).setup().get();
        MediaJobsSupport.videoPrepared(cut.findViewById(R.id.video_view));
        cut.findViewById(R.id.tv_comfirm).performClick();
        // The cutter's format dialog; choosing MP3 starts the conversion, and the cutter finishes
        // when it is done, within 30 s.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mp3).performClick();
        StandIns.idleUntil(cut::isFinishing, 30000);

        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        File mp3 = new File(shadowOf(cut).getResultIntent().getStringExtra("path"));
        assertEquals(new File(Config.TRANSFORM_PATH), mp3.getParentFile());
        // ffprobe must report the container as mp3 and exactly one stream, of type audio, for
        // these strings to match.
        assertEquals("mp3", MediaJobsSupport.output("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", mp3.getPath()));
        assertEquals("audio", MediaJobsSupport.output("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mp3.getPath()));
        MediaJobsSupport.describe(mp3);
        // Hands the cutter's result back to the converter as its activity result, which is how the
        // new file reaches the list.
        shadowOf(transform).receiveResult(cutIntent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        View row = row(transform, mp3.getName());

        row.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareMusicDialog);
        // Dismissing the share dialog keeps getLatestDialog pointing at the next dialog opened.
        ShadowDialog.getLatestDialog().dismiss();

        // 转文字 uploads the audio; the app goes back to the scripts tab through its deep link.
        row.findViewById(R.id.iv_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_transform).performClick();
        // The upload ends with the converter finishing and starting the scripts deep link, within
        // 60 s.
        StandIns.idleUntil(transform::isFinishing, 60000);
        Intent link = shadowOf(transform).getNextStartedActivity();
        assertEquals("scheme://extractormain/inform?informId=1", link.getDataString());
        // The logged upload is a .wav, so the MP3 is converted again before recognition.
        assertTrue(MediaJobsSupport.log().stream().anyMatch(l -> l.contains("upload /baiduAPI") && l.contains(".wav")));

        // Delete, confirmed, removes the file and its row.
        transform = openConverter(main);
        View again = row(transform, mp3.getName());
        again.findViewById(R.id.iv_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除后将无法恢复，确定删除吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        // tv_signin is the confirming button of the delete dialog.
        confirm.findViewById(R.id.tv_signin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the file on disk and its row must be gone after the looper runs the delete.
        assertFalse(mp3.exists());
        assertFalse(MediaJobsSupport.texts(transform.findViewById(R.id.rv_music)).contains(mp3.getName().split("\\.")[0]));
    }

    /** The gates: all-files access before picking; an audio over 30 minutes is not turned into text. */
    @Test
    public void converterGatesFileAccessAndLength() {
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003402");
        MediaJobsSupport.allFilesAccess(false);
        VideoTransformActivity transform = openConverter(main);
        // Without all-files access the upload button shows the access dialog instead of a picker.
        transform.findViewById(R.id.tv_upload).performClick();
        Dialog access = ShadowDialog.getLatestDialog();
        assertTrue(MediaJobsSupport.texts(access.getWindow().getDecorView()).contains("请授予管理所有文件权限，用于保存文件"));

        new File(Config.TRANSFORM_PATH).mkdirs();
        File lecture = new File(Config.TRANSFORM_PATH, "lecture.mp3");
        // 1860 s is 31 minutes, one over the cap; silent 8 kHz mono at 8 kb/s keeps the file near
        // 1.9 MB.
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono",
                "-t", "1860", "-b:a", "8k", lecture.getPath());
        MediaJobsSupport.describe(lecture);
        // A 3600 s bought balance rules out the balance gate, so only the length cap can refuse
        // the file.
        MediaJobsSupport.serverRecord().put("videoTime", 3600);
        transform = openConverter(MediaJobsSupport.main());
        View row = row(transform, "lecture.mp3");
        row.findViewById(R.id.iv_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_transform).performClick();
        assertEquals("音频时长不得超过30分钟，请自行分段裁剪再上传", ShadowToast.getTextOfLatestToast());
        // Refused before any upload, so the converter stays open and starts no deep link.
        assertFalse(transform.isFinishing());
        // Removes the long file so it does not appear in the converter list of later tests.
        lecture.delete();
    }
}
