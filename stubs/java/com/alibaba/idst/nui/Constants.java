/*
 * Stand-in for the Aliyun NUI SDK's Constants (com.alibaba.idst.nui, vendor zip only, not
 * served): the enums the app reads. The recognition behind them is done by the Debian program
 * /usr/bin/pocketsphinx_continuous (packages pocketsphinx, pocketsphinx-en-us), see NativeNui.
 */
package com.alibaba.idst.nui;

public class Constants {

    public enum NuiEvent {
        /** interim text of the sentence being spoken (only with nls_config.enable_intermediate_result) */
        EVENT_ASR_PARTIAL_RESULT,
        /** final text of a one-sentence dialog (service_type other than 4) */
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        /** one finished sentence of a transcription dialog (service_type 4) */
        EVENT_SENTENCE_END,
        /** a transcription dialog (service_type 4) has delivered its last sentence */
        EVENT_TRANSCRIBER_COMPLETE,
        /** the file of startFileTranscriber has been read */
        EVENT_FILE_TRANS_UPLOADED,
        /** the flash_result of startFileTranscriber */
        EVENT_FILE_TRANS_RESULT
    }

    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum VadMode {
        /** push to talk: the dialog runs until stopDialog (or until the audio callback returns -1) */
        TYPE_P2T
    }

    /** Voiceprint events; the stand-in has no voiceprint engine, so none is ever reported. */
    public enum NuiVprEvent {
    }
}
