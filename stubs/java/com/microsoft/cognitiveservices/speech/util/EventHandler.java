/*
 * Stand-in for the Microsoft Speech SDK's EventHandler (com.microsoft.cognitiveservices.speech.util).
 * The served SDK needs Microsoft's cloud, which cannot be reached here; synthesis is done by the
 * Debian program /usr/bin/espeak-ng (package espeak-ng), see SpeechSynthesizer.
 */
package com.microsoft.cognitiveservices.speech.util;

public interface EventHandler<T> {

    void onEvent(Object sender, T e);
}
