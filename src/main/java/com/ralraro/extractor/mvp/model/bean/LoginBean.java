/*
 * Holds a login reply as three parts: an int status, a text msg and a nested DataBean with the
 * account's details and counters. Every setter stores its argument as given and every getter
 * returns it unchanged. No method checks, converts or derives a value, so any meaning for status
 * codes, flags, dates or counts lives in the calling code. DataBean is static, so it can be built,
 * kept and passed on without any LoginBean around it.
 */
package com.ralraro.extractor.mvp.model.bean;

public class LoginBean {

    /**
     * A plain int with no fixed set of codes here; a bean that was never filled reads 0, so a
     * caller cannot tell an unset status from a real 0.
     */
    private int status;
    /**
     * Null until set; nothing here supplies a default text, so callers that show it must handle
     * null.
     */
    private String msg;
    /**
     * Null until set, so a chain such as getData().getToken() throws NullPointerException on a
     * reply whose data was never filled.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it holds no hidden reference to an enclosing LoginBean and can outlive it or be
     * created on its own.
     */
    public static class DataBean {

        /**
         * Numeric ids such as id, upUserId and createUserId default to 0 when unset; no link
         * between them is enforced here.
         */
        private int id;
        private String openId;
        private String userName;
        private String headImg;
        private String nickName;
        private int upUserId;
        /**
         * isEnabled, isVip, isFirstLogin and the other is-prefixed fields are ints, not booleans,
         * so any int is kept: a check written as getIsVip() == 1 treats a stored 2 as false, while
         * != 0 treats it as true.
         */
        private int isEnabled;
        private int createUserId;
        /**
         * createDate and the other time fields (expTime, firstTime, flowExpTime) are raw strings;
         * nothing here parses or compares them, so expiry or ordering checks must parse them
         * first.
         */
        private String createDate;
        private int isVip;//是否是vip
        private int vipEd;//vip种类
        private String expTime;
        private int productId;//产品id
        private int rechargeNum;//免费转码数量
        private int userType;
        private String userChannelCode;
        /**
         * Kept as plain text and handed back unchanged by getToken; the bean neither checks nor
         * clears it.
         */
        private String token;
        private String shareUrl;
        private String qqkf;
        private String wxkf;
        private String version;
        private String firstTime;//第一次使用app的时间
        /**
         * The time counters freeVideoTime, flowVideoTime and videoTime are ints that read 0 when
         * unset, the same as a stored 0, and no setter refuses a negative value.
         */
        private int freeVideoTime;//免费时长
        private int flowVideoTime;//流量剩余时长
        private String flowExpTime;//流量到期时间
        private int xuanfuNum;//悬浮窗使用次数
        private int localVideoNum;//本地视频转码次数
        private int urlVidelNum;//短视频链接转码次数
        private int videoTime;//生效时长
        private int isFirstLogin;//是否第一次登录

        /**
         * The counters from imgNum through imagesNum are plain ints that the bean never lowers by
         * itself; after a use the caller must write the new value back, e.g. setImgNum(getImgNum()
         * - 1) turns 3 into 2, and a read of 0 looks the same as a field that was never filled.
         */
        private int imgNum;//增强1剩余次数
        private int writeNum;//增强2剩余次数
        private int formNum;//增强3剩余次数
        private int albumNum;//增强4剩余次数
        private int pictuNum;//增强5剩余次数
        private int dubNum;//增强提取视频配音剩余次数
        private int imageNum;//提取文字提取图片
        private int videoNum;//提取文字提取视频
        private int tuwenNum;//提取文案提取图片次数
        private int fengeNum;//提取文案视频分割次数
        private int imagesNum;//批量视频转码剩余次数

        public String getFirstTime() {
            return firstTime;
        }

        public void setFirstTime(String firstTime) {
            this.firstTime = firstTime;
        }

        public String getWxkf() {
            return wxkf;
        }

        public void setWxkf(String wxkf) {
            this.wxkf = wxkf;
        }

        public int getFengeNum() {
            return fengeNum;
        }

        public void setFengeNum(int fengeNum) {
            this.fengeNum = fengeNum;
        }

        public int getTuwenNum() {
            return tuwenNum;
        }

        public void setTuwenNum(int tuwenNum) {
            this.tuwenNum = tuwenNum;
        }

        public int getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(int videoNum) {
            this.videoNum = videoNum;
        }

        public int getImagesNum() {
            return imagesNum;
        }

        public void setImagesNum(int imagesNum) {
            this.imagesNum = imagesNum;
        }

        public int getFlowVideoTime() {
            return flowVideoTime;
        }

        public void setFlowVideoTime(int flowVideoTime) {
            this.flowVideoTime = flowVideoTime;
        }

        public String getFlowExpTime() {
            return flowExpTime;
        }

        public void setFlowExpTime(String flowExpTime) {
            this.flowExpTime = flowExpTime;
        }

        public int getDubNum() {
            return dubNum;
        }

        public void setDubNum(int dubNum) {
            this.dubNum = dubNum;
        }

        public int getPictuNum() {
            return pictuNum;
        }

        public void setPictuNum(int pictuNum) {
            this.pictuNum = pictuNum;
        }

        public int getAlbumNum() {
            return albumNum;
        }

        public void setAlbumNum(int albumNum) {
            this.albumNum = albumNum;
        }

        public int getFormNum() {
            return formNum;
        }

        public void setFormNum(int formNum) {
            this.formNum = formNum;
        }

        public int getWriteNum() {
            return writeNum;
        }

        public void setWriteNum(int writeNum) {
            this.writeNum = writeNum;
        }

        public int getImgNum() {
            return imgNum;
        }

        public void setImgNum(int imgNum) {
            this.imgNum = imgNum;
        }

        public int getFreeVideoTime() {
            return freeVideoTime;
        }

        public void setFreeVideoTime(int freeVideoTime) {
            this.freeVideoTime = freeVideoTime;
        }

        public int getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(int videoTime) {
            this.videoTime = videoTime;
        }

        public int getXuanfuNum() {
            return xuanfuNum;
        }

        public void setXuanfuNum(int xuanfuNum) {
            this.xuanfuNum = xuanfuNum;
        }

        public int getLocalVideoNum() {
            return localVideoNum;
        }

        public void setLocalVideoNum(int localVideoNum) {
            this.localVideoNum = localVideoNum;
        }

        public int getUrlVidelNum() {
            return urlVidelNum;
        }

        public void setUrlVidelNum(int urlVidelNum) {
            this.urlVidelNum = urlVidelNum;
        }

        public int getImageNum() {
            return imageNum;
        }

        public void setImageNum(int imageNum) {
            this.imageNum = imageNum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Getter and setter for nickName sit apart, with the userName pair between them; each
         * still reads or writes only its own field.
         */
        public String getNickName() {
            return nickName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public int getUpUserId() {
            return upUserId;
        }

        public void setUpUserId(int upUserId) {
            this.upUserId = upUserId;
        }

        public int getIsEnabled() {
            return isEnabled;
        }

        public void setIsEnabled(int isEnabled) {
            this.isEnabled = isEnabled;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public int getVipEd() {
            return vipEd;
        }

        public void setVipEd(int vipEd) {
            this.vipEd = vipEd;
        }

        public String getExpTime() {
            return expTime;
        }

        public void setExpTime(String expTime) {
            this.expTime = expTime;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getRechargeNum() {
            return rechargeNum;
        }

        public void setRechargeNum(int rechargeNum) {
            this.rechargeNum = rechargeNum;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getUserChannelCode() {
            return userChannelCode;
        }

        public void setUserChannelCode(String userChannelCode) {
            this.userChannelCode = userChannelCode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getQqkf() {
            return qqkf;
        }

        public void setQqkf(String qqkf) {
            this.qqkf = qqkf;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Same rule as the other is-prefixed ints: a reply that leaves it out keeps the default 0.
         */
        public int getIsFirstLogin() {
            return isFirstLogin;
        }

        public void setIsFirstLogin(int isFirstLogin) {
            this.isFirstLogin = isFirstLogin;
        }
    }
}
