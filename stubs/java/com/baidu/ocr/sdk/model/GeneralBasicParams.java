/*
 * Stand-in for the Baidu OCR SDK's GeneralBasicParams (com.baidu.ocr.sdk.model, not served): the
 * image a recognition call of OCR reads; the Debian program /usr/bin/tesseract (package
 * tesseract-ocr) does the recognising.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {

    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
