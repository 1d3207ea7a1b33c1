package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /getTurbo: one page of the user's generated copywriting in data.rows.
 */
public class MyWritingBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<RowBean> rows;

        public List<RowBean> getRows() {
            return rows;
        }

        public void setRows(List<RowBean> rows) {
            this.rows = rows;
        }

        /**
         * One generated text. Serializable because it is passed to WritingDetailActivity as the
         * "data" extra.
         */
        public static class RowBean implements Serializable {

            private int id;
            private String title;
            private String content;
            /**
             * Server time as "yyyy-MM-dd HH:mm:ss.SSS".
             */
            private String createDate;
            /**
             * Kind of text (1 to 15), which picks the label shown.
             */
            private int type;
            /**
             * Local checkbox state in the list; not sent by the server.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
