/*
 * Part of the stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui, not served): the offline
 * engine behind NativeNui. Speech is recognised by the Debian program
 * /usr/bin/pocketsphinx_continuous (package pocketsphinx) with the US-English model of package
 * pocketsphinx-en-us; other audio is first turned into 16-bit mono WAV by /usr/bin/ffmpeg
 * (package ffmpeg). English only: Debian ships no Mandarin model.
 */
package com.alibaba.idst.nui;

import standin.OutputDrain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SphinxRecognizer {

    static final String POCKETSPHINX = "/usr/bin/pocketsphinx_continuous";
    static final String FFMPEG = "/usr/bin/ffmpeg";
    static final String MODEL_DIR = "/usr/share/pocketsphinx/model/en-us";

    /** "word start end posterior", the lines "-time yes" prints per segment */
    private static final Pattern SEGMENT = Pattern.compile("^(\\S+) (-?\\d+\\.\\d+) (-?\\d+\\.\\d+) (-?\\d+(?:\\.\\d+)?)$");

    /** One utterance pocketsphinx found: its words and where it lies in the file. */
    static final class Utterance {
        final List<String> words = new ArrayList<>();
        long beginMs = -1;
        long endMs = -1;
        private double posteriorSum;

        String text() {
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(w);
            }
            return sb.toString();
        }

        double confidence() {
            return words.isEmpty() ? 0 : posteriorSum / words.size();
        }
    }

    private final File modelDir;

    SphinxRecognizer(File modelDir) {
        this.modelDir = modelDir;
    }

    /** The acoustic model, language model and dictionary as laid out by pocketsphinx-en-us. */
    static boolean modelPresent(File dir) {
        return new File(dir, "en-us/mdef").isFile()
                && new File(dir, "en-us.lm.bin").isFile()
                && new File(dir, "cmudict-en-us.dict").isFile();
    }

    /**
     * Recognises a 16-bit mono WAV of the given sample rate. Times are from the file's start.
     *
     * @param running the process is kept here while it runs, so a release can kill it
     */
    List<Utterance> recognize(File wav, int sampleRate, Collection<Process> running) throws IOException, InterruptedException {
        List<String> argv = Arrays.asList(POCKETSPHINX,
                "-infile", wav.getAbsolutePath(),
                "-hmm", new File(modelDir, "en-us").getAbsolutePath(),
                "-lm", new File(modelDir, "en-us.lm.bin").getAbsolutePath(),
                "-dict", new File(modelDir, "cmudict-en-us.dict").getAbsolutePath(),
                "-samprate", String.valueOf(sampleRate),
                "-time", "yes");
        Process p = new ProcessBuilder(argv).start();
        running.add(p);
        try {
            p.getOutputStream().close();
            OutputDrain stderr = new OutputDrain("nui-drain", p.getErrorStream());
            stderr.start();
            List<Utterance> result = new ArrayList<>();
            Utterance current = null;
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null) {
                Matcher m = SEGMENT.matcher(line.trim());
                if (!m.matches()) {
                    continue; // the plain hypothesis line; the segments carry the same words with times
                }
                String word = m.group(1);
                long start = Math.round(Double.parseDouble(m.group(2)) * 1000);
                long end = Math.round(Double.parseDouble(m.group(3)) * 1000);
                if (word.equals("<s>") || current == null) {
                    current = new Utterance();
                    result.add(current);
                    current.beginMs = start;
                }
                current.endMs = end;
                if (word.equals("</s>")) {
                    current = null;
                } else if (!isFiller(word)) {
                    current.words.add(word.replaceAll("\\(\\d+\\)$", ""));
                    current.posteriorSum += Double.parseDouble(m.group(4));
                }
            }
            int exit = p.waitFor();
            stderr.join();
            if (exit != 0) {
                throw new IOException("pocketsphinx_continuous exited with " + exit + ": " + stderr.lastLine);
            }
            List<Utterance> spoken = new ArrayList<>();
            for (Utterance u : result) {
                if (!u.words.isEmpty()) {
                    spoken.add(u);
                }
            }
            return spoken;
        } finally {
            running.remove(p);
            if (p.isAlive()) {
                p.destroyForcibly();
            }
        }
    }

    /** Silence, sentence marks and noise words of the en-us model. */
    private static boolean isFiller(String word) {
        return word.startsWith("<") || word.startsWith("[") || word.startsWith("+");
    }

    /**
     * Turns any audio or video file ffmpeg reads into 16 kHz mono 16-bit WAV.
     */
    static void convertToWav(File in, File out, Collection<Process> running) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(FFMPEG, "-nostdin", "-hide_banner", "-loglevel", "error", "-y",
                "-i", in.getAbsolutePath(), "-vn", "-ac", "1", "-ar", "16000", "-c:a", "pcm_s16le", "-f", "wav",
                out.getAbsolutePath()).redirectErrorStream(true).start();
        running.add(p);
        try {
            OutputDrain drain = new OutputDrain("nui-drain", p.getInputStream());
            drain.run(); // stdout and stderr merged, read to the end on this thread
            int exit = p.waitFor();
            if (exit != 0) {
                throw new IOException("ffmpeg exited with " + exit + ": " + drain.lastLine);
            }
        } finally {
            running.remove(p);
            if (p.isAlive()) {
                p.destroyForcibly();
            }
        }
    }

    /** Length in ms of a 16-bit mono WAV: the size of its "data" chunk over the byte rate. */
    static long wavDurationMs(File wav, int sampleRate) throws IOException {
        java.io.RandomAccessFile f = new java.io.RandomAccessFile(wav, "r");
        try {
            long pos = 12;
            byte[] h = new byte[8];
            while (pos + 8 <= f.length()) {
                f.seek(pos);
                f.readFully(h);
                long size = (h[4] & 0xffL) | (h[5] & 0xffL) << 8 | (h[6] & 0xffL) << 16 | (h[7] & 0xffL) << 24;
                if (h[0] == 'd' && h[1] == 'a' && h[2] == 't' && h[3] == 'a') {
                    size = Math.min(size, f.length() - pos - 8);
                    return size / 2 * 1000 / sampleRate;
                }
                pos += 8 + size + (size & 1);
            }
            throw new IOException("no data chunk in " + wav);
        } finally {
            f.close();
        }
    }

    /** Writes 16-bit little-endian mono PCM as a canonical 44-byte-header WAV. */
    static void writeWav(File file, byte[] pcm, int length, int sampleRate) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] h = new byte[44];
            putAscii(h, 0, "RIFF");
            putLe32(h, 4, 36 + length);
            putAscii(h, 8, "WAVE");
            putAscii(h, 12, "fmt ");
            putLe32(h, 16, 16);
            putLe16(h, 20, 1);             // PCM
            putLe16(h, 22, 1);             // mono
            putLe32(h, 24, sampleRate);
            putLe32(h, 28, sampleRate * 2); // byte rate
            putLe16(h, 32, 2);             // block align
            putLe16(h, 34, 16);            // bits per sample
            putAscii(h, 36, "data");
            putLe32(h, 40, length);
            os.write(h);
            os.write(pcm, 0, length);
        } finally {
            os.close();
        }
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void putLe32(byte[] b, int off, int v) {
        putLe16(b, off, v);
        putLe16(b, off + 2, v >> 16);
    }
}
