/*
 * Checks that MainActivity's receiver for "message_type_long_video" cuts a 640-second clip into
 * 10-minute parts under Config.ROOT_PATH. The clip is made with ffmpeg in a temporary folder, and
 * the app's folder is deleted first so that only this run's parts exist. The test waits for
 * LongVideoSuccActivity to start, measures the parts' lengths with ffprobe through probeMs, and
 * checks that both parts reached the media scanner. Finally it builds the list screen and checks
 * its item count and its tip text.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ScriptsSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.LongVideoSuccActivity;
import com.ralraro.extractor.ui.activity.MainActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A long video split into 10-minute parts on the host's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoTest {
    static {
        // Reading the port forces StandIns and its SERVER field to initialise when this class
        // loads.
        StandIns.SERVER.getPort();
    }

    /**
     * JUnit creates the folder before each test and deletes it, and the clip in it, afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 10 min 40 s clip with a tiny picture (16x16, one frame a second, each a key frame), made with ffmpeg. */
    private File longClip() throws Exception {
        File out = new File(tmp.getRoot(), "long clip.mp4");
        // -t 640 gives a 640-second clip, so 10-minute parts come out as 600 + 40 seconds; -g 1
        // makes every frame a key frame, so a cut can land at any second.
        MediaJobsSupport.run("ffmpeg", "-nostdin", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=16x16:r=1", "-t", "640", "-c:v", "libx264", "-g", "1", "-pix_fmt", "yuv420p",
                out.getPath());
        return out;
    }

    private static double seconds(File f) {
        // probeMs gives milliseconds; dividing by 1000.0 keeps the fraction for the tolerance
        // checks below.
        return MediaJobsSupport.probeMs(f) / 1000.0;
    }

    @Test
    public void theBroadcastCutsTheVideoInTenMinutePartsAndListsThem() throws Exception {
        File clip = longClip();
        // A fresh install: the app's folder is not there yet.
        File root = new File(Config.ROOT_PATH);
        if (root.isDirectory()) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(root.toPath())) {
                // Reverse path order visits children before their parents, so each directory is
                // already empty when it is deleted.
                walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // The folder was just cleared, so no parts exist before the broadcast and the expected
        // counts are exactly 2.
        int already = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drops activities started during setup, so the next started activity is the one the
        // broadcast causes.
        shadowOf(main).clearNextStartedActivities();

        // The host sends it; the receiver is not exported, so it is sent from inside the app.
        Intent split = new Intent("message_type_long_video");
        // setPackage limits delivery to the app's own package, which lets a receiver that is not
        // exported receive it.
        split.setPackage(main.getPackageName());
        split.putExtra("path", clip.getPath());
        // The duration is in milliseconds: 640_000 matches the clip's 640 seconds.
        split.putExtra("duration", 640_000);
        split.putExtra("order", 0);
        main.sendBroadcast(split);
        StandIns.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 60000);
        Intent done = shadowOf(main).getNextStartedActivity();
        assertEquals(LongVideoSuccActivity.class.getName(), done.getComponent().getClassName());

        File[] parts = new File(Config.ROOT_PATH).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(already + 2, parts.length);
        // Newest first: the last part cut, the 40-second tail, comes before the 600-second head;
        // each length may be off by 2 seconds.
        java.util.Arrays.sort(parts, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        assertEquals(40, seconds(parts[0]), 2);
        assertEquals(600, seconds(parts[1]), 2);
        java.util.Set<String> scanned = new java.util.HashSet<>();
        for (String p : org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()) {
            // Saved paths go through File.getPath so they compare in the same form as the listed
            // parts.
            scanned.add(new File(p).getPath());
        }
        assertTrue(scanned.contains(parts[0].getPath()) && scanned.contains(parts[1].getPath()));

        LongVideoSuccActivity list = Robolectric.buildActivity(LongVideoSuccActivity.class, done).setup().get();
        settle();
        RecyclerView rv = list.findViewById(R.id.recycleview);
        assertEquals(already + 2, rv.getAdapter().getItemCount());
        // The tip states the part count and the folder the parts were saved to.
        assertEquals("共" + (already + 2) + "段，已保存到 " + Config.ROOT_PATH,
                ((TextView) list.findViewById(R.id.tv_tip)).getText().toString());
    }
}
