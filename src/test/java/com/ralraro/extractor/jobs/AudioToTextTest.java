/*
 * Drives a signed-in home tab through picking an audio file from the device library. A one-row
 * MediaStore provider is registered, MusicActivity lists that row, and its "使用" button returns the
 * choice to MainActivity, which shows a dialog naming the file. One test starts the job and waits
 * for the scripts tab to show the spoken words and for the server log to record the upload. The
 * other offers a 31-minute file and expects a refusal toast, with the home tab kept.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.MusicActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A local audio file (listed from MediaStore) to text, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AudioToTextTest {
    static {
        // Reading SERVER runs StandIns' static block, which starts the server and sets
        // extractor.server before this test touches any app class.
        StandIns.SERVER.getPort();
    }

    private final File dir = MediaJobsSupport.workDir();

    @Before
    public void clicksOn() {
        // Clicks are re-enabled before each test, so the first click is not dropped after an
        // earlier test's last click.
        StandIns.enableClicks();
    }

    /** The device's audio library holds one file: a MediaStore row for it. */
    private static void inMediaStore(File audio, String title) {
        long duration = MediaJobsSupport.probeMs(audio);
        // Clearing the rows first leaves this file as the only one in the library, which is why
        // row 0 is the chosen one later.
        TestMediaStore.ROWS.clear();
        // Registering the provider under MediaStore's authority sends the resolver's insert below,
        // and the app's later queries, to it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, audio.getPath());
        row.put(MediaStore.Audio.Media.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        MediaJobsSupport.describe(audio, duration);
    }

    /** Home → 音频提取 → the library → 使用 → the audio dialog; returns that dialog. */
    private static Dialog chooseFromLibrary(MainActivity main, String title) {
        MediaJobsSupport.tab(main, 0).getView().findViewById(R.id.ll_audioExtract2).performClick();
        // Robolectric only records the launch, so the test builds MusicActivity from that intent
        // itself and later hands its result back with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, started.intent).setup().get();
        RecyclerView list = music.findViewById(R.id.rv_music);
        // The list fills asynchronously; waiting for the title makes sure row 0 exists before it
        // is read.
        StandIns.idleUntil(() -> MediaJobsSupport.texts(list).contains(title), 10000);
        View row = list.getChildAt(0);
        assertEquals("使用", ((TextView) row.findViewById(R.id.tv_play)).getText().toString());
        row.findViewById(R.id.tv_play).performClick();
        assertTrue(music.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        // Idling the main looper lets MainActivity handle the result and show the dialog returned
        // below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAudioFileFromTheLibraryBecomesAScript() {
        File memo = new File(dir, "memo.wav");
        MediaJobsSupport.speech(dir, "the weather is nice today").renameTo(memo);
        inMediaStore(memo, "memo");
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003201");

        Dialog dialog = chooseFromLibrary(main, "memo");
        assertEquals("memo.wav", ((TextView) dialog.findViewById(R.id.tv_file_name)).getText().toString());
        dialog.findViewById(R.id.tv_go).performClick();

        // Starting the job should switch MainActivity to tab 1; the wait allows up to 30 s for
        // that.
        StandIns.idleUntil(() -> MediaJobsSupport.currentTab(main) == 1, 30000);
        View word = MediaJobsSupport.tab(main, 1).getView();
        // The second argument taps the list's refresh control, so the script can show up once the
        // server has transcribed it; the wait gives up after 60 s.
        MediaJobsSupport.idleUntil(() -> MediaJobsSupport.texts(word).stream().anyMatch(t -> t.contains("weather")),
                () -> word.findViewById(R.id.lay_refresh).performClick(), 60000);
        assertTrue(MediaJobsSupport.log().stream().anyMatch(l -> l.contains("upload /baiduAPI") && l.contains("memo.wav")));
    }

    @Test
    public void anAudioOverThirtyMinutesIsRefused() {
        File longMp3 = new File(dir, "lecture.mp3");
        // ffmpeg writes 1860 s of silence, which is 31 minutes and one minute over the limit; at 8
        // kbit/s the file is about 1.86 MB.
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono",
                "-t", "1860", "-b:a", "8k", longMp3.getPath());
        inMediaStore(longMp3, "lecture");
        MainActivity main = MediaJobsSupport.mainSignedIn("13800003202");

        Dialog dialog = chooseFromLibrary(main, "lecture");
        dialog.findViewById(R.id.tv_go).performClick();
        // The refusal comes as a toast at the click itself, and the home tab stays selected.
        assertEquals("音频时长不得超过30分钟，请自行分段裁剪再上传", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MediaJobsSupport.currentTab(main));
    }
}
