// Stand-in support: the files the stand-in servers hand out by URL (tutorial videos, share-page
// videos and pictures, voice avatars, the update APK, uploaded avatars, synthesised speech). They
// are made on first request with ffmpeg and espeak-ng into a work directory, never committed.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    static final String FFMPEG = "/usr/bin/ffmpeg";
    static final String FFPROBE = "/usr/bin/ffprobe";
    static final String ESPEAK = "/usr/bin/espeak-ng";

    /** Makes one file; called once, the first time the file is asked for. */
    interface Maker {
        void make(File out) throws IOException;
    }

    final File work;
    private final Map<String, Maker> makers = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();

    Media(File work) {
        this.work = work;
    }

    /** Folders whose files are served under /files/. Uploads and reports are kept but not served. */
    static boolean served(String rel) {
        return rel.matches("(tutorial|share|anchor|apk|avatar|tts)/[A-Za-z0-9._-]+");
    }

    void register(String rel, Maker maker) {
        makers.put(rel, maker);
    }

    /** The file for rel under the work dir, made now if it has a maker and does not exist yet. */
    File ensure(String rel) throws IOException {
        File f = new File(work, rel);
        if (f.isFile()) {
            return f;
        }
        Maker m = makers.get(rel);
        if (m == null) {
            return f;
        }
        synchronized (locks.computeIfAbsent(rel, k -> new Object())) {
            if (!f.isFile()) {
                f.getParentFile().mkdirs();
                File tmp = new File(f.getParentFile(), "tmp-" + f.getName());
                m.make(tmp);
                Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return f;
    }

    File dir(String sub) {
        File d = new File(work, sub);
        d.mkdirs();
        return d;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".pcm")) return "application/octet-stream";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html;charset=UTF-8";
        if (n.endsWith(".txt")) return "text/plain;charset=UTF-8";
        return "application/octet-stream";
    }

    // ---- makers ----

    /** A short MP4: the ffmpeg test pattern, with speech of the given words (or a tone) as sound. */
    static Maker video(String speech, int seconds, int hue) {
        return out -> {
            File dir = out.getParentFile();
            File wav = null;
            try {
                double length = Math.max(1, seconds);
                List<String> cmd = new ArrayList<>(List.of(FFMPEG, "-y", "-loglevel", "error"));
                if (speech != null && !speech.isBlank()) {
                    wav = new File(dir, "tmp-speech-" + System.nanoTime() + ".wav");
                    Proc.check(List.of(ESPEAK, "-v", "en-us+f2", "-s", "130", "-w", wav.getPath(), speech), null, 60);
                    length = Math.max(length, duration(wav) + 0.6);
                }
                String t = String.format(Locale.ROOT, "%.2f", length);
                cmd.addAll(List.of("-f", "lavfi", "-i", "testsrc2=size=320x240:rate=15:duration=" + t));
                if (wav != null) {
                    cmd.addAll(List.of("-i", wav.getPath(), "-filter_complex",
                            "[0:v]hue=h=" + hue + "[v];[1:a]apad=whole_dur=" + t + "[a]"));
                } else {
                    cmd.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=440:duration=" + t,
                            "-filter_complex", "[0:v]hue=h=" + hue + "[v];[1:a]anull[a]"));
                }
                cmd.addAll(List.of("-map", "[v]", "-map", "[a]", "-t", t,
                        "-c:v", "libx264", "-preset", "ultrafast", "-crf", "34", "-pix_fmt", "yuv420p",
                        "-c:a", "aac", "-b:a", "64k", "-ar", "16000", "-ac", "1", "-movflags", "+faststart",
                        "-f", "mp4", out.getPath()));
                Proc.check(cmd, null, 120);
            } finally {
                if (wav != null) {
                    wav.delete();
                }
            }
        };
    }

    /** One still picture of the test pattern, tinted by hue, as PNG or JPEG (by the file name). */
    static Maker picture(int width, int height, int hue, boolean jpeg) {
        return out -> Proc.check(List.of(FFMPEG, "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc2=size=" + width + "x" + height + ":rate=1", "-vf", "hue=h=" + hue,
                "-frames:v", "1", "-f", "image2", "-c:v", jpeg ? "mjpeg" : "png", out.getPath()), null, 60);
    }

    /** A plain square of one colour (voice avatars). */
    static Maker swatch(String color, int size) {
        return out -> Proc.check(List.of(FFMPEG, "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "color=c=" + color + ":size=" + size + "x" + size, "-frames:v", "1",
                "-f", "image2", "-c:v", "png", out.getPath()), null, 60);
    }

    /** The update package: a small zip that says what it is, in place of a real APK. */
    static Maker apk(String versionName, String versionCode) {
        return out -> {
            try (OutputStream os = Files.newOutputStream(out.toPath());
                 ZipOutputStream zip = new ZipOutputStream(os)) {
                zip.putNextEntry(new ZipEntry("placeholder.txt"));
                zip.write(("Placeholder update package made by the stand-in server.\nversionName="
                        + versionName + "\nversionCode=" + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        };
    }

    /** Seconds of media in f, from ffprobe; 0 when it cannot tell. */
    static double duration(File f) {
        try {
            Proc.Result r = Proc.run(List.of(FFPROBE, "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", f.getPath()), null, 60);
            return r.ok() ? Double.parseDouble(r.text().trim()) : 0;
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
