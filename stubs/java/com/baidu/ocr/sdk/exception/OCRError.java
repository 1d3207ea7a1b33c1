/*
 * Stand-in for the Baidu OCR SDK's OCRError (com.baidu.ocr.sdk.exception, not served): why a call
 * of OCR failed (no licence or token, unreadable image, or the Debian program /usr/bin/tesseract,
 * package tesseract-ocr, failing).
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }

    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
