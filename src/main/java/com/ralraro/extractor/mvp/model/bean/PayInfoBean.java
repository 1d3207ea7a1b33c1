/*
 * Holds both payment routes in one reply. data.aliPayResInfo carries the Alipay order and
 * data.wxPay the WeChat fields. WxPayBean is declared beside DataBean rather than inside it, yet
 * it is reached only through DataBean.wxPay. So the JSON path to the WeChat fields is status, then
 * data, then wxPay.
 */
package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of /recharge: the order to hand to a payment app — the signed Alipay order string, or the
 * WeChat pay request fields.
 */
public class PayInfoBean {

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

    /**
     * Only one of its two fields matters to a caller, namely the one for the payment app it opens.
     * The other may stay null.
     */
    public static class DataBean {

        /**
         * 支付宝订单信息, passed as is to PayTask.payV2.
         */
        private String aliPayResInfo;
        /**
         * Null when the reply carries no WeChat order. A WeChat caller therefore needs both data
         * and wxPay to be non-null before copying.
         */
        private WxPayBean wxPay;

        public String getAliPayResInfo() {
            return aliPayResInfo;
        }

        public void setAliPayResInfo(String aliPayResInfo) {
            this.aliPayResInfo = aliPayResInfo;
        }

        public WxPayBean getWxPay() {
            return wxPay;
        }

        public void setWxPay(WxPayBean wxPay) {
            this.wxPay = wxPay;
        }
    }

    /**
     * 微信支付参数, copied one to one into the WeChat PayReq.
     */
    public static class WxPayBean {

        private String appId;
        private String partnerId;
        private String prepayId;
        /**
         * Named packageText because package is a Java keyword. The JSON key must match this name
         * for the mapping to fill the field.
         */
        private String packageText;
        private String noncestr;
        private String timestamp;
        /**
         * Copy it with the other six values from the same reply. The copy into PayReq is one to
         * one, so mixing values from different replies would pair a signature with fields it was
         * not made for.
         */
        private String sign;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getPackageText() {
            return packageText;
        }

        public void setPackageText(String packageText) {
            this.packageText = packageText;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
