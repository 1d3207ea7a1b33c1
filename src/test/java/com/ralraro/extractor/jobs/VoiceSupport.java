package com.ralraro.extractor.jobs;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.SPUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** Speech made with espeak-ng for the microphone, and the balance of the signed-in user. */
final class VoiceSupport {
    private VoiceSupport() {}

    /** words spoken by espeak-ng as a 16 kHz mono WAV in dir. */
    static File speechWav(File dir, String words) throws IOException, InterruptedException {
        File raw = new File(dir, "espeak.wav");
        File wav = new File(dir, "speech.wav");
        MediaJobsSupport.run("espeak-ng", "-v", "en-us", "-s", "130", "-w", raw.getPath(), words);
        MediaJobsSupport.run("ffmpeg", "-loglevel", "error", "-y", "-i", raw.getPath(), "-ar", "16000", "-ac", "1", wav.getPath());
        return wav;
    }

    /** Makes every AudioRecord deliver the WAV's samples, then silence. */
    static void microphoneHears(File wav) throws IOException {
        byte[] all = Files.readAllBytes(wav.toPath());
        final byte[] pcm = new byte[all.length - 44];
        System.arraycopy(all, 44, pcm, 0, pcm.length);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int pos;

            @Override
            public synchronized int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                int n = Math.max(0, Math.min(len, pcm.length - pos));
                System.arraycopy(pcm, pos, b, off, n);
                java.util.Arrays.fill(b, off + n, off + len, (byte) 0);
                pos += n;
                return len;
            }
        });
    }

    /** The stored profile's data (what the app's screens read). */
    static LoginBean.DataBean stored() {
        return JSON.parseObject(AlterUsetInfoUtils.getUserInfo(), LoginBean.class).getData();
    }

    /** Counts times trial uses on the server (as the app's /edit...Num calls do) and stores the profile. */
    static void useTrial(String counter, int times) throws IOException {
        String token = URLEncoder.encode(AlterUsetInfoUtils.getToken(), "UTF-8");
        for (int i = 0; i < times; i++) {
            StandIns.post(counter + "?token=" + token);
        }
        SPUtil.put(RuntimeEnvironment.getApplication(), "userInfo", StandIns.post("getConsumerInfo?id=" + AlterUsetInfoUtils.getId()));
    }

    /**
     * Spends the signed-in user's whole balance on the server (as the app's own charges do) and
     * stores the profile the server then answers, as the app does after a charge.
     */
    static void spendEverything() throws IOException {
        LoginBean.DataBean d = stored();
        int all = d.getFreeVideoTime() + d.getFlowVideoTime() + d.getVideoTime();
        String token = URLEncoder.encode(AlterUsetInfoUtils.getToken(), "UTF-8");
        StandIns.post("deductVoiceByTextFoTime?token=" + token + "&len=" + all);
        String profile = StandIns.post("getConsumerInfo?id=" + AlterUsetInfoUtils.getId());
        SPUtil.put(RuntimeEnvironment.getApplication(), "userInfo", profile);
    }
}
