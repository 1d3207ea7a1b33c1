/*
 * Models the product list reply as a status and msg envelope around a list of DataBean products.
 * Each product is a flat holder of ids used for ordering, display text, prices and durations.
 * Every field is a plain value with a getter and setter, meant to be filled from the reply's JSON;
 * nothing here checks or computes a value.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.util.List;

/**
 * Reply of /selectAlldictProduct: the products on sale (VIP memberships and time packs) in data.
 */
public class VipBean {

    /**
     * Kept as the raw code from the reply; this class does not decide which codes mean success.
     */
    private int status;
    private String msg;
    /**
     * Null, not empty, when the reply carries no data field, since no default list is assigned, so
     * callers should check before iterating.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One product. Amounts are in fen (1/100 yuan).
     */
    public static class DataBean {

        /**
         * Product id sent with the order.
         */
        private int id;
        /**
         * Product type sent with the order.
         */
        private int type;
        private String productName;
        private String remark;
        /**
         * Promotion label; empty when there is none.
         */
        private String discount;
        /**
         * Both amounts are whole fen, so 1990 stands for 19.90 yuan; holding them as int keeps
         * prices free of floating-point rounding until they are formatted for display.
         */
        private int amount;
        private int origAmount;
        /**
         * Membership length in months (1, 3 or 12).
         */
        private int months;
        /**
         * Extraction time given with the product.
         */
        private long videoTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getOrigAmount() {
            return origAmount;
        }

        public void setOrigAmount(int origAmount) {
            this.origAmount = origAmount;
        }

        public int getMonths() {
            return months;
        }

        public void setMonths(int months) {
            this.months = months;
        }

        /**
         * Returned exactly as the reply gave it; nothing here converts or checks its unit.
         */
        public long getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(long videoTime) {
            this.videoTime = videoTime;
        }
    }
}
