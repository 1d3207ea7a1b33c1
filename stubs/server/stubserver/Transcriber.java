// Stand-in for the speech recognition behind the app's upload endpoints and the Aliyun flash
// recognizer: ffmpeg makes 16 kHz mono WAV, CMU pocketsphinx_continuous (en-us model) turns it
// into text with word times.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
     * Converts any audio or video file to 16 kHz mono 16-bit WAV. begin/end ("mm:ss" or
     * "hh:mm:ss" or seconds) cut the input when given; rawPcmRate > 0 reads input as raw s16le PCM.
     */
    static void toWav(File in, File out, String begin, String end, int rawPcmRate) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(Media.FFMPEG, "-y", "-loglevel", "error"));
        if (rawPcmRate > 0) {
            cmd.addAll(List.of("-f", "s16le", "-ar", String.valueOf(rawPcmRate), "-ac", "1"));
        }
        cmd.addAll(List.of("-i", in.getPath()));
        if (begin != null && !begin.isBlank()) {
            cmd.addAll(List.of("-ss", begin.trim()));
        }
        if (end != null && !end.isBlank()) {
            cmd.addAll(List.of("-to", end.trim()));
        }
        cmd.addAll(List.of("-vn", "-ac", "1", "-ar", "16000", "-acodec", "pcm_s16le", "-f", "wav", out.getPath()));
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

    /** Converts then recognises; the text of all utterances, one per line. */
    static String transcribe(File in, String begin, String end) throws IOException {
        File wav = new File(in.getParentFile(), in.getName() + ".16k.wav");
        try {
            toWav(in, wav, begin, end, 0);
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

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
