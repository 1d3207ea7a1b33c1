/*
 * Stand-in for the Baidu OCR SDK's OnResultListener (com.baidu.ocr.sdk, vendor zip only, not
 * served). Recognition is done by the Debian program /usr/bin/tesseract (package tesseract-ocr),
 * see OCR. Both methods are called on a background thread.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
