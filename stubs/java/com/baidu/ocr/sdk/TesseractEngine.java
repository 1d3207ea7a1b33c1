/*
 * Part of the stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk, not served): the offline engine
 * behind OCR's recognize methods. The Debian program /usr/bin/tesseract (package tesseract-ocr,
 * English data tesseract-ocr-eng; Simplified Chinese too when tesseract-ocr-chi-sim is installed)
 * reads the image and its TSV output is turned into Baidu's result JSON, one entry per text line.
 */
package com.baidu.ocr.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.OutputDrain;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class TesseractEngine {

    private static final String TESSERACT = "/usr/bin/tesseract";

    private static String languages;

    private TesseractEngine() {
    }

    /** One text line: its words in order and the box around them. */
    private static final class Line {
        final StringBuilder text = new StringBuilder();
        int left;
        int top;
        int width;
        int height;
    }

    /**
     * Recognises the image with tesseract's page segmentation mode psm and answers Baidu's JSON;
     * with location every line also gets {"left","top","width","height"} in image pixels.
     */
    static String recognize(File image, int psm, boolean location) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(TESSERACT, image.getAbsolutePath(), "stdout",
                "-l", languages(), "--psm", String.valueOf(psm), "tsv").start();
        p.getOutputStream().close();
        OutputDrain stderr = new OutputDrain("tesseract-stderr", p.getErrorStream());
        stderr.start();
        Map<String, Line> lines = new LinkedHashMap<>();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String row = out.readLine(); // column titles
            while (row != null && (row = out.readLine()) != null) {
                // level page block par line word left top width height conf text
                String[] c = row.split("\t", -1);
                if (c.length < 12) {
                    continue;
                }
                String key = c[1] + "/" + c[2] + "/" + c[3] + "/" + c[4];
                if (c[0].equals("4")) {
                    Line line = new Line();
                    line.left = Integer.parseInt(c[6]);
                    line.top = Integer.parseInt(c[7]);
                    line.width = Integer.parseInt(c[8]);
                    line.height = Integer.parseInt(c[9]);
                    lines.put(key, line);
                } else if (c[0].equals("5") && !c[11].trim().isEmpty() && lines.containsKey(key)) {
                    appendWord(lines.get(key).text, c[11].trim());
                }
            }
            int exit = p.waitFor();
            stderr.join();
            if (exit != 0) {
                throw new IOException("tesseract exited with " + exit + ": " + stderr.lastLine);
            }
        } finally {
            if (p.isAlive()) {
                p.destroyForcibly();
            }
        }
        JSONArray words = new JSONArray();
        for (Line line : lines.values()) {
            if (line.text.length() == 0) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("words", line.text.toString());
            if (location) {
                JSONObject box = new JSONObject(true);
                box.put("left", line.left);
                box.put("top", line.top);
                box.put("width", line.width);
                box.put("height", line.height);
                item.put("location", box);
            }
            words.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("log_id", ThreadLocalRandom.current().nextLong(1L << 40, Long.MAX_VALUE));
        result.put("words_result_num", words.size());
        result.put("words_result", words);
        return result.toJSONString();
    }

    /** Words are spaced, except between two Chinese characters (tesseract splits them apart). */
    private static void appendWord(StringBuilder text, String word) {
        if (text.length() > 0 && !(isHan(text.charAt(text.length() - 1)) && isHan(word.charAt(0)))) {
            text.append(' ');
        }
        text.append(word);
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
                || Character.getType(c) == Character.OTHER_PUNCTUATION && c >= 0x3000;
    }

    /** "chi_sim+eng" when tesseract has Simplified Chinese data, else "eng"; asked once. */
    private static synchronized String languages() throws IOException, InterruptedException {
        if (languages == null) {
            Process p = new ProcessBuilder(TESSERACT, "--list-langs").redirectErrorStream(true).start();
            List<String> found = new ArrayList<>();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                found.add(line.trim());
            }
            if (p.waitFor() != 0) {
                throw new IOException("tesseract --list-langs failed: " + found);
            }
            languages = found.contains("chi_sim") ? "chi_sim+eng" : "eng";
        }
        return languages;
    }
}
