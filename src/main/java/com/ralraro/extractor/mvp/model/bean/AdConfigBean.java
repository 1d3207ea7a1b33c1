package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of /getAdConfig. No caller reads a value from it, so no field is mapped and Gson skips
 * every key.
 */
public class AdConfigBean {
}
