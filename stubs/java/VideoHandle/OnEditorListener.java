/*
 * Stand-in for EpMedia's OnEditorListener (package VideoHandle, JitPack only, not served).
 * Receives the outcome of EpEditor.execCmd, whose work the Debian program /usr/bin/ffmpeg
 * (package ffmpeg) does through the RxFFmpegInvoke stand-in. All three are called on the Android
 * main thread.
 */
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /**
     * @param progress fraction done, 0..1
     */
    void onProgress(float progress);
}
