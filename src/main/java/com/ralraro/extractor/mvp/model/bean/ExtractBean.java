/*
 * Mirrors the reply's nesting as three classes: flash_result holds a list of sentences, and each
 * sentence holds one text. The underscore in flash_result is kept because fastjson matches JSON
 * keys to the property named by the getter and setter.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.util.List;

/**
 * A file-transcription result of the speech SDK (AsrResult.asrResult), parsed with fastjson: the
 * text comes sentence by sentence in flash_result.sentences.
 */
public class ExtractBean {

    /**
     * Stays null when the parsed event has no flash_result key, because fastjson leaves absent
     * fields at their defaults.
     */
    private FlashResultBean flash_result;

    public FlashResultBean getFlash_result() {
        return flash_result;
    }

    public void setFlash_result(FlashResultBean flash_result) {
        this.flash_result = flash_result;
    }

    public static class FlashResultBean {

        /**
         * Null rather than empty when the key is absent, so check it before iterating.
         */
        private List<SentencesBean> sentences;

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        public void setSentences(List<SentencesBean> sentences) {
            this.sentences = sentences;
        }

        public static class SentencesBean {

            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
