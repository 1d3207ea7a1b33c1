/*
 * Stand-in for the Aliyun NUI SDK's INativeFileTransCallback (com.alibaba.idst.nui, not served):
 * what NativeNui.startFileTranscriber reports, from a background thread. The file is converted by
 * the Debian program /usr/bin/ffmpeg and recognised by /usr/bin/pocketsphinx_continuous.
 */
package com.alibaba.idst.nui;

public interface INativeFileTransCallback {

    void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int arg2, AsrResult asrResult, String taskId);
}
