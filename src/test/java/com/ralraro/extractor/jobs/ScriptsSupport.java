package com.ralraro.extractor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Scripts and folders made on the servers' stand-in, and the scripts tab opened as a user does. */
final class ScriptsSupport {
    private ScriptsSupport() {}

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static int addScript(String token, String title, String content) {
        JSONObject body = new JSONObject();
        body.put("title", title);
        body.put("context", content);
        body.put("classificationId", "0");
        JSONObject r = JSON.parseObject(StandIns.post("insertTeleprompter?token=" + enc(token), "application/json",
                body.toJSONString().getBytes(StandardCharsets.UTF_8)));
        return r.getJSONObject("data").getIntValue("id");
    }

    static int addFolder(String token, String name) {
        JSONObject r = JSON.parseObject(StandIns.post("insertFolder?token=" + enc(token) + "&name=" + enc(name)));
        return r.getJSONObject("data").getJSONObject("classification").getIntValue("id");
    }

    static void moveTo(int scriptId, int folderId) {
        StandIns.post("editTeleprompterAll?ids=" + scriptId + "&id=" + folderId);
    }

    /** The user's scripts on the server, newest first (classificationId null = all). */
    static com.alibaba.fastjson.JSONArray scripts(String token, Integer folderId) {
        JSONObject r = JSON.parseObject(StandIns.post("getFolderTeleprompter?token=" + enc(token) + "&pageNo=1&pageSize=100"
                + (folderId == null ? "" : "&classificationId=" + folderId)));
        return r.getIntValue("statusCode") == 200 ? r.getJSONObject("data").getJSONArray("rows") : new com.alibaba.fastjson.JSONArray();
    }

    static com.alibaba.fastjson.JSONArray folders(String token) {
        return JSON.parseObject(StandIns.post("getFolderOver?token=" + enc(token))).getJSONArray("data");
    }

    /** Uploads a silent WAV for extraction, as the video-extract screen does; the row waits (drawType 0) until transcribed. */
    static int uploadForExtraction(String token, String name, int seconds) {
        byte[] wav = silentWav(seconds);
        String boundary = "----t4" + System.nanoTime();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + ".wav\"\r\nContent-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            b.write(wav);
            b.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject r = JSON.parseObject(StandIns.post("baiduAPI?token=" + enc(token) + "&videoLenth=" + seconds + "&type=1",
                "multipart/form-data; boundary=" + boundary, b.toByteArray()));
        return Integer.parseInt(r.getString("message"));
    }

    /**
     * Keeps the stand-in's two background workers (where uploads are transcribed) busy until the
     * returned latch is counted down, so an uploaded row stays "extracting" for as long as a test
     * needs, whatever the machine's speed.
     */
    static java.util.concurrent.CountDownLatch holdServerWork() {
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        try {
            java.lang.reflect.Field f = stubserver.StubServer.class.getDeclaredField("background");
            f.setAccessible(true);
            java.util.concurrent.ExecutorService workers = (java.util.concurrent.ExecutorService) f.get(StandIns.SERVER);
            for (int i = 0; i < 2; i++) {
                workers.submit(() -> {
                    hold.await();
                    return null;
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return hold;
    }

    static byte[] silentWav(int seconds) {
        int rate = 16000;
        int data = rate * 2 * seconds;
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        bb.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        bb.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return bb.array();
    }

    /** Runs the main looper a little (layout passes, short posts). */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static MainActivity openMain() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "first_open_hint", false);
        MainActivity main = HomeTabSupport.main();
        settle();
        return main;
    }

    /** Selects the scripts tab (台词) on MainActivity's bottom bar and returns its fragment. */
    static WordFragment scriptsTab(MainActivity main) {
        WordFragment tab = MediaJobsSupport.tab(main, 1);
        settle();
        return tab;
    }

    static RecyclerView rows(WordFragment f) {
        return f.getView().findViewById(R.id.rv_word);
    }

    /** The row view at adapter position i, laid out. */
    static View row(RecyclerView rv, int i) {
        settle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        if (h == null) {
            rv.scrollToPosition(i);
            settle();
            h = rv.findViewHolderForAdapterPosition(i);
        }
        return h.itemView;
    }

    /**
     * Lets answers still on their way arrive (the tab's first visit asks for the list twice), so a
     * late copy of the list does not land in the middle of a step.
     */
    static void quiet() {
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        settle();
    }

    static void waitFor(java.util.function.BooleanSupplier cond) {
        StandIns.idleUntil(cond, 15000);
    }
}
