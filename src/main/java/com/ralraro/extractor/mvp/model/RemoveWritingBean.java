package com.ralraro.extractor.mvp.model;

/**
 * Reply of /removeTurbo. WritingDetailActivity treats any reply as "deleted" and reads nothing
 * from it, so no field is mapped and Gson skips every key.
 */
public class RemoveWritingBean {
}
