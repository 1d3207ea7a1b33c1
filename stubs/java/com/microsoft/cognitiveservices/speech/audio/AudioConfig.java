/*
 * Stand-in for the Microsoft Speech SDK's AudioConfig (com.microsoft.cognitiveservices.speech
 * .audio): where SpeechSynthesizer writes. The cloud synthesis of the served SDK cannot be reached
 * here; the audio comes from the Debian program /usr/bin/espeak-ng (package espeak-ng).
 */
package com.microsoft.cognitiveservices.speech.audio;

public final class AudioConfig {

    private final String wavFileName;

    private AudioConfig(String wavFileName) {
        this.wavFileName = wavFileName;
    }

    /**
     * Output to a RIFF/WAV file; everything one synthesizer speaks goes into it, one after another.
     */
    public static AudioConfig fromWavFileOutput(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalArgumentException("fileName");
        }
        return new AudioConfig(fileName);
    }

    /**
     * The file given to fromWavFileOutput (read by SpeechSynthesizer).
     */
    public String getWavFileName() {
        return wavFileName;
    }
}
