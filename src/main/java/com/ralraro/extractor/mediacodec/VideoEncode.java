/*
 * Crops a time range and a rectangle of a video into a new mp4, working on a background thread.
 * Samples from a MediaExtractor go to a decoder whose output Surface belongs to a SurfaceTexture.
 * OutputSurface draws each in-range frame with the crop's texture coordinates into InputSurface,
 * the EGL window over the H.264 encoder's input Surface, and the encoder's output is written by a
 * MediaMuxer. A second extractor copies the audio of the same range once the video is done. The
 * volatile released flag is polled by every loop, and callbacks are posted to the main thread,
 * where they read the listener only when they run.
 */
package com.ralraro.extractor.mediacodec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.ralraro.extractor.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 用 MediaCodec 裁剪视频画面：解码 → OpenGL 按纹理坐标取出选区画到编码器的输入 Surface →
 * H.264 编码 → MediaMuxer 写 mp4。音轨不重编码，按同一时间段原样拷贝。
 * <p>
 * init(src, out, startUs, endUs, width, height, textureCoords): textureCoords are the four
 * corners of the crop in texture space (0..1, y up), in the order right-bottom, left-bottom,
 * right-top, left-top; they are drawn onto a width × height output. The work runs on its own
 * thread; the listener is called on the main thread: onStart, onProgress(0..100), and onStop
 * once at the end, whether it succeeded, failed or was released early (a failed or cut-short
 * output file is deleted).
 */
public class VideoEncode {

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue call blocks for at most 10 ms, so the loops check released again at short
     * intervals.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Used when the source format gives no frame rate, or gives one that is zero or negative.
     */
    private static final int DEFAULT_FRAME_RATE = 30;
    /**
     * Requests one key frame per second of output.
     */
    private static final int I_FRAME_INTERVAL = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * release clears this on the caller's thread while the posted runnables read it on the main
     * thread, so it has to be volatile.
     */
    private volatile OnEncoderListener encoderListener;
    /**
     * Set by release on any thread and polled by the worker thread's loops.
     */
    private volatile boolean released;
    /**
     * Becomes non-null on the first init and is used only to reject a second start.
     */
    private Thread worker;

    public void setEncoderListener(OnEncoderListener encoderListener) {
        this.encoderListener = encoderListener;
    }

    /**
     * 开始裁剪编码（异步）。同一个对象只能开始一次。
     *
     * @param srcPath       源视频路径
     * @param outPath       输出 mp4 路径
     * @param startUs       起始时间（微秒）
     * @param endUs         结束时间（微秒）
     * @param width         输出宽（px，偶数）
     * @param height        输出高（px，偶数）
     * @param textureCoords 选区四角的纹理坐标，见类说明
     */
    public void init(final String srcPath, final String outPath, final long startUs, final long endUs,
                     final int width, final int height, final float[] textureCoords) {
        if (worker != null) {
            throw new IllegalStateException("VideoEncode has already been started");
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // onStart is posted before any work begins, so it reaches the main thread ahead of
                // every progress callback.
                postStart();
                boolean ok = false;
                try {
                    encode(srcPath, outPath, startUs, endUs, width, height, textureCoords);
                    // A run cut short by release returns normally from encode, but ok stays false,
                    // so its partial file is deleted just like a failed one.
                    ok = !released;
                } catch (Exception e) {
                    LogUtils.e("VideoEncode 失败：" + e);
                } finally {
                    if (!ok) {
                        new File(outPath).delete();
                    }
                    // Because this sits in finally, exactly one onStop is posted per run, whatever
                    // the outcome.
                    postStop();
                }
            }
        }, "VideoEncode");
        worker.start();
    }

    /**
     * 释放：正在编码时让它尽快停下（资源由编码线程自己释放），之后不再回调。
     */
    public void release() {
        // Only sets flags. The worker sees released at its next loop check, stops, and frees every
        // codec and surface itself in encode's finally block.
        released = true;
        // Runnables already queued on the main thread will then find a null listener and skip
        // their callback.
        encoderListener = null;
    }

    private void encode(String srcPath, String outPath, long startUs, long endUs, int width, int height,
                        float[] textureCoords) throws IOException {
        // Checked before the try block, so bad input (empty size, empty or reversed range, fewer
        // than eight coordinates) throws before any resource is opened.
        if (width <= 0 || height <= 0 || endUs <= startUs || textureCoords == null || textureCoords.length < 8) {
            throw new IllegalArgumentException("bad crop: " + width + "x" + height + " " + startUs + "-" + endUs);
        }
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        InputSurface inputSurface = null;
        OutputSurface outputSurface = null;
        // Records whether muxer.start ran: samples are written only after it, and muxer.stop is
        // called only if it ran.
        boolean muxerStarted = false;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(srcPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + srcPath);
            }
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            videoExtractor.selectTrack(videoTrack);
            // Seeking to the previous sync sample makes decoding begin at a key frame at or before
            // startUs. Frames decoded before startUs are dropped further down without being drawn.
            videoExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // Audio gets its own extractor so that its read position survives the whole video pass
            // and can be copied afterwards from startUs.
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(srcPath);
            int audioTrack = findTrack(audioExtractor, "audio/");
            MediaFormat audioFormat = null;
            if (audioTrack >= 0) {
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
                audioExtractor.selectTrack(audioTrack);
                // If the source has no audio track, audioFormat stays null and the output is video
                // only.
                audioExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;
            if (frameRate <= 0) {
                frameRate = DEFAULT_FRAME_RATE;
            }
            // Example for the bitrate below: a 1280 x 720 crop at 30 fps gets 1280*720*30*0.15 =
            // 4,147,200 bit/s, while 320 x 240 at 30 fps would get 345,600 and is raised to the
            // 1,000,000 floor.
            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            // COLOR_FormatSurface makes the encoder take its frames from the Surface returned by
            // createInputSurface instead of from byte buffers.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // About 0.15 bit per pixel per frame, at least 1 Mbit/s.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1000000, (int) (width * height * frameRate * 0.15f)));
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface has to come after configure and before start. Making the EGL
            // context current here binds it to this worker thread, so all later GL calls,
            // including OutputSurface's setup, use it.
            inputSurface = new InputSurface(encoder.createInputSurface());
            inputSurface.makeCurrent();
            encoder.start();

            // Must be created after makeCurrent, because its constructor compiles shaders and
            // creates the texture in the current context.
            outputSurface = new OutputSurface(textureCoords, width, height);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // Given a Surface, the decoder renders frames into the SurfaceTexture instead of
            // returning pixel bytes.
            decoder.configure(inputFormat, outputSurface.getSurface(), null, 0);
            decoder.start();

            // Tracks can only be added once the encoder reports its real output format, so that
            // happens later, on INFO_OUTPUT_FORMAT_CHANGED.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxVideoTrack = -1;
            int muxAudioTrack = -1;

            MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            // Starts at -1 so the first written sample always posts progress; after that, progress
            // is posted only when the percent changes.
            int lastProgress = -1;

            // Each pass feeds at most one input buffer and then drains output. The loop ends when
            // the encoder emits end of stream or when release is called.
            while (!encoderDone && !released) {
                // Feed the decoder with samples up to the end time.
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = videoExtractor.readSampleData(buffer, 0);
                        long sampleTime = videoExtractor.getSampleTime();
                        // The first sample past endUs ends the input even if the file has more. A
                        // sample exactly at endUs is still fed.
                        if (size < 0 || sampleTime > endUs) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                            videoExtractor.advance();
                        }
                    }
                }

                // Drain the encoder first, then move one decoded frame across, until both wait.
                boolean encoderOutputAvailable = true;
                // Encoder output is always polled; decoder output is polled only until the decoder
                // has signalled end of stream.
                boolean decoderOutputAvailable = !decoderDone;
                while ((encoderOutputAvailable || decoderOutputAvailable) && !released) {
                    int encIndex = encoder.dequeueOutputBuffer(encoderInfo, TIMEOUT_US);
                    if (encIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        encoderOutputAvailable = false;
                    } else if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        if (muxerStarted) {
                            throw new IllegalStateException("encoder format changed twice");
                        }
                        // The video track is added first, then the audio track, and then the muxer
                        // is started. All three happen together because MediaMuxer takes no new
                        // tracks after start.
                        muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                        if (audioFormat != null) {
                            // audioFormat comes straight from the source track, which lets the
                            // audio samples be written without re-encoding.
                            muxAudioTrack = muxer.addTrack(audioFormat);
                        }
                        muxer.start();
                        muxerStarted = true;
                    } else if (encIndex >= 0) {
                        ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                        if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // The codec config already went to the muxer with the track format.
                            encoderInfo.size = 0;
                        }
                        // Any encoded sample that arrives before the muxer has started is dropped.
                        if (encoderInfo.size > 0 && muxerStarted && encoded != null) {
                            encoded.position(encoderInfo.offset);
                            encoded.limit(encoderInfo.offset + encoderInfo.size);
                            muxer.writeSampleData(muxVideoTrack, encoded, encoderInfo);
                            // Encoder timestamps already start at 0, so dividing by the range
                            // length gives a percent. For a 2 s to 12 s crop, a frame at source 5
                            // s has encoder pts 3,000,000, giving 3,000,000*100/10,000,000 = 30.
                            // Math.min caps the result at 100.
                            int progress = (int) Math.min(100, encoderInfo.presentationTimeUs * 100 / (endUs - startUs));
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                postProgress(progress);
                            }
                        }
                        encoder.releaseOutputBuffer(encIndex, false);
                        // Leaves the inner loop, and encoderDone then ends the outer loop too.
                        if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoderDone = true;
                            break;
                        }
                    }
                    // Whenever the encoder returned something (a sample or a format change), it is
                    // polled again before the decoder is touched.
                    if (encIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        continue;
                    }

                    if (!decoderDone) {
                        int decIndex = decoder.dequeueOutputBuffer(decoderInfo, TIMEOUT_US);
                        if (decIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            decoderOutputAvailable = false;
                        } else if (decIndex >= 0) {
                            long pts = decoderInfo.presentationTimeUs;
                            // Only frames that carry data and fall within [startUs, endUs] are
                            // drawn. The frames decoded from the earlier key frame are released
                            // without rendering.
                            boolean render = decoderInfo.size > 0 && pts >= startUs && pts <= endUs;
                            // Releasing with render set to true sends the frame to the
                            // SurfaceTexture, which then fires onFrameAvailable on the callback
                            // thread.
                            decoder.releaseOutputBuffer(decIndex, render);
                            if (render) {
                                // Waits until the new frame is latched into the texture; drawing
                                // without this could encode the previous frame again.
                                outputSurface.awaitNewImage();
                                outputSurface.drawImage();
                                // EGL takes nanoseconds. Example: a source frame at 2,500,000 µs
                                // with startUs 2,000,000 gets 500,000 * 1000 = 500,000,000 ns, so
                                // the output timeline starts at 0.
                                inputSurface.setPresentationTime((pts - startUs) * 1000);
                                // Swapping hands the drawn frame, with its timestamp, to the
                                // encoder.
                                inputSurface.swapBuffers();
                            }
                            if ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                // With Surface input, end of stream is signalled on the encoder
                                // itself instead of by queueing an empty buffer.
                                encoder.signalEndOfInputStream();
                                decoderDone = true;
                                decoderOutputAvailable = false;
                            }
                        }
                        // Other negative values (format or buffers changed) need nothing here.
                    }
                }
            }

            // Audio is copied only when the video pass completed, the muxer started and the source
            // has audio. The audio extractor is still positioned at its initial seek.
            if (!released && muxerStarted && muxAudioTrack >= 0) {
                copyAudio(audioExtractor, audioFormat, muxer, muxAudioTrack, startUs, endUs);
            }
            // If the encoder never reported a format, there is no usable file, so this throws. A
            // released run returns quietly instead, and init still deletes its file.
            if (!muxerStarted && !released) {
                throw new IOException("encoder produced no output");
            }
        } finally {
            // The decoder lets go of the output surface before it is destroyed; GL objects are
            // deleted while the encoder's EGL context is still current.
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                    // Never started.
                }
                decoder.release();
            }
            if (outputSurface != null) {
                outputSurface.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                    // Never started.
                }
                encoder.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        // stop finalizes the mp4. It is skipped for a muxer that never started.
                        muxer.stop();
                    }
                } catch (IllegalStateException e) {
                    // A stop failure is only logged, so the extractors and the muxer itself are
                    // still released.
                    LogUtils.e("VideoEncode muxer stop: " + e);
                }
                muxer.release();
            }
            if (videoExtractor != null) {
                videoExtractor.release();
            }
            if (audioExtractor != null) {
                audioExtractor.release();
            }
        }
    }

    /**
     * Copies the audio samples of [startUs, endUs] unchanged, shifted to start at 0.
     */
    private void copyAudio(MediaExtractor extractor, MediaFormat format, MediaMuxer muxer, int track,
                           long startUs, long endUs) {
        // The buffer takes the track's max input size, or 256 KiB if that is not given, and is
        // never smaller than 64 KiB.
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocateDirect(Math.max(capacity, 64 * 1024));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!released) {
            // clear resets position and limit so each readSampleData writes from index 0 into the
            // full capacity.
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long sampleTime = extractor.getSampleTime();
            // Reading stops at the first sample past endUs. Samples before startUs, which come
            // from the seek to the previous sync sample, are skipped but still advanced past.
            if (sampleTime > endUs) {
                break;
            }
            if (sampleTime >= startUs) {
                // A sync sample in the source becomes a key-frame flag in the muxer.
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // Shifts timestamps by startUs to line up with the video; for example, a sample at
                // 2,020,000 with startUs 2,000,000 is written at 20,000.
                info.set(0, size, sampleTime - startUs, flags);
                muxer.writeSampleData(track, buffer, info);
            }
            extractor.advance();
        }
    }

    /**
     * Returns the index of the first track whose mime begins with the prefix (for example
     * "video/avc" for "video/"), or -1 if no track matches.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private void postStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it is posted, so a release
                // in between drops the callback.
                OnEncoderListener l = encoderListener;
                if (l != null) {
                    l.onStart();
                }
            }
        });
    }

    private void postProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnEncoderListener l = encoderListener;
                if (l != null) {
                    l.onProgress(progress);
                }
            }
        });
    }

    private void postStop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnEncoderListener l = encoderListener;
                if (l != null) {
                    l.onStop();
                }
            }
        });
    }

    /**
     * Every method is called on the main thread. onProgress values rise from 0 to at most 100.
     */
    public interface OnEncoderListener {
        void onStart();

        void onStop();

        /**
         * @param progress 0-100
         */
        void onProgress(int progress);
    }

    /**
     * EGL window surface on the encoder's input Surface, with a recordable ES 2 context that is
     * current on the encoding thread.
     */
    private static class InputSurface {
        /**
         * Attribute that asks for a config whose surfaces can feed a video encoder.
         */
        private static final int EGL_RECORDABLE_ANDROID = 0x3142;

        private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
        private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private Surface surface;

        /**
         * Chooses an 8-bit RGB, ES 2, recordable config and creates a context and a window surface
         * over the encoder's Surface. Nothing is made current until makeCurrent is called.
         */
        InputSurface(Surface surface) {
            this.surface = surface;
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
                throw new IllegalStateException("no EGL display");
            }
            int[] version = new int[2];
            // Major and minor version are written into slots 0 and 1 of the same array.
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                throw new IllegalStateException("eglInitialize failed");
            }
            int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one config is requested; numConfigs of 0 means none matched the attributes.
            if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                    || numConfigs[0] == 0) {
                throw new IllegalStateException("no recordable EGL config");
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            checkEgl("eglCreateContext");
            int[] surfaceAttribs = {EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
            checkEgl("eglCreateWindowSurface");
        }

        void makeCurrent() {
            if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new IllegalStateException("eglMakeCurrent failed");
            }
        }

        /**
         * The timestamp applies to the next swapBuffers, so it must be set before swapping.
         */
        void setPresentationTime(long nsecs) {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
        }

        void swapBuffers() {
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }

        /**
         * Unbinds the context before destroying it, frees this thread's EGL state and then the
         * encoder's input Surface. Resetting the fields makes a second call skip the EGL teardown.
         */
        void release() {
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                EGL14.eglDestroyContext(eglDisplay, eglContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(eglDisplay);
            }
            if (surface != null) {
                surface.release();
            }
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            eglContext = EGL14.EGL_NO_CONTEXT;
            eglSurface = EGL14.EGL_NO_SURFACE;
            surface = null;
        }

        private static void checkEgl(String op) {
            int error = EGL14.eglGetError();
            if (error != EGL14.EGL_SUCCESS) {
                throw new IllegalStateException(op + ": EGL error 0x" + Integer.toHexString(error));
            }
        }
    }

    /**
     * The decoder's output: a SurfaceTexture on an external OES texture, drawn as one quad whose
     * texture coordinates are the crop corners.
     */
    private static class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
        /**
         * The longest wait for a decoded frame; after that, awaitNewImage throws and the whole
         * encode fails.
         */
        private static final long FRAME_WAIT_MS = 2500;

        /**
         * The SurfaceTexture transform is applied to the crop's texture coordinates, so the crop
         * is given in the frame's upright texture space.
         */
        private static final String VERTEX_SHADER =
                "uniform mat4 uSTMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                        "}\n";
        /**
         * SurfaceTexture frames live in an external OES texture, which needs this extension and
         * sampler type.
         */
        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform samplerExternalOES sTexture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n";
        /**
         * Same corner order as the texture coordinates: right-bottom, left-bottom, right-top,
         * left-top, drawn as a triangle strip.
         */
        private static final float[] VERTICES = {1f, -1f, -1f, -1f, 1f, 1f, -1f, 1f};

        private final Object frameLock = new Object();
        /**
         * Guarded by frameLock: set on the callback thread and cleared on the encoding thread.
         */
        private boolean frameAvailable;
        private final HandlerThread callbackThread;
        private final SurfaceTexture surfaceTexture;
        private final Surface surface;
        private final float[] stMatrix = new float[16];
        private final FloatBuffer vertexBuffer;
        private final FloatBuffer textureBuffer;
        private final int width;
        private final int height;
        private int textureId;
        private int program;
        private int aPositionHandle;
        private int aTextureCoordHandle;
        private int uSTMatrixHandle;

        OutputSurface(float[] textureCoords, int width, int height) {
            this.width = width;
            this.height = height;
            vertexBuffer = floatBuffer(VERTICES);
            // Only the first eight values (four x,y pairs) are copied; longer arrays are accepted
            // and the rest is ignored.
            textureBuffer = floatBuffer(new float[]{
                    textureCoords[0], textureCoords[1], textureCoords[2], textureCoords[3],
                    textureCoords[4], textureCoords[5], textureCoords[6], textureCoords[7]});

            // Runs on the encoding thread while the encoder's EGL context is current, so the
            // program and texture belong to that context.
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            aTextureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            uSTMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            checkGl("texture setup");

            // Frame-available callbacks come on their own looper, since the encoding thread
            // blocks while waiting for them.
            callbackThread = new HandlerThread("VideoEncode-frames");
            callbackThread.start();
            surfaceTexture = new SurfaceTexture(textureId);
            // The SurfaceTexture is bound to textureId, so updateTexImage has to run on the thread
            // where this GL context is current.
            surfaceTexture.setOnFrameAvailableListener(this, new Handler(callbackThread.getLooper()));
            surface = new Surface(surfaceTexture);
        }

        Surface getSurface() {
            return surface;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture st) {
            synchronized (frameLock) {
                // notifyAll wakes awaitNewImage. The flag also covers a frame that arrives before
                // the wait begins.
                frameAvailable = true;
                frameLock.notifyAll();
            }
        }

        /**
         * Waits for the frame just released by the decoder and latches it into the texture.
         */
        void awaitNewImage() {
            // The deadline is fixed before waiting, so repeated or spurious wakeups cannot stretch
            // the total wait past 2.5 s.
            long deadline = System.currentTimeMillis() + FRAME_WAIT_MS;
            synchronized (frameLock) {
                while (!frameAvailable) {
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        throw new IllegalStateException("decoded frame did not arrive");
                    }
                    try {
                        frameLock.wait(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("interrupted while waiting for a frame");
                    }
                }
                // Cleared under the lock so that the next call waits for a fresh frame.
                frameAvailable = false;
            }
            // Latches the newest frame into the external texture on the encoding thread, where the
            // GL context is current.
            surfaceTexture.updateTexImage();
        }

        void drawImage() {
            // Read after updateTexImage, because the matrix can change from frame to frame.
            surfaceTexture.getTransformMatrix(stMatrix);
            // The viewport covers the whole output, so the crop is stretched to width x height.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(aPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(aPositionHandle);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(aTextureCoordHandle);
            GLES20.glUniformMatrix4fv(uSTMatrixHandle, 1, false, stMatrix, 0);

            // The four vertices form a strip of two triangles covering the viewport. Each vertex
            // samples its matching crop corner; for example, vertex (1, -1), right-bottom, gets
            // textureCoords[0] and [1].
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(aPositionHandle);
            GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
            checkGl("drawImage");
        }

        void release() {
            // The GL deletes below need the encoder's context to be current, which the release
            // order in encode's finally block keeps.
            surface.release();
            surfaceTexture.release();
            callbackThread.quitSafely();
            if (program != 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
        }

        private static FloatBuffer floatBuffer(float[] values) {
            // glVertexAttribPointer reads from native memory, so the buffer is direct and in
            // native byte order, at 4 bytes per float.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        private static int createProgram(String vertexSource, String fragmentSource) {
            int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // Shaders may be flagged for deletion once the program is linked; they are freed along
            // with the program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            if (status[0] != GLES20.GL_TRUE) {
                String log = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new IllegalStateException("program link failed: " + log);
            }
            return program;
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile status of 0 means failure. The info log goes into the exception and the
            // shader is deleted first.
            if (compiled[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new IllegalStateException("shader compile failed: " + log);
            }
            return shader;
        }

        /**
         * glGetError reports only one pending error flag per call.
         */
        private static void checkGl(String op) {
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                throw new IllegalStateException(op + ": GL error 0x" + Integer.toHexString(error));
            }
        }
    }
}
