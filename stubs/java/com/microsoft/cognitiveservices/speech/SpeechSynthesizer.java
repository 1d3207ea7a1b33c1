/*
 * Stand-in for the Microsoft Speech SDK's SpeechSynthesizer (com.microsoft.cognitiveservices.speech).
 * The served SDK sends the SSML to Microsoft's cloud, which cannot be reached here; the Debian
 * program /usr/bin/espeak-ng (package espeak-ng, SSML read with -m) speaks it instead. Microsoft
 * voice names ("zh-CN-YunxiNeural") are replaced by the espeak-ng voice of their locale, the audio
 * goes into the AudioConfig's WAV file and SynthesisStarted, then SynthesisCompleted or
 * SynthesisCanceled, fire on the thread that called SpeakSsml, before it returns.
 */
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import standin.OutputDrain;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class SpeechSynthesizer implements AutoCloseable {

    private static final String ESPEAK = "/usr/bin/espeak-ng";

    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisCompleted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisCanceled = new EventHandlerImpl<>();

    private static Set<String> installedVoices;

    private final Object speakLock = new Object();
    private final String defaultVoice;
    private final File output;
    private long writtenBytes;
    private int outputRate;
    private volatile Process current;
    private volatile boolean closed;

    public SpeechSynthesizer(SpeechConfig speechConfig, AudioConfig audioConfig) {
        this.defaultVoice = speechConfig.getVoiceName();
        this.output = new File(audioConfig.getWavFileName());
    }

    /**
     * Speaks the SSML into the output file (after what this synthesizer spoke before) and blocks
     * until done. Invalid SSML or a failing espeak-ng ends in SynthesisCanceled.
     */
    public SpeechSynthesisResult SpeakSsml(String ssml) {
        synchronized (speakLock) {
            if (closed) {
                throw new IllegalStateException("SpeechSynthesizer has been closed");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            SynthesisStarted.fireEvent(this, new SpeechSynthesisEventArgs(
                    new SpeechSynthesisResult(id, SpeechSynthesisResult.SYNTHESIZING_AUDIO_STARTED, null, new byte[0], 0)));
            SpeechSynthesisResult result;
            boolean ok;
            try {
                Pcm pcm = synthesize(toEspeakSsml(ssml));
                append(pcm);
                result = new SpeechSynthesisResult(id, SpeechSynthesisResult.SYNTHESIZING_AUDIO_COMPLETED, null,
                        pcm.data, pcm.data.length / 2 * 1000L / pcm.rate);
                ok = true;
            } catch (IOException | SAXException | ParserConfigurationException | TransformerException e) {
                result = new SpeechSynthesisResult(id, SpeechSynthesisResult.CANCELED, e.getMessage(), new byte[0], 0);
                ok = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                result = new SpeechSynthesisResult(id, SpeechSynthesisResult.CANCELED, "interrupted", new byte[0], 0);
                ok = false;
            }
            (ok ? SynthesisCompleted : SynthesisCanceled).fireEvent(this, new SpeechSynthesisEventArgs(result));
            return result;
        }
    }

    /**
     * Stops a synthesis in progress (it ends canceled) and refuses further ones.
     */
    @Override
    public void close() {
        closed = true;
        Process p = current;
        if (p != null) {
            p.destroyForcibly();
        }
    }

    /**
     * Parses the SSML (as the service would, so malformed input is refused) and puts espeak-ng
     * voices in place of Microsoft's: every voice element gets the espeak-ng voice of its name's
     * locale, and text outside any voice element is put in one with the configured voice.
     */
    private String toEspeakSsml(String ssml) throws IOException, SAXException, ParserConfigurationException, TransformerException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new ErrorHandler() { // report through the exception only
            @Override
            public void warning(SAXParseException e) {
            }

            @Override
            public void error(SAXParseException e) throws SAXException {
                throw e;
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        Document doc = builder.parse(new InputSource(new StringReader(ssml)));
        Element speak = doc.getDocumentElement();
        if (!"speak".equals(speak.getLocalName())) {
            throw new IOException("SSML must have <speak> as its root, not <" + speak.getTagName() + ">");
        }
        NodeList voices = speak.getElementsByTagNameNS("*", "voice");
        if (voices.getLength() == 0) {
            Element voice = doc.createElementNS(speak.getNamespaceURI(), "voice");
            voice.setAttribute("name", defaultVoice != null ? defaultVoice : speak.getAttribute("xml:lang"));
            while (speak.getFirstChild() != null) {
                voice.appendChild(speak.getFirstChild());
            }
            speak.appendChild(voice);
        }
        for (int i = 0; i < voices.getLength(); i++) {
            Element voice = (Element) voices.item(i);
            String espeakVoice = espeakVoice(voice.getAttribute("name"));
            if (espeakVoice != null) {
                voice.setAttribute("name", espeakVoice);
            } else {
                voice.removeAttribute("name"); // an unknown name makes espeak-ng say nothing
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /**
     * espeak-ng voice for a Microsoft voice name or a locale ("zh-CN-YunxiNeural", "en-US"): Mandarin
     * locales get cmn-latn-pinyin (in espeak-ng 1.51 the plain cmn voice reads the tone digits of
     * its pinyin in English), Hong Kong gets Cantonese, others the installed voice of the locale or
     * of its language. null when espeak-ng has none.
     */
    static String espeakVoice(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String[] parts = name.toLowerCase(Locale.ROOT).split("-");
        Set<String> voices = installedVoices();
        String language = parts[0];
        String locale = parts.length > 1 ? language + "-" + parts[1] : language;
        String candidate;
        if (language.equals("zh")) {
            candidate = locale.equals("zh-hk") ? "yue" : "cmn-latn-pinyin";
        } else if (voices.contains(locale)) {
            candidate = locale;
        } else {
            candidate = language;
        }
        return voices.contains(candidate) ? candidate : null;
    }

    /** The language codes `espeak-ng --voices` lists, read once. */
    private static synchronized Set<String> installedVoices() {
        if (installedVoices == null) {
            Set<String> found = new HashSet<>();
            try {
                Process p = new ProcessBuilder(ESPEAK, "--voices").redirectErrorStream(true).start();
                BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
                String line = r.readLine(); // column titles
                while (line != null && (line = r.readLine()) != null) {
                    String[] cols = line.trim().split("\\s+");
                    if (cols.length > 1) {
                        found.add(cols[1].toLowerCase(Locale.ROOT));
                    }
                }
                p.waitFor();
            } catch (IOException e) {
                return found; // espeak-ng missing: no voice known, not remembered
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return found;
            }
            installedVoices = found;
        }
        return installedVoices;
    }

    private static final class Pcm {
        final int rate;
        final byte[] data;

        Pcm(int rate, byte[] data) {
            this.rate = rate;
            this.data = data;
        }
    }

    private Pcm synthesize(String ssml) throws IOException, InterruptedException {
        File wav = File.createTempFile("espeak", ".wav");
        wav.delete(); // espeak-ng writes no file at all when there is nothing to say
        try {
            Process p = new ProcessBuilder(ESPEAK, "-m", "-w", wav.getAbsolutePath(), "--stdin")
                    .redirectErrorStream(true).start();
            current = p;
            if (closed) {
                p.destroyForcibly();
            }
            OutputDrain drain = new OutputDrain("espeak-ng-output", p.getInputStream());
            drain.start();
            try {
                OutputStream in = p.getOutputStream();
                in.write(ssml.getBytes(StandardCharsets.UTF_8));
                in.close();
            } catch (IOException e) {
                // espeak-ng died before reading everything; its exit status tells why
            }
            int exit = p.waitFor();
            drain.join();
            current = null;
            if (closed) {
                throw new IOException("SpeechSynthesizer closed during synthesis");
            }
            if (exit != 0) {
                throw new IOException("espeak-ng exited with " + exit + ": " + drain.lastLine);
            }
            return wav.exists() ? readWav(wav) : new Pcm(22050, new byte[0]);
        } finally {
            wav.delete();
        }
    }

    /** The 16-bit mono PCM and rate of a WAV espeak-ng wrote. */
    private static Pcm readWav(File wav) throws IOException {
        RandomAccessFile f = new RandomAccessFile(wav, "r");
        try {
            int rate = -1;
            long pos = 12;
            byte[] h = new byte[8];
            while (pos + 8 <= f.length()) {
                f.seek(pos);
                f.readFully(h);
                long size = le32(h, 4);
                if (h[0] == 'f' && h[1] == 'm' && h[2] == 't' && h[3] == ' ') {
                    byte[] fmt = new byte[16];
                    f.readFully(fmt);
                    if (le16(fmt, 0) != 1 || le16(fmt, 2) != 1 || le16(fmt, 14) != 16) {
                        throw new IOException("espeak-ng wrote no 16-bit mono PCM");
                    }
                    rate = (int) le32(fmt, 4);
                } else if (h[0] == 'd' && h[1] == 'a' && h[2] == 't' && h[3] == 'a') {
                    if (rate < 0) {
                        throw new IOException("WAV data before its format");
                    }
                    byte[] data = new byte[(int) Math.min(size, f.length() - pos - 8) & ~1];
                    f.readFully(data);
                    return new Pcm(rate, data);
                }
                pos += 8 + size + (size & 1);
            }
            throw new IOException("no audio in the WAV espeak-ng wrote");
        } finally {
            f.close();
        }
    }

    /**
     * Adds the PCM to the output WAV: the first call of this synthesizer starts the file anew,
     * later ones append and update the header's sizes.
     */
    private void append(Pcm pcm) throws IOException {
        if (writtenBytes > 0 && pcm.rate != outputRate) {
            throw new IOException("sample rate changed from " + outputRate + " to " + pcm.rate);
        }
        RandomAccessFile f = new RandomAccessFile(output, "rw");
        try {
            if (writtenBytes == 0) {
                outputRate = pcm.rate;
                f.setLength(0);
                byte[] header = new byte[44];
                ascii(header, 0, "RIFF");
                ascii(header, 8, "WAVE");
                ascii(header, 12, "fmt ");
                put32(header, 16, 16);
                put16(header, 20, 1);
                put16(header, 22, 1);
                put32(header, 24, outputRate);
                put32(header, 28, outputRate * 2);
                put16(header, 32, 2);
                put16(header, 34, 16);
                ascii(header, 36, "data");
                f.write(header);
            }
            f.seek(44 + writtenBytes);
            f.write(pcm.data);
            writtenBytes += pcm.data.length;
            byte[] size = new byte[4];
            put32(size, 0, (int) (36 + writtenBytes));
            f.seek(4);
            f.write(size);
            put32(size, 0, (int) writtenBytes);
            f.seek(40);
            f.write(size);
        } finally {
            f.close();
        }
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static long le32(byte[] b, int off) {
        return le16(b, off) | (long) le16(b, off + 2) << 16;
    }

    private static void put16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void put32(byte[] b, int off, int v) {
        put16(b, off, v);
        put16(b, off + 2, v >> 16);
    }

    private static void ascii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }
}
