package com.ralraro.extractor.mvp.model.bean;

import java.util.List;

/**
 * Table recognition result (parsed with fastjson): each recognized table in tables_result lists
 * its cells in body, with the row and column where each cell starts.
 */
public class TableBean {

    private List<TablesResultBean> tables_result;

    public List<TablesResultBean> getTables_result() {
        return tables_result;
    }

    public void setTables_result(List<TablesResultBean> tables_result) {
        this.tables_result = tables_result;
    }

    public static class TablesResultBean {

        private List<Body> body;

        public List<Body> getBody() {
            return body;
        }

        public void setBody(List<Body> body) {
            this.body = body;
        }
    }

    /**
     * One cell. Rows and columns count from 0; row_end is exclusive.
     */
    public static class Body {

        private int row_start;
        private int row_end;
        private int col_start;
        private String words;

        public int getRow_start() {
            return row_start;
        }

        public void setRow_start(int row_start) {
            this.row_start = row_start;
        }

        public int getRow_end() {
            return row_end;
        }

        public void setRow_end(int row_end) {
            this.row_end = row_end;
        }

        public int getCol_start() {
            return col_start;
        }

        public void setCol_start(int col_start) {
            this.col_start = col_start;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
