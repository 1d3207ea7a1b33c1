/*
 * Stand-in for the Microsoft Speech SDK's SpeechSynthesisResult
 * (com.microsoft.cognitiveservices.speech): the outcome of one SpeakSsml, whose audio the Debian
 * program /usr/bin/espeak-ng (package espeak-ng) made, the cloud being unreachable.
 */
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisResult implements AutoCloseable {

    static final String SYNTHESIZING_AUDIO_STARTED = "SynthesizingAudioStarted";
    static final String SYNTHESIZING_AUDIO_COMPLETED = "SynthesizingAudioCompleted";
    static final String CANCELED = "Canceled";

    private final String resultId;
    private final String reason;
    private final String errorDetails;
    private final long audioDurationMs;
    private byte[] audioData;

    SpeechSynthesisResult(String resultId, String reason, String errorDetails, byte[] audioData, long audioDurationMs) {
        this.resultId = resultId;
        this.reason = reason;
        this.errorDetails = errorDetails;
        this.audioData = audioData;
        this.audioDurationMs = audioDurationMs;
    }

    /**
     * Lets go of the synthesised audio the result holds.
     */
    @Override
    public void close() {
        audioData = null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SpeechSynthesisResult{ResultId=").append(resultId)
                .append(", Reason=").append(reason);
        if (errorDetails != null) {
            sb.append(", ErrorDetails=").append(errorDetails);
        }
        sb.append(", AudioDuration=").append(audioDurationMs).append("ms, AudioData=")
                .append(audioData == null ? "released" : audioData.length + " bytes").append('}');
        return sb.toString();
    }
}
