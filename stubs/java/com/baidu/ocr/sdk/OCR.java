/*
 * Stand-in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk, vendor zip only, not served). The SDK
 * sends images to Baidu's cloud with an access token that Baidu's server issues for the app's
 * licence file (aip.license). That licence is not shipped and the server is not reachable, so
 * initAccessToken always reports an OCRError and never holds a token (the app only logs that). There
 * is no cloud to send images to either: the recognising is done offline by the Debian program
 * /usr/bin/tesseract (package tesseract-ocr), see TesseractEngine, and answered in Baidu's JSON.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OCR {

    // tesseract page segmentation modes
    private static final int PSM_AUTO = 3;          // columns and blocks of a document or screenshot
    private static final int PSM_UNIFORM_BLOCK = 6; // one block of lines, as a handwritten note
    private static final int PSM_SPARSE_TEXT = 11;  // text scattered over a picture

    private static volatile OCR instance;

    private OCR() {
    }

    public static OCR getInstance(Context context) {
        if (instance == null) {
            synchronized (OCR.class) {
                if (instance == null) {
                    instance = new OCR();
                }
            }
        }
        return instance;
    }

    /**
     * Looks for the licence file in the app's assets. Without it the listener gets an OCRError;
     * with it, the licence would have to be exchanged for a token by Baidu's server, which cannot be
     * reached, so that is refused as well. Answers on a background thread.
     */
    public void initAccessToken(final OnResultListener<AccessToken> listener, final String licenseFile, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = context.getAssets().open(licenseFile);
                    in.close();
                } catch (IOException e) {
                    listener.onError(new OCRError("licence file " + licenseFile + " not found in the app's assets", e));
                    return;
                }
                listener.onError(new OCRError("the licence " + licenseFile
                        + " has to be exchanged for an access token by Baidu's server, which this build cannot reach"));
            }
        }, "ocr-token").start();
    }

    /**
     * High-accuracy general text; one words_result entry per line.
     */
    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener, PSM_AUTO, false);
    }

    /**
     * Text in web pictures (banners, screenshots, photos with scattered text).
     */
    public void recognizeWebimage(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener, PSM_SPARSE_TEXT, false);
    }

    /**
     * Handwritten text; entries also carry their location.
     */
    public void recognizeHandwriting(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener, PSM_UNIFORM_BLOCK, true);
    }

    private void recognize(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener,
                           final int psm, final boolean location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File image = params.getImageFile();
                if (image == null || !image.isFile()) {
                    listener.onError(new OCRError("image file not found: " + image));
                    return;
                }
                String json;
                try {
                    json = TesseractEngine.recognize(image, psm, location);
                } catch (IOException e) {
                    listener.onError(new OCRError("recognition failed: " + e.getMessage(), e));
                    return;
                } catch (InterruptedException e) {
                    listener.onError(new OCRError("recognition interrupted", e));
                    return;
                }
                listener.onResult(new GeneralResult(json));
            }
        }, "ocr-recognize").start();
    }
}
