/*
 * Stand-in for the Microsoft Speech SDK's EventHandlerImpl (com.microsoft.cognitiveservices.speech
 * .util): the type of SpeechSynthesizer's event fields. The events themselves come from synthesis
 * by the Debian program /usr/bin/espeak-ng (package espeak-ng).
 */
package com.microsoft.cognitiveservices.speech.util;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventHandlerImpl<T> {

    private final CopyOnWriteArrayList<EventHandler<T>> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(EventHandler<T> listener) {
        listeners.add(listener);
    }

    /**
     * Calls every listener, in the order they were added, on the calling thread.
     */
    public void fireEvent(Object sender, T e) {
        for (EventHandler<T> listener : listeners) {
            listener.onEvent(sender, e);
        }
    }
}
