package com.ralraro.extractor.mvp.model.bean;

/**
 * One exported spreadsheet on disk, as listed by the form history.
 */
public class ExcelBean {

    private String fileName;
    private String filePath;
    /**
     * Creation time, already formatted for display.
     */
    private String creatTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
