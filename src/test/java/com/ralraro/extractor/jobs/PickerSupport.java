package com.ralraro.extractor.jobs;

import java.io.File;

/** Media made with Debian programs for the album to pick (MediaJobsSupport.pick). */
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
}
