package com.ralraro.extractor.mvp.model.bean;

/**
 * One subtitle line. Despite their names the start and end times are in milliseconds: the list
 * divides the start by 1000 for display and the SRT export takes the last three digits as the
 * millisecond part.
 */
public class TimeWordBean {

    private String word;
    private long startTimeInSeconds;
    private long endTimeInSeconds;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public long getStartTimeInSeconds() {
        return startTimeInSeconds;
    }

    public void setStartTimeInSeconds(long startTimeInSeconds) {
        this.startTimeInSeconds = startTimeInSeconds;
    }

    public long getEndTimeInSeconds() {
        return endTimeInSeconds;
    }

    public void setEndTimeInSeconds(long endTimeInSeconds) {
        this.endTimeInSeconds = endTimeInSeconds;
    }
}
