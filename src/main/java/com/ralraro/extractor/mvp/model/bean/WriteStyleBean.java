package com.ralraro.extractor.mvp.model.bean;

/**
 * One choice in the copywriting option grids: the label shown and, where the choice stands for a
 * number (a mode code, a strength or a length), that number.
 */
public class WriteStyleBean {

    private String title;
    private int time;

    public WriteStyleBean(String title) {
        this.title = title;
    }

    public WriteStyleBean(String title, int time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }
}
