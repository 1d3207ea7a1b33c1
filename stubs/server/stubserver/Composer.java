// Stand-in for the copywriting generator behind /turboParse and /typeCompose. No text generator is
// served here, so this makes plain text out of the request's own words: its clauses are regrouped
// by the kind of copy asked for (numbered lines, several variants, a target length).
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Composer {

    private Composer() {
    }

    /** The clauses of text, split at sentence and clause punctuation and line breaks. */
    static List<String> clauses(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        for (String c : text.split("[。！？!?；;，,、：:\\n\\r]+|\\.(\\s+|$)")) {
            String t = c.trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    /** The clauses starting at the k-th, wrapping round. */
    private static List<String> rotated(List<String> cs, int k) {
        List<String> out = new ArrayList<>(cs.size());
        for (int i = 0; i < cs.size(); i++) {
            out.add(cs.get((i + k) % cs.size()));
        }
        return out;
    }

    private static String sentence(List<String> cs) {
        return String.join("，", cs) + "。";
    }

    /**
     * type is the app's copy type (1..15); style is what the app sends as status (a style name,
     * "style/platform", a mode code or null); num is the count or length it sends, or null.
     * Returns "" when the text has no words.
     */
    static String compose(int type, String text, String style, Integer num) {
        List<String> cs = clauses(text);
        if (cs.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (style != null && !style.isBlank() && !style.startsWith("自动") && !style.matches("\\d+")) {
            sb.append('【').append(style.trim()).append("】\n");
        }
        switch (type) {
            case 5, 7 -> {
                // scripts: one numbered line per clause
                for (int i = 0; i < cs.size(); i++) {
                    sb.append(i + 1).append(". ").append(cs.get(i)).append('\n');
                }
            }
            case 6 -> {
                // titles: each clause as a candidate, the whole text last
                for (String c : cs) {
                    sb.append(c).append('\n');
                }
                if (cs.size() > 1) {
                    sb.append(String.join(" ", cs)).append('\n');
                }
            }
            case 12, 14 -> {
                // several variants: num of them (default as many as there are clauses, at most 10)
                int n = num != null && num > 0 ? Math.min(num, 10) : Math.min(cs.size(), 10);
                for (int k = 0; k < n; k++) {
                    sb.append(k + 1).append(". ").append(sentence(rotated(cs, k))).append('\n');
                }
            }
            default -> {
                // prose: the clauses as one paragraph, lengthened or shortened to num characters
                String para = sentence(cs);
                if (num != null && num > 0) {
                    StringBuilder p = new StringBuilder(para);
                    int k = 1;
                    while (p.length() < num && k <= 50) {
                        p.append(sentence(rotated(cs, k % cs.size() == 0 ? k + 1 : k)));
                        k++;
                    }
                    para = cut(p.toString(), num);
                }
                sb.append(para).append('\n');
            }
        }
        return sb.toString().trim();
    }

    /** At most n characters, ending after the last clause mark inside them when there is one. */
    private static String cut(String s, int n) {
        if (s.length() <= n) {
            return s;
        }
        String head = s.substring(0, n);
        int end = Math.max(head.lastIndexOf('。'), head.lastIndexOf('，'));
        return end > 0 ? head.substring(0, end) + "。" : head;
    }
}
