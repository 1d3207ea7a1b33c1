/*
 * Carries one record of statistics: nickName, headUrl and uniqueId, averages for comments, digs
 * and shares, counts, fans, praise, weight, evaluation, rank, updateHz and a list of VideoBean
 * entries. Each field has a getter and setter that store values as given, with no range checks and
 * no derived values. The class is Serializable.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class WeightBean implements Serializable {

    private int createUserId;
    private int commentAvg;
    private String nickName;
    private String headUrl;
    private int count;
    private float weight;
    private int digAvg;
    private String createDate;
    private String updateHz;
    /**
     * praise is a double while weight and evaluation are floats, so arithmetic that mixes them
     * widens the float to double.
     */
    private double praise;
    private int fans;
    private int shareAvg;
    private float evaluation;
    /**
     * rank and updateHz are strings, so sorting by them compares text, where "10" comes before
     * "9".
     */
    private String rank;
    private String uniqueId;
    /**
     * Null until setArr runs; serializing the bean succeeds only if the list and each of its
     * elements are serializable.
     */
    private List<VideoBean> arr;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this bean's contents.
     */
    public List<VideoBean> getArr() {
        return arr;
    }

    public void setArr(List<VideoBean> arr) {
        this.arr = arr;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getCommentAvg() {
        return commentAvg;
    }

    public void setCommentAvg(int commentAvg) {
        this.commentAvg = commentAvg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDigAvg() {
        return digAvg;
    }

    public void setDigAvg(int digAvg) {
        this.digAvg = digAvg;
    }

    public double getPraise() {
        return praise;
    }

    public void setPraise(double praise) {
        this.praise = praise;
    }

    public String getUpdateHz() {
        return updateHz;
    }

    public void setUpdateHz(String updateHz) {
        this.updateHz = updateHz;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public float getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(float evaluation) {
        this.evaluation = evaluation;
    }

    public int getShareAvg() {
        return shareAvg;
    }

    public void setShareAvg(int shareAvg) {
        this.shareAvg = shareAvg;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
