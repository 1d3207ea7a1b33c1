package com.ralraro.extractor.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's scripts (teleprompter texts), as the data of /getFolderTeleprompter:
 * rows holds the scripts, classification the folders. Also built locally for the logged-out
 * sample list. Serializable because it can travel in a Bundle to the floating window service.
 */
public class WordListBean implements Serializable {

    private int status;
    private String msg;
    private int pageNo;
    private int totalRows;
    private List<DataBean> rows = new ArrayList<>();
    private List<FolderBean> classification;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public List<DataBean> getRows() {
        return rows;
    }

    public void setRows(List<DataBean> rows) {
        this.rows = rows;
    }

    public List<FolderBean> getClassification() {
        return classification;
    }

    public void setClassification(List<FolderBean> classification) {
        this.classification = classification;
    }

    /**
     * One script. Serializable because it is passed to the edit screen in a Bundle; a
     * MultiItemEntity because the edit list picks its row layout by item type (0 script, 1 file).
     */
    public static class DataBean implements Serializable, MultiItemEntity {

        private int id;
        /**
         * Id of the folder holding the script.
         */
        private int classificationId;
        private String title;
        /**
         * The script text (not an Android Context).
         */
        private String context;
        /**
         * Server time such as "yyyy-MM-dd HH:mm:ss.S"; shown up to the first ".".
         */
        private String createData;
        /**
         * 0 while the subtitles are still being extracted, 1 when done.
         */
        private int drawType;
        /**
         * 1 = not read yet.
         */
        private int fetchType;
        private int itemType;
        /**
         * Local checkbox state in the edit list; not sent by the server.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getClassificationId() {
            return classificationId;
        }

        public void setClassificationId(int classificationId) {
            this.classificationId = classificationId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getCreateData() {
            return createData;
        }

        public void setCreateData(String createData) {
            this.createData = createData;
        }

        public int getDrawType() {
            return drawType;
        }

        public void setDrawType(int drawType) {
            this.drawType = drawType;
        }

        public int getFetchType() {
            return fetchType;
        }

        public void setFetchType(int fetchType) {
            this.fetchType = fetchType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
