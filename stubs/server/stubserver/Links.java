// Stand-in for the share-link parsing behind /realDyUrl and /imagesVideoUrl, and for the share
// pages those links lead to: this server itself serves a few share pages (/s/<code> redirects to
// /share/<slug>) with a video or a set of pictures, from data/shares.json. Parsing fetches the
// link found in the shared text (only on this machine: loopback addresses) and reads the page.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Links {
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>\\u3000-\\u303f\\u4e00-\\u9fff\\uff00-\\uffef]+");
    private static final Pattern META = Pattern.compile("<meta\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z:_-]+)\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern TITLE = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    private final StubServer server;
    private final Data data;

    /** What a share page offers: its title and either a video or pictures. */
    record Page(String title, String video, String cover, List<String> images) {
    }

    Links(StubServer server) {
        this.server = server;
        this.data = server.data;
        for (int i = 0; i < data.shares.size(); i++) {
            JSONObject s = data.shares.getJSONObject(i);
            String slug = s.getString("slug");
            int hue = i * 70 % 360;
            if ("video".equals(s.getString("kind"))) {
                server.media.register("share/" + slug + ".mp4",
                        Media.video(s.getString("speech"), s.getIntValue("seconds"), hue));
                server.media.register("share/" + slug + "-cover.jpg", Media.picture(320, 240, hue, true));
            } else {
                for (int k = 1; k <= Math.max(1, s.getIntValue("images")); k++) {
                    server.media.register("share/" + slug + "-" + k + ".jpg",
                            Media.picture(480, 640, (hue + k * 45) % 360, true));
                }
            }
        }
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("/realDyUrl", this::realDyUrl);
        routes.put("/imagesVideoUrl", this::imagesVideoUrl);
    }

    /** /s/<code> and /share/<slug>; null when the path is not a share path. */
    Reply page(Req r) {
        if (r.path.startsWith("/s/")) {
            String code = r.path.substring(3);
            for (int i = 0; i < data.shares.size(); i++) {
                JSONObject s = data.shares.getJSONObject(i);
                if (code.equals(s.getString("code"))) {
                    return Reply.redirect(r.origin() + "/share/" + s.getString("slug"));
                }
            }
            return Reply.notFound(r.path);
        }
        if (r.path.startsWith("/share/")) {
            String slug = r.path.substring(7);
            for (int i = 0; i < data.shares.size(); i++) {
                JSONObject s = data.shares.getJSONObject(i);
                if (slug.equals(s.getString("slug"))) {
                    return Reply.text(200, "text/html;charset=UTF-8", html(s, r.origin()));
                }
            }
            return Reply.notFound(r.path);
        }
        return null;
    }

    private static String html(JSONObject s, String origin) {
        String slug = s.getString("slug");
        String title = esc(s.getString("title"));
        StringBuilder head = new StringBuilder();
        StringBuilder body = new StringBuilder();
        head.append("<meta property=\"og:title\" content=\"").append(title).append("\">\n");
        if ("video".equals(s.getString("kind"))) {
            String v = origin + "/files/share/" + slug + ".mp4";
            String c = origin + "/files/share/" + slug + "-cover.jpg";
            head.append("<meta property=\"og:type\" content=\"video\">\n")
                    .append("<meta property=\"og:video\" content=\"").append(v).append("\">\n")
                    .append("<meta property=\"og:image\" content=\"").append(c).append("\">\n");
            body.append("<video src=\"").append(v).append("\" poster=\"").append(c).append("\" controls></video>\n");
        } else {
            head.append("<meta property=\"og:type\" content=\"article\">\n");
            for (int k = 1; k <= Math.max(1, s.getIntValue("images")); k++) {
                String p = origin + "/files/share/" + slug + "-" + k + ".jpg";
                head.append("<meta property=\"og:image\" content=\"").append(p).append("\">\n");
                body.append("<img src=\"").append(p).append("\">\n");
            }
        }
        return "<!doctype html>\n<html><head><meta charset=\"utf-8\">\n<title>" + title + "</title>\n" + head
                + "</head><body>\n<h1>" + title + "</h1>\n" + body + "</body></html>\n";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The first http(s) link in a shared text, or null. */
    static String findLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = LINK.matcher(text);
        return m.find() ? m.group() : null;
    }

    /** Only addresses of this machine are fetched: 127.0.0.0/8, localhost and [::1]. */
    static boolean local(URL u) {
        String h = u.getHost().toLowerCase();
        return h.equals("localhost") || h.equals("[::1]") || h.equals("::1")
                || h.matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    }

    /** Fetches the page a link leads to (following redirects on this machine) and reads it. */
    static Page fetch(String link) throws IOException {
        URL url = new URL(link);
        for (int hop = 0; hop < 6; hop++) {
            if (!local(url)) {
                throw new IOException("not a link on this machine: " + url);
            }
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            int code = c.getResponseCode();
            if (code >= 300 && code < 400 && c.getHeaderField("Location") != null) {
                url = new URL(url, c.getHeaderField("Location"));
                c.disconnect();
                continue;
            }
            if (code != 200) {
                c.disconnect();
                throw new IOException("HTTP " + code + " from " + url);
            }
            String html;
            try (InputStream in = c.getInputStream()) {
                html = new String(in.readNBytes(1 << 20), StandardCharsets.UTF_8);
            }
            return parse(html, url);
        }
        throw new IOException("too many redirects");
    }

    static Page parse(String html, URL base) throws IOException {
        String title = null, video = null, cover = null;
        List<String> images = new ArrayList<>();
        Matcher m = META.matcher(html);
        while (m.find()) {
            String prop = null, content = null;
            Matcher a = ATTR.matcher(m.group(1));
            while (a.find()) {
                String k = a.group(1).toLowerCase();
                if (k.equals("property") || k.equals("name")) prop = a.group(2).toLowerCase();
                if (k.equals("content")) content = unesc(a.group(2));
            }
            if (prop == null || content == null) continue;
            switch (prop) {
                case "og:title" -> title = content;
                case "og:video", "og:video:url" -> video = new URL(base, content).toString();
                case "og:image" -> images.add(new URL(base, content).toString());
                default -> {
                }
            }
        }
        if (title == null) {
            Matcher t = TITLE.matcher(html);
            if (t.find()) title = unesc(t.group(1).trim());
        }
        if (video != null && !images.isEmpty()) {
            cover = images.get(0);
            images = List.of();
        }
        return new Page(title, video, cover, images);
    }

    private static String unesc(String s) {
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private Reply realDyUrl(Req r) {
        String link = findLink(r.s("url"));
        JSONObject o = new JSONObject(true);
        if (link == null) {
            o.put("status", 400);
            o.put("msg", "未找到链接");
            o.put("data", null);
            return Reply.json(o);
        }
        try {
            Page p = fetch(link);
            if (p.video() == null) {
                o.put("status", 404);
                o.put("msg", "该链接没有视频");
                o.put("data", null);
            } else {
                JSONObject d = new JSONObject(true);
                d.put("videoPath", p.video());
                d.put("videoTitle", p.title() == null ? "" : p.title());
                d.put("cover", p.cover());
                o.put("status", 200);
                o.put("msg", "解析成功");
                o.put("data", d);
            }
        } catch (IOException e) {
            server.log("realDyUrl " + link + ": " + e.getMessage());
            o.put("status", 400);
            o.put("msg", "解析失败: " + e.getMessage());
            o.put("data", null);
        }
        return Reply.json(o);
    }

    private Reply imagesVideoUrl(Req r) {
        String link = findLink(r.s("url"));
        JSONObject o = new JSONObject(true);
        if (link == null) {
            o.put("resCode", 400);
            o.put("resDesc", "未找到链接");
            o.put("dataList", null);
            return Reply.json(o);
        }
        try {
            Page p = fetch(link);
            if (p.images().isEmpty()) {
                o.put("resCode", 404);
                o.put("resDesc", "该链接没有图集");
                o.put("dataList", null);
            } else {
                JSONObject d = new JSONObject(true);
                d.put("pics", new JSONArray(new ArrayList<>(p.images())));
                d.put("desc", p.title() == null ? "" : p.title());
                o.put("resCode", 200);
                o.put("resDesc", "解析成功");
                o.put("dataList", d);
            }
        } catch (IOException e) {
            server.log("imagesVideoUrl " + link + ": " + e.getMessage());
            o.put("resCode", 400);
            o.put("resDesc", "解析失败: " + e.getMessage());
            o.put("dataList", null);
        }
        return Reply.json(o);
    }
}
