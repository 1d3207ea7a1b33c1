/*
 * Stand-in for the Aliyun NUI SDK's INativeNuiCallback (com.alibaba.idst.nui, not served): what a
 * real-time dialog of NativeNui calls. Recognition is done by the Debian program
 * /usr/bin/pocketsphinx_continuous (packages pocketsphinx, pocketsphinx-en-us). All calls come
 * from the dialog's background threads.
 */
package com.alibaba.idst.nui;

public interface INativeNuiCallback {

    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    /**
     * Fill buffer with up to len bytes of 16-bit mono PCM and return the count; -1 ends the dialog.
     */
    int onNuiNeedAudioData(byte[] buffer, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    /**
     * Input level in dBFS, -160 for digital silence.
     */
    void onNuiAudioRMSChanged(float val);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
