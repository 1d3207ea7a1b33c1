/*
 * Stand-in for the Microsoft Speech SDK's SpeechConfig (com.microsoft.cognitiveservices.speech).
 * The served SDK synthesises in Microsoft's cloud, which cannot be reached here; SpeechSynthesizer
 * hands the work to the Debian program /usr/bin/espeak-ng (package espeak-ng). The subscription key
 * and region name a cloud account; no service is asked, so they are taken as given, unchecked.
 */
package com.microsoft.cognitiveservices.speech;

public final class SpeechConfig implements AutoCloseable {

    private String voiceName;
    private boolean closed;

    private SpeechConfig() {
    }

    public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
        if (subscriptionKey == null || region == null) {
            throw new NullPointerException(subscriptionKey == null ? "subscriptionKey" : "region");
        }
        return new SpeechConfig();
    }

    /**
     * Voice for SSML that names none, e.g. "zh-CN-YunxiNeural"; its locale picks the espeak-ng voice.
     */
    public void setSpeechSynthesisVoiceName(String value) {
        checkOpen();
        this.voiceName = value;
    }

    String getVoiceName() {
        checkOpen();
        return voiceName;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("SpeechConfig has been closed");
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
