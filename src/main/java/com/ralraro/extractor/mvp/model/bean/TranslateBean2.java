/*
 * Holds a text translation reply as nested holders: TranslateBean2 wraps a ResultBean, whose list
 * has one TransResultBean per translated segment, and each of those keeps only its dst text.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.util.List;

/**
 * Text translation result (parsed with fastjson): the translated segments in
 * result.trans_result, each with its translation in dst.
 */
public class TranslateBean2 {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Null when the reply has no trans_result key, because no default list is assigned here,
         * so readers must check before iterating.
         */
        private List<TransResultBean> trans_result;

        public List<TransResultBean> getTrans_result() {
            return trans_result;
        }

        public void setTrans_result(List<TransResultBean> trans_result) {
            this.trans_result = trans_result;
        }

        public static class TransResultBean {

            private String dst;

            public String getDst() {
                return dst;
            }

            public void setDst(String dst) {
                this.dst = dst;
            }
        }
    }
}
