// Stand-in for Baidu's machine translation: Debian's apertium translates where a language pair is
// installed (e.g. apertium-eng-spa); other pairs come back marked as untranslated.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates text line by line by piping it to a local apertium mode, so only pairs installed on
 * the machine translate, while Baidu's service translates between its supported languages; auto
 * detection here is a guess from Unicode scripts and, for Latin text, from which installed pair
 * marks the fewest unknown words.
 */
final class Translator {
    static final String APERTIUM = "/usr/bin/apertium";
    static final File MODES = new File("/usr/share/apertium/modes");

    /** Baidu language codes and the ISO 639-3 / 639-1 codes apertium names its modes with. */
    private static final Map<String, String[]> CODES = new LinkedHashMap<>();

    static {
        CODES.put("zh", new String[]{"zho", "zh", "cmn"});
        CODES.put("en", new String[]{"eng", "en"});
        CODES.put("jp", new String[]{"jpn", "ja"});
        CODES.put("kor", new String[]{"kor", "ko"});
        CODES.put("fra", new String[]{"fra", "fr"});
        CODES.put("de", new String[]{"deu", "de"});
        CODES.put("ru", new String[]{"rus", "ru"});
        CODES.put("spa", new String[]{"spa", "es"});
        CODES.put("nl", new String[]{"nld", "nl"});
        CODES.put("may", new String[]{"zlm", "msa", "ms"});
        CODES.put("dan", new String[]{"dan", "da"});
        CODES.put("swe", new String[]{"swe", "sv"});
        CODES.put("id", new String[]{"ind", "id"});
        CODES.put("pl", new String[]{"pol", "pl"});
        CODES.put("el", new String[]{"ell", "el"});
        CODES.put("pt", new String[]{"por", "pt"});
        CODES.put("it", new String[]{"ita", "it"});
        CODES.put("tr", new String[]{"tur", "tr"});
        CODES.put("hu", new String[]{"hun", "hu"});
        CODES.put("rom", new String[]{"ron", "ro"});
    }

    /** from/to as Baidu codes, each source line with its translation, and whether a pair did the work. */
    record Result(String from, String to, List<String[]> lines, boolean translated) {
    }

    private Translator() {
    }

    static boolean known(String code) {
        return CODES.containsKey(code);
    }

    /** The apertium mode for from→to, or null when no such pair is installed. */
    static String mode(String from, String to) {
        String[] a = CODES.get(from);
        String[] b = CODES.get(to);
        if (a == null || b == null || !MODES.isDirectory() || !new File(APERTIUM).canExecute()) {
            return null;
        }
        for (String x : a) {
            for (String y : b) {
                if (new File(MODES, x + "-" + y + ".mode").isFile()) {
                    return x + "-" + y;
                }
            }
        }
        return null;
    }

    static Result translate(String from, String to, String text) throws IOException {
        List<String> src = new ArrayList<>();
        for (String l : text.split("\r?\n")) {
            if (!l.isBlank()) {
                src.add(l.trim());
            }
        }
        String joined = String.join("\n", src);
        if ("auto".equals(from)) {
            from = detect(joined, to);
        }
        List<String[]> out = new ArrayList<>();
        if (from.equals(to)) {
            for (String l : src) {
                out.add(new String[]{l, l});
            }
            return new Result(from, to, out, true);
        }
        String mode = mode(from, to);
        if (mode == null) {
            for (String l : src) {
                // Unlike Baidu, which would send back a real translation, each line here comes
                // back unchanged behind an untranslated tag, and the result reports translated as
                // false.
                out.add(new String[]{l, "[untranslated " + from + "->" + to + ": no language pair installed] " + l});
            }
            return new Result(from, to, out, false);
        }
        String[] dst = run(mode, joined).split("\n", -1);
        for (int i = 0; i < src.size(); i++) {
            String d = i < dst.length ? clean(dst[i]) : "";
            out.add(new String[]{src.get(i), d});
        }
        return new Result(from, to, out, true);
    }

    /** Guesses the Baidu code of text: by script, and for Latin text by the pair that knows most words. */
    static String detect(String text, String to) throws IOException {
        int han = 0, kana = 0, hangul = 0, cyr = 0, greek = 0, latin = 0;
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript s = Character.UnicodeScript.of(text.charAt(i));
            switch (s) {
                case HAN -> han++;
                case HIRAGANA, KATAKANA -> kana++;
                case HANGUL -> hangul++;
                case CYRILLIC -> cyr++;
                case GREEK -> greek++;
                case LATIN -> latin++;
                default -> {
                }
            }
        }
        if (kana > 0) return "jp";
        if (hangul > 0) return "kor";
        if (han > 0 && han >= latin / 4) return "zh";
        if (cyr > latin) return "ru";
        if (greek > latin) return "el";
        String best = "en";
        int bestUnknown = Integer.MAX_VALUE;
        for (String code : CODES.keySet()) {
            String m = mode(code, to);
            if (m == null) {
                continue;
            }
            String o = run(m, text);
            int unknown = o.split("(?<![\\p{L}\\p{N}])\\*", -1).length - 1;
            if (unknown < bestUnknown) {
                bestUnknown = unknown;
                best = code;
            }
        }
        return best;
    }

    private static String run(String mode, String text) throws IOException {
        Proc.Result r = Proc.check(List.of(APERTIUM, "-f", "txt", mode), text.getBytes(StandardCharsets.UTF_8), 120);
        return r.text();
    }

    /** Drops apertium's marks for unknown (*), ungenerated (#) and untransferred (@) words. */
    private static String clean(String s) {
        return s.replaceAll("(?<![\\p{L}\\p{N}])[*#@](?=[\\p{L}\\p{N}])", "").trim();
    }
}
