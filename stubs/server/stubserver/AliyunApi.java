// Stand-in for Aliyun's speech REST gateway (nls-gateway.cn-shanghai.aliyuncs.com) as the app calls
// it: the asynchronous TTS task (POST /rest/v1/tts/async) and its poll (GET), spoken by espeak-ng
// and served at audio_address.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the TTS task route. A POST needs a JSON body with appkey, token, text, a voice whose
 * anchors entry has an espeak name, and a format of wav, mp3 or pcm; it is stored as a Task and
 * synthesised on a background thread. A GET polls that task by task_id with the same appkey and
 * token. The Task's volatile audio and error fields carry the result across threads, and poll
 * reports RUNNING while both are null.
 */
final class AliyunApi {
    static final int OK = 20000000;
    static final int FAILED = 40000000;
    static final int AUTH = 40000001;
    static final int BAD_REQUEST = 40000002;

    /** One TTS task: running until audio or error is set. */
    static final class Task {
        final String id;
        final String requestId;
        final String appkey;
        final String token;
        volatile String audio;
        volatile String error;

        Task(String id, String requestId, String appkey, String token) {
            this.id = id;
            this.requestId = requestId;
            this.appkey = appkey;
            this.token = token;
        }
    }

    private final StubServer server;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    AliyunApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("/rest/v1/tts/async", r -> "GET".equals(r.method) ? poll(r) : submit(r));
    }

    private static JSONObject answer(int status, int code, String message, String requestId, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("error_code", code);
        o.put("error_message", message);
        o.put("request_id", requestId);
        o.put("data", data);
        return o;
    }

    private static String rid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Reply submit(Req r) {
        JSONObject body = r.json;
        if (body == null) {
            return Reply.json(400, answer(400, BAD_REQUEST, "body is not JSON", rid(), null));
        }
        JSONObject header = body.getJSONObject("header");
        JSONObject payload = body.getJSONObject("payload");
        String appkey = header == null ? null : header.getString("appkey");
        String token = header == null ? null : header.getString("token");
        if (appkey == null || appkey.isBlank() || token == null || token.isBlank()) {
            return Reply.json(401, answer(401, AUTH, "appkey and token are required", rid(), null));
        }
        JSONObject tts = payload == null ? null : payload.getJSONObject("tts_request");
        if (tts == null || tts.getString("text") == null || tts.getString("text").isBlank()) {
            return Reply.json(400, answer(400, BAD_REQUEST, "payload.tts_request.text is required", rid(), null));
        }
        String voice = tts.getString("voice");
        JSONObject anchor = anchor(voice);
        if (anchor == null) {
            return Reply.json(400, answer(400, BAD_REQUEST, "Invalid voice: " + voice, rid(), null));
        }
        String format = tts.getString("format") == null ? "pcm" : tts.getString("format").toLowerCase();
        if (!format.equals("wav") && !format.equals("mp3") && !format.equals("pcm")) {
            return Reply.json(400, answer(400, BAD_REQUEST, "Invalid format: " + format, rid(), null));
        }
        int rate = tts.getIntValue("sample_rate") > 0 ? tts.getIntValue("sample_rate") : 16000;
        Task t = new Task(rid(), rid(), appkey, token);
        tasks.put(t.id, t);
        String text = tts.getString("text");
        int speech = tts.getIntValue("speech_rate");
        int pitch = tts.getIntValue("pitch_rate");
        int volume = tts.containsKey("volume") ? tts.getIntValue("volume") : 50;
        String espeakVoice = anchor.getString("espeak");
        server.background(() -> synthesise(t, text, espeakVoice, speech, pitch, volume, format, rate));
        JSONObject data = new JSONObject(true);
        data.put("task_id", t.id);
        return Reply.json(answer(200, OK, "SUCCESS", t.requestId, data));
    }

    private Reply poll(Req r) {
        String id = r.s("task_id");
        Task t = id == null ? null : tasks.get(id);
        if (t == null) {
            return Reply.json(400, answer(400, FAILED, "task not found: " + id, rid(), null));
        }
        if (!t.appkey.equals(r.s("appkey")) || !t.token.equals(r.s("token"))) {
            return Reply.json(401, answer(401, AUTH, "appkey or token does not match the task", t.requestId, null));
        }
        if (t.error != null) {
            return Reply.json(answer(200, FAILED, t.error, t.requestId, null));
        }
        JSONObject data = new JSONObject(true);
        data.put("task_id", t.id);
        data.put("audio_address", t.audio == null ? null : r.origin() + "/files/" + t.audio);
        data.put("notify_custom", "");
        return Reply.json(answer(200, OK, t.audio == null ? "RUNNING" : "SUCCESS", t.requestId, data));
    }

    /** The voice list entry of an Aliyun voice, or null. */
    private JSONObject anchor(String voice) {
        if (voice == null) {
            return null;
        }
        JSONArray list = server.data.anchors.getJSONArray("anchors");
        for (int i = 0; i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (voice.equals(a.getString("voice")) && a.getString("espeak") != null) {
                return a;
            }
        }
        return null;
    }

    /** Checks the SSML the app sends: well-formed XML under <speak>, break times 1 ms to 10 s. */
    static String ssmlError(String text) {
        String t = text.trim();
        if (!t.startsWith("<")) {
            return null; // plain text
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(t.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            if (!"speak".equals(root.getTagName())) {
                return "Illegal ssml text";
            }
            NodeList breaks = doc.getElementsByTagName("break");
            for (int i = 0; i < breaks.getLength(); i++) {
                String time = ((Element) breaks.item(i)).getAttribute("time");
                if (time.isEmpty()) {
                    continue;
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)(ms|s)").matcher(time.trim());
                if (!m.matches()) {
                    return "Illegal ssml text";
                }
                long ms = Long.parseLong(m.group(1)) * (m.group(2).equals("s") ? 1000 : 1);
                if (ms < 1 || ms > 10000) {
                    return "Illegal ssml text";
                }
            }
            return null;
        } catch (Exception e) {
            return "Illegal ssml text";
        }
    }

    private void synthesise(Task t, String text, String espeakVoice, int speechRate, int pitchRate, int volume,
                            String format, int sampleRate) {
        try {
            String err = ssmlError(text);
            if (err != null) {
                t.error = err;
                server.log("tts " + t.id + ": " + err);
                return;
            }
            double factor = speechRate >= 0 ? 1 + speechRate / 500.0 : 1 + speechRate / 1000.0;
            int wpm = (int) Math.max(80, Math.min(450, Math.round(175 * factor)));
            int pitch = Math.max(0, Math.min(99, 50 + pitchRate / 10));
            int amp = Math.max(0, Math.min(200, volume * 2));
            File dir = server.media.dir("tts");
            File raw = new File(dir, "tmp-" + t.id + ".wav");
            // Unlike Aliyun, whose own voices speak the text, espeak-ng speaks it here with the
            // anchor's espeak voice. speech_rate, pitch_rate and volume become espeak's words per
            // minute, pitch and amplitude; speech_rate 500 gives factor 2, so 350 wpm.
            List<String> cmd = new ArrayList<>(List.of(Media.ESPEAK, "-v", espeakVoice, "-s", String.valueOf(wpm),
                    "-p", String.valueOf(pitch), "-a", String.valueOf(amp), "-w", raw.getPath()));
            if (text.trim().startsWith("<")) {
                cmd.add("-m");
            }
            cmd.add("--stdin");
            Proc.check(cmd, text.getBytes(StandardCharsets.UTF_8), 300);
            String name = t.id + "." + format;
            File out = new File(dir, name);
            List<String> conv = new ArrayList<>(List.of(Media.FFMPEG, "-y", "-loglevel", "error", "-i", raw.getPath(),
                    "-ac", "1", "-ar", String.valueOf(sampleRate)));
            switch (format) {
                case "mp3" -> conv.addAll(List.of("-c:a", "libmp3lame", "-f", "mp3"));
                case "pcm" -> conv.addAll(List.of("-f", "s16le", "-c:a", "pcm_s16le"));
                default -> conv.addAll(List.of("-f", "wav", "-c:a", "pcm_s16le"));
            }
            conv.add(out.getPath());
            Proc.check(conv, null, 300);
            raw.delete();
            t.audio = "tts/" + name;
            server.log("tts " + t.id + " done: " + out.length() + " bytes " + format);
        } catch (IOException | RuntimeException e) {
            t.error = "synthesis failed: " + e.getMessage();
            server.log("tts " + t.id + ": " + t.error);
        }
    }
}
