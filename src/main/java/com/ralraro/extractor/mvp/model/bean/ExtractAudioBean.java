package com.ralraro.extractor.mvp.model.bean;

/**
 * A real-time recognition event of the speech SDK (AsrResult.asrResult), parsed with fastjson:
 * payload.result is the recognized text and payload.time the milliseconds since the dialog began.
 */
public class ExtractAudioBean {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        private String result;
        private int time;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
