/*
 * Stand-in for the Microsoft Speech SDK's SpeechSynthesisEventArgs
 * (com.microsoft.cognitiveservices.speech): what SpeechSynthesizer's events carry. Synthesis is
 * done by the Debian program /usr/bin/espeak-ng (package espeak-ng), the cloud being unreachable.
 */
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisEventArgs {

    private final SpeechSynthesisResult result;

    SpeechSynthesisEventArgs(SpeechSynthesisResult result) {
        this.result = result;
    }

    public SpeechSynthesisResult getResult() {
        return result;
    }
}
