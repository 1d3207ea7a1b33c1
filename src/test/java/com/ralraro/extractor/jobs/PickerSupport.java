package com.ralraro.extractor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.ralraro.extractor.StandIns;

import java.io.File;

import org.robolectric.Robolectric;

/** Media made with Debian programs, and the album (EasyPhotos stand-in) picking it. */
final class PickerSupport {
    private PickerSupport() {}

    /** A small test-pattern picture made by ffmpeg. */
    static File picture(File dir) throws Exception {
        File png = new File(dir, "shot.png");
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:duration=1",
                "-frames:v", "1", png.getPath());
        return png;
    }

    /** A white picture with words in black (DejaVu Sans, package fonts-dejavu-core), drawn by ffmpeg. */
    static File textPicture(File dir, String words) throws Exception {
        File png = new File(dir, "words.png");
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=white:s=480x160", "-vf",
                "drawtext=fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:text='" + words
                        + "':fontsize=48:fontcolor=black:x=40:y=50", "-frames:v", "1", png.getPath());
        return png;
    }

    /** A short video whose sound track says words (espeak-ng), on a plain picture. */
    static File video(File dir, String words) throws Exception {
        File wav = VoiceSupport.speechWav(dir, words);
        File mp4 = new File(dir, "clip.mp4");
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=navy:s=160x120:r=10",
                "-i", wav.getPath(), "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", mp4.getPath());
        return mp4;
    }

    /**
     * The caller has just opened the album: runs the album screen, answers its system picker with
     * file and hands the album's result back to the caller.
     */
    static void pick(Activity caller, File file) {
        Intent album = shadowOf(caller).getNextStartedActivity();
        if (album == null || !EasyPhotosActivity.class.getName().equals(album.getComponent().getClassName())) {
            throw new AssertionError("the album was not opened: " + album);
        }
        EasyPhotosActivity easy = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        Intent system = shadowOf(easy).getNextStartedActivity();
        shadowOf(easy).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandIns.idleUntil(easy::isFinishing, 10000);
        shadowOf(caller).receiveResult(album, shadowOf(easy).getResultCode(), shadowOf(easy).getResultIntent());
        HomeTabSupport.idle();
    }
}
