package com.ralraro.extractor.widget;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralraro.extractor.utils.LogUtils;

/**
 * 通知媒体库扫描一个文件，让它出现在相册里。构造即开始：连上扫描服务后扫描 path，扫描完断开。
 * The mime type is handed to the scanner as the caller gives it.
 */
public class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final String path;
    private final String mimeType;

    public MyMediaScannerConnectionClient(Context context, String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        // The application context outlives the screen that saved the file.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtils.i("媒体库扫描完成：" + path + " -> " + uri);
        connection.disconnect();
    }
}
