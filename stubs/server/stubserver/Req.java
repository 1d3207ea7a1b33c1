// Stand-in support: one HTTP request to the stand-in servers, read the way the app sends it
// (query parameters, form bodies, multipart uploads, JSON bodies).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the whole body once in the constructor, then chooses how to parse it from the content
 * type. Multipart comes first, then any type containing json, then a body starting with '{', and
 * finally form text for an empty, urlencoded or text type.
 */
final class Req {

    /** One part of a multipart body. filename is null for a plain field. */
    record Part(String name, String filename, String contentType, byte[] data) {
    }

    final HttpExchange ex;
    final String method;
    final String path;
    /** Query parameters, then form or multipart text fields (the first value of each name wins). */
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    final byte[] body;
    final String contentType;
    /** The JSON body when the request carries one, else null. */
    final JSONObject json;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = ex.getRequestURI().getRawPath();
        // The '+' is escaped before decoding so that a plus in the path stays a plus instead of
        // becoming a space. Repeated slashes collapse and one trailing slash is dropped, so
        // "/a//b/" routes as "/a/b".
        p = URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
        this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            this.body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        String lct = contentType.toLowerCase(Locale.ROOT);
        JSONObject parsed = null;
        if (lct.startsWith("multipart/")) {
            parseMultipart();
        } else if (lct.contains("json")) {
            parsed = parseJson();
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                parsed = parseJson();
            } else if (lct.isEmpty() || lct.contains("x-www-form-urlencoded") || lct.startsWith("text/")) {
                parseUrlEncoded(text, params);
            }
        }
        this.json = parsed;
    }

    /** The scheme, host and port this request reached, e.g. "http://127.0.0.1:8080". */
    String origin() {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    String s(String name) {
        return params.get(name);
    }

    /** The parameter, or from the JSON body when the query does not have it. */
    String any(String name) {
        String v = params.get(name);
        if (v == null && json != null && json.containsKey(name) && json.get(name) != null) {
            v = json.getString(name);
        }
        return v;
    }

    boolean blank(String name) {
        String v = any(name);
        return v == null || v.trim().isEmpty();
    }

    /** The parameter as a number ("12", "12.0"), or def when it is absent or not a number. */
    int i(String name, int def) {
        String v = any(name);
        if (v == null) {
            return def;
        }
        try {
            // "12.6" rounds to 13 and "-0.5" rounds to 0.
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The first uploaded file part named name, else the first uploaded file part of any name. */
    Part file(String name) {
        for (Part p : files) {
            if (p.filename() != null && p.name().equals(name)) {
                return p;
            }
        }
        for (Part p : files) {
            if (p.filename() != null) {
                return p;
            }
        }
        return null;
    }

    private JSONObject parseJson() {
        try {
            Object o = JSON.parse(new String(body, StandardCharsets.UTF_8));
            return o instanceof JSONObject ? (JSONObject) o : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a stray '%' is kept as it came
            }
            into.putIfAbsent(k, v);
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = t.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // A delimiter followed by "--" closes the body, so anything after it is ignored.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // The CRLF before the next delimiter belongs to that delimiter, not to the part's
            // data, so it is trimmed.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int h = indexOf(body, sep, start);
        if (h < 0 || h > end) {
            return;
        }
        String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                filename = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = java.util.Arrays.copyOfRange(body, h + 4, end);
        if (filename == null) {
            params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
        } else {
            // Only names that contain a percent escape are decoded, so a literal '+' in a plain
            // file name is not turned into a space.
            if (filename.matches(".*%[0-9A-Fa-f]{2}.*")) {
                try {
                    filename = URLDecoder.decode(filename, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException ignored) {
                    // kept as sent
                }
            }
            files.add(new Part(name, filename, type, data));
        }
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1).replace("\\\"", "\"");
                }
                return v;
            }
        }
        return null;
    }

    private int skipCrlf(int i) {
        if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
