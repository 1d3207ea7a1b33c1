// Stand-in for the recognition behind the app's upload endpoints. Speech (the fast path's audio):
// ffmpeg makes 16 kHz mono WAV, CMU pocketsphinx_continuous (en-us model) turns it into text with
// word times. Subtitles (the exact path's cropped video): ffmpeg takes frames, one tesseract run reads them.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Transcriber {
    static final String POCKETSPHINX = "/usr/bin/pocketsphinx_continuous";
    static final String MODEL = "/usr/share/pocketsphinx/model/en-us";

    /** One recognised utterance, times in milliseconds. */
    record Sentence(String text, int beginMs, int endMs) {
    }

    private Transcriber() {
    }

    /**
     * Runs ffmpeg on any audio or video file, with output (its options and file). begin/end
     * ("mm:ss" or "hh:mm:ss" or seconds) cut the input when given.
     */
    static void ffmpeg(File in, String begin, String end, List<String> output) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(Media.FFMPEG, "-y", "-loglevel", "error", "-i", in.getPath()));
        if (begin != null && !begin.isBlank()) {
            cmd.addAll(List.of("-ss", begin.trim()));
        }
        if (end != null && !end.isBlank()) {
            cmd.addAll(List.of("-to", end.trim()));
        }
        cmd.addAll(output);
        Proc.check(cmd, null, 600);
    }

    /** Recognises a 16 kHz mono WAV file. */
    static List<Sentence> recognise(File wav) throws IOException {
        Proc.Result r = Proc.check(List.of(POCKETSPHINX, "-infile", wav.getPath(), "-time", "yes",
                "-logfn", "/dev/null",
                "-hmm", MODEL + "/en-us", "-lm", MODEL + "/en-us.lm.bin", "-dict", MODEL + "/cmudict-en-us.dict"),
                null, 1800);
        List<Sentence> out = new ArrayList<>();
        String hyp = null;
        int begin = -1;
        int end = -1;
        for (String line : r.text().split("\n")) {
            String[] f = line.trim().split("\\s+");
            boolean timed = f.length == 4 && isNumber(f[1]) && isNumber(f[2]) && isNumber(f[3]);
            if (!timed) {
                if (!line.isBlank()) {
                    hyp = line.trim();
                    begin = -1;
                    end = -1;
                }
                continue;
            }
            String word = f[0];
            int s = (int) Math.round(Double.parseDouble(f[1]) * 1000);
            int e = (int) Math.round(Double.parseDouble(f[2]) * 1000);
            if (word.equals("</s>")) {
                if (hyp != null && !hyp.isEmpty()) {
                    out.add(new Sentence(hyp, begin < 0 ? s : begin, end < 0 ? e : end));
                }
                hyp = null;
            } else if (!word.startsWith("<") && !word.startsWith("[") && !word.startsWith("++")) {
                if (begin < 0) {
                    begin = s;
                }
                end = e;
            }
        }
        return out;
    }

    /** Converts to 16 kHz mono 16-bit WAV, then recognises; the text of all utterances, one per line. */
    static String transcribe(File in, String begin, String end) throws IOException {
        File wav = new File(in.getParentFile(), in.getName() + ".16k.wav");
        try {
            ffmpeg(in, begin, end,
                    List.of("-vn", "-ac", "1", "-ar", "16000", "-acodec", "pcm_s16le", "-f", "wav", wav.getPath()));
            StringBuilder sb = new StringBuilder();
            for (Sentence s : recognise(wav)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(s.text());
            }
            return sb.toString();
        } finally {
            wav.delete();
        }
    }

    /**
     * Reads the subtitles burned into a video: ffmpeg takes two frames a second and one tesseract run
     * reads them all, each as one line of text (a list file of the frames in, the pages' texts out
     * split by form feeds); empty reads and a line equal to the one before are dropped.
     */
    static String subtitles(File video, String begin, String end) throws IOException {
        File dir = new File(video.getParentFile(), video.getName() + ".frames");
        dir.mkdirs();
        try {
            ffmpeg(video, begin, end, List.of("-vf", "fps=2", new File(dir, "%05d.png").getPath()));
            String[] frames = dir.list();
            Arrays.sort(frames);
            StringBuilder paths = new StringBuilder();
            for (String frame : frames) {
                paths.append(new File(dir, frame).getAbsolutePath()).append('\n');
            }
            File list = new File(dir, "frames.txt");
            Files.writeString(list.toPath(), paths);
            List<String> lines = new ArrayList<>();
            for (String page : TableOcr.text(list, 7).split("\f")) {
                String line = page.trim();
                if (!line.isEmpty() && (lines.isEmpty() || !line.equals(lines.get(lines.size() - 1)))) {
                    lines.add(line);
                }
            }
            return String.join("\n", lines);
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
