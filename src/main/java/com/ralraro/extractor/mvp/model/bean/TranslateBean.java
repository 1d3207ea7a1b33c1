package com.ralraro.extractor.mvp.model.bean;

/**
 * Picture translation result (parsed with fastjson): error_code "0" on success, with the whole
 * recognized source text in data.sumSrc and its translation in data.sumDst.
 */
public class TranslateBean {

    private String error_code;
    private DataBean data;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String sumSrc;
        private String sumDst;

        public String getSumSrc() {
            return sumSrc;
        }

        public void setSumSrc(String sumSrc) {
            this.sumSrc = sumSrc;
        }

        public String getSumDst() {
            return sumDst;
        }

        public void setSumDst(String sumDst) {
            this.sumDst = sumDst;
        }
    }
}
