package com.ralraro.extractor.utils;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;

import java.util.List;
import java.util.Map;

/**
 * Fills a .docx template: every placeholder key of the map (e.g. "$TITLE$", "$CONTENT$") found in
 * the given paragraphs is replaced by its value. Word often splits typed text over several runs,
 * so a placeholder may start in one run and end in another; the value then goes into the run
 * where the placeholder starts and keeps that run's formatting, and the rest of the placeholder is
 * cut out of the following runs. Text around the placeholder stays in its runs.
 */
public class WordTemplateUtils {

    /**
     * Replaces the placeholders with their values as one line each (a null value becomes "").
     */
    public static void processParagraphs(List<XWPFParagraph> paragraphs, Map<String, Object> params) {
        process(paragraphs, params, false);
    }

    /**
     * As processParagraphs, for values of several lines: each "\n" (or "\r\n") in a value becomes
     * a line break inside the paragraph, so the lines keep their order and formatting.
     */
    public static void processParagraphs2(List<XWPFParagraph> paragraphs, Map<String, Object> params) {
        process(paragraphs, params, true);
    }

    private static void process(List<XWPFParagraph> paragraphs, Map<String, Object> params, boolean multiLine) {
        if (paragraphs == null || params == null) {
            return;
        }
        for (XWPFParagraph paragraph : paragraphs) {
            String text = paragraph.getText();
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                if (key == null || key.isEmpty() || !text.contains(key)) {
                    continue;
                }
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                replaceAll(paragraph, key, value, multiLine);
            }
        }
    }

    /**
     * Replaces every occurrence of key in the runs of paragraph. The search goes on after each
     * inserted value, so a value that itself contains key is not replaced again.
     */
    private static void replaceAll(XWPFParagraph paragraph, String key, String value, boolean multiLine) {
        int from = 0;
        while (true) {
            List<XWPFRun> runs = paragraph.getRuns();
            int count = runs.size();
            String[] texts = new String[count];
            int[] starts = new int[count];
            StringBuilder full = new StringBuilder();
            for (int i = 0; i < count; i++) {
                starts[i] = full.length();
                texts[i] = runText(runs.get(i));
                full.append(texts[i]);
            }
            int index = full.indexOf(key, from);
            if (index < 0) {
                return;
            }
            int end = index + key.length(); // exclusive
            int startRun = runAt(starts, texts, index);
            int endRun = runAt(starts, texts, end - 1);

            String before = texts[startRun].substring(0, index - starts[startRun]);
            String after;
            if (startRun == endRun) {
                after = texts[startRun].substring(end - starts[startRun]);
            } else {
                after = "";
                for (int i = startRun + 1; i < endRun; i++) {
                    setRunText(runs.get(i), "", false);
                }
                setRunText(runs.get(endRun), texts[endRun].substring(end - starts[endRun]), false);
            }
            // For several lines the text after the placeholder stays in the run after the last line.
            setRunText(runs.get(startRun), before + value + after, multiLine);
            // Line breaks are not part of the run text read back above, so they do not count.
            from = index + (multiLine ? value.replaceAll("\r?\n", "") : value).length();
        }
    }

    /**
     * Index of the run holding character position pos of the paragraph text (runs without text
     * are skipped).
     */
    private static int runAt(int[] starts, String[] texts, int pos) {
        for (int i = 0; i < starts.length; i++) {
            if (pos >= starts[i] && pos < starts[i] + texts[i].length()) {
                return i;
            }
        }
        throw new IllegalStateException("position " + pos + " outside the paragraph runs");
    }

    /**
     * The text elements of run joined (tabs and breaks between them do not count).
     */
    private static String runText(XWPFRun run) {
        CTR ctr = run.getCTR();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ctr.sizeOfTArray(); i++) {
            String t = ctr.getTArray(i).getStringValue();
            if (t != null) {
                sb.append(t);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the text of run by text; with multiLine each line of text after the first follows a
     * line break.
     */
    private static void setRunText(XWPFRun run, String text, boolean multiLine) {
        CTR ctr = run.getCTR();
        for (int i = ctr.sizeOfTArray() - 1; i >= 0; i--) {
            ctr.removeT(i);
        }
        if (!multiLine) {
            run.setText(text, 0);
            return;
        }
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                run.addBreak();
            }
            run.setText(lines[i]);
        }
    }
}
