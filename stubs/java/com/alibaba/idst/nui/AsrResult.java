/*
 * Stand-in for the Aliyun NUI SDK's AsrResult (com.alibaba.idst.nui, not served): the JSON text of
 * one recognition event, produced by NativeNui from the output of the Debian program
 * /usr/bin/pocketsphinx_continuous (packages pocketsphinx, pocketsphinx-en-us).
 */
package com.alibaba.idst.nui;

public class AsrResult {

    public String asrResult;

    AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    @Override
    public String toString() {
        return asrResult;
    }
}
