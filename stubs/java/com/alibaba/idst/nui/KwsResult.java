/*
 * Stand-in for the Aliyun NUI SDK's KwsResult (com.alibaba.idst.nui, not served), the keyword
 * spotting result handed to INativeNuiCallback.onNuiEventCallback. The stand-in (recognition by
 * the Debian program /usr/bin/pocketsphinx_continuous) has no keyword spotting, so it always
 * passes null; the app only receives the type.
 */
package com.alibaba.idst.nui;

public class KwsResult {
}
