/*
 * Reads and edits single fields of the user record, which is kept as a JSON string under the
 * preference key "userInfo". It also stores the user agreement and privacy policy texts. Each
 * getter reads the string again and parses a fresh LoginBean, so nothing is cached and every call
 * sees the last saved value. Each setter does the same read and parse, changes one field, then
 * serializes the bean and writes it back. Setters do nothing when no record is stored, and getters
 * then return a fixed fallback.
 */
package com.ralraro.extractor.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.mvp.model.bean.LoginBean;

public class AlterUsetInfoUtils {

    /**
     * Returns the raw stored JSON, or an empty string if nothing has been saved.
     */
    public static String getUserInfo(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        return s;
    }


    /**
     * This is the only reader here that catches exceptions. Malformed JSON is logged through
     * LogUtils and null is returned; in every other parsing method, a parse failure propagates to
     * the caller.
     */
    public static LoginBean getUserInfoBean(){
        LoginBean loginBean=null;
        try {
            String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
            if(!TextUtils.isEmpty(s)){
                loginBean = JSON.parseObject(s, LoginBean.class);
            }
        }catch (Exception e){
            LogUtils.log(e.getMessage());
        }
        return loginBean;
    }

    /**
     * Returns an empty string when no record is stored.
     */
    public static String getVIPTime(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getExpTime();
        }
        return "";
    }


    /**
     * Falls back to 400 when nothing is stored, whereas the other int getters below use 999.
     */
    public static int getIsVip(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getIsVip();
        }
        return 400;
    }
    /**
     * Changes one field by reparsing and rewriting the whole record. Only fields that LoginBean
     * maps survive this round trip into the saved JSON.
     */
    public static void setIsVIP(int isVip){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            loginBean.getData().setIsVip(isVip);
            SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(loginBean));
        }
    }


    /**
     * Returns null, not an empty string as getVIPTime does, when no record is stored.
     */
    public static String getShareUrl(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getShareUrl();
        }
        return null;
    }


    /**
     * Returns 999 when no record is stored, as getId and the counter getters below also do.
     */
    public static int getCreateUserId(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getCreateUserId();
        }
        return 999;
    }
    public static int getId(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getId();
        }
        return 999;
    }

    /**
     * Returns null when no record is stored, so callers that build request headers from it must
     * handle that case.
     */
    public static String getToken(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getToken();
        }
        return null;
    }


    /**
     * Each counter has a getter with a 999 fallback and a setter that follows the same rewrite
     * cycle as setIsVIP.
     */
    public static int getLocalVideoNum(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getLocalVideoNum();
        }
        return 999;
    }
    public static void setLocalVideoNum(int i){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            loginBean.getData().setLocalVideoNum(i);
            SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(loginBean));
        }
    }

    public static int getUrlVidelNum(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getUrlVidelNum();
        }
        return 999;
    }

    public static void setUrlVidelNum(int i){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            loginBean.getData().setUrlVidelNum(i);
            SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(loginBean));
        }
    }

    public static int getImageNum(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getImageNum();
        }
        return 999;
    }
    public static void setImageNum(int i){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            loginBean.getData().setImageNum(i);
            SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(loginBean));
        }
    }
    public static int getXuanfuNum(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getXuanfuNum();
        }
        return 999;
    }
    public static void setXuanfuNum(int i){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            loginBean.getData().setXuanfuNum(i);
            SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(loginBean));
        }
    }



    /**
     * Sets the imgNum field, which is separate from the imageNum field that setImageNum writes.
     * This class has no getter for imgNum.
     */
    public static void setImgNum(int i){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            loginBean.getData().setImgNum(i);
            SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(loginBean));
        }
    }

    /**
     * Reads the qqkf field, or returns null when no record is stored; getkfWx does the same with
     * wxkf.
     */
    public static String getkfQQ(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getQqkf();
        }
        return null;
    }
    public static String getkfWx(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean.getData().getWxkf();
        }
        return null;
    }


    /**
     * The agreement and policy texts are kept under their own keys, outside the userInfo record,
     * so setUserInfo and the record setters never overwrite them.
     */
    public static void setUserAgreement(String userAgreement){
        SPUtil.put(MyApplication.context,"userAgreement",userAgreement);
    }
    /**
     * Returns an empty string if nothing has been saved; getPrivacyPolicy behaves the same way.
     */
    public static String getUserAgreement(){
        String s = SPUtil.get(MyApplication.context,"userAgreement","").toString();
        return s;
    }




    public static void setPrivacyPolicy(String privacyPolicy){
        SPUtil.put(MyApplication.context,"privacyPolicy",privacyPolicy);
    }
    public static String getPrivacyPolicy(){
        String s = SPUtil.get(MyApplication.context,"privacyPolicy","").toString();
        return s;
    }
}
