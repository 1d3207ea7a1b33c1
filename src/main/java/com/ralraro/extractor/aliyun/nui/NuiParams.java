/*
 * Builds the JSON strings handed to the speech recognition SDK: per-recognition settings,
 * initialization settings carrying an access token and service endpoint, and dialog settings
 * naming an input file. One shared instance caches the token, fetching it through Auth on the
 * first init call and reusing it afterwards. Each builder returns an empty string if building the
 * JSON throws.
 */
package com.ralraro.extractor.aliyun.nui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.token.Auth;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;

public class NuiParams {
    /**
     * Cached access token; empty means not fetched yet, which makes genInitParams ask Auth for
     * one.
     */
    private String token = "";

    //////////// singleton
    private static class NuiParamsClassHolder {
        /**
         * The JVM creates this when the holder class is first loaded, so getmInstance yields one
         * lazily built instance without explicit locking.
         */
        private static final NuiParams mInstance = new NuiParams();
    }

    public static NuiParams getmInstance() {
        return NuiParamsClassHolder.mInstance;
    }

    private NuiParams() {
    }

    /**
     * 录音文件的识别参数
     */
    public String genParams(int type) {
        String result = "";
        try {
            JSONObject nls_config = new JSONObject();
            JSONObject object = new JSONObject();
            object.put("nls_config", nls_config);

            // Only type 2 gets recognition settings and service type 4; any other type yields an
            // object whose nls_config is empty.
            if (type == 2) {
                nls_config.put("enable_intermediate_result", false);
                nls_config.put("enable_punctuation_prediction", true);
                nls_config.put("max_sentence_silence", 500);
                object.put("service_type", 4);
            }
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String genInitParams(String logPath, String debugPath, int nlsType) {
        String result = "";
        try {
            // Fetched only while no token is cached, so later calls reuse the first one; if the
            // ticket has no token string the field stays null and a fetch is tried again on the
            // next call.
            if (TextUtils.isEmpty(token)) {
                JSONObject aliYunTicket = Auth.getAliYunTicket();
                token = aliYunTicket.getString("token");
            }
            JSONObject object = new JSONObject();
            object.put("app_key", "YOUR_APP_KEY");
            object.put("token", token);
            // nlsType 1 selects the HTTP flash recognizer endpoint, passed through Config.url; any
            // other value selects the streaming websocket endpoint.
            if (nlsType == 1) {
                object.put("url", com.ralraro.extractor.Config.url("https://nls-gateway.cn-shanghai.aliyuncs.com/stream/v1/FlashRecognizer"));
            } else {
                object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            }

            object.put("device_id", FileUtils.getDeviceId());
            object.put("workspace", logPath);

            object.put("debug_path", debugPath);

            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 日志中隐藏token
        LogUtils.i("InsideUserContext:" + (TextUtils.isEmpty(token) ? result : result.replace(token, "***")));
        return result;
    }

    public String genDialogParams(String dataPath) {
        String result = "";
        try {
            JSONObject dialog_params = new JSONObject();
            dialog_params.put("file_path", dataPath);

            JSONObject nls_config = new JSONObject();
            nls_config.put("format", "wav");
            dialog_params.put("nls_config", nls_config);

            result = dialog_params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("dialog params: " + result);
        return result;
    }


}
