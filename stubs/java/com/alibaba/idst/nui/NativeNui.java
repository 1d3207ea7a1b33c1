/*
 * Stand-in for the Aliyun NUI SDK's NativeNui (com.alibaba.idst.nui, vendor zip only, not served).
 * The SDK streamed audio to Aliyun's speech cloud; there is no cloud here, so recognition is done
 * offline by the Debian program /usr/bin/pocketsphinx_continuous (package pocketsphinx, US-English
 * model of package pocketsphinx-en-us), with /usr/bin/ffmpeg (package ffmpeg) turning files into
 * WAV first. Results are answered in the JSON shapes the app parses: {"header":..,"payload":
 * {"result","time",..}} for dialog events and {"flash_result":{"sentences":[{"text",..}]}} for file
 * transcription. English only. The credentials in the init parameters must be present, as the SDK
 * needs them to connect, but nothing checks them against a service.
 */
package com.alibaba.idst.nui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Runs speech recognition offline: init checks the parameters (app_key, token, a workspace holding
 * the model), stops whatever is running and sets either a dialog callback or a file callback,
 * clearing the other, and setParams merges nls_config and service_type into what startDialog and
 * startFileTranscriber copy when they begin. A dialog thread pulls audio in 20 ms frames, cuts it
 * into sentences by level against the quietest frame of the last 3 s, and queues each stretch on
 * one worker that writes a WAV and runs the recogniser, so events keep the spoken order. A file
 * task runs on its own thread, converting the file and then recognising it. release and initialize
 * raise generation and kill the processes in running, and work begun under an older generation
 * reports nothing; only one dialog runs at a time, and a second startDialog gets ERR_BUSY.
 */
public class NativeNui {

    // Return and event codes of the stand-in (0 = success). They are its own, in the SDK's 240xxx
    // range; 240075 is the one the app's callers name ("nothing recognised").
    private static final int SUCCESS = 0;
    private static final int ERR_INVALID_PARAMS = 240010;
    private static final int ERR_NOT_INITIALIZED = 240011;
    private static final int ERR_NO_CREDENTIALS = 240012;
    private static final int ERR_NO_MODEL = 240013;
    private static final int ERR_BUSY = 240014;
    private static final int ERR_FILE = 240020;
    private static final int ERR_RECOGNIZER = 240021;
    private static final int ERR_AUDIO = 240022;
    private static final int NOTHING_RECOGNIZED = 240075;

    /** status the speech gateway writes into successful result JSON */
    private static final int STATUS_OK = 20000000;

    /** service_type of real-time transcription: a sentence event per sentence, a completion at stop */
    private static final int SERVICE_TYPE_TRANSCRIBER = 4;

    private static final int FILE_SAMPLE_RATE = 16000;
    private static final int FRAME_MS = 20;
    private static final int PRE_ROLL_FRAMES = 15;          // 300 ms kept before speech starts
    private static final int SPEECH_START_FRAMES = 3;       // 60 ms of voice opens a sentence
    private static final int NOISE_WINDOW_FRAMES = 150;     // noise floor = quietest frame of 3 s
    private static final int MAX_SENTENCE_MS = 60000;
    private static final int PARTIAL_EVERY_FRAMES = 50;     // interim result each second of speech

    private final Object lock = new Object();
    private final Set<Process> running = Collections.newSetFromMap(new ConcurrentHashMap<Process, Boolean>());

    private INativeNuiCallback nuiCallback;
    private INativeFileTransCallback fileTransCallback;
    private SphinxRecognizer recognizer;
    private Constants.LogLevel logLevel;
    private boolean saveLog;
    private File workDir;
    private JSONObject nlsConfig = new JSONObject();
    private int serviceType;
    /** raised by release/initialize; work started under an older value reports nothing more */
    private volatile int generation;
    private Dialog dialog;

    /**
     * Sets the instance up for file transcription (startFileTranscriber).
     */
    public int initialize(INativeFileTransCallback callback, String parameters, Constants.LogLevel level) {
        int ret = init(parameters, level, false);
        if (ret == SUCCESS) {
            synchronized (lock) {
                fileTransCallback = callback;
                nuiCallback = null;
            }
        }
        return ret;
    }

    /**
     * Sets the instance up for real-time dialogs (startDialog). With saveLog the WAV of every
     * recognised stretch is kept in debug_path.
     */
    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        int ret = init(parameters, level, saveLog);
        if (ret == SUCCESS) {
            synchronized (lock) {
                nuiCallback = callback;
                fileTransCallback = null;
            }
        }
        return ret;
    }

    private int init(String parameters, Constants.LogLevel level, boolean keepWavs) {
        JSONObject p = parse(parameters);
        if (p == null) {
            return ERR_INVALID_PARAMS;
        }
        if (isEmpty(p.getString("app_key")) || isEmpty(p.getString("token"))) {
            return ERR_NO_CREDENTIALS;
        }
        String workspace = p.getString("workspace");
        if (isEmpty(workspace) || !SphinxRecognizer.modelPresent(new File(workspace))) {
            return ERR_NO_MODEL;
        }
        stopAll();
        synchronized (lock) {
            recognizer = new SphinxRecognizer(new File(workspace));
            String debugPath = p.getString("debug_path");
            workDir = !isEmpty(debugPath) && new File(debugPath).isDirectory()
                    ? new File(debugPath) : new File(System.getProperty("java.io.tmpdir"));
            logLevel = level;
            saveLog = keepWavs;
            nlsConfig = new JSONObject();
            serviceType = 0;
        }
        return SUCCESS;
    }

    /**
     * Takes "nls_config" (merged into what was set before) and "service_type".
     */
    public int setParams(String params) {
        JSONObject p = parse(params);
        if (p == null) {
            return ERR_INVALID_PARAMS;
        }
        synchronized (lock) {
            if (recognizer == null) {
                return ERR_NOT_INITIALIZED;
            }
            JSONObject nls = p.getJSONObject("nls_config");
            if (nls != null) {
                nlsConfig.putAll(nls);
            }
            if (p.containsKey("service_type")) {
                serviceType = p.getIntValue("service_type");
            }
        }
        return SUCCESS;
    }

    /**
     * Starts a dialog on a background thread: STATE_OPEN, then audio is pulled through
     * onNuiNeedAudioData until stopDialog (or until it returns -1), then STATE_CLOSE. With
     * service_type 4 every sentence (ended by nls_config.max_sentence_silence ms of quiet) comes
     * as EVENT_SENTENCE_END and the end as EVENT_TRANSCRIBER_COMPLETE; otherwise the whole
     * utterance comes as EVENT_ASR_RESULT at the end.
     */
    public int startDialog(Constants.VadMode vadMode, String dialogParams) {
        JSONObject p = parse(dialogParams);
        if (p == null || vadMode == null) {
            return ERR_INVALID_PARAMS;
        }
        synchronized (lock) {
            if (recognizer == null || nuiCallback == null) {
                return ERR_NOT_INITIALIZED;
            }
            if (dialog != null && dialog.isAlive()) {
                return ERR_BUSY;
            }
            JSONObject nls = new JSONObject();
            nls.putAll(nlsConfig);
            if (p.getJSONObject("nls_config") != null) {
                nls.putAll(p.getJSONObject("nls_config"));
            }
            int type = p.containsKey("service_type") ? p.getIntValue("service_type") : serviceType;
            dialog = new Dialog(nuiCallback, recognizer, nls, type == SERVICE_TYPE_TRANSCRIBER, workDir, saveLog, generation);
            dialog.start();
        }
        return SUCCESS;
    }

    /**
     * Ends the running dialog's audio; what was said so far is still recognised and reported.
     */
    public int stopDialog() {
        Dialog d;
        synchronized (lock) {
            d = dialog;
        }
        if (d != null) {
            d.requestStop(false);
        }
        return SUCCESS;
    }

    /**
     * Ends everything the instance runs, without further results, and forgets its set-up.
     */
    public int release() {
        stopAll();
        synchronized (lock) {
            recognizer = null;
            nuiCallback = null;
            fileTransCallback = null;
        }
        return SUCCESS;
    }

    /**
     * Transcribes the file named by params' "file_path" on a background thread:
     * EVENT_FILE_TRANS_UPLOADED once it has been read, then EVENT_FILE_TRANS_RESULT with the
     * flash_result JSON, or EVENT_ASR_ERROR (240075 when no speech was found in it).
     *
     * @param taskId receives the task id (ASCII, as much as fits)
     */
    public int startFileTranscriber(String params, byte[] taskId) {
        JSONObject p = parse(params);
        if (p == null || isEmpty(p.getString("file_path"))) {
            return ERR_INVALID_PARAMS;
        }
        final File input = new File(p.getString("file_path"));
        final INativeFileTransCallback callback;
        final SphinxRecognizer engine;
        final File dir;
        final boolean keep;
        final boolean punctuate;
        final int gen;
        synchronized (lock) {
            if (recognizer == null || fileTransCallback == null) {
                return ERR_NOT_INITIALIZED;
            }
            callback = fileTransCallback;
            engine = recognizer;
            dir = workDir;
            keep = saveLog;
            JSONObject nls = new JSONObject();
            nls.putAll(nlsConfig);
            if (p.getJSONObject("nls_config") != null) {
                nls.putAll(p.getJSONObject("nls_config"));
            }
            punctuate = !nls.containsKey("enable_punctuation_prediction") || nls.getBooleanValue("enable_punctuation_prediction");
            gen = generation;
        }
        final String id = newTaskId();
        if (taskId != null) {
            byte[] b = id.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(b, 0, taskId, 0, Math.min(b.length, taskId.length));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                transcribeFile(input, id, callback, engine, dir, keep, punctuate, gen);
            }
        }, "nui-file-trans").start();
        return SUCCESS;
    }

    private void transcribeFile(File input, String id, INativeFileTransCallback callback, SphinxRecognizer engine,
                                File dir, boolean keep, boolean punctuate, int gen) {
        File wav = new File(dir, "nui_" + id + ".wav");
        try {
            try {
                if (!input.isFile()) {
                    throw new IOException("no such file: " + input);
                }
                SphinxRecognizer.convertToWav(input, wav, running);
            } catch (IOException e) {
                fileError(callback, id, gen, ERR_FILE, e.getMessage());
                return;
            }
            if (gen != generation) {
                return;
            }
            JSONObject uploaded = new JSONObject(true);
            uploaded.put("task_id", id);
            callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED, SUCCESS, 0,
                    new AsrResult(uploaded.toJSONString()), id);

            List<SphinxRecognizer.Utterance> utterances;
            long durationMs;
            try {
                utterances = engine.recognize(wav, FILE_SAMPLE_RATE, running);
                durationMs = SphinxRecognizer.wavDurationMs(wav, FILE_SAMPLE_RATE);
            } catch (IOException e) {
                fileError(callback, id, gen, ERR_RECOGNIZER, e.getMessage());
                return;
            }
            if (gen != generation) {
                return;
            }
            if (utterances.isEmpty()) {
                fileError(callback, id, gen, NOTHING_RECOGNIZED, "no speech recognised in " + input.getName());
                return;
            }
            JSONArray sentences = new JSONArray();
            for (SphinxRecognizer.Utterance u : utterances) {
                JSONObject s = new JSONObject(true);
                s.put("text", punctuate ? punctuate(u.text()) : u.text());
                s.put("begin_time", u.beginMs);
                s.put("end_time", u.endMs);
                s.put("channel_id", 0);
                s.put("confidence", round2(u.confidence()));
                sentences.add(s);
            }
            JSONObject flash = new JSONObject(true);
            flash.put("duration", durationMs);
            flash.put("completed", true);
            flash.put("sentences", sentences);
            JSONObject result = new JSONObject(true);
            result.put("task_id", id);
            result.put("status", STATUS_OK);
            result.put("message", "SUCCESS");
            result.put("flash_result", flash);
            callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_FILE_TRANS_RESULT, SUCCESS, 0,
                    new AsrResult(result.toJSONString()), id);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (!keep) {
                wav.delete();
            }
        }
    }

    private void fileError(INativeFileTransCallback callback, String id, int gen, int code, String message) {
        if (gen != generation) {
            return; // released meanwhile: the kill is what failed the step
        }
        log("file transcription " + id + " failed (" + code + "): " + message);
        JSONObject error = new JSONObject(true);
        error.put("task_id", id);
        error.put("status", code);
        error.put("message", message);
        callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, code, 0, new AsrResult(error.toJSONString()), id);
    }

    private void stopAll() {
        Dialog d;
        synchronized (lock) {
            generation++;
            d = dialog;
        }
        if (d != null) {
            d.requestStop(true);
        }
        for (Process p : running.toArray(new Process[0])) {
            p.destroyForcibly();
        }
    }

    /**
     * One real-time dialog: pulls audio, finds sentences by their level and hands them to
     * pocketsphinx one after another on its own worker, so results keep the spoken order.
     */
    private final class Dialog extends Thread {
        private final INativeNuiCallback callback;
        private final SphinxRecognizer engine;
        private final boolean transcriber;
        private final boolean intermediate;
        private final boolean punctuate;
        private final int sampleRate;
        private final int maxSilenceMs;
        private final File dir;
        private final boolean keep;
        private final int gen;
        private final String taskId = newTaskId();
        private final ExecutorService worker = Executors.newSingleThreadExecutor();

        private volatile boolean stop;
        private volatile boolean discard;

        // frame state, dialog thread only
        private long frameIndex;
        private double rmsSum;
        private int rmsFrames;
        private final ArrayDeque<Double> levels = new ArrayDeque<>();
        private final ArrayDeque<byte[]> preRoll = new ArrayDeque<>();
        private ByteArrayOutputStream sentence;
        private long sentenceBeginMs;
        private int sentenceFrames;
        private int speechRun;
        private int silenceRun;
        private int lastPartialFrames;
        private final ByteArrayOutputStream session = new ByteArrayOutputStream();

        // worker thread only
        private int sentenceIndex;
        private int wavCount;

        Dialog(INativeNuiCallback callback, SphinxRecognizer engine, JSONObject nls, boolean transcriber,
               File dir, boolean keep, int gen) {
            super("nui-dialog");
            this.callback = callback;
            this.engine = engine;
            this.transcriber = transcriber;
            this.intermediate = nls.getBooleanValue("enable_intermediate_result");
            this.punctuate = !nls.containsKey("enable_punctuation_prediction") || nls.getBooleanValue("enable_punctuation_prediction");
            this.sampleRate = nls.containsKey("sample_rate") ? nls.getIntValue("sample_rate") : 16000;
            this.maxSilenceMs = nls.containsKey("max_sentence_silence") ? nls.getIntValue("max_sentence_silence") : 800;
            this.dir = dir;
            this.keep = keep;
            this.gen = gen;
        }

        void requestStop(boolean discardResults) {
            if (discardResults) {
                discard = true;
                worker.shutdownNow();
            }
            stop = true;
        }

        @Override
        public void run() {
            try {
                callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
                capture();
                finish();
            } catch (InterruptedException e) {
                discard = true;
            } catch (RuntimeException e) {
                // thrown by the app's audio callbacks, e.g. a recorder that cannot start
                System.err.println("NativeNui: dialog " + taskId + " ended by an audio callback");
                e.printStackTrace();
                event(Constants.NuiEvent.EVENT_ASR_ERROR, ERR_AUDIO, errorJson(ERR_AUDIO, String.valueOf(e)));
            } finally {
                worker.shutdownNow();
                try {
                    callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
                } catch (RuntimeException e) {
                    log("STATE_CLOSE handler threw " + e);
                }
                synchronized (lock) {
                    if (dialog == this) {
                        dialog = null;
                    }
                }
            }
        }

        private void capture() throws InterruptedException {
            int frameBytes = sampleRate * FRAME_MS / 1000 * 2;
            byte[] buffer = new byte[frameBytes];
            byte[] frame = new byte[frameBytes];
            int framePos = 0;
            long samples = 0;
            long start = System.nanoTime();
            while (!stop) {
                int n = callback.onNuiNeedAudioData(buffer, buffer.length);
                if (n < 0) {
                    log("audio source ended the dialog with " + n);
                    break;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                n = Math.min(n, buffer.length) & ~1;
                samples += n / 2;
                for (int i = 0; i < n; ) {
                    int c = Math.min(n - i, frameBytes - framePos);
                    System.arraycopy(buffer, i, frame, framePos, c);
                    framePos += c;
                    i += c;
                    if (framePos == frameBytes) {
                        onFrame(frame);
                        framePos = 0;
                    }
                }
                // A microphone delivers in real time; a source that answers at once (a file, a
                // test double) is held to the same pace.
                long aheadMs = samples * 1000 / sampleRate - (System.nanoTime() - start) / 1000000;
                if (aheadMs > 5) {
                    Thread.sleep(aheadMs);
                }
            }
        }

        private void onFrame(byte[] frame) {
            double sumSquares = 0;
            int count = frame.length / 2;
            for (int i = 0; i < frame.length; i += 2) {
                int s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                sumSquares += (double) s * s;
            }
            double db = toDb(sumSquares / count);
            rmsSum += sumSquares / count;
            if (++rmsFrames == 5) {
                callback.onNuiAudioRMSChanged((float) toDb(rmsSum / rmsFrames));
                rmsSum = 0;
                rmsFrames = 0;
            }
            levels.addLast(db);
            if (levels.size() > NOISE_WINDOW_FRAMES) {
                levels.removeFirst();
            }
            double noise = Collections.min(levels);
            boolean voiced = db > Math.max(noise + 12, -55);
            long nowMs = (frameIndex + 1) * FRAME_MS;

            if (!transcriber) {
                session.write(frame, 0, frame.length);
                if (intermediate && (frameIndex + 1) % PARTIAL_EVERY_FRAMES == 0) {
                    submit(session.toByteArray(), 0, nowMs, Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT);
                }
            } else if (sentence == null) {
                preRoll.addLast(frame.clone());
                if (preRoll.size() > PRE_ROLL_FRAMES) {
                    preRoll.removeFirst();
                }
                speechRun = voiced ? speechRun + 1 : 0;
                if (speechRun >= SPEECH_START_FRAMES) {
                    sentence = new ByteArrayOutputStream();
                    sentenceBeginMs = nowMs - (long) preRoll.size() * FRAME_MS;
                    for (byte[] f : preRoll) {
                        sentence.write(f, 0, f.length);
                    }
                    sentenceFrames = preRoll.size();
                    preRoll.clear();
                    silenceRun = 0;
                    lastPartialFrames = sentenceFrames;
                }
            } else {
                sentence.write(frame, 0, frame.length);
                sentenceFrames++;
                silenceRun = voiced ? 0 : silenceRun + 1;
                if (silenceRun * FRAME_MS >= maxSilenceMs || sentenceFrames * FRAME_MS >= MAX_SENTENCE_MS) {
                    endSentence(nowMs);
                } else if (intermediate && sentenceFrames - lastPartialFrames >= PARTIAL_EVERY_FRAMES) {
                    lastPartialFrames = sentenceFrames;
                    submit(sentence.toByteArray(), sentenceBeginMs, nowMs, Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT);
                }
            }
            frameIndex++;
        }

        private void endSentence(long endMs) {
            submit(sentence.toByteArray(), sentenceBeginMs, endMs, Constants.NuiEvent.EVENT_SENTENCE_END);
            sentence = null;
            speechRun = 0;
        }

        private void finish() throws InterruptedException {
            if (discard) {
                return;
            }
            long endMs = frameIndex * FRAME_MS;
            if (transcriber) {
                if (sentence != null) {
                    endSentence(endMs);
                }
            } else {
                submit(session.toByteArray(), 0, endMs, Constants.NuiEvent.EVENT_ASR_RESULT);
            }
            worker.shutdown();
            worker.awaitTermination(10, TimeUnit.MINUTES);
            if (transcriber && !discard) {
                JSONObject header = header("TranscriptionCompleted", STATUS_OK);
                JSONObject payload = new JSONObject(true);
                payload.put("time", endMs);
                JSONObject result = new JSONObject(true);
                result.put("header", header);
                result.put("payload", payload);
                event(Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE, SUCCESS, result.toJSONString());
            }
        }

        private void submit(final byte[] pcm, final long beginMs, final long endMs, final Constants.NuiEvent kind) {
            if (discard) {
                return;
            }
            try {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        recognizeStretch(pcm, beginMs, endMs, kind);
                    }
                });
            } catch (RejectedExecutionException e) {
                // released while this stretch was being cut: nothing is reported any more
            }
        }

        /** Runs on the worker: one stretch of audio through pocketsphinx, then its event. */
        private void recognizeStretch(byte[] pcm, long beginMs, long endMs, Constants.NuiEvent kind) {
            File wav = new File(dir, "nui_" + taskId + "_" + (++wavCount) + ".wav");
            try {
                SphinxRecognizer.writeWav(wav, pcm, pcm.length, sampleRate);
                List<SphinxRecognizer.Utterance> utterances = engine.recognize(wav, sampleRate, running);
                if (discard) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                double confidence = 0;
                for (SphinxRecognizer.Utterance u : utterances) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(u.text());
                    confidence += u.confidence() / utterances.size();
                }
                String said = text.toString();
                if (kind == Constants.NuiEvent.EVENT_ASR_RESULT) {
                    if (said.isEmpty()) {
                        event(Constants.NuiEvent.EVENT_ASR_ERROR, NOTHING_RECOGNIZED, errorJson(NOTHING_RECOGNIZED, "no speech recognised"));
                    } else {
                        event(kind, SUCCESS, recognizerJson("RecognitionCompleted", punctuate ? punctuate(said) : said, endMs));
                    }
                } else if (!said.isEmpty()) {
                    if (kind == Constants.NuiEvent.EVENT_SENTENCE_END) {
                        event(kind, SUCCESS, sentenceJson("SentenceEnd", ++sentenceIndex, beginMs, endMs,
                                punctuate ? punctuate(said) : said, confidence));
                    } else if (transcriber) {
                        event(kind, SUCCESS, sentenceJson("TranscriptionResultChanged", sentenceIndex + 1, beginMs, endMs, said, confidence));
                    } else {
                        event(kind, SUCCESS, recognizerJson("RecognitionResultChanged", said, endMs));
                    }
                }
            } catch (IOException e) {
                if (!discard) {
                    log("recognition failed: " + e.getMessage());
                    event(Constants.NuiEvent.EVENT_ASR_ERROR, ERR_RECOGNIZER, errorJson(ERR_RECOGNIZER, e.getMessage()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (!keep) {
                    wav.delete();
                }
            }
        }

        private void event(Constants.NuiEvent event, int code, String json) {
            if (discard || gen != generation) {
                return;
            }
            try {
                callback.onNuiEventCallback(event, code, 0, null, new AsrResult(json));
            } catch (RuntimeException e) {
                // the app's handler failed; the dialog goes on, as the SDK's native threads would
                System.err.println("NativeNui: " + event + " handler threw");
                e.printStackTrace();
            }
        }

        private JSONObject header(String name, int status) {
            JSONObject header = new JSONObject(true);
            header.put("namespace", transcriber ? "SpeechTranscriber" : "SpeechRecognizer");
            header.put("name", name);
            header.put("status", status);
            header.put("task_id", taskId);
            return header;
        }

        private String sentenceJson(String name, int index, long beginMs, long timeMs, String text, double confidence) {
            JSONObject payload = new JSONObject(true);
            payload.put("index", index);
            payload.put("time", timeMs);
            payload.put("begin_time", beginMs);
            payload.put("result", text);
            payload.put("confidence", round2(confidence));
            JSONObject result = new JSONObject(true);
            result.put("header", header(name, STATUS_OK));
            result.put("payload", payload);
            return result.toJSONString();
        }

        private String recognizerJson(String name, String text, long timeMs) {
            JSONObject payload = new JSONObject(true);
            payload.put("result", text);
            payload.put("time", timeMs);
            payload.put("duration", timeMs);
            JSONObject result = new JSONObject(true);
            result.put("header", header(name, STATUS_OK));
            result.put("payload", payload);
            return result.toJSONString();
        }

        private String errorJson(int code, String message) {
            JSONObject header = header("TaskFailed", code);
            header.put("status_text", message);
            JSONObject result = new JSONObject(true);
            result.put("header", header);
            return result.toJSONString();
        }
    }

    /** Mean square of 16-bit samples as dBFS, -160 for digital silence. */
    private static double toDb(double meanSquare) {
        if (meanSquare <= 0) {
            return -160;
        }
        return Math.max(-160, 10 * Math.log10(meanSquare / (32768.0 * 32768.0)));
    }

    /**
     * pocketsphinx writes lower-case words without marks: "i" becomes "I", the first letter is
     * raised and a full stop closes the sentence.
     */
    private static String punctuate(String text) {
        String s = text.replaceAll("\\bi\\b", "I");
        return Character.toUpperCase(s.charAt(0)) + s.substring(1) + ".";
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String newTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void log(String message) {
        if (logLevel == Constants.LogLevel.LOG_LEVEL_VERBOSE) {
            System.err.println("NativeNui: " + message);
        }
    }
}
