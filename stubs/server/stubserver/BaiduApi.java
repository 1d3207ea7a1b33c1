// Stand-in for Baidu's cloud (aip.baidubce.com) as the app calls it: the OAuth token, text
// translation (apertium), picture translation (tesseract + apertium) and table OCR (tesseract).
// Every path but the token checks the access_token it was given.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class BaiduApi {
    private static final long LIFETIME_SECONDS = 30L * 24 * 3600;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** access_token -> expiry (epoch ms) */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final AtomicLong logIds = new AtomicLong(System.currentTimeMillis() * 1000);

    BaiduApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("/oauth/2.0/token", this::token);
        routes.put("/rpc/2.0/mt/texttrans/v1", this::texttrans);
        routes.put("/file/2.0/mt/pictrans/v1", this::pictrans);
        routes.put("/rest/2.0/ocr/v1/table", this::table);
    }

    private Reply token(Req r) {
        String grant = r.s("grant_type");
        String id = r.s("client_id");
        String secret = r.s("client_secret");
        JSONObject o = new JSONObject(true);
        if (!"client_credentials".equals(grant)) {
            o.put("error", "unsupported_grant_type");
            o.put("error_description", "The authorization grant type is not supported");
            return Reply.json(400, o);
        }
        // Any non-blank client_id and client_secret get a token here, whereas Baidu issues one
        // only for the key pair of an application registered with it.
        if (id == null || id.isBlank() || secret == null || secret.isBlank()) {
            o.put("error", "invalid_client");
            o.put("error_description", id == null || id.isBlank() ? "unknown client id" : "Client authentication failed");
            return Reply.json(401, o);
        }
        long now = System.currentTimeMillis();
        String token = "24." + hex(16) + "." + LIFETIME_SECONDS + "." + (now / 1000 + LIFETIME_SECONDS) + "-" + (100000 + random.nextInt(900000));
        tokens.put(token, now + LIFETIME_SECONDS * 1000);
        server.log("baidu token issued to client " + id);
        o.put("refresh_token", "25." + hex(16));
        o.put("expires_in", LIFETIME_SECONDS);
        o.put("session_key", hex(24));
        o.put("access_token", token);
        o.put("scope", "public brain_all_scope brain_ocr_table brain_mt_texttrans brain_mt_pictrans");
        o.put("session_secret", hex(16));
        return Reply.json(o);
    }

    /** null when the access_token is good, else Baidu's error answer. */
    private Reply checkToken(Req r) {
        String t = r.s("access_token");
        Long exp = t == null ? null : tokens.get(t);
        if (exp != null && exp > System.currentTimeMillis()) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("log_id", logIds.incrementAndGet());
        o.put("error_code", 110);
        o.put("error_msg", "Access token invalid or no longer valid");
        return Reply.json(o);
    }

    private JSONObject error(Object code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("log_id", logIds.incrementAndGet());
        o.put("error_code", code);
        o.put("error_msg", msg);
        return o;
    }

    private Reply texttrans(Req r) throws IOException {
        Reply bad = checkToken(r);
        if (bad != null) {
            return bad;
        }
        String from = r.any("from");
        String to = r.any("to");
        String q = r.any("q");
        if (q == null || q.isBlank() || from == null || to == null) {
            return Reply.json(error(54000, "Required parameter is missing: from, to and q"));
        }
        if (!(from.equals("auto") || Translator.known(from)) || !Translator.known(to)) {
            return Reply.json(error(58001, "Unsupported language direction " + from + "->" + to));
        }
        Translator.Result t = Translator.translate(from, to, q);
        JSONArray items = new JSONArray();
        for (String[] l : t.lines()) {
            JSONObject it = new JSONObject(true);
            it.put("src", l[0]);
            it.put("dst", l[1]);
            items.add(it);
        }
        JSONObject result = new JSONObject(true);
        result.put("from", t.from());
        result.put("to", t.to());
        result.put("trans_result", items);
        JSONObject o = new JSONObject(true);
        o.put("log_id", logIds.incrementAndGet());
        o.put("result", result);
        return Reply.json(o);
    }

    private Reply pictrans(Req r) throws IOException {
        Reply bad = checkToken(r);
        if (bad != null) {
            return bad;
        }
        Req.Part image = r.file("image");
        String from = r.s("from");
        String to = r.s("to");
        if (image == null || from == null || to == null) {
            return Reply.json(error("52001", "image, from and to are required"));
        }
        if (!(from.equals("auto") || Translator.known(from)) || !Translator.known(to)) {
            return Reply.json(error("58001", "Unsupported language direction " + from + "->" + to));
        }
        File f = save(image.data(), "pictrans");
        try {
            String text = TableOcr.text(f, 3).trim();
            if (text.isEmpty()) {
                return Reply.json(error("69004", "No text recognized in the image"));
            }
            Translator.Result t = Translator.translate(from, to, text);
            JSONArray content = new JSONArray();
            StringBuilder src = new StringBuilder();
            StringBuilder dst = new StringBuilder();
            for (String[] l : t.lines()) {
                JSONObject it = new JSONObject(true);
                it.put("src", l[0]);
                it.put("dst", l[1]);
                content.add(it);
                src.append(src.length() > 0 ? "\n" : "").append(l[0]);
                dst.append(dst.length() > 0 ? "\n" : "").append(l[1]);
            }
            JSONObject data = new JSONObject(true);
            data.put("from", t.from());
            data.put("to", t.to());
            data.put("content", content);
            data.put("sumSrc", src.toString());
            data.put("sumDst", dst.toString());
            JSONObject o = new JSONObject(true);
            o.put("error_code", "0");
            o.put("error_msg", "success");
            o.put("data", data);
            return Reply.json(o);
        } finally {
            f.delete();
        }
    }

    private Reply table(Req r) throws IOException {
        Reply bad = checkToken(r);
        if (bad != null) {
            return bad;
        }
        String image = r.s("image");
        if (image == null || image.isBlank()) {
            return Reply.json(error(216101, "param image not exist"));
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image.trim());
        } catch (IllegalArgumentException e) {
            return Reply.json(error(216201, "image format error: not base64"));
        }
        if (bytes.length == 0) {
            return Reply.json(error(216201, "image format error: empty"));
        }
        File f = save(bytes, "table");
        try {
            return Reply.json(TableOcr.answer(TableOcr.cells(TableOcr.words(f)), logIds.incrementAndGet()));
        } catch (IOException e) {
            server.log("table OCR failed: " + e.getMessage());
            return Reply.json(error(282000, "internal error: " + e.getMessage()));
        } finally {
            f.delete();
        }
    }

    private File save(byte[] bytes, String prefix) throws IOException {
        File dir = server.media.dir("baidu");
        File f = File.createTempFile(prefix + "-", ".img", dir);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
