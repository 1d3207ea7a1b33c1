package com.ralraro.extractor.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.ralraro.extractor.utils.LogUtils;

import java.io.File;

/**
 * 百度文字识别: each call recognizes the picture at filePath and hands the listener, on the main
 * thread, the recognized text — one line per "\n", "" when the picture holds no text — or, when
 * recognition fails, "error:" followed by the reason.
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 网络图片文字识别: text scattered over a picture (screenshots, banners, video frames).
     */
    public static void recognizeWebimage(Context ctx, String filePath, ServiceListener listener) {
        OCR.getInstance(ctx).recognizeWebimage(params(filePath), new WordsListener(listener));
    }

    /**
     * 通用文字识别（高精度版）
     */
    public static void recognizeAccurateBasic(Context ctx, String filePath, ServiceListener listener) {
        OCR.getInstance(ctx).recognizeAccurateBasic(params(filePath), new WordsListener(listener));
    }

    /**
     * 手写文字识别
     */
    public static void recognizeHandwriting(Context ctx, String filePath, ServiceListener listener) {
        OCR.getInstance(ctx).recognizeHandwriting(params(filePath), new WordsListener(listener));
    }

    private static GeneralBasicParams params(String filePath) {
        GeneralBasicParams params = new GeneralBasicParams();
        params.setImageFile(new File(filePath));
        return params;
    }

    /**
     * Turns the SDK's answer into the text the screens show and passes it on on the main thread
     * (the SDK answers on its own thread; the screens touch views).
     */
    private static class WordsListener implements OnResultListener<GeneralResult> {

        private final ServiceListener listener;

        WordsListener(ServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(GeneralResult result) {
            String text;
            try {
                text = words(result.getJsonRes());
            } catch (RuntimeException e) {
                LogUtils.e("RecognizeService unreadable result: " + e);
                text = "error:" + e.getMessage();
            }
            deliver(text);
        }

        @Override
        public void onError(OCRError error) {
            LogUtils.e("RecognizeService onError: " + error.getMessage());
            deliver("error:" + error.getMessage());
        }

        private void deliver(final String text) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onResult(text);
            } else {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(text);
                    }
                });
            }
        }
    }

    /**
     * The "words" of every words_result entry, each followed by "\n".
     */
    private static String words(String jsonRes) {
        StringBuilder sb = new StringBuilder();
        JSONObject json = JSON.parseObject(jsonRes);
        JSONArray wordsResult = json == null ? null : json.getJSONArray("words_result");
        if (wordsResult == null) {
            return "";
        }
        for (int i = 0; i < wordsResult.size(); i++) {
            JSONObject line = wordsResult.getJSONObject(i);
            String words = line == null ? null : line.getString("words");
            if (words != null) {
                sb.append(words).append("\n");
            }
        }
        return sb.toString();
    }
}
